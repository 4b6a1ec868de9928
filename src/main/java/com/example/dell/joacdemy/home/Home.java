/*
 * Main menu screen. onCreate binds the tiles and header, shows the saved user name and requests
 * the notification count. This class's override of callAPIGetCountNotification stores the count
 * like the base version and also redraws the badge on the animated notification view at once.
 * onResume applies the stored count again, so coming back from another screen shows the last saved
 * value. Tiles and header views open app screens on top of Home or open web pages in a browser,
 * and contactUs opens the phone dialer.
 */
package com.example.dell.joacdemy.home;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.allenliu.badgeview.BadgeFactory;
import com.allenliu.badgeview.BadgeView;
import com.example.dell.joacdemy.ConncetionRetrofit.CallAPI;
import com.example.dell.joacdemy.ConncetionRetrofit.IResultConnection;
import com.example.dell.joacdemy.ConncetionRetrofit.MyConnectionRetrofit;
import com.example.dell.joacdemy.R;
import com.example.dell.joacdemy.classes.Classes;
import com.example.dell.joacdemy.fundamental.BasedActivity;
import com.example.dell.joacdemy.listnews.ListNews;
import com.example.dell.joacdemy.mycourses.ListMyCourses;
import com.example.dell.joacdemy.notifcation.Notification;
import com.example.dell.joacdemy.searchpaper.SearchPaper;
import com.example.dell.joacdemy.uitil.NSharedPreferences;
import com.example.dell.joacdemy.userinfo.UserInfo;

import org.json.JSONObject;

import retrofit2.Call;

public class Home extends BasedActivity implements View.OnClickListener{
    protected LinearLayout layoutCourses;
    protected LinearLayout layoutPaper;
    protected LinearLayout layoutSchool;
    protected TextView userName;
    protected LottieAnimationView notification;
    protected LinearLayout layoutNews;
    protected LinearLayout layoutWindow;
    protected LinearLayout layoutAr;
    protected TextView myCourses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_home);
        initView();
        Log.e("", "");
        NSharedPreferences preferences = NSharedPreferences.getInstance(mContext);
        userName.setText(preferences.getString("name"));
        callAPIGetCountNotification();
    }

   /**
    * Built in initView and attached to the notification view only while the count is non-zero; the
    * null check in checkNotificationCount covers calls before initView.
    */
   BadgeView badgeView;
    @Override
    protected void onResume() {
        super.onResume();
        checkNotificationCount();
    }

    /**
     * Example: a stored count of 3 binds a badge showing 3 and plays the animation; a count of 0,
     * or no stored value, unbinds the badge and stops the animation.
     */
    private void checkNotificationCount() {
        int n = NSharedPreferences.getInstance(mContext).getInt("count_notification", 0);
        if (badgeView!=null&&notification!=null){
            if (n!=0){
                badgeView.setBadgeCount(n);
                badgeView.bind(notification);
                notification.playAnimation();
            }else {
                badgeView.unbind();
                notification.cancelAnimation();
            }
        }
    }

    /**
     * Unlike the base version, this redraws the badge as soon as the response arrives, so a new
     * count shows while Home is visible without waiting for the next onResume.
     */
    @Override
    public void callAPIGetCountNotification(){
        MyConnectionRetrofit connectionRetrofit = new MyConnectionRetrofit(mContext);
        final Call callAPI = CallAPI.getInstance().connection().getCountNotifications("Bearer " + NSharedPreferences.getInstance(mContext).getString("token"), "application/json");
        connectionRetrofit.connectWithAPI(false, callAPI, new IResultConnection() {
            @Override
            public void onSuccess(String result, String url) {
                callAPI.cancel();
                Log.e("response",""+ result);
                try{
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("count")) {
                        int n = jsonObject.getInt("count");
                        NSharedPreferences.getInstance(mContext).putValue("count_notification", n);
                        if (n!=0){
                            badgeView.setBadgeCount(n);
                            badgeView.bind(notification);
                            notification.playAnimation();
                        }else {
                            badgeView.unbind();
                            notification.cancelAnimation();
                        }

                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }



            }

            @Override
            public void onFailure(String result, String url) {
                callAPI.cancel();
                if (result.equals("Unauthenticated"))
                    Logout(Home.this);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The header views and the tiles share this one handler; an id not listed here does
        // nothing.
        switch (view.getId()){
            case R.id.layout_courses:
                startActivityWithoutFinished(Classes.class);
                break;
            case R.id.layout_news:
                startActivityWithoutFinished(ListNews.class);
                break;
            case R.id.layout_school:
                // These three tiles open web pages with ACTION_VIEW in whichever app handles the
                // link, and Home stays in place.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://learning.example/school/main"));
                startActivity(browserIntent);
                break;
            case R.id.layout_paper:
                startActivityWithoutFinished(SearchPaper.class);
                break;
            case R.id.layout_ar:
                Intent browserIntent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://learning.example/test-bank"));
                startActivity(browserIntent2);
                break;
            case R.id.layout_window:
                Intent browserIntent3 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://learning.example/shababek/preview"));
                startActivity(browserIntent3);
                break;
            case R.id.user_name:
                startActivityWithoutFinished(UserInfo.class);
                break;
            case R.id.notification:
                startActivityWithoutFinished(Notification.class);
                break;
            case R.id.my_courses:
                startActivityWithoutFinished(ListMyCourses.class);
                break;
        }
    }

    /**
     * Binds every view and listener and configures the badge; the badge stays detached until a
     * non-zero count calls bind.
     */
    private void initView() {
        layoutCourses = (LinearLayout) findViewById(R.id.layout_courses);
        layoutCourses.setOnClickListener(this);
        layoutPaper = (LinearLayout) findViewById(R.id.layout_paper);
        layoutPaper.setOnClickListener(this);
        layoutSchool = (LinearLayout) findViewById(R.id.layout_school);
        layoutSchool.setOnClickListener(this);
        layoutNews = (LinearLayout) findViewById(R.id.layout_news);
        layoutNews.setOnClickListener(this);
        layoutWindow = (LinearLayout) findViewById(R.id.layout_window);
        layoutWindow.setOnClickListener(this);
        layoutAr = (LinearLayout) findViewById(R.id.layout_ar);
        layoutAr.setOnClickListener(this);
        userName = (TextView) findViewById(R.id.user_name);
        notification = (LottieAnimationView) findViewById(R.id.notification);
        notification.setOnClickListener(this);
        myCourses = (TextView) findViewById(R.id.my_courses);
        myCourses.setOnClickListener(this);
        userName.setOnClickListener(this);
        badgeView = BadgeFactory.create(mContext).setTextColor(Color.WHITE)
                .setWidthAndHeight(20,20)
                .setBadgeBackground(Color.RED)
                .setTextSize(9)
                .setBadgeGravity(Gravity.TOP|Gravity.RIGHT)
                .setShape(1);
    }
    /**
     * ACTION_DIAL only opens the dialer with the number filled in and does not place the call, so
     * no call permission is needed; the View parameter matches the form used for click handlers
     * named in layout XML.
     */
    public void contactUs(View view) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel: 065550100"));
        startActivity(intent);
    }
}
