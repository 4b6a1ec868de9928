/*
 * Shows the class groups of the first course in the list, one row per group, each with the group's
 * title and a nested list whose rows RecyclerAdapterMyCourses builds from that group's classes.
 */
package com.example.dell.joacdemy.mycourses;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.dell.joacdemy.R;

import java.util.List;

 /**
  * Only course.get(0) is ever read, so the list must hold at least one course; with an empty list,
  * getItemCount throws IndexOutOfBoundsException.
  */
 public class RecyclerAdapterUnit extends RecyclerView.Adapter<RecyclerAdapterUnit.ViewHolder> {
    Context mContext ;
    List<ResponseMyCourseContent.CourseBean> course ;
    public RecyclerAdapterUnit(Context mContext, List<ResponseMyCourseContent.CourseBean> course) {
        this.mContext = mContext;
        this.course = course ;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.row_units_courses, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerAdapterUnit.ViewHolder holder, final int position) {
    holder.rowUnitsChapterName.setText(course.get(0).getClass_groups().get(position).getTitle());
    // The nested class list gets an adapter only when the group has at least one class; a
    // recycled row of an empty group drops the adapter of the group it showed before.
    if(course.get(0).getClass_groups().get(position).getGet_classes() != null&& course.get(0).getClass_groups().get(position).getGet_classes().size() != 0 ){
        // A new nested adapter is built on every bind, so a group that scrolls back into view
        // rebuilds its class list from the current data.
        RecyclerAdapterMyCourses recyclerAdapterMyCourses = new RecyclerAdapterMyCourses(mContext,course.get(0).getClass_groups().get(position).getGet_classes());
        holder.rowUnitsRecycler.setAdapter(recyclerAdapterMyCourses);
    } else
        holder.rowUnitsRecycler.setAdapter(null);
    }

    @Override
    public int getItemCount() {
        // The row count is the number of groups in the first course; for example, 4 groups give 4
        // rows, whatever the number of classes in each.
        return course.get(0).getClass_groups().size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView rowUnitsChapterName;
        protected RecyclerView rowUnitsRecycler;

        public ViewHolder(View view) {
            super(view);
            initView(view);
        }

        private void initView(View view) {
           rowUnitsChapterName = (TextView)view.findViewById(R.id.row_units_chapter_name);
           rowUnitsRecycler = (RecyclerView)view.findViewById(R.id.row_units_recycler);
        }
    }
}
