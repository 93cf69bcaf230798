/*
 * A boot screen that offers continue, reset, update and exit buttons, each routed to
 * AppBootDelegate, with reset, exit and the update check switched on by boolean resources. When
 * the update check is enabled, it subscribes to the delegate's download-JSON stream and stores the
 * resulting bean. The update button is enabled only if the bean's plugin version differs from the
 * installed version name. Subscriptions go into a CompositeDisposable that is disposed in
 * onDestroy, so late results do not reach views of a destroyed activity.
 */
package com.quaralia.appboot.view;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quaralia.appboot.bean.AppBootUpdateJsonBean;
import com.quaralia.appboot.utils.AppBootDelegate;
import com.quaralia.appboot.widget.LoadingDialog;
import com.quaralia.core.R;

import unnamed.AppBootActivityBinding;
import unnamed.Constants;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;

public class AppBootActivity extends AppCompatActivity {

    public AppBootActivityBinding binding;
    public AppBootUpdateJsonBean updateBean;
    public final CompositeDisposable compositeDisposable = new CompositeDisposable();
    public LoadingDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = AppBootActivityBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());

        if (getResources().getBoolean(R.bool.appboot_update_enabled)) {
            // The check runs after setContentView, so the binding already exists when the
            // subscriber touches updateButton.
            checkUpdate();
        }

        initView();
    }

    @Override
    public void onDestroy() {
        compositeDisposable.dispose();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The back key is swallowed, so users can leave only through the screen's buttons.
        return;
    }

    private void checkUpdate() {
        String versionName = "";
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getApplication().getPackageName(), 0);
            // If the lookup fails, the version stays "", so any plugin version string enables the
            // update button.
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        final String presentVersionName = versionName;
        Disposable disposable = AppBootDelegate.INSTANCE.checkDownloadJson().subscribe(
                updateBean -> {
                    this.updateBean = updateBean;
                    Constants.report(() -> updateBean);

                    // For example, with an installed version "2.0", a bean reporting "2.1" enables
                    // the button and one reporting "2.0" disables it.
                    binding.updateButton.setEnabled(updateBean != null && !TextUtils.equals(updateBean.getPluginApkVersion(), presentVersionName));
                },
                error -> {
                    Constants.report(() -> error);
                }
        );
        compositeDisposable.add(disposable);
    }

    private void toast() {
        Toast.makeText(getApplication(), R.string.appboot_load_fail, Toast.LENGTH_SHORT).show();
    }

    public void initView() {
        binding.resetButton.setEnabled(getResources().getBoolean(R.bool.appboot_reset_enabled));
        binding.exitButton.setEnabled(getResources().getBoolean(R.bool.appboot_exit_enabled));

        binding.continueButton.setOnClickListener(view -> AppBootDelegate.INSTANCE.launchContinue(this, "continue"));

        binding.resetButton.setOnClickListener(view -> AppBootDelegate.INSTANCE.resetApp());

        binding.updateButton.setOnClickListener(view -> {
            // The bean is still null if the check is disabled, failed or has not finished yet.
            if (updateBean == null) {
                toast();
                return;
            }

            // A false result from the delegate shows the same failure toast as a missing bean.
            if (AppBootDelegate.INSTANCE.tryDownloadFromThirdPartyBrowser(this, updateBean)) {
                // 如果是调用第三方浏览器下载apk
            } else {
                toast();
            }
        });

        binding.exitButton.setOnClickListener(view -> AppBootDelegate.INSTANCE.exitApp(this));

        dialog = new LoadingDialog.Builder(this).setMessage(getString(R.string.appboot_loading)).setCancelable(false).setCancelOutside(false).create();
    }
}
