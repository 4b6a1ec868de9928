/*
 * Shows the content of one course chosen by id. onCreate takes the id from the int extra
 * "courseID", or, when that is 0, from the "courseID" field of a JSON string in the "android"
 * extra, and it closes the screen when no non-zero id is found. callAPI fetches the course content
 * with the saved token and keeps the parsed response in content. It then merges BrainCert classes
 * into the regular class groups with checkBrainCert and fills the class recycler. The class and
 * file tabs switch between two containers, the file adapter is built lazily from the same content,
 * and a granted result for permission request 100 is passed on to that adapter's download.
 */
package com.example.dell.joacdemy.mycourses;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.dell.joacdemy.ConncetionRetrofit.CallAPI;
import com.example.dell.joacdemy.ConncetionRetrofit.IResultConnection;
import com.example.dell.joacdemy.ConncetionRetrofit.MyConnectionRetrofit;
import com.example.dell.joacdemy.R;
import com.example.dell.joacdemy.fundamental.BasedActivity;
import com.example.dell.joacdemy.notifcation.Notification;
import com.example.dell.joacdemy.uitil.NSharedPreferences;
import com.example.dell.joacdemy.userinfo.UserInfo;
import com.google.gson.Gson;
import cn.pedant.SweetAlert.SweetAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class MyCourses extends BasedActivity implements View.OnClickListener {
    protected TextView userName;
    protected ImageView notification;
    MyConnectionRetrofit connectionRetrofit;
    SweetAlertDialog pDialog;
    /**
     * Stays null until the file tab is first opened with files available;
     * onRequestPermissionsResult checks it before use.
     */
    RecyclerAdapterFile adapterFile;
    protected TextView classLayout;
    protected LinearLayout fileLayout, container, containerClass, containerMyFile;
    protected RecyclerView recyclerClass, recyclerFile;
    Call<String> requestCall;
    /**
     * Parsed content of the last successful response. It is null until then, which the file tab
     * and checkBrainCert both test for.
     */
    ResponseMyCourseContent content;
    protected TextView chapterName;
    /**
     * 0 is also the default getIntExtra returns for a missing extra, so an id of 0 is treated as
     * absent.
     */
    int courseID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_my_courses);
        initView();
        NSharedPreferences preferences = NSharedPreferences.getInstance(mContext);
        userName.setText(preferences.getString("name"));

        mContext = this;
        connectionRetrofit = new MyConnectionRetrofit(mContext);
        // An id passed by ListMyCoursesAdapter arrives here. A missing extra gives 0 and falls
        // through to the JSON extra below.
        courseID = getIntent().getIntExtra("courseID", 0);

        if (courseID != 0) {
            callAPI();
        } else {
            try {
                // If this is not valid JSON or has no integer courseID, the exception is printed
                // and the screen closes, as it does for a courseID of 0.
                JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("android"));
                courseID = jsonObject.getInt("courseID");
                if (courseID != 0) {
                    callAPI();
                } else {
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                finish();
            }
        }
    }

    private void callAPI() {
        pDialog = new SweetAlertDialog(MyCourses.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("الرجاء الإنتظار");
        pDialog.setCancelable(true);
        // Unlike on the course list screen, cancelling the wait also closes this screen once a
        // request exists.
        pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (requestCall != null) {
                    requestCall.cancel();
                    finish();
                }
            }
        });
        pDialog.show();

        NSharedPreferences preferences = NSharedPreferences.getInstance(mContext);

        // The course id is sent as its decimal string, so 42 becomes "42".
        requestCall = CallAPI.getInstance().connection().getCoursesContent("Bearer " + preferences.getString("token"), "application/json", courseID + "");
        connectionRetrofit.connectWithAPI(false, requestCall, new IResultConnection() {
            @Override
            public void onSuccess(String response, String url) {
                pDialog.dismiss();
                content = new Gson().fromJson(response, ResponseMyCourseContent.class);

                // The merge runs before the unit adapter is built, so BrainCert classes show up
                // inside their matching groups.
                checkBrainCert();
                // A course kind equal to "Center Course" shows the server message and closes the
                // screen on either button. Any other kind lists the class groups of the first
                // course entry, so at least one entry is expected.
                if (!content.getCourse_kind().equals("Center Course")) {
                    if (content.getCourse().get(0).getClass_groups() != null && content.getCourse().get(0).getClass_groups().size() != 0) {
                        RecyclerAdapterUnit adapterUnit = new RecyclerAdapterUnit(mContext, content.getCourse());
                        recyclerClass.setAdapter(adapterUnit);
                        // The container is made visible only on this branch. An empty or missing
                        // group list leaves it as the layout defines it and shows an error dialog
                        // instead.
                        container.setVisibility(View.VISIBLE);
                    } else {
                        new SweetAlertDialog(MyCourses.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("تنبيه")
                                .setContentText("لم يتم تسجيل الحصة حتى هذا الوقت")
                                .show();
                    }
                } else {
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("تنبيه")
                            .setContentText(content.getMessage())
                            .setConfirmText("موافق");
                    sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            finish();
                        }
                    });
                    sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            finish();
                        }
                    });
                    sweetAlertDialog.show();
                }
            }

            @Override
            public void onFailure(String message, String url) {
                pDialog.dismiss();
                // The request is not cancelled here, unlike in ListMyCourses. An "Unauthenticated"
                // message leads to Logout and any other message to an error dialog.
                if (message.equals("Unauthenticated")) {
                    Logout(MyCourses.this);
                } else {
                    new SweetAlertDialog(MyCourses.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("تنبيه")
                            .setContentText(message)
                            .show();
                }
            }
        });
    }

    // Copies the BrainCert classes of the second course entry into the class group with the same id in the first entry.
    private void checkBrainCert() {
        // Needs at least two course entries, class groups in entry 0 and a non-empty BrainCert group
        // list in entry 1. The get_classes lists of entry 0's groups must be non-null.
        if (content != null && content.getCourse() != null && content.getCourse().size() >= 2 && content.getCourse().get(0).getClass_groups() != null && content.getCourse().get(1) != null && content.getCourse().get(1).getClass_groups_braincert() != null && content.getCourse().get(1).getClass_groups_braincert().size() != 0) {
            // For each BrainCert group in entry 1, the inner loop looks for a group in entry 0
            // with an equal id. That group's classes are copied as new GetClassesBean objects
            // flagged with setBrainCert(true), each carrying title, id, status and iframe links.
            // For example, a BrainCert group with id 5 and three classes adds three beans to entry
            // 0's group 5, while a BrainCert group with no matching id adds nothing.
            for (int i = 0; i < content.getCourse().get(1).getClass_groups_braincert().size(); i++) {
                for (int j = 0; j < content.getCourse().get(0).getClass_groups().size(); j++) {
                    if (content.getCourse().get(1).getClass_groups_braincert().get(i).getId() == content.getCourse().get(0).getClass_groups().get(j).getId()) {
                        for (int k = 0; k < content.getCourse().get(1).getClass_groups_braincert().get(i).getGet_classes_braincert().size(); k++) {
                            ResponseMyCourseContent.CourseBean.ClassGroupsBean.GetClassesBean getClassesBean = new ResponseMyCourseContent.CourseBean.ClassGroupsBean.GetClassesBean();
                            getClassesBean.setBrainCert(true);
                            getClassesBean.setTitle(content.getCourse().get(1).getClass_groups_braincert().get(i).getGet_classes_braincert().get(k).getTitle());
                            getClassesBean.setId(content.getCourse().get(1).getClass_groups_braincert().get(i).getGet_classes_braincert().get(k).getId());
                            getClassesBean.setStatus(content.getCourse().get(1).getClass_groups_braincert().get(i).getGet_classes_braincert().get(k).getStatus());
                            getClassesBean.setIframe_links(content.getCourse().get(1).getClass_groups_braincert().get(i).getGet_classes_braincert().get(k).getIframe_links());
                            content.getCourse().get(0).getClass_groups().get(j).getGet_classes().add(getClassesBean);
                        }
                        // Stops at the first matching group, so if entry 0 had two groups with the
                        // same id, only the first one receives the copies.
                        break;
                    }
                }
                if (content.getCourse().get(1).getClass_groups_braincert().size() == i) {
                    Log.e("Yessss", "Yessss");
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Tab switches only change which container is visible and swap the selected and unselected
        // backgrounds; they send no request.
        switch (view.getId()) {
            case R.id.user_name:
                startActivityWithFinished(UserInfo.class);
                break;

            case R.id.notification:
                startActivityWithFinished(Notification.class);
                break;

            case R.id.my_class_layout:
                containerClass.setVisibility(View.VISIBLE);
                containerMyFile.setVisibility(View.GONE);
                classLayout.setBackgroundResource(R.drawable.selecte_button);
                fileLayout.setBackgroundResource(R.drawable.unselecte_button);
                break;

            case R.id.my_file_layout:
                containerClass.setVisibility(View.GONE);
                containerMyFile.setVisibility(View.VISIBLE);
                classLayout.setBackgroundResource(R.drawable.unselecte_button);
                fileLayout.setBackgroundResource(R.drawable.selecte_button);

                // The file adapter is built on the first switch to this tab with a non-empty file
                // list; later switches reuse it. Before a response has set content there is nothing
                // to show.
                if (content != null && content.getCourse_files() != null && content.getCourse_files().size() != 0 && adapterFile == null) {
                    // The activity is passed in as well as the context, and this activity's
                    // permission callback later calls back into the adapter.
                    adapterFile = new RecyclerAdapterFile(mContext, content.getCourse_files(), MyCourses.this);
                    recyclerFile.setAdapter(adapterFile);
                }
                break;
        }
    }

    /**
     * Must run after setContentView because it looks views up in the inflated layout. Only the
     * name, notification and the two tab views get this click listener.
     */
    private void initView() {
        userName = (TextView) findViewById(R.id.user_name);
        userName.setOnClickListener(this);
        notification = (ImageView) findViewById(R.id.notification);
        notification.setOnClickListener(this);
        classLayout = (TextView) findViewById(R.id.my_class_layout);
        classLayout.setOnClickListener(this);
        fileLayout = (LinearLayout) findViewById(R.id.my_file_layout);
        fileLayout.setOnClickListener(this);

        recyclerClass = (RecyclerView) findViewById(R.id.my_courses_recyclerClass);
        containerClass = (LinearLayout) findViewById(R.id.my_courses_my_class);
        recyclerFile = (RecyclerView) findViewById(R.id.my_coursesrecycler);
        containerMyFile = (LinearLayout) findViewById(R.id.my_courses_my_file);
        container = (LinearLayout) findViewById(R.id.my_courses_layout_container);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result of request code 100 is checked. A denial, or a result that
        // arrives before any file adapter exists, does nothing.
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (adapterFile != null)
                adapterFile.callDownload();
        }
    }
}
