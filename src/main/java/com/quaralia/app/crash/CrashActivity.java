/*
 * Shows a crash report dialog over a transparent screen. onCreate sets the empty layout, then
 * builds errorDetails from the app version, the date, the device info and the stack trace passed
 * in the intent, then opens the dialog. Its three buttons each do one thing: show the full details
 * in a second dialog from the same builder, upload the details and close, or just close. The
 * anonymous listeners reach errorDetails and dialogBuilder through the two static accessors.
 */
package com.quaralia.app.crash;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.quaralia.app.R;

import java.util.Collections;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import unnamed.AppApi;
import unnamed.DateUtils;
import unnamed.DialogHelper;
import unnamed.LoginUtils;
import unnamed.SimpleDialog;
import unnamed.ToastUtil;

public final class CrashActivity extends Activity {

    public String errorDetails;
    public SimpleDialog.Builder dialogBuilder;

    public static SimpleDialog.Builder getDialogBuilder(CrashActivity activity) {
        return activity.dialogBuilder;
    }

    public static String getErrorDetails(CrashActivity activity) {
        return activity.errorDetails;
    }

    public void fillErrorDetails() {
        // The stack trace comes from the intent extra extra_errors; if that extra is absent,
        // getStringExtra returns null and the text ends with the word null.
        this.errorDetails = "Build version: " + DialogHelper.getVersionName(this) + " " + "\nCurrent date: " + DateUtils.getCurrentDate() + " " + "\nDevice: " + LoginUtils.getDeviceInfo() + " " + "\n \nStack trace:  " + "\n" + this.getIntent().getStringExtra("extra_errors");
    }


    public void setupLayout() {
        RelativeLayout layout = new RelativeLayout(this);
        layout.setBackgroundColor(Color.TRANSPARENT);
        this.setContentView(layout);
    }


    public void showErrorDialog() {
        this.dialogBuilder = new SimpleDialog.Builder(this);
        this.dialogBuilder.setTitle(String.format(this.getString(R.string.error_title), this.getString(R.string.app_name)));
        this.dialogBuilder.setMessage(this.getString(R.string.error_message));
        this.dialogBuilder.setLinkButton(this.getString(R.string.error_look), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Clears the link button on the shared builder, then swaps the short message for
                // errorDetails and shows a second dialog built from it.
                CrashActivity.getDialogBuilder(CrashActivity.this).setLinkButton((String) null, (DialogInterface.OnClickListener) null);
                CrashActivity.getDialogBuilder(CrashActivity.this).setMessage(CrashActivity.getErrorDetails(CrashActivity.this));
                CrashActivity.getDialogBuilder(CrashActivity.this).create().show();
            }
        });
        this.dialogBuilder.setPositiveButton(this.getString(R.string.error_commit), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Submits the report (written to a crash file, then uploaded) in the background.
                Observable<?> upload = AppApi.uploadCrashLog(Collections.singletonMap("log", CrashActivity.getErrorDetails(CrashActivity.this)));
                // uploadCrashLog may return null, hence the check. The upload runs on the io
                // scheduler, its result is ignored and its errors are only printed. The activity
                // finishes without waiting for the upload.
                if (upload != null) upload.subscribeOn(Schedulers.io()).subscribe(result -> { }, Throwable::printStackTrace);
                ToastUtil.show(CrashActivity.this.getString(R.string.error_toast));
                CrashActivity.this.finish();
            }
        });
        this.dialogBuilder.setNegativeButton(this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                CrashActivity.this.finish();
            }
        });
        this.dialogBuilder.create().show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setupLayout();
        // errorDetails must be filled before any button can be pressed, since the view button and
        // the upload button both read it.
        this.fillErrorDetails();
        this.showErrorDialog();
    }
}
