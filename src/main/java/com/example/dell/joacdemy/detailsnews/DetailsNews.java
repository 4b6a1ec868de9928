/*
 * Shows one news item. onCreate first puts the saved user name in the header, then gets the item
 * either as a Serializable "myData" inside the "bundle" extra or by parsing the "android" string
 * extra as JSON with Gson. If no item is found, or reading it throws, the activity finishes at
 * once and shows nothing. showData renders the body as HTML with tappable links, sets the title
 * and loads the image through ShowImageGlide. The name, notification and my-courses header views
 * open their screens on top of this one.
 */
package com.example.dell.joacdemy.detailsnews;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dell.joacdemy.R;
import com.example.dell.joacdemy.fundamental.BasedActivity;
import com.example.dell.joacdemy.listnews.ResponseAllNews;
import com.example.dell.joacdemy.mycourses.ListMyCourses;
import com.example.dell.joacdemy.notifcation.Notification;
import com.example.dell.joacdemy.uitil.NSharedPreferences;
import com.example.dell.joacdemy.uitil.ShowImageGlide;
import com.example.dell.joacdemy.userinfo.UserInfo;
import com.google.gson.Gson;

public class DetailsNews extends BasedActivity implements View.OnClickListener{
 protected TextView userName;
 protected ImageView newsNotification;
 protected TextView newsMyCourses;
 protected ImageView newsImage;
 protected TextView newsTitle;
 protected TextView detailsNewsText;
 ResponseAllNews.NewsBean myData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_details_news);
        initView();
        NSharedPreferences preferences = NSharedPreferences.getInstance(mContext);
        userName.setText(preferences.getString("name"));
        try{
            // The Serializable item in the bundle is used first; the "android" JSON string is read
            // only when the bundle or its "myData" entry is missing.
            if (getIntent().getBundleExtra("bundle")!=null&&getIntent().getBundleExtra("bundle").getSerializable("myData")!=null)
                myData = (ResponseAllNews.NewsBean) getIntent().getBundleExtra("bundle").getSerializable("myData");
            else
                myData = new Gson().fromJson(getIntent().getStringExtra("android"),ResponseAllNews.NewsBean.class);
            // Gson returns null for a null string, so an intent with neither extra ends in
            // finish(); a malformed JSON string throws instead and finishes through the catch.
            if (myData!=null){
                showData();
            }else
                finish();
        }catch (Exception e){
            e.printStackTrace();
            finish();
        }
    }

    private void showData() {
        detailsNewsText.setText(Html.fromHtml(myData.getBody()));
        newsTitle.setText(myData.getTitle());
        // The anchors that Html.fromHtml produces open on tap only because of this movement
        // method; without it the links show but do nothing.
        detailsNewsText.setMovementMethod(LinkMovementMethod.getInstance());
        ShowImageGlide.showImageGlide(myData.getImage_url(),newsImage,null,mContext);
    }

    @Override
    public void onClick(View view) {
        if (view.getId()==R.id.news_user_name)
            startActivityWithoutFinished(UserInfo.class);
        else if (view.getId()==R.id.news_notification)
            startActivityWithoutFinished(Notification.class);
        else if (view.getId()==R.id.news_my_courses)
            startActivityWithoutFinished(ListMyCourses.class);

    }
    /**
     * Must run right after setContentView, because findViewById finds nothing before the layout is
     * set and onCreate uses userName next.
     */
    private void initView() {
        userName = (TextView) findViewById(R.id.news_user_name);
        userName.setOnClickListener(this);
        newsNotification = (ImageView) findViewById(R.id.news_notification);
        newsNotification.setOnClickListener(this);
        newsMyCourses = (TextView) findViewById(R.id.news_my_courses);
        newsMyCourses.setOnClickListener(this);
        newsImage = (ImageView) findViewById(R.id.news_image);
        newsTitle = (TextView) findViewById(R.id.news_title);
        detailsNewsText = (TextView) findViewById(R.id.details_news_text);
    }
}
