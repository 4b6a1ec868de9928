/*
 * Shows a list of found files in a RecyclerView through RecyclerAdapterFile. The list arrives
 * either as a Serializable in a bundle extra or as JSON text, and the screen closes at once when
 * there is nothing to show. A download that needs storage access resumes from
 * onRequestPermissionsResult once that access is granted.
 */
package com.example.dell.joacdemy.listpaper;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.example.dell.joacdemy.R;
import com.example.dell.joacdemy.fundamental.BasedActivity;
import com.example.dell.joacdemy.mycourses.RecyclerAdapterFile;
import com.example.dell.joacdemy.searchpaper.FileSearchResponse;
import com.google.gson.Gson;

/**
 * Lists the papers a search found; each row downloads and opens its file as course files do.
 */
public class ListPaper extends BasedActivity {
    protected RecyclerView recycler;
    RecyclerAdapterFile adapterFile;
    FileSearchResponse.FilesBean myData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_list_paper);
        recycler = findViewById(R.id.list_paper_recycler);
        // The Serializable "myData" in the "bundle" extra wins; otherwise the "android" JSON extra.
        try {
            // The bundle is checked for null before its content is read. If the JSON extra is also
            // absent, Gson returns null for null input, and myData stays null.
            if (getIntent().getBundleExtra("bundle") != null && getIntent().getBundleExtra("bundle").getSerializable("myData") != null)
                myData = (FileSearchResponse.FilesBean) getIntent().getBundleExtra("bundle").getSerializable("myData");
            else
                myData = new Gson().fromJson(getIntent().getStringExtra("android"), FileSearchResponse.FilesBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This guard catches every failure above, including an exception that left myData null, so
        // the adapter is never built with a null or empty list.
        if (myData == null || myData.getData() == null || myData.getData().size() == 0) {
            finish();
            return;
        }
        adapterFile = new RecyclerAdapterFile(mContext, myData.getData(), ListPaper.this);
        recycler.setAdapter(adapterFile);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 100 is the storage request RecyclerAdapterFile makes.
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (adapterFile != null)
                adapterFile.callDownload();
        }
    }
}
