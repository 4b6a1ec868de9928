/*
 * Binds each enrolled course of a ResponseListMyCourses to a row that shows the sub-course name,
 * its master course name and that course's teacher. Tapping a row opens MyCourses with the row's
 * sub-course id under the "courseID" extra, and MyCourses reads that extra back in onCreate.
 */
package com.example.dell.joacdemy.mycourses;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.dell.joacdemy.R;

public class ListMyCoursesAdapter extends RecyclerView.Adapter<ListMyCoursesAdapter.ViewHolder> implements View.OnClickListener {
    Context mContext;
    ResponseListMyCourses myCourses;

    public ListMyCoursesAdapter(Context mContext, ResponseListMyCourses myCourses) {
        this.mContext = mContext;
        this.myCourses = myCourses;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.row_list_my_courses, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Each row walks from user course to master sub-course, then to master course and teacher,
        // so every level must be present in the response for the row to bind.
        holder.name.setText(myCourses.getUser_courses().get(position).getMaster_sub_course().getName());
        holder.section.setText(myCourses.getUser_courses().get(position).getMaster_sub_course().getMaster_course().getCourse_name());
        holder.teacher.setText(myCourses.getUser_courses().get(position).getMaster_sub_course().getMaster_course().getTeacher().getName());

        // This listener replaces the one set on the same layout in the holder's initView, so row
        // taps are handled here, using the position captured at bind time.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MyCourses.class);
                intent.putExtra("courseID", myCourses.getUser_courses().get(position).getSub_courses_id());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the user course list directly. ListMyCourses only builds this adapter when that
        // list is non-null and non-empty.
        return myCourses.getUser_courses().size();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView name, section, teacher;
        protected LinearLayout layout;

        public ViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View view) {
            name = (TextView) view.findViewById(R.id.row_list_my_courses_name);
            section = (TextView) view.findViewById(R.id.row_list_my_courses_section);
            teacher = (TextView) view.findViewById(R.id.row_list_my_courses_teacher);
            layout = (LinearLayout) view.findViewById(R.id.row_list_my_courses_classes_layout);
            layout.setOnClickListener(ListMyCoursesAdapter.this);
        }
    }
}
