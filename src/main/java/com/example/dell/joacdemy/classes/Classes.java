/*
 * Home screen of class categories. It shows the stored user name, and each of four tiles opens
 * ListCategoryClasses with a "classes" extra of "beginners", "intermediate", "tawjihi" or
 * "universities". A single onClick serves every clickable view, so initView must register this
 * activity as their listener before any tap reaches it. The user name, the courses label and the
 * bell open the profile, course and notification screens through a BasedActivity helper.
 */
package com.example.dell.joacdemy.classes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.dell.joacdemy.R;
import com.example.dell.joacdemy.fundamental.BasedActivity;
import com.example.dell.joacdemy.mycourses.ListMyCourses;
import com.example.dell.joacdemy.notifcation.Notification;
import com.example.dell.joacdemy.uitil.NSharedPreferences;
import com.example.dell.joacdemy.userinfo.UserInfo;

public class Classes extends BasedActivity implements View.OnClickListener {
    protected TextView userName;
    protected ImageView notification;
    protected TextView myCourses;
    protected LinearLayout classesC1;
    protected LinearLayout classesC2;
    protected LinearLayout classesC3;
    protected LinearLayout classesC4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_classes);
        initView();

        // The user name is read from the preferences key "name" once initView has bound userName.
        NSharedPreferences nPre = NSharedPreferences.getInstance(mContext);
        userName.setText(nPre.getString("name"));
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id; any id not listed here does nothing.
        switch (v.getId()) {
            case R.id.classes_c1:
                // ListCategoryClasses reads this "classes" value to choose which course list to
                // request; "tawjihi" makes it ask for a year first.
                Intent intent = new Intent(Classes.this, ListCategoryClasses.class);
                intent.putExtra("classes", "beginners");
                startActivity(intent);
                break;
            case R.id.classes_c2:
                Intent intent2 = new Intent(Classes.this, ListCategoryClasses.class);
                intent2.putExtra("classes", "intermediate");
                startActivity(intent2);
                break;
            case R.id.classes_c3:
                Intent intent3 = new Intent(Classes.this, ListCategoryClasses.class);
                intent3.putExtra("classes", "tawjihi");
                startActivity(intent3);
                break;
            case R.id.classes_c4:
                Intent intent4 = new Intent(Classes.this, ListCategoryClasses.class);
                intent4.putExtra("classes", "universities");
                startActivity(intent4);
                break;
            case R.id.user_name:
                // These three entries pass no extras, so they go through the BasedActivity helper
                // instead of building an Intent.
                startActivityWithoutFinished(UserInfo.class);
                break;
            case R.id.my_courses:
                startActivityWithoutFinished(ListMyCourses.class);
                break;
            case R.id.notification:
                startActivityWithoutFinished(Notification.class);
                break;
            default:
                break;
        }
    }

    /**
     * Looks up each view and makes this activity its click listener; the ids must match the ones
     * tested in onClick, or taps are ignored.
     */
    private void initView() {
        userName = (TextView) findViewById(R.id.user_name);
        notification = (ImageView) findViewById(R.id.notification);
        notification.setOnClickListener(this);
        myCourses = (TextView) findViewById(R.id.my_courses);
        // init classes
        classesC1 = (LinearLayout) findViewById(R.id.classes_c1);
        classesC1.setOnClickListener(this);
        classesC2 = (LinearLayout) findViewById(R.id.classes_c2);
        classesC2.setOnClickListener(this);
        classesC3 = (LinearLayout) findViewById(R.id.classes_c3);
        classesC3.setOnClickListener(this);
        classesC4 = (LinearLayout) findViewById(R.id.classes_c4);
        classesC4.setOnClickListener(this);

        userName.setOnClickListener(this);
        myCourses.setOnClickListener(this);
    }

}
