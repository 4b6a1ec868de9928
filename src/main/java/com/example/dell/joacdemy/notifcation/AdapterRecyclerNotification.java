/*
 * Shows a list of notification strings as HTML rows in a RecyclerView and alternates two row
 * backgrounds by row parity. onCreateViewHolder inflates a row, the ViewHolder looks up its views
 * once, and onBindViewHolder fills the text and background for each position.
 */
package com.example.dell.joacdemy.notifcation;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.dell.joacdemy.R;

import java.util.List;

public class AdapterRecyclerNotification extends RecyclerView.Adapter<AdapterRecyclerNotification.ViewHolder> {
    Context mContext ;
    List<String> userNotification ;

    /**
     * Only the context is stored here, so userNotification stays null.
     */
    public AdapterRecyclerNotification(Context context) {
        mContext=context ;
    }

    public AdapterRecyclerNotification(Context context, List<String> user_notification) {
        userNotification = user_notification ;
        mContext= context ;
    }

    @Override
    public AdapterRecyclerNotification.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself; parent is
        // still passed so the row's layout params resolve against it.
        View v = LayoutInflater.from(mContext).inflate(R.layout.row_notifcation, parent, false);
        return new AdapterRecyclerNotification.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AdapterRecyclerNotification.ViewHolder holder, int position) {
        // Each string is parsed as HTML, and LinkMovementMethod on the next line makes any links
        // in it respond to taps.
        holder.text.setText(Html.fromHtml(userNotification.get(position)));
        holder.text.setMovementMethod(LinkMovementMethod.getInstance());
        // The lowest bit gives row parity: positions 0, 2 and 4 get notifcation1, and positions 1
        // and 3 get notication2.
        if ((position & 1) == 0){
            holder.layout.setBackgroundResource(R.drawable.notifcation1);
        } else {
            holder.layout.setBackgroundResource(R.drawable.notication2);
        }
    }

    @Override
    public int getItemCount() {
        return userNotification.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView date,text ;
        protected LinearLayout layout ;
        /**
         * initView must run in the constructor so that binding never calls findViewById again for
         * a recycled row.
         */
        public ViewHolder(View v) {
            super(v);
            initView(v);
        }
        private void initView(View v) {
            date = (TextView) v.findViewById(R.id.row_notication_date);
            text = (TextView) v.findViewById(R.id.row_notication_text);
            layout = (LinearLayout) v.findViewById(R.id.row_notification_layout);

        }
    }
}
