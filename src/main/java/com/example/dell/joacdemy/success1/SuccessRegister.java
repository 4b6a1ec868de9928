/*
 * Home screen shown after registration: it greets the user with the "name" value saved to
 * NSharedPreferences during signup. It then sends each tap on its views to another screen through
 * the base class's startActivityWithFinished.
 */
package com.example.dell.joacdemy.success1;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dell.joacdemy.R;
import com.example.dell.joacdemy.fundamental.BasedActivity;
import com.example.dell.joacdemy.mycourses.ListMyCourses;
import com.example.dell.joacdemy.notifcation.Notification;
import com.example.dell.joacdemy.uitil.NSharedPreferences;
import com.example.dell.joacdemy.userinfo.UserInfo;

public class SuccessRegister extends BasedActivity implements View.OnClickListener {
    protected TextView userName;
    protected ImageView notification;
    protected TextView myCourses;
    protected ImageView myCourses2;



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.activity_success_register);
        initView();

        NSharedPreferences nSharedPreferences=NSharedPreferences.getInstance(mContext);
        // Reads the value SignUp.getData stores under "name"; if the social path opened this
        // screen, that value may not have been written.
        userName.setText(nSharedPreferences.getString("name"));

    }


    @Override
    public void onClick(View v) {

        // Both course views, the text and the image, lead to ListMyCourses; the name goes to
        // UserInfo and the bell to Notification.
        if (v.getId()==R.id.success_my_courses) {
            startActivityWithFinished(ListMyCourses.class);
        }else if (v.getId()==R.id.success_my_courses2) {
            startActivityWithFinished(ListMyCourses.class);

        } else if (v.getId()==R.id.success_user_name) {
            startActivityWithFinished(UserInfo.class);

        }else if (v.getId()==R.id.success_notification) {
            startActivityWithFinished(Notification.class);
        }

    }
    /**
     * Each of the four views gets this activity as its click listener, so onClick must match all
     * four ids.
     */
    private void initView() {

        userName=findViewById(R.id.success_user_name);
        userName.setOnClickListener(this);

        notification=findViewById(R.id.success_notification);
        notification.setOnClickListener(this);

        myCourses=findViewById(R.id.success_my_courses);
        myCourses2=findViewById(R.id.success_my_courses2);
        myCourses2.setOnClickListener(this);

        myCourses.setOnClickListener(this);
    }
}
