/*
 * Fetches all news items from the server and lists them, with header views that open the user
 * info, notification and my-courses screens. onCreate sets up the connection helper, wires the
 * views, shows the stored user name and starts the request. callAPIGetAllNews shows a cancellable
 * progress dialog and keeps the Retrofit call in requestCall so that cancelling the dialog can
 * abort it. On success it parses the JSON into ResponseAllNews and fills the list only when the
 * news list is non-empty. The dialog is dismissed after success, a parse error or a failure.
 */
package com.example.dell.joacdemy.listnews;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dell.joacdemy.ConncetionRetrofit.CallAPI;
import com.example.dell.joacdemy.ConncetionRetrofit.IResultConnection;
import com.example.dell.joacdemy.ConncetionRetrofit.MyConnectionRetrofit;
import com.example.dell.joacdemy.R;
import com.example.dell.joacdemy.fundamental.BasedActivity;
import com.example.dell.joacdemy.mycourses.ListMyCourses;
import com.example.dell.joacdemy.notifcation.Notification;
import com.example.dell.joacdemy.uitil.NSharedPreferences;
import com.example.dell.joacdemy.userinfo.UserInfo;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import cn.pedant.SweetAlert.SweetAlertDialog;

import retrofit2.Call;

public class ListNews extends BasedActivity implements View.OnClickListener
{

    protected TextView userName;
    protected ImageView notification;
    protected TextView myCourses;
    protected RecyclerView recycler;

    /**
     * Holds the request in flight; the dialog's cancel listener cancels it and clears it to null.
     */
    Call<String> requestCall;
    MyConnectionRetrofit connectionRetrofit;
    /**
     * Written in onSuccess before showData runs, and passed whole to ListNewsAdapter.
     */
    ResponseAllNews responseAllNews;

    SweetAlertDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_list_news);

        // mContext must be set before MyConnectionRetrofit and the preferences lookup are created,
        // since both take it.
        mContext = this;
        connectionRetrofit = new MyConnectionRetrofit(mContext);

        initView();

        NSharedPreferences nSharedPreferences = NSharedPreferences.getInstance(mContext);
        userName.setText(nSharedPreferences.getString("name"));

        callAPIGetAllNews();
    }

    private void callAPIGetAllNews()
    {
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("الرجاء الإنتظار");
        // A cancelable dialog can be closed with the back key, which fires the cancel listener
        // below and aborts the request.
        pDialog.setCancelable(true);

        pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // The null check covers a second cancel after the call has already been aborted
                // and cleared.
                if(requestCall != null)
                {
                    requestCall.cancel();
                    requestCall = null;
                }
            }
        });

        pDialog.show();

        // requestCall is assigned before connectWithAPI runs, so a cancel during the request finds
        // a call to abort.
        requestCall = CallAPI.getInstance().connection().getAllNews();
        connectionRetrofit.connectWithAPI(false, requestCall, new IResultConnection()
        {
            @Override
            public void onSuccess(String result, String url)
            {
                try
                {
                    responseAllNews = new Gson().fromJson(result, ResponseAllNews.class);

                    // A missing or empty list leaves the recycler without an adapter, so nothing
                    // is shown.
                    if (responseAllNews.getNews() != null && responseAllNews.getNews().size() != 0)
                    {
                        showData();
                    }
                    pDialog.dismiss();
                }
                catch (JsonSyntaxException e)
                {
                    // Malformed JSON is only logged and the dialog closed, so the screen stays
                    // without a list.
                    e.printStackTrace();
                    pDialog.dismiss();
                }
            }

            @Override
            public void onFailure(String message, String url)
            {
                pDialog.dismiss();
            }
        });
    }

    private void showData()
    {
        // A new adapter is built on each call, replacing any earlier one on the recycler.
        ListNewsAdapter adapter = new ListNewsAdapter(this,
                responseAllNews);
        recycler.setAdapter(adapter);

    }

    @Override
    public void onClick(View v)
    {
        // These ids are the news_-prefixed views from this screen's own layout, not the ones
        // ListCourses uses.
        switch (v.getId())
        {
            case R.id.news_user_name:
                startActivityWithoutFinished(UserInfo.class);
                break;
            case R.id.news_notification:
                startActivityWithoutFinished(Notification.class);
                break;
            case R.id.news_my_courses:
                startActivityWithoutFinished(ListMyCourses.class);
                break;
        }
    }

    private void initView()
    {
        userName =  findViewById(R.id.news_user_name);
        userName.setOnClickListener(this);
        notification = findViewById(R.id.news_notification);
        notification.setOnClickListener(this);
        myCourses = findViewById(R.id.news_my_courses);
        myCourses.setOnClickListener(this);
        recycler =  findViewById(R.id.list_news_recycler);
    }
}
