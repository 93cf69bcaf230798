/*
 * Checks a server for a newer app version, prompts the user, and then downloads, verifies and
 * installs the package. A check runs checkUpdateWithCallback → requestUpdate → promptUpdate →
 * showUpdateDialog. The dialog's onClick then records a same-day skip, opens the URL in a browser,
 * or starts a download whose callbacks end in finishDownload and installApk. The public checking
 * flag is shared by all of these as a re-entry guard: it is set when a check or dialog starts and
 * cleared on response, dismissal, skip or download end. initialize registers an app-state
 * listener, so destroy must be called to unregister it.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.app.bean.UpdateBean;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.workplatform.service.provider.IWplUpdateAppServiceProvider;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;
import io.reactivex.Observable;

public class AppUpdater implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {

    /**
     * 是否正在检测中
     */
    public boolean checking = false;


    /**
     * 下载进度对话框
     */
    public ProgressDialog progressDialog;

    public boolean showNoUpdateToast = true;
    public boolean showProgress = false;

    public String currentVersion;
    public UpdateBean updateBean;

    public Activity activity;

    public String downloadDir;

    /**
     * When present, this provider may show its own update dialog instead of the built-in one; see
     * showUpdateDialog.
     */
    public IWplUpdateAppServiceProvider updateProvider = ServiceLocator.get(IWplUpdateAppServiceProvider.class);

    /**
     * With a null fragment, activity stays null, and checkUpdate then returns without doing
     * anything.
     */
    public AppUpdater(HostFragment fragment) {
        if (fragment != null) {
            this.activity = fragment.getActivity();
        }
        initialize();
    }

    public AppUpdater(Activity activity) {
        this.activity = activity;
        initialize();
    }

    /**
     * 校验已下载的apk文件的md5
     */
    public final Boolean verifyMd5(File file) {

        // A missing expected hash or a missing file both count as not verified, so the caller
        // downloads again.
        if (TextUtils.isEmpty(updateBean.md5) || !file.exists()) {
            return Boolean.FALSE;
        }

        // Starts empty so that a hashing failure shows up as a mismatch instead of being thrown.
        String oldMd5 = "";
        try {
            // 获取本区的apk文件的md5值
            oldMd5 = CryptoUtil.fileHash(file);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // md5一致
        return TextUtils.equals(oldMd5, updateBean.md5) ? Boolean.TRUE : Boolean.FALSE;
    }


    public void checkUpdate() {
        checkUpdateWithCallback(null);
    }

    public void checkUpdateWithCallback(ResponseCallback<UpdateBean> callback) {
        // Returns early while a check, dialog or download is in progress, because each of them
        // leaves checking true.
        if (activity == null || checking) {
            return;
        }
        checking = true;
        ICommonInfoProvider infoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
        // Logged-in users with gesture checking enabled query the platform endpoint; everyone else
        // uses the plain check.
        if (infoProvider.isLogin() && GestureChecker.isGestureEnabled()) {
            requestUpdate(AppApi.checkUpdateByPlatform(), callback);
        } else {
            requestUpdate(AppApi.checkUpdate(), callback);
        }
    }

    //检查版本是否可以更新
    public void requestUpdate(Observable<BaseData<UpdateBean>> observable, final ResponseCallback<UpdateBean> callback) {
        if (observable != null) {
            observable
                    .compose(SchedulerProvider.io())
                    .subscribe(new ApiObserver<UpdateBean>() {
                        @Override
                        public void onSuccess(UpdateBean obj) {
                            // The bean is stored first because promptUpdate, the dialog and the
                            // download all read it from the field.
                            setUpdateBean(obj);
                            // Cleared before promptUpdate because showUpdateDialog refuses to run
                            // while checking is true.
                            checking = false;
                            // A caller-supplied callback takes over completely; the built-in
                            // prompt runs only when no callback was given and the activity is
                            // still alive.
                            if (callback != null) {
                                callback.onResponse(obj);
                            } else {
                                if (activity != null && !activity.isFinishing()) {
                                    promptUpdate();
                                }
                            }
                        }

                        @Override
                        public void onFailure(int requestCode, String msg, JsonObject info) {
                            checking = false;
                            if (callback != null) {
                                callback.onFailure(requestCode, msg, info);
                            } else {
                                // Without a callback, the failure message is shown as a toast.
                                ToastUtil.show(msg);
                            }
                        }

                    });
        } else {
            // A null observable counts as a failed request, with code 0 and an empty info object.
            checking = false;
            if (callback != null) {
                callback.onFailure(0, "service is null", new JsonObject());
            }
        }

    }

    public boolean isChecking() {
        return checking;
    }

    /**
     * Called from both constructors. It reads the installed version name and the download
     * directory, then registers the foreground listener that resumes deferred work.
     */
    public final void initialize() {
        currentVersion = DialogHelper.getVersionName(activity);
        downloadDir = PathUtil.getDownloadDir();
        appStateListener = new EpointAppManager.AppStateListener() {


            @Override
            public void onBackground() {
            }

            @Override
            public void onForeground(Activity activity, boolean isColdOpen) {
                //继续等待中的安装
                if (pendingInstall) {
                    pendingInstall = false;
                    // The path is rebuilt exactly as onClick builds it, so it points at the file
                    // whose install was deferred.
                    String path = downloadDir + updateBean.version + ".apk";
                    File file = new File(path);
                    installApk(file);
                }

                //重新弹出强制更新的提示
                final boolean isForcePendingShowUpdateDialog = updateBean != null && (updateBean.isforce == 1 || (updateBean.existforceinhistory && updateBean.isgray != 1));
                // The forced prompt comes back only after the user was sent to a browser, so
                // returning without updating brings it up again.
                if (browserOpened && isForcePendingShowUpdateDialog) {
                    browserOpened = false;
                    showUpdateDialog();
                }

            }
        };
        EpointAppManager.getInstance().addListener(appStateListener);
    }

    //等待安装
    public boolean pendingInstall = false;
    //已跳转浏览器下载
    public boolean browserOpened = false;

    public EpointAppManager.AppStateListener appStateListener;

    /**
     * Drops the activity reference and unregisters the app-state listener added by initialize;
     * without this call the listener stays registered with the app manager.
     */
    public void destroy() {
        if (activity != null) {
            activity = null;
        }
        if (appStateListener != null) {
            EpointAppManager.getInstance().removeListener(appStateListener);
        }
    }

    // 提示升级的信息
    public void promptUpdate() {
        // The dialog is shown only for a newer version, and the same-day skip check is bypassed
        // when ignoreDismissed is true.
        if (isNewVersion()) {
            //当天已跳过则不再弹出
            if (!ignoreDismissed) {
                ICommonInfoProvider infoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
                // The key combines login id and offered version, so a skip applies to one user and
                // one version. The stored value is the skip day in yyyyMMdd form, so a new day or
                // a newer version prompts again.
                String key = infoProvider.getUserInfo().optString("loginid") + updateBean.version + "UpdateCancel";
                String skip = PrefsStore.INSTANCE.getString(key);
                String day = DateUtil.formatDate(new Date(), "yyyyMMdd");
                if (TextUtils.equals(skip, day)) {
                    //当前提示过，不在弹出更新框
                    return;
                }
            }
            showUpdateDialog();
        } else {
            // No newer version: checking is released and, unless disabled, a no-update toast is
            // shown.
            checking = false;
            if (showNoUpdateToast) {
                ToastUtil.show(AppContext.getContext().getString(R.string.about_noupdate));
            }
        }
    }

    // 是否有新版本
    public boolean isNewVersion() {
        // A missing bean, or a missing version on either side, means no update.
        if (updateBean == null || TextUtils.isEmpty(updateBean.version) || TextUtils.isEmpty(currentVersion)) {
            return false;
        }
        // Compares dot-separated numeric parts from left to right, treating missing parts as 0.
        // Server 1.2.10 against local 1.2.9 differs at the third part (10 > 9), so the result is
        // true. 1.2 against 1.2.0 is equal, so false. Any non-numeric part parses to -1 and makes
        // the result false.
        String[] tmpversion = updateBean.version.split("\\.");
        String[] localversion = currentVersion.split("\\.");
        int length1 = tmpversion.length;
        int length2 = localversion.length;
        int length = Math.max(length1, length2);
        for (int i = 0; i < length; i++) {
            int versioni = i < length1 ? NumberParser.parseIntOrDefault(tmpversion[i], -1) : 0;
            int localversioni = i < length2 ? NumberParser.parseIntOrDefault(localversion[i], -1) : 0;
            if (versioni == -1 || localversioni == -1) {
                return false;
            }
            if (versioni != localversioni) {
                return versioni > localversioni;
            }
        }
        return false;
    }

    //为true时不检查当天是否已跳过更新
    public boolean ignoreDismissed = false;

    public void setIgnoreDismissed(boolean ignoreDismissed) {
        this.ignoreDismissed = ignoreDismissed;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public void setShowNoUpdateToast(boolean showNoUpdateToast) {
        this.showNoUpdateToast = showNoUpdateToast;
    }

    public void setUpdateBean(UpdateBean updateBean) {
        this.updateBean = updateBean;
    }

    // 显示更新的提示框
    public void showUpdateDialog() {
        // Prevents stacked dialogs; checking then stays true until the dialog is dismissed or a
        // button resolves it.
        if (checking) {
            return;
        }
        checking = true;

        final boolean isForcePendingShowUpdateDialog = updateBean != null && (updateBean.isforce == 1 || (updateBean.existforceinhistory && updateBean.isgray != 1));
        if (isForcePendingShowUpdateDialog) {
            // For a forced update, the dialog attaches to the current top activity. When the task
            // id is positive, the app also goes home and clears its task stack, and the app is
            // marked as exited.
            activity = TopActivityHolder.getTopActivity();

            ICommonInfoProvider commonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
            if (commonInfoProvider.getTaskId() > 0) {
                TopActivityHolder.exitToHome();
                TopActivityHolder.clearTaskStack();
            }
            EpointAppManager.getInstance().setAppExited(true);
        }

        // An injected provider may show its own dialog; a true result means it did, and the
        // built-in dialog is skipped.
        boolean providerResult = false;
        if (updateProvider != null) {
            providerResult = updateProvider.showUpdateDialog(updateBean, isForcePendingShowUpdateDialog, this);
        }
        if (providerResult) {
            return;
        }

        // The title is the localized new-version text followed by :V and the version, for example
        // :V2.3.0.
        String title = AppContext.getContext().getString(R.string.about_hasnew) + ":V" + updateBean.version;
        String content = updateBean.updatedesc;

        String cancelText = AppContext.getContext().getString(R.string.about_skip_browser);
        // This updater is passed as the listener three times, so button clicks reach onClick and
        // dismissal reaches onDismiss.
        DialogUtil.showUpdate(activity, R.mipmap.img_update_pic, 0, isForcePendingShowUpdateDialog ? 0 : 1,
                title, content, !isForcePendingShowUpdateDialog,
                AppContext.getContext().getString(R.string.update_now), cancelText,
                this, this, this);

    }

    /**
     * The installer starts only while the app is in the foreground. Otherwise the install is
     * deferred, and the foreground listener retries it with the same path.
     */
    public void installApk(File file) {
        if (EpointAppManager.getInstance().isForeground()) {
            Uri uri = FileUtil.getFileUri(file);
            Intent intent = FileUtil.getInstallIntent(uri);
            AppContext.getContext().startActivity(intent);
        } else {
            pendingInstall = true;
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The neutral button records a same-day skip, the negative button opens the URL in a
        // browser, and any other button downloads inside the app.
        if (which == DialogInterface.BUTTON_NEUTRAL) {
            //不再提示当天
            ICommonInfoProvider infoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
            String key = infoProvider.getUserInfo().optString("loginid") + updateBean.version + "UpdateCancel";
            PrefsStore.INSTANCE.putString(key, DateUtil.formatDate(new Date(), "yyyyMMdd"));
            checking = false;
            return;
        } else if (TextUtils.isEmpty(updateBean.downloadurl)) {
            ToastUtil.show(AppContext.getContext().getString(R.string.download_error));
            return;
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(updateBean.downloadurl);
            intent.setData(content_url);
            // The chooser is offered only when some app can handle the VIEW intent;
            // FLAG_ACTIVITY_NEW_TASK is needed because the chooser starts from the application
            // context.
            if (intent.resolveActivity(AppContext.getContext().getPackageManager()) != null) {
                try {
                    //1、存在可以处理该Action的应用
                    Intent targetIntent = Intent.createChooser(intent, AppContext.getContext().getString(R.string.about_select_browser));
                    targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppContext.getContext().startActivity(targetIntent);
                    // Lets the foreground listener show a forced prompt again when the user comes
                    // back.
                    browserOpened = true;
                } catch (Exception e) {
                    //2、无法启动浏览器
                    ToastUtil.show(AppContext.getContext().getString(R.string.about_start_browser_error));
                }
            } else {
                //3、无法找到可以处理该Action的应用
                ToastUtil.show(AppContext.getContext().getString(R.string.about_no_browser));
            }
            return;
        }
        //备用版本不低于当前版本时直接跳转到下载地址
        String standbyVer = PrefsStore.INSTANCE.getString("standby-update-version");
        // compareVersion at 0 or above means the stored standby version is at least the installed
        // one. The URL then opens through the activity, so no new-task flag is needed.
        if (activity != null && !TextUtils.isEmpty(standbyVer) && GestureChecker.compareVersion(standbyVer, currentVersion) >= 0) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(updateBean.downloadurl);
            intent.setData(content_url);
            activity.startActivity(intent);
            return;
        }


        // Same path scheme as the foreground listener, for example downloadDir followed by
        // 2.3.0.apk.
        String path = downloadDir + updateBean.version + ".apk";
        File file = new File(path);

        // An already downloaded file with a matching hash is installed without downloading again.
        if (verifyMd5(file)) {  //已下载成功
            installApk(file);
            return;
        }

        // The progress dialog is built only when showProgress is set, and only once; later
        // downloads reuse it.
        if (activity != null && progressDialog == null && showProgress) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setIcon(R.mipmap.img_refresh_pic);
            progressDialog.setMessage(AppContext.getContext().getString(R.string.update_downloading));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
        //不存在或是无效包，覆盖重新下载
        if (file.exists()) {  //md5不同，删除文件
            file.delete();
        }

        // Priority 1: the whole package is downloaded again, never resumed.
        DownloadTask task = new DownloadTask.Builder(
                updateBean.downloadurl, file.getParent(), file.getName())
                .setResumable(false)
                .setPriority(1)
                .build();

        // Any running task and cached record with the same id are dropped first, so the fresh
        // non-resumable download starts from zero.
        HttpManager.getInstance().getDispatcher().cancel(task.getId());
        HttpManager.getInstance().getCache().remove(task.getId());

        task.enqueue(new DownloadCallback() {

            // Total size reported when the download starts; a value of -1 switches the dialog to
            // indeterminate.
            public long totalLength;

            @Override
            public void onTaskStart(DownloadTask task) {
                // checking is set again so that no new check or dialog starts during the download.
                downloading = true;
                checking = true;
                if (showProgress && progressDialog != null) {
                    progressDialog.show();
                    progressDialog.reset();
                    progressDialog.setProgress(0, 0);
                }
            }

            @Override
            public void onStarted(DownloadTask task, DownloadInfo info, boolean rangeAvailable, DownloadConfig.Option options) {
                totalLength = info.getTotal();
            }

            @Override
            public void onBlockProgress(final DownloadTask task, final int blockIndex, final long currentBlockOffset, final DownloadCause cause) {

            }

            @Override
            public void onProgress(final DownloadTask task, final long currentOffset, DownloadCause cause) {
                if (showProgress && progressDialog != null) {
                    if (totalLength == -1L) {
                        progressDialog.setIndeterminate(true);
                    } else {
                        String totalStr = FileUtil.formatSize(totalLength);
                        // Bytes received as a fraction, scaled to the dialog's maximum: 5 of 20 MB
                        // with a maximum of 100 gives 25. The size argument drops the last
                        // character of formatSize's text and parses the rest, so that text must
                        // end in exactly one unit character.
                        float progress = currentOffset / (float) totalLength;
                        progressDialog.setProgress((int) (progress * progressDialog.getMaxProgress()), Double.parseDouble(totalStr.substring(0, totalStr.length() - 1)));
                    }
                }
                // Reaching the total also finishes the download; the guard in finishDownload makes
                // this path and onStatusChanged act only once.
                if (currentOffset == totalLength) {
                    finishDownload(task, DownloadStatus.COMPLETED);
                }
            }

            @Override
            public void onStatusChanged(final DownloadTask task, DownloadStatus status, Exception doneError, DownloadCause cause) {
                finishDownload(task, status);
            }

        });

    }

    public boolean downloading = false;


    /**
     * Synchronized and guarded by downloading, so of the two callbacks that may report the end,
     * only the first runs. It clears checking before it may call showUpdateDialog, which would
     * otherwise return at once.
     */
    public final synchronized void finishDownload(DownloadTask task, DownloadStatus status) {
        boolean loading = downloading;
        if (!loading) return;
        downloading = false;
        task.setTag(null);
        checking = false;
        if (activity != null && status == DownloadStatus.COMPLETED) {
            //下载完成
            if (progressDialog != null && progressDialog.isShowing() && !activity.isFinishing()) {
                progressDialog.dismiss();
            }
            File file = task.getFile();

            // With no expected hash, the file installs unverified. On a mismatch, the user chooses
            // to install anyway (confirm) or to return to the update dialog (cancel).
            if (TextUtils.isEmpty(updateBean.md5)) {
                installApk(file);
            } else {
                String md5Value = "";
                try {
                    // 获取本区的apk文件的md5值
                    md5Value = CryptoUtil.fileHash(file);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (TextUtils.equals(md5Value, updateBean.md5)) {
                    installApk(file);
                } else {
                    if (activity != null) {
                        String confirm, cancel;
                        confirm = AppContext.getContext().getBaseContext().getString(R.string.confirm);
                        cancel = AppContext.getContext().getBaseContext().getString(R.string.cancel);
                        DialogUtil.showConfirm(activity, activity.getString(R.string.prompt), activity.getString(R.string.download_md5_error),
                                true, confirm, cancel, (dialog, which) -> {
                                    installApk(file);
                                }, (dialog, which) -> {
                                    showUpdateDialog();
                                });
                    }
                }
            }
        } else {
            // Any status other than completed, or a missing activity, is reported as a download
            // error, and the update dialog is offered again.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            ToastUtil.show(task.getFile().getName() + AppContext.getContext().getString(R.string.download_error));
            showUpdateDialog();
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Dismissal releases the guard, so a later check or dialog can run.
        checking = false;
    }


}
