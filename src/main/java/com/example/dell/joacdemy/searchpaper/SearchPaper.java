/*
 * Search screen for papers, filtered by three cascading spinners: major (section), course
 * (subject) and teacher. onCreate loads the sections, and dataSectionSpinner builds all three
 * adapters with a placeholder at index 0. Picking a major fetches its subjects, and picking a
 * subject fetches its teachers; each refill clears the spinners that depend on it. Search requires
 * a major, turns each spinner position into an id through responseModel, and opens ListPaper with
 * the results or shows an alert. responseModel, pDialog and requestCall are shared by all four
 * requests.
 */
package com.example.dell.joacdemy.searchpaper;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.dell.joacdemy.ConncetionRetrofit.CallAPI;
import com.example.dell.joacdemy.ConncetionRetrofit.IResultConnection;
import com.example.dell.joacdemy.ConncetionRetrofit.MyConnectionRetrofit;
import com.example.dell.joacdemy.R;
import com.example.dell.joacdemy.fundamental.BasedActivity;
import com.example.dell.joacdemy.listpaper.ListPaper;
import com.example.dell.joacdemy.mycourses.ListMyCourses;
import com.example.dell.joacdemy.notifcation.Notification;
import com.example.dell.joacdemy.uitil.NSharedPreferences;
import com.example.dell.joacdemy.userinfo.UserInfo;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;

import retrofit2.Call;

public class SearchPaper extends BasedActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    protected TextView name;
    protected ImageView notification, search;

    protected TextView myCourses;
    protected Spinner major, course, teacher;

    /**
     * Holds the sections, subjects and teachers last loaded. Spinner position p maps to index p -
     * 1 in the matching list here, so these lists must be replaced whenever a spinner is refilled.
     */
    SearchPaperResponse responseModel;
    SweetAlertDialog pDialog;
    MyConnectionRetrofit connectionRetrofit;
    /**
     * A single slot for the request in flight; each new request overwrites it, and it is reset to
     * null when a request finishes.
     */
    Call<String> requestCall;

    /**
     * These lists back the course and teacher spinners and are changed in place after the adapters
     * are built, which are then told of the change. Index 0 is always the placeholder.
     */
    ArrayList<String> subjects, teachers;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_search_paper);
        initView();
        // mContext is assigned before MyConnectionRetrofit and NSharedPreferences use it below.
        mContext = this;
        connectionRetrofit = new MyConnectionRetrofit(mContext);

        NSharedPreferences preferences = NSharedPreferences.getInstance(mContext);
        name.setText(preferences.getString("name"));


        callAPIGetDataSpinnerSection();
    }

    private void callAPIGetDataSpinnerSection() {
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("الرجاء الإنتظار");
        pDialog.setCancelable(true);

        // Cancelling the dialog aborts the pending call and clears both fields; the screen stays
        // open.
        pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (requestCall != null) {
                    requestCall.cancel();
                    requestCall = null;
                    pDialog = null;
                }
            }
        });
        pDialog.show();

        requestCall = CallAPI.getInstance().connection().getSpinnerSection();
        connectionRetrofit.connectWithAPI(false, requestCall, new IResultConnection() {
            @Override
            public void onSuccess(String result, String url) {
                try {
                    // responseModel is replaced as a whole by the sections response. Malformed
                    // JSON is caught and only closes the dialog, so the spinners get no adapters.
                    responseModel = new Gson().fromJson(result, SearchPaperResponse.class);
                    dataSectionSpinner();
                    pDialog.dismiss();
                    requestCall = null;
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    pDialog.dismiss();
                }
            }

            @Override
            public void onFailure(String message, String url) {
                pDialog.dismiss();
                requestCall = null;

            }
        });
    }

    /**
     * Each sections load restarts subjects and teachers with just their placeholder. Example:
     * sections A (id 5) and B (id 9) give the list [placeholder, A, B], and picking position 2
     * later maps to index 1, id 9.
     */
    private void dataSectionSpinner() {
        teachers = new ArrayList<>();
        teachers.add("مدرس المادة");

        ArrayList<String> section = new ArrayList<>();
        section.add("التخصص");

        for (int i = 0; i < responseModel.getSections().size(); i++) {
            section.add(responseModel.getSections().get(i).getName());
        }
        subjects = new ArrayList<>();
        subjects.add("المادة");


        // ArrayAdapter keeps the list it is given, so later additions to subjects and teachers
        // reach these spinners once their adapters are notified.
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(SearchPaper.this, R.layout.my_spinner_style, section);
        ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(SearchPaper.this, R.layout.my_spinner_style, teachers);
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(SearchPaper.this, R.layout.my_spinner_style, subjects);
//                    Set data to the spinners
        teacher.setAdapter(adapter3);
        course.setAdapter(adapter2);
        major.setAdapter(adapter1);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_notification) {
            startActivityWithFinished(Notification.class);
        } else if (v.getId() == R.id.search_user_name) {
            startActivityWithFinished(UserInfo.class);
        } else if (v.getId() == R.id.search_my_courses) {
            startActivityWithFinished(ListMyCourses.class);
        } else if (v.getId() == R.id.search) {
            validation();
        }
    }

    /**
     * Only the major is required; course and teacher may stay on their placeholder.
     */
    private void validation() {
        if (major.getSelectedItemPosition() == 0) {
            new SweetAlertDialog(SearchPaper.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("تنبيه")
                    .setContentText("يجب عليك تحديد التخصص")
                    .show();
        } else {
            callAPIGetFileSelected();
        }

    }

    private void callAPIGetFileSelected() {
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("الرجاء الإنتظار");
        pDialog.setCancelable(true);

        pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (requestCall != null) {
                    requestCall.cancel();
                    requestCall = null;
                    pDialog = null;
                }
            }
        });
        pDialog.show();


        String subject_id;
        // Position 0 sends an empty subject_id. Otherwise position 3 reads
        // getSubjects().get(2).getId(), so subjects must hold the list that filled the course
        // spinner.
        if (course.getSelectedItemPosition() != 0) {
            subject_id = "" + responseModel.getSubjects().get(course.getSelectedItemPosition() - 1).getId();
        } else {
            subject_id = "";
        }

        String teacher_id;
        if (teacher.getSelectedItemPosition() != 0) {
            teacher_id = "" + responseModel.getTeachers().get(teacher.getSelectedItemPosition() - 1).getId();
        } else {
            teacher_id = "";
        }

        String section_id;
        // No position check is needed here, since validation only calls this when the major
        // position is at least 1.
        section_id = "" + responseModel.getSections().get(major.getSelectedItemPosition() - 1).getId();

        // The arguments are passed in the order subject, section, teacher.
        requestCall = CallAPI.getInstance().connection().getSearchFile(subject_id, section_id, teacher_id);

        connectionRetrofit.connectWithAPI(false, requestCall, new IResultConnection() {
            @Override
            public void onSuccess(String result, String url) {

                FileSearchResponse fileSearchResponse = new Gson().fromJson(result, FileSearchResponse.class);
                // Results are shown only when files, its data and a non-empty list are all
                // present; any other response produces the alert instead.
                if (fileSearchResponse.getFiles() != null && fileSearchResponse.getFiles().getData() != null && fileSearchResponse.getFiles().getData().size() != 0) {
                    Intent intent = new Intent(mContext, ListPaper.class);
                    Bundle bundle = new Bundle();
                    // The files object travels as a Serializable under "myData", inside a Bundle
                    // stored under "bundle". The reading screen must use the same keys.
                    bundle.putSerializable("myData", fileSearchResponse.getFiles());
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                } else {
                    new SweetAlertDialog(SearchPaper.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("تنبيه")
                            .setContentText("لا توجد ملفات للخيارات المطلوبة")
                            .show();
                }
                // The dialog is dismissed after either branch. This screen is not finished, so
                // going back from ListPaper returns here.
                pDialog.dismiss();
                requestCall = null;
            }

            @Override
            public void onFailure(String message, String url) {
                pDialog.dismiss();
                requestCall = null;

            }
        });
    }

    private void initView() {
        name = (TextView) findViewById(R.id.search_user_name);
        name.setOnClickListener(this);
        notification = (ImageView) findViewById(R.id.search_notification);
        notification.setOnClickListener(this);

        myCourses = (TextView) findViewById(R.id.search_my_courses);
        myCourses.setOnClickListener(this);

        major = (Spinner) findViewById(R.id.paper_spinner_major);
        course = (Spinner) findViewById(R.id.paper_spinner_course);
        teacher = (Spinner) findViewById(R.id.paper_spinner_teacher);
        search = (ImageView) findViewById(R.id.search);
        search.setOnClickListener(this);

        // The teacher spinner has no listener. Its position is read only when search runs.
        major.setOnItemSelectedListener(this);
        course.setOnItemSelectedListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the placeholder, so it triggers no request. This also skips the callbacks
        // from setAdapter and setSelection(0).
        if (position != 0)
            switch (parent.getId()) {
                case R.id.paper_spinner_major:
                    callAPIGetSubjectDataSpinner(responseModel.getSections().get(position - 1).getId());
                    break;
                case R.id.paper_spinner_course:
                    callAPIGetTeacherDataSpinner(responseModel.getSubjects().get(position - 1).getId());
                    break;
            }
    }

    /**
     * Loads the teachers for subject id and refills the teacher spinner in place, with the
     * placeholder kept at index 0.
     */
    private void callAPIGetTeacherDataSpinner(int id) {
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("الرجاء الإنتظار");
        pDialog.setCancelable(true);

        pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (requestCall != null) {
                    requestCall.cancel();
                    requestCall = null;
                    pDialog = null;
                }
            }
        });
        pDialog.show();


        requestCall = CallAPI.getInstance().connection().getSpinnerTeacher(id);
        connectionRetrofit.connectWithAPI(false, requestCall, new IResultConnection() {
            @Override
            public void onSuccess(String result, String url) {
                SearchPaperResponse response = new Gson().fromJson(result, SearchPaperResponse.class);
                // The list is reset only when it holds more than the placeholder. Passing the list
                // to its own removeAll empties it, and the selection goes back to 0 before new
                // names are added.
                if (teachers.size() != 1) {
                    teachers.removeAll(teachers);
                    teachers.add("مدرس المادة");
                    teacher.setSelection(0);
                }

                // The teachers in responseModel are replaced so that later lookups by position - 1
                // match the names just added.
                responseModel.setTeachers(response.getTeachers());
                for (int i = 0; i < responseModel.getTeachers().size(); i++) {
                    teachers.add(responseModel.getTeachers().get(i).getName());
                }
                ((ArrayAdapter) teacher.getAdapter()).notifyDataSetChanged();
                pDialog.dismiss();
                requestCall = null;
            }

            @Override
            public void onFailure(String message, String url) {
                pDialog.dismiss();
                requestCall = null;

            }
        });
    }

    /**
     * Loads the subjects for section id and refills the course spinner. Because teachers depend on
     * the subject, their list is cleared too.
     */
    private void callAPIGetSubjectDataSpinner(int id) {
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("الرجاء الإنتظار");
        pDialog.setCancelable(true);

        pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (requestCall != null) {
                    requestCall.cancel();
                    requestCall = null;
                    pDialog = null;
                }
            }
        });
        pDialog.show();


        requestCall = CallAPI.getInstance().connection().getSpinnerSubject(id);
        connectionRetrofit.connectWithAPI(false, requestCall, new IResultConnection() {
            @Override
            public void onSuccess(String result, String url) {

                SearchPaperResponse response = new Gson().fromJson(result, SearchPaperResponse.class);
                // The same reset as for teachers: back to the placeholder only, with the course
                // selection returned to 0. The teachers of the old subject go too.
                if (subjects.size() != 1) {
                    subjects.removeAll(subjects);
                    subjects.add("المادة");
                    course.setSelection(0);
                }
                // The teacher adapter is notified here, because this response adds no teachers and
                // no later notify covers this list.
                if (teachers.size() != 1) {
                    teachers.removeAll(teachers);
                    teachers.add("مدرس المادة");
                    teacher.setSelection(0);
                    ((ArrayAdapter) teacher.getAdapter()).notifyDataSetChanged();
                }

                // The subjects in responseModel are replaced to keep position - 1 lookups aligned
                // with the course spinner.
                responseModel.setSubjects(response.getSubjects());
                for (int i = 0; i < responseModel.getSubjects().size(); i++) {
                    subjects.add(responseModel.getSubjects().get(i).getName());
                }
                ((ArrayAdapter) course.getAdapter()).notifyDataSetChanged();
                pDialog.dismiss();
                requestCall = null;

            }

            @Override
            public void onFailure(String message, String url) {
                pDialog.dismiss();
                requestCall = null;

            }
        });
    }

    /**
     * Nothing is needed here, since every refill resets its own selection to 0.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


}
