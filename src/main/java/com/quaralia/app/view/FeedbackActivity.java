/*
 * A form for sending free-text feedback. The bar's back arrow is replaced by a cancel text button,
 * and a submit button sits on the right. Submitting trims the input and rejects empty text. It
 * then posts the text to the feedback API and closes on success, or shows an error toast and stays
 * open.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.quaralia.app.R;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.google.gson.JsonObject;

import unnamed.ActivityFeedbackBinding;
import unnamed.ApiObserver;
import unnamed.AppApi;
import unnamed.SchedulerProvider;

@Route(path = "/activity/feedback")
public class FeedbackActivity extends FrmBaseActivity {

    public ActivityFeedbackBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityFeedbackBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        setTitle(getString(R.string.feedback_title));
        initView();
    }

    public void initView() {
        pageControl.getNbBar().hideNbBack();
        getNbViewHolder().nbLeft.setText(getString(R.string.cancel));
        getNbViewHolder().nbLeft.setVisibility(View.VISIBLE);

        getNbViewHolder().nbRight[0].setText(getString(R.string.submit));
        getNbViewHolder().nbRight[0].setVisibility(View.VISIBLE);
    }

    @Override
    public void onNbLeft(View v) {
        super.onNbLeft(v);
        finish();
    }

    @Override
    public void onNbRight(View v, int index) {
        super.onNbRight(v, index);
        // Trimming makes input made only of spaces count as empty, so it never reaches the API.
        String advice = binding.feedbackInput.getText().toString().trim();
        if (TextUtils.isEmpty(advice)) {
            toast(getString(R.string.feedback_is_empty));
            return;
        }

        // Loading is hidden in both callbacks, before the screen closes or the error is shown.
        showLoading();
        AppApi.submitFeedback(advice)
                .compose(SchedulerProvider.io())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        hideLoading();
                        toast(getString(R.string.feedback_thanks));
                        finish();
                    }

                    @Override
                    public void onError(int code, String info, JsonObject jsonObject) {
                        hideLoading();
                        // The server's message is shown when it has one; otherwise a generic
                        // submit-error string is used.
                        pageControl.toast(TextUtils.isEmpty(info) ? getString(R.string.toast_submit_error) : info);
                    }
                });
    }
}
