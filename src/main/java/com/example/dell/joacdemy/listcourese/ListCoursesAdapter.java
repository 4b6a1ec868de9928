/*
 * Binds each sub-course of a CoursesBean to a row showing its name and price, and turns a tap on
 * the row into a move to a purchase screen. On a tap, the price string decides the target: exactly
 * "0" opens BuyFreeCourses and any other value opens ConfirmCourse. Both targets receive the
 * tapped sub-course as a Serializable inside a Bundle. The item count and every bind read the
 * courses object given to the constructor, so it and its sub-course list must be non-null.
 */
package com.example.dell.joacdemy.listcourese;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.dell.joacdemy.BuyFreeCourses.BuyFreeCourses;
import com.example.dell.joacdemy.BuyNonFreeCourses.ConfirmCourse;
import com.example.dell.joacdemy.R;
import com.example.dell.joacdemy.classes.ResponseClasses;

public class ListCoursesAdapter extends RecyclerView.Adapter<ListCoursesAdapter.ViewHolder>
{
    Context mContext;
    ResponseClasses.CoursesBean courses;

    public ListCoursesAdapter(Context context, ResponseClasses.CoursesBean courses)
    {
        this.mContext = context;
        this.courses = courses;
    }

    @Override
    public ListCoursesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflating with attachToRoot false lets RecyclerView attach the row itself, while passing
        // parent still lets the row's layout params resolve.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.row_courses_label, parent, false));
    }

    @Override
    public void onBindViewHolder(ListCoursesAdapter.ViewHolder holder, final int position)
    {
        // The price goes to the view as the raw string from the bean, so it shows exactly as
        // received, for example "0" or "25".
        holder.rowNote.setText(courses.getSub_courses().get(position).getName());
        holder.rowPrice.setText(courses.getSub_courses().get(position).getPrice());

        // A new listener is set on every bind, replacing the one from the row's previous position
        // when RecyclerView reuses the holder.
        holder.layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // This is a string comparison, not a numeric one: "0" counts as free, while "0.0"
                // or "00" goes to ConfirmCourse.
                if (courses.getSub_courses().get(position).getPrice().equals("0"))
                {
                    Intent intent = new Intent(mContext, BuyFreeCourses.class);
                    Bundle bundle = new Bundle();
                    // The keys "bundle"/"myData" match the ones ListCourses reads.
                    bundle.putSerializable("myData", courses.getSub_courses().get(position));
                    intent.putExtra("bundle", bundle);
                    mContext.startActivity(intent);
                }
                else
                {
                    Intent intent = new Intent(mContext, ConfirmCourse.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("myData", courses.getSub_courses().get(position));
                    intent.putExtra("bundle", bundle);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return courses.getSub_courses().size();
    }

    /**
     * Looks up the three row views once per inflated row, so later binds do not search the view
     * tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        protected TextView rowNote;
        protected TextView rowPrice;
        ConstraintLayout layout;

        public ViewHolder(View itemView)
        {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView)
        {
            rowPrice = itemView.findViewById(R.id.row_price);
            rowNote = itemView.findViewById(R.id.row_note);
            layout = itemView.findViewById(R.id.row_layout);
        }

    }
}
