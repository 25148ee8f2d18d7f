/*
 * Offers two exits after a request is made, and each starts the next screen and finishes this one
 * so it is not left in the back stack. "My requests" opens RequestListActivity for a logged-in
 * user. Otherwise it shows a login toast and opens HomeActivity instead. "New request" always
 * opens HomeActivity.
 */
package com.melrafen.consumer.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.melrafen.consumer.R;
import com.melrafen.consumer.utils.AuthUtils;

public class PostRequestCreateActivity extends BaseActivity {

    private static final String TAG = RequestCreateActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_request_create);

        findViewById(R.id.button_my_requests).setOnClickListener(myRequestsListener);
        findViewById(R.id.button_new_request).setOnClickListener(newRequestListener);
    }

    private View.OnClickListener myRequestsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            Context context = PostRequestCreateActivity.this;

            // Login is checked when the button is tapped, not in onCreate, so the choice follows
            // the state at that moment.
            if (AuthUtils.isLoggedIn(context)) {
                intent = new Intent(PostRequestCreateActivity.this, RequestListActivity.class);
            } else {
                Toast.makeText(context, R.string.toast_login_for_requests, Toast.LENGTH_LONG).show();
                intent = new Intent(PostRequestCreateActivity.this, HomeActivity.class);
            }
            startActivity(intent);
            finish();
        }
    };

    private View.OnClickListener newRequestListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(PostRequestCreateActivity.this, HomeActivity.class);
            startActivity(intent);
            finish();
        }
    };
}
