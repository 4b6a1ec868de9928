/*
 * Shows the signed-in user's profile, read from the app's shared preferences, and links to the
 * course list and notification screens. onCreate inflates the layout and then calls initView,
 * which binds the views and registers this activity as the click listener on the notification icon
 * and the courses label. showData runs only after that, because it writes into the fields initView
 * sets. onClick opens the chosen screen through startActivityWithFinished.
 */
package com.example.dell.joacdemy.userinfo;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dell.joacdemy.R;
import com.example.dell.joacdemy.fundamental.BasedActivity;
import com.example.dell.joacdemy.mycourses.ListMyCourses;
import com.example.dell.joacdemy.notifcation.Notification;
import com.example.dell.joacdemy.uitil.NSharedPreferences;

public class UserInfo extends BasedActivity implements View.OnClickListener {

    protected ImageView notification;
    protected TextView userName, myCourses;
    protected TextView infoName, infoEmail, infoPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        initView();
        showData();
    }

    private void showData() {
        NSharedPreferences sharedPreferences = NSharedPreferences.getInstance(mContext);

        // The "name" key feeds both the header and the info name field, so both always show the
        // same value.
        userName.setText(sharedPreferences.getString("name"));

        infoPhone.setText(sharedPreferences.getString("mobile"));

        infoName.setText(sharedPreferences.getString("name"));

        infoEmail.setText(sharedPreferences.getString("email"));
    }

    @Override
    public void onClick(View v) {
        // Only the two views registered in initView send clicks here, and any other id falls
        // through and does nothing.
        switch (v.getId()) {
            case R.id.my_courses:
                startActivityWithFinished(ListMyCourses.class);
                break;
            case R.id.notification:
                startActivityWithFinished(Notification.class);
                break;
        }
    }

    private void initView() {
        userName = (TextView) findViewById(R.id.user_name);
        notification = (ImageView) findViewById(R.id.notification);
        notification.setOnClickListener(this);
        myCourses = (TextView) findViewById(R.id.my_courses);
        myCourses.setOnClickListener(this);
        infoName = (TextView) findViewById(R.id.info_name);
        infoEmail = (TextView) findViewById(R.id.info_email);
        infoPhone = (TextView) findViewById(R.id.info_phone);

    }
}
