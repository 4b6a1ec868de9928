/*
 * Lists a course's files as alternately coloured rows, each with a download button that hands the
 * file's URL to the system DownloadManager, which saves it under the public Downloads folder. A
 * click stores the URL in myUrl. On Android M and later the download starts only if
 * WRITE_EXTERNAL_STORAGE is already granted; otherwise a permission request is sent, and
 * callDownload can start the stored URL later. download enqueues the request, records the target
 * in filePath and starts downloadProgress, whose background thread polls the download and feeds a
 * progress dialog. On success, statusMessage closes the dialog and, on the UI thread, offers to
 * open filePath as a PDF through a FileProvider.
 */
package com.example.dell.joacdemy.mycourses;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.dell.joacdemy.R;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.File;
import java.util.List;

/**
 * Rows come from course_files by position. The Activity is held apart from the Context because
 * permission requests, UI-thread posts and the open-file intent go through it.
 */
public class RecyclerAdapterFile extends RecyclerView.Adapter<RecyclerAdapterFile.ViewHolder> {

    Context mContext;
    List<ResponseMyCourseContent.CourseFilesBean> course_files;
    ProgressDialog mProgressBar;
    Activity activity;
    /**
     * URL of the file last clicked. It is kept so callDownload can start it after the click
     * handler has returned, and each click overwrites it.
     */
    String myUrl;
    public RecyclerAdapterFile(Context mContext, List<ResponseMyCourseContent.CourseFilesBean> course_files ,
                               Activity activity) {
        this.mContext = mContext;
        this.course_files = course_files;

        this.activity = activity ;
    }

    /**
     * Starts the stored download without a row click. It does nothing before any row was clicked,
     * or when that row's path was empty.
     */
    public void callDownload() {
        if(myUrl != null && !myUrl.isEmpty()) {
            download(myUrl);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.row_my_file, parent, false));
    }
    /**
     * Returns true only when the write permission is already granted. Otherwise it asks the user
     * through the Activity with request code 100 and returns false at once, so the caller does not
     * download; the user's answer arrives in the Activity's permission callback, not here.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    boolean checkPermissions() {
        if (mContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                100);
        return false;
    }
    /**
     * Where the last enqueued download is saved. download sets it, and confirming the open-file
     * prompt reads it, so starting another download before confirming makes the prompt open the
     * newer file.
     */
    File filePath ;
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.name.setText(course_files.get(position).getName());

        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

               // The URL is read at click time from the bound position. It is stored in the shared
               // field before the permission check, so callDownload can still use it if the check
               // fails.
               myUrl = course_files.get(position).getFile_path();

                // Below Android M the write permission is granted at install, so the download
                // starts directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    if (checkPermissions()) {
                      download(myUrl);
                  }
                } else {
                    download(myUrl);

                }
            }
        });
        // Even positions get search1 and odd ones search2; for example, position 0 is search1 and
        // position 3 is search2. Both branches set a colour, so a recycled row never keeps its old
        // one.
        if((position & 1) == 0) {
            holder.layout.setBackgroundColor(mContext.getResources().getColor(R.color.search1));
        }
        else {

            holder.layout.setBackgroundColor(mContext.getResources().getColor(R.color.search2));
        }

    }



    @Override
    public int getItemCount() {
        return course_files.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView name;
        protected LinearLayout download ;
        protected LinearLayout layout ;

        public ViewHolder(View view) {
            super(view);
            initView(view);
        }

        private void initView(View view) {
            download = (LinearLayout) view.findViewById(R.id.row_my_file_download);
            name = (TextView) view.findViewById(R.id.row_my_file_name);
            layout = (LinearLayout) view.findViewById(R.id.row_my_file_layout);

        }
    }

    /**
     * Each call enqueues a new, independent download and opens its own progress dialog, so the
     * same URL clicked twice is enqueued twice.
     */
    private  void download (String url) {

        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri) ;
        // The file name is what follows the last "files/", e.g. ".../files/a.pdf" gives "a.pdf".
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, url.substring(url.lastIndexOf("files/") + "files/".length()));
        // Lets the media scanner index the finished file.
        request.allowScanningByMediaScanner();

        // Resolves the same name as the destination above to an absolute File, so the open-file
        // prompt can hand it to FileProvider later.
        filePath =new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), url.substring(url.lastIndexOf("files/") + "files/".length()));


        // The system notification stays visible after completion, so the finished download stays
        // listed after the progress dialog is gone.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED) ;
        DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE) ;
        // enqueue returns at once with the id that every later query uses; the transfer itself
        // runs in the system download service.
        long downloadId = manager.enqueue(request);
        downloadProgress(downloadId,manager);


}

    /**
     * Shows a non-cancelable progress dialog and polls DownloadManager on a background thread. The
     * dialog is dismissed only when the download succeeds, fails or is removed.
     */
    public void downloadProgress(final long downloadId, final  DownloadManager manager) {

        // Each download replaces the field's reference with a new dialog, so statusMessage and the
        // removed-download branch dismiss the most recent dialog.
        mProgressBar = new ProgressDialog(mContext);

        mProgressBar.setMessage("يتم الان تنزيل الملف");
        // Determinate with a 0 to 100 range, matching the percentage the polling loop computes.
        mProgressBar.setIndeterminate(false);
        mProgressBar.setMax(100);
        mProgressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressBar.setCancelable(false);
        mProgressBar.show();

        // Polls the download manager until the download finishes, updating the progress dialog
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean downloading = true;
                // Paused and pending states keep the loop running. Only a successful, failed or
                // removed download stops it.
                while (downloading) {
                    // A fresh query on each pass reads the current row for this download id only.
                    final DownloadManager.Query q = new DownloadManager.Query();
                    q.setFilterById(downloadId);
                    Cursor cursor = manager.query(q);
                    // No row means the download was removed, e.g. cancelled from its
                    // notification: the dialog closes and polling stops.
                    if (!cursor.moveToFirst()) {
                        cursor.close();
                        mProgressBar.dismiss();
                        break;
                    }
                    final int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    final int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    // Only SUCCESSFUL and FAILED end the loop. The current pass still finishes,
                    // posting the final progress and calling statusMessage, before the loop exits.
                    if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                        downloading = false;
                    }

                    // The 100l makes the multiplication a long, so large files do not overflow
                    // int. For example, 30,000,000 * 100 is past the int range. 5,000,000 of
                    // 20,000,000 bytes gives 25. A total of 0, as for an empty file, gives 0.
                    final double dl_progress = bytes_total == 0 ? 0 : (int) ((bytes_downloaded * 100l) / bytes_total);

                    // The progress bar is changed on the UI thread, so the value is posted through
                    // the Activity; dl_progress is final so the Runnable can capture it.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mProgressBar.setProgress((int) dl_progress);

                        }
                    });
                    // statusMessage reads the status from this cursor, so it has to run before
                    // close. On success or failure it is what closes the dialog, and on success it
                    // also offers to open the file.
                    statusMessage(cursor);
                    cursor.close();
                }
            }
        }).start();
    }

    /**
     * Maps the download status to a text and performs the side effects of the final states: FAILED
     * closes the progress dialog, and SUCCESSFUL closes it and posts the open-file prompt to the
     * UI thread. Paused, pending and running only set a message. Runs on the polling thread.
     */
    private String statusMessage (Cursor c){

        String msg ;

        switch (c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
            case DownloadManager.STATUS_FAILED:
                msg  = "Download failed!" ;
                mProgressBar.dismiss();

                break;
            case DownloadManager.STATUS_PAUSED:
                msg = "Download paused!";
                break;
            case DownloadManager.STATUS_PENDING:
                msg = "Download pending!";
                break;
            case DownloadManager.STATUS_RUNNING:
                msg = "Download in progress!";
                break;
            case DownloadManager.STATUS_SUCCESSFUL:
                msg = "Download complete!";

                mProgressBar.dismiss();
                // The prompt builds and shows a dialog, so it runs on the UI thread rather than on
                // the polling thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDialogOpenFile();
                    }
                });

                break;
            default:
                msg = "Download is nowhere in sight";
                break;
        }
        return (msg);
    }

    /**
     * Asks whether to open the downloaded file. Confirming opens filePath in a viewer; cancelling
     * just closes the dialog.
     */
    private void showDialogOpenFile(){
        final SweetAlertDialog selectedFileDialog = new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE);
        selectedFileDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        selectedFileDialog.setTitleText("هل تريد فتح الملف");
        selectedFileDialog.setCancelable(true);
        selectedFileDialog.setConfirmText("نعم");
        selectedFileDialog.setCancelText("لا");
        selectedFileDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(final SweetAlertDialog sweetAlertDialog) {
                // FileProvider turns the file into a content URI that another app can read. The
                // authority has to match a provider declared in the manifest and the file has to
                // lie in a path that provider shares, or the call throws IllegalArgumentException.
                Uri contentUri = FileProvider.getUriForFile(mContext, "tawjihi.joacademy.ns4it.newjo1.provider", filePath);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The type is always PDF, whatever the file's real extension.
                intent.setDataAndType(contentUri, "application/pdf");
                // Read access to the content URI goes to the app that handles the intent, and
                // NO_HISTORY keeps that viewer off the back stack once the user leaves it.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                // With no app able to view PDFs, the exception is only logged and the prompt still
                // closes.
                try {
                    activity.startActivity(intent);

                } catch (ActivityNotFoundException e) {
                    Log.e("Activity", "ActivityNotFoundException");
                }
                sweetAlertDialog.dismiss();
            }
        });

        selectedFileDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        selectedFileDialog.show();
    }
}
