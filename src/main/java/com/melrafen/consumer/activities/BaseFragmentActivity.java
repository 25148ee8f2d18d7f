package com.melrafen.consumer.activities;

import android.support.v7.app.AppCompatActivity;

/**
 * Base for screens that host support fragments through getSupportFragmentManager().
 */
public class BaseFragmentActivity extends AppCompatActivity {
}
