/*
 * Dialog activity that lets the user retry or decline a dangerous permission request. It maps the
 * request code from its intent extra back to a permission name. Try again re-requests on the main
 * activity, and no thanks sends "onRequestPermissionsResultDenied"; both then finish. Back presses
 * and touches outside are ignored, so a button must be chosen.
 */
package com.drarotra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;

public class DialogPermissionRationaleActivity extends Activity {
    public static final String PERMISSION_CODE_KEY = "com.drarotra.permission_code";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_permission_rationale);

        setFinishOnTouchOutside(false);

        Intent intent = getIntent();
        // A missing extra gives -1, which is passed unchanged to get_permission and to both
        // handlers.
        final int permission_code = intent.getIntExtra(PERMISSION_CODE_KEY, -1);
        final String permission_name = AndroidDangerousPermissions.get_permission(permission_code);

        Button button_try_again = (Button)findViewById(R.id.button_try_again);
        button_try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is made on the main activity and not on this one, so the result is
                // delivered there after this dialog has finished.
                ActivityCompat.requestPermissions(NativeUtilities.get_activity(), new String[] {permission_name}, permission_code);
                finish();
            }
        });

        Button button_no_thanks = (Button)findViewById(R.id.button_no_thanks);
        button_no_thanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log(Logger.LOG_LEVEL.DEBUG, "DialogPermissionRationaleActivity: Denied: " + permission_name);
                NativeUtilities.send_message("onRequestPermissionsResultDenied", String.valueOf(permission_code));
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Do nothing on back press (user must choose an option).
    }
}
