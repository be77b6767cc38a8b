/*
 * Shows the privacy policy screen by inflating activity_privacy_policy; the activity itself keeps
 * no state and sets no listeners.
 */
package com.rv.statusdownloader.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.rv.statusdownloader.R;

/**
 * Shows the app's privacy policy text.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
    }
}
