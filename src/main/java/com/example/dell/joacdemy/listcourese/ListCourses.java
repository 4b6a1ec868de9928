/*
 * Shows the sub-courses of one course in a list, with header views that open the user info,
 * notification and my-courses screens. onCreate fills in the user name from stored preferences. It
 * then takes the course as a Serializable under the "bundle"/"myData" keys, or, if that is absent,
 * as JSON text under the "android" extra. Only a course with at least one sub-course reaches
 * showData, which hands it to ListCoursesAdapter; otherwise the list stays empty.
 */
package com.example.dell.joacdemy.listcourese;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dell.joacdemy.R;
import com.example.dell.joacdemy.classes.ResponseClasses;
import com.example.dell.joacdemy.fundamental.BasedActivity;
import com.example.dell.joacdemy.mycourses.ListMyCourses;
import com.example.dell.joacdemy.notifcation.Notification;
import com.example.dell.joacdemy.uitil.NSharedPreferences;
import com.example.dell.joacdemy.userinfo.UserInfo;
import com.google.gson.Gson;

public class ListCourses extends BasedActivity implements View.OnClickListener
{
    protected TextView userName;
    protected ImageView notification;
    protected TextView myCourses;
    protected TextView label;
    protected RecyclerView listCoursesRecycler;

    /**
     * Set once in onCreate and read by showData; it stays null when neither extra yields a course.
     */
    ResponseClasses.CoursesBean courses;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_list_courses);

        initView();

        NSharedPreferences nSharedPreferences = NSharedPreferences.getInstance(mContext);
        userName.setText(nSharedPreferences.getString("name"));

        // The Serializable path wins when present, so a caller that sends both extras gets the
        // bundled object and the JSON text is ignored.
        if (getIntent().getBundleExtra("bundle") != null
                && getIntent().getBundleExtra("bundle").getSerializable("myData") != null)
        {

            courses = (ResponseClasses.CoursesBean) getIntent().getBundleExtra("bundle").getSerializable("myData");
        }
        else
        {


            // Parse the courses from the JSON text passed in the intent
            try
            {

                Gson gson = new Gson();
                courses = gson.fromJson(getIntent().getStringExtra("android"),
                        ResponseClasses.CoursesBean.class);
            }
            catch (Exception e)
            {
                // When parsing throws, courses is never assigned and stays null, so the null check
                // below returns even though finish only requests closing and does not end
                // onCreate.
                e.printStackTrace();
                finish();
            }

        }
        // The guard keeps the adapter from being built over a missing or empty list, since
        // ListCoursesAdapter.getItemCount calls getSub_courses().size() without its own check.
        if (courses == null || courses.getSub_courses() == null || courses.getSub_courses().size() == 0)
            return;


        showData();


    }

    private void showData()
    {
        ListCoursesAdapter adapter = new ListCoursesAdapter(this,
                courses);
        listCoursesRecycler.setAdapter(adapter);

    }

    private void initView()
    {
        // Each header view sends clicks to onClick, which switches on the view id; label is only
        // looked up and gets no listener.
        userName =  findViewById(R.id.user_name);
        userName.setOnClickListener(this);
        notification = findViewById(R.id.notification);
        notification.setOnClickListener(this);
        myCourses = findViewById(R.id.my_courses);
        myCourses.setOnClickListener(this);
        label =  findViewById(R.id.label);
        listCoursesRecycler =  findViewById(R.id.list_courses_recycler);
    }

    @Override
    public void onClick(View v)
    {
        // Only the three views given this listener in initView can arrive here, and each case
        // opens one screen by its class.
        switch (v.getId())
        {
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
}
