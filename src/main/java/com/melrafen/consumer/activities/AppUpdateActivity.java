package com.melrafen.consumer.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.melrafen.consumer.R;
import com.melrafen.consumer.utils.Utils;

/**
 * Forced-update screen, opened by the splash when this version is no longer active. Its button
 * opens the app's store page.
 */
public class AppUpdateActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_update);

        findViewById(R.id.app_update_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + Utils.getPackageName(AppUpdateActivity.this))));
            }
        });
    }
}
