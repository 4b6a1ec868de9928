/*
 * Shows only the activity_cooming_soon layout and extends AppCompatActivity directly, without
 * BasedActivity's helpers.
 */
package com.example.dell.joacdemy.fundamental;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.example.dell.joacdemy.R;

public class ComingSoon extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cooming_soon);
    }
}
