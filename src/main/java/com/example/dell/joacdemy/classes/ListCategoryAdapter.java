/*
 * Binds a list of course entries to rows showing name, teacher and section, and opens ListCourses
 * when a tapped course has sub-courses. The list given to the constructor is held as passed and
 * indexed by position in every bind, click and count. A tapped course travels as a Serializable
 * inside a Bundle stored under the extra "bundle", with the course itself under "myData".
 */
package com.example.dell.joacdemy.classes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.dell.joacdemy.R;
import com.example.dell.joacdemy.listcourese.ListCourses;

import java.util.List;

public class ListCategoryAdapter extends RecyclerView.Adapter<ListCategoryAdapter.ViewHolder> {

    List<ResponseClasses.CoursesBean> courses;
    Context mContext;

    public ListCategoryAdapter(Context context, List<ResponseClasses.CoursesBean> courses) {
        this.courses = courses;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with the parent and attachToRoot false lets the row take its layout params
        // from the RecyclerView while the RecyclerView does the attaching.
        View v = LayoutInflater.from(mContext).inflate(R.layout.row_category_classes, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.name.setText(courses.get(position).getCourse_name());
        // A missing teacher or teacher name sets the field to "", which is needed because a
        // recycled row would otherwise keep the previous course's text.
        if (courses.get(position).getTeacher() != null && courses.get(position).getTeacher().getName() != null)
            holder.teacher.setText(courses.get(position).getTeacher().getName());
        else
            holder.teacher.setText("");

        if (courses.get(position).getSection() != null && courses.get(position).getSection().getName() != null)
            holder.section.setText(courses.get(position).getSection().getName());
        else
            holder.section.setText("");

        holder.Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A course whose sub-course list is null or empty opens nothing when tapped.
                if(courses.get(position).getSub_courses() != null && courses.get(position).getSub_courses().size() != 0) {
                    Intent intent = new Intent(mContext, ListCourses.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("myData", courses.get(position));
                    intent.putExtra("bundle", bundle);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    /**
     * Looks up the four row views once per inflated row, so binding does no view lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView name;
        protected TextView section;
        protected TextView teacher;
        protected LinearLayout Layout;

        public ViewHolder(View itemView) {
            super(itemView);
            //Setting initView
            initView(itemView);
        }

        private void initView(View v) {
            name = (TextView) v.findViewById(R.id.row_category_name);
            section = (TextView) v.findViewById(R.id.row_category_section);
            teacher = (TextView) v.findViewById(R.id.row_category_teacher);
            Layout = (LinearLayout) v.findViewById(R.id.row_category_classes_layout);
        }
    }
}
