/*
 * Lists the classes of one class group as alternately coloured rows, each with a button that opens
 * ClassVideo with a URL chosen for that class. For a class with status "ok", a class flagged
 * isBrainCert or one carrying an m3u8 recording gets its link from a server call by class id, and
 * other "ok" classes use their recording URL directly. Any other status uses the iframe link. When
 * the chosen source is empty or the response can't be read, a warning dialog shows instead. One
 * MyConnectionRetrofit, built with the adapter's Context, serves every row.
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

import com.example.dell.joacdemy.ConncetionRetrofit.CallAPI;
import com.example.dell.joacdemy.ConncetionRetrofit.IResultConnection;
import com.example.dell.joacdemy.ConncetionRetrofit.MyConnectionRetrofit;
import com.example.dell.joacdemy.R;
import com.example.dell.joacdemy.ShowClassVideo.ClassVideo;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecyclerAdapterMyCourses extends RecyclerView.Adapter<RecyclerAdapterMyCourses.ViewHolder> {

    Context mContext;
    List<ResponseMyCourseContent.CourseBean.ClassGroupsBean.GetClassesBean> getMyClasses;
    MyConnectionRetrofit connectionRetrofit;

    public RecyclerAdapterMyCourses(Context mContext, List<ResponseMyCourseContent.CourseBean.ClassGroupsBean.GetClassesBean> getMyClasses) {
        this.mContext = mContext;
        this.getMyClasses = getMyClasses;
        connectionRetrofit = new MyConnectionRetrofit(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.row_my_classes, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerAdapterMyCourses.ViewHolder holder, final int position) {

        holder.name.setText(getMyClasses.get(position).getTitle());
        holder.show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new Intent is made for each click. The branches below add only the extras for
                // the chosen source: url is always set, and isBrainCert only on the server-fetched
                // paths.
                final Intent intent = new Intent(mContext, ClassVideo.class);
                // getStatus() is called without a null check, so each class needs a status.
                // isBrainCert is tested before the m3u8 URL, so a class that has both takes the
                // getLink path.
                if(getMyClasses.get(position).getStatus().equals("ok")){
                    if(getMyClasses.get(position).isBrainCert){
                        // The playable link is fetched from the server by class id. A response
                        // that is not JSON with a "link" field shows the bad-link warning.
                        connectionRetrofit.connectWithAPI(true, CallAPI.getInstance().connection().getLink(getMyClasses.get(position).getId()), new IResultConnection() {
                            @Override
                            public void onSuccess(String responseBody, String url) {
                                try {
                                    JSONObject jsonObject = new JSONObject(responseBody) ;
                                    // toString also accepts a link that is a number or another
                                    // non-string JSON value.
                                    String link = jsonObject.get("link").toString() ;
                                    intent.putExtra("url" , link) ;
                                    intent.putExtra("isBrainCert" , true) ;
                                    mContext.startActivity(intent);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    showLinkWarning();
                                }
                            }

                            @Override
                            public void onFailure(String errorBody, String url) {

                            }
                        });
                    }else if (getMyClasses.get(position).getRecording_url_m3u8() != null && !getMyClasses.get(position).getRecording_url_m3u8().isEmpty()) {
                        // Handles the response the same way as the request above, but goes through
                        // getLinkM3U8. The stored m3u8 URL is only checked for presence; the link
                        // that is played comes from the response.
                        connectionRetrofit.connectWithAPI(true, CallAPI.getInstance().connection().getLinkM3U8(getMyClasses.get(position).getId()), new IResultConnection() {
                            @Override
                            public void onSuccess(String responseBody, String url) {
                                try {
                                    JSONObject jsonObject = new JSONObject(responseBody);
                                    String link = jsonObject.get("link").toString();
                                    intent.putExtra("url", link);
                                    // This path also sets isBrainCert to true, so ClassVideo gets
                                    // the same extras as it does for a BrainCert class.
                                    intent.putExtra("isBrainCert" , true) ;

                                    mContext.startActivity(intent);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    showLinkWarning();
                                }
                            }

                            @Override
                            public void onFailure(String errorBody, String url) {

                            }
                        });
                    }else{
                        // The recording URL is passed as is, with no isBrainCert extra; a null or
                        // empty one shows the warning.
                        if(getMyClasses.get(position).getRecording_url() != null && !getMyClasses.get(position).getRecording_url().isEmpty()){
                            intent.putExtra("url", getMyClasses.get(position).getRecording_url());
                            mContext.startActivity(intent);
                        }else{
                            showLinkWarning();
                        }
                    }
                }else {
                    // Any status other than "ok", including a different case such as "OK", falls
                    // through to the iframe link.
                    if(getMyClasses.get(position).getIframe_links() != null && !getMyClasses.get(position).getIframe_links().isEmpty()){
                        intent.putExtra("url", getMyClasses.get(position).getIframe_links());
                        mContext.startActivity(intent);
                    }else{
                        showLinkWarning();
                    }
                }
            }
        });

        // Even positions get my_courses1 and odd ones my_courses2; for example, position 2 is
        // my_courses1. Both branches set a colour, so a recycled row drops its earlier one.
        if((position & 1) == 0) {
            holder.layout.setBackgroundColor(mContext.getResources().getColor(R.color.my_courses1));

        }
        else {
            holder.layout.setBackgroundColor(mContext.getResources().getColor(R.color.my_courses2));

        }

    }

    /**
     * The warning for a class whose video link is missing or can't be read.
     */
    private void showLinkWarning() {
        new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("تنبيه")
                .setContentText("هنالك خلل في رابط الدورة يرجى مراسلة المركز")
                .show();
    }

    @Override
    public int getItemCount() {
        // The list is held by reference, so changes made to it elsewhere show only after the
        // adapter is notified.
        return getMyClasses.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView name;
        protected LinearLayout show;
        protected LinearLayout layout;

        public ViewHolder(View view) {
            super(view);
            initView(view);
        }

        private void initView(View view) {
            show = (LinearLayout) view.findViewById(R.id.row_my_clesses_show);
            name = (TextView) view.findViewById(R.id.row_my_class_name);
            layout = (LinearLayout) view.findViewById(R.id.row_row_my_classes_layout);

        }
    }
}
