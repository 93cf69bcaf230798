/*
 * Runs the download of one file and reports it to the screen and to other listeners. The
 * constructor reads the launching intent into a model. start() builds a DownloadTask, shows any
 * earlier completed or paused state, and can enqueue the task at once. The enqueued callback turns
 * progress, pause, error and completion into EventBus messages through sendBroadcast, and opens
 * the finished file when the model allows it. Priority 1 on the task marks a download that cannot
 * resume: pausing it wipes its stored record and partial file, and a server without a usable
 * Content-Range makes the callback rebuild the task with that marker and start again.
 */
package com.quaralia.app.presenter;

import android.text.TextUtils;
import android.view.View;

import com.quaralia.app.R;
import com.quaralia.app.impl.IDownload$IPresenter;
import com.quaralia.app.widget.previewfile.PreviewFileActivity;
import com.quaralia.app.widget.sendto.SendToActivity;
import com.quaralia.plugin.router.PluginRouter;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppConfig;
import unnamed.DownloadBlock;
import unnamed.DownloadCallback;
import unnamed.DownloadCause;
import unnamed.DownloadConfig;
import unnamed.DownloadException;
import unnamed.DownloadInfo;
import unnamed.DownloadModel;
import unnamed.DownloadModelImpl;
import unnamed.DownloadStatus;
import unnamed.DownloadTask;
import unnamed.DownloadView;
import unnamed.ErrorCode;
import org.greenrobot.eventbus.EventBus;
import unnamed.EventMessage;
import unnamed.FileDownloader;
import unnamed.FileUtil;
import unnamed.HostFragment;
import unnamed.HttpManager;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.PathUtil;
import io.reactivex.schedulers.Schedulers;
import unnamed.ResponseCallback;
import unnamed.ShareData;
import unnamed.TaskInfoHelper;
import unnamed.ToastUtil;
import unnamed.UserSession;

public class DownloadPresenter implements IDownload$IPresenter {

    /**
     * 预览文件URL
     */
    public String previewUrl = "";
    /**
     * 下载出错或者下载过程中断
     */
    public static final int STATE_DOWNLOAD_ERROR = 0;
    /**
     * 下载进度
     */
    public static final int STATE_DOWNLOAD_PROGRESS = 1;
    /**
     * 下载暂停
     */
    public static final int STATE_DOWNLOAD_PAUSE = 2;
    /**
     * 下载完成
     */
    public static final int STATE_DOWNLOAD_COMPLETE = 3;

    /**
     * Host fragment that supplies context, activity and toasts; onDestroy sets it to null, so
     * callbacks that arrive later check it before any UI work.
     */
    public HostFragment control;
    /**
     * View that shows the download state; also set to null in onDestroy and null-checked before
     * each use.
     */
    public DownloadView iView;
    public DownloadModel model;
    /**
     * Built by initTask during start() and replaced with a rebuilt copy when the server cannot
     * resume; openFile, transpondFile, startDownload and onDestroy use it without a null check, so
     * start() must run before them.
     */
    public DownloadTask task;


    /**
     * The model and the optional preview URL both come from the activity's intent; the first
     * right-hand navigation bar button turns into a visible preview action only when a preview URL
     * is present.
     */
    public DownloadPresenter(HostFragment control, DownloadView iView) {
        this.iView = iView;
        this.control = control;
        model = new DownloadModelImpl(control.getActivity().getIntent());
        previewUrl = control.getActivity().getIntent().getStringExtra("previewUrl");
        if (!TextUtils.isEmpty(previewUrl)) {
            control.getNbBar().getViewHolder().nbRight[0].setText(control.getContext().getString(R.string.download_preview));
            control.getNbBar().getViewHolder().nbRight[0].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    previewFile();
                }
            });
            control.getNbBar().getViewHolder().nbRight[0].setVisibility(View.VISIBLE);
        }
    }

    public HostFragment getControl() {
        return control;
    }

    public DownloadView getiView() {
        return iView;
    }

    public DownloadModel getModel() {
        return model;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public DownloadTask getTask() {
        return task;
    }

    /**
     * 初始化下载状态
     */
    public void initStatus() {

        // A completed task shows the complete state and the file size, then returns, but only
        // while the view is attached; with no view the code falls through to the progress check
        // below.
        if (TaskInfoHelper.getStatus(task) == TaskInfoHelper.TaskState.COMPLETED) {
            if (iView != null) {
                iView.showComplete();
                if (task.getFile() != null) {
                    iView.showFileInfo(model.getFileName(), FileUtil.formatSize(task.getFile().length()));
                }

                return;
            }
        }
        // Otherwise a stored progress record from an earlier, interrupted run is shown as paused
        // at its saved byte counts; with no record the view is left as it is.
        DownloadInfo stat = TaskInfoHelper.getInfo(task);
        if (stat != null) {
            if (iView != null) {
                iView.showProgress(stat.getSoFar(), stat.getTotal(), null);
                iView.showPaused();
            }
        }
    }

    /**
     * 初始化下载task对象
     */
    public void initTask(String fileSavePath) {
        // Each header maps to a list of values because the builder takes multi-valued headers;
        // Authorization is added only when a token exists.
        Map<String, List<String>> headers = new HashMap<>();
        String token = AppConfig.getToken();
        if (!TextUtils.isEmpty(token)) {
            List<String> tokens = new ArrayList<>();
            tokens.add(token);
            headers.put("Authorization", tokens);
        }
        List<String> userAgents = new ArrayList<>();
        userAgents.add("EpointMobile/Platform_ANDROID");
        headers.put("User-Agent", userAgents);

        DownloadTask.Builder builder = new DownloadTask.Builder(model.getUrl(), fileSavePath, model.getFileName());
        builder.setBufferSize(150);
        // A non-resumable download gets priority 1, which pause() and onConnected read as the sign
        // to start again from zero instead of resuming.
        builder.setResumable(!model.isNoResume());
        if (model.isNoResume()) {
            builder.setPriority(1);
        }
        builder.setHeaders(headers);
        task = builder.build();
    }

    @Override
    public void onDestroy() {

        if (task.getState() != 0) {
            task.cancel();
            task.pause();
        }

        // The references are cleared after the task is stopped, so late callbacks still broadcast
        // but skip toasts and view calls.
        if (iView != null) {
            iView = null;
        }
        if (control != null) {
            control = null;
        }
    }

    @Override
    public void openFile() {
        if (control != null) {
            // A missing file reference or a deleted file gives the not-found toast; a file that
            // FileUtil.openFile cannot open gives the open-failure toast.
            if (task.getFile() != null && task.getFile().exists()) {
                if (!FileUtil.openFile(control.getActivity(), task.getFile())) {
                    control.showToast(control.getContext().getString(R.string.file_open_fail));
                }
            } else {
                control.showToast(control.getContext().getString(R.string.file_not_found));
            }
        }
    }

    @Override
    public void pause() {
        if (iView != null) {
            iView.showPaused();
        }
        if (task != null) {
            task.pause();
            Integer priority = task.getPriority();
            // A priority-1 task cannot resume from its partial data, so its stored breakpoint
            // record, its cached task entry and the partial file are removed; the next start
            // downloads from byte 0.
            if (priority != null && priority == 1) {//不断点续传时 暂停时删除文件
                // 删除断点续传信息
                HttpManager.getInstance().getStore().removeRecord(task.getId());
                HttpManager.getInstance().getTaskMap().remove(task.getId());
                File file = task.getFile();
                if (file != null && file.exists()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * 预览文件
     */
    public void previewFile() {
        String fileName = model.getFileName();
        String suffix = "";
        // The suffix runs from the last dot and is lowercased, so "Report.PDF" gives ".pdf"; a
        // name with no dot, or one ending in a dot, leaves the suffix empty and preview is
        // refused.
        if (fileName.contains(".") && !fileName.endsWith(".")) {
            suffix = fileName.substring(fileName.lastIndexOf(".")).toLowerCase();
        }
        // The suffix is checked as a substring of one joined string, so ".doc" and ".docx" both
        // pass the test.
        if (TextUtils.isEmpty(suffix) || !".doc.docx.rtf.xls.xlsx.ppt.pptx.pdf.zip.rar.7z.wps.txt.png.jpg.jpeg.gif".contains(suffix)) {
            if (control != null) {
                control.showToast(control.getContext().getString(R.string.download_preview_unable));
            }
            return;
        }
        if (control != null) {
            PreviewFileActivity.go(control.getContext(), previewUrl, fileName, model.getUrl(), "2", false);
        }
    }

    @Override
    public void reStart() {
        if (iView != null) {
            iView.showStarting();
        }
        // Restarting enqueues the same task again, so a resumable download goes on from its stored
        // offset.
        startDownload();
    }

    /**
     * 发送广播
     */
    public void sendBroadcast(int state, long soFar, long total, String speed) {
        // Every event goes out as EventMessage 4101 with a map. "state" holds one of the STATE_
        // constants and "url" lets listeners tell downloads apart; byte counts and speed are added
        // only for progress.
        EventMessage eventMessage = new EventMessage(4101);
        Map<String, Object> map = new HashMap<>();
        map.put("state", state);
        map.put("url", model.getUrl());
        if (state == STATE_DOWNLOAD_PROGRESS) {
            map.put("sofar", soFar);
            map.put("total", total);
            map.put("speed", speed);
        }
        eventMessage.data = map;
        EventBus.getDefault().post(eventMessage);
    }

    @Override
    public void start() {

        if (iView != null) {
            iView.showFileInfo(model.getFileName(), null);
        }
        // The save directory comes from the model's type plus its sub path; the
        // precondition-failed fallback in startDownload builds the same path again.
        String filePath = PathUtil.getDirectory(model.getType()) + model.getSubPath();
        initTask(filePath);
        // initStatus must come after initTask because it reads the stored status of the task just
        // built.
        initStatus();
        if (model.isAutoStart()) {
            if (iView != null) {
                iView.showStarting();
            }
            startDownload();
        }
        // With no progress record and a resumable download, a file already at the target path
        // counts as a finished download and is broadcast as complete and opened.
        if (task != null) {
            DownloadInfo info = TaskInfoHelper.getInfo(task);
            if (info != null) {
                return;
            }

            if (!model.isNoResume()) {
                //判断文件是否存在，文件存在则打开
                File file = new File(filePath, model.getFileName());
                if (file.exists()) {
                    tryOpenFile(R.string.file_open_fail);
                }
            }
        }
    }


    /**
     * 开始下载
     */
    public void startDownload() {
        // Each call enqueues the task with a new callback, so a restart after a rebuild gets its
        // own fresh total.
        task.enqueue(new DownloadCallback() {
            // Captured in onStarted because onProgress gets only the current offset, and every
            // progress broadcast needs the total too.
            public long total = 0;


            @Override
            public void onStarted(DownloadTask task, DownloadInfo info, boolean rangeAvailable, DownloadConfig.Option options) {
                total = info.getTotal();
                sendBroadcast(STATE_DOWNLOAD_PROGRESS, info.getSoFar(), total, null);
            }

            /**
             * 响应头不含有效的Content-Range时，标记为重新下载
             * */
            @Override
            public void onConnected(DownloadTask task, int response, Map<String, List<String>> headers) {
                super.onConnected(task, response, headers);
                Integer priority = task.getPriority();
                // Priority-1 tasks already download from scratch, so they skip the resume check.
                if (priority != null && priority == 1) {
                    return;
                }
                // The header name is matched without regard to case, and a value counts only if it
                // contains "/", as in "bytes 0-99/1000"; the toString test skips the loop when the
                // header is absent.
                boolean contentRange = false;
                if (headers.toString().toLowerCase().contains("content-range")) {
                    for (String key : headers.keySet()) {
                        if ("content-range".equalsIgnoreCase(key)) {
                            List<String> value = headers.get(key);
                            for (String item : value) {
                                if (item.contains("/")) {
                                    contentRange = true;
                                    break;
                                }
                            }
                            break;
                        }
                    }
                }
                // Without such a header the server cannot resume, so the task is tagged and
                // paused; onStatusChanged sees the tag and starts it again as non-resumable.
                if (!contentRange) {
                    task.setTag("redownload");
                    task.pause();
                }

            }

            @Override
            public void onProgress(DownloadTask task, long offset, DownloadCause cause) {


                String speed = cause.getSpeed();

                sendBroadcast(STATE_DOWNLOAD_PROGRESS, offset, total, speed);
            }

            @Override
            public void onStatusChanged(DownloadTask task, DownloadStatus dStatus, Exception error, DownloadCause cause) {
                // On a precondition-failed error the file is fetched again with FileDownloader on
                // an IO thread. Progress is reported on the main thread and the end goes through
                // the usual completion path; the return skips the normal status handling.
                if (dStatus == DownloadStatus.ERROR && error instanceof DownloadException) {
                    ErrorCode code = ((DownloadException) error).getErrorCode();
                    if (code == ErrorCode.RESPONSE_PRECONDITION_FAILED) {
                        String filePath = PathUtil.getDirectory(model.getType()) + model.getSubPath();
                        FileDownloader.INSTANCE.download(model.getUrl(), filePath, model.getFileName())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(p -> {
                                    sendBroadcast(STATE_DOWNLOAD_PROGRESS, p.getSoFar(), p.getTotal(), "");
                                    // Each progress item is released once its counts have been
                                    // broadcast.
                                    p.release();
                                }, e -> {
                                    sendBroadcast(STATE_DOWNLOAD_ERROR, 0, 0, null);
                                    if (control != null) {
                                        control.showToast(control.getContext().getString(R.string.download_error));
                                    }
                                }, () -> {
                                    onDownloadComplete(task, R.string.download_error, R.string.file_open_fail);
                                });
                        return;
                    }
                }

                // The tag set in onConnected is handled before the status, so the pause it caused
                // is not reported as a pause. The stored record and cached entry are dropped, a
                // priority-1 copy of the task takes the presenter's field, and the download is
                // enqueued again.
                Object tag = task.getTag();
                if (tag != null && TextUtils.equals("redownload", tag.toString())) { //不支持断点重下
                    HttpManager.getInstance().getStore().removeRecord(task.getId());
                    HttpManager.getInstance().getTaskMap().remove(task.getId());//重下时需清空缓存设置
                    DownloadTask.Builder toBuilder = task.toBuilder();
                    toBuilder.setPriority(1);
                    DownloadTask newTask = toBuilder.build();
                    DownloadPresenter.this.task = newTask;
                    DownloadPresenter.this.task.cancel();
                    startDownload();
                    return;
                }

                // Clearing the tag keeps a later status event from triggering another restart.
                task.setTag(null);
                if (dStatus == DownloadStatus.COMPLETED) {

                    onDownloadComplete(task, R.string.download_error, R.string.file_open_fail);

                } else if (dStatus == DownloadStatus.CANCELED) {
                    sendBroadcast(STATE_DOWNLOAD_PAUSE, 0, 0, null);
                } else {
                    sendBroadcast(STATE_DOWNLOAD_ERROR, 0, 0, null);
                    if (control != null) {
                        control.showToast(control.getContext().getString(R.string.download_error));
                    }
                }
            }

            @Override
            public void onTaskStart(DownloadTask task) {
            }

            @Override
            public void onBlockEnd(DownloadTask task, int blockIndex, DownloadBlock block, DownloadCause cause) {
            }

            @Override
            public void onConnectEnd(DownloadTask task, int blockIndex, int responseCode, Map<String, List<String>> headers) {
            }

            @Override
            public void onBlockProgress(DownloadTask task, int blockIndex, long offset, DownloadCause cause) {
            }

            @Override
            public void onConnectStart(DownloadTask task, int blockIndex, Map<String, List<String>> headers) {
            }
        });
    }

    /**
     * A task with no file reference is reported as an error. If the file is missing on disk, its
     * path is refreshed and opening is still tried, and a failure there shows the open-failure
     * message.
     */
    private void onDownloadComplete(DownloadTask task, int errorMsgId, int errorMsgIdOnOpen) {
        if (task.getFile() == null) {
            sendBroadcast(STATE_DOWNLOAD_ERROR, 0, 0, null);
            if (control != null) {
                control.showToast(control.getContext().getString(errorMsgId));
            }
        } else {
            if (!task.getFile().exists()) {
                FileUtil.refreshPath(task.getFile().getAbsolutePath());
            }

            tryOpenFile(errorMsgIdOnOpen);
        }
    }

    private void tryOpenFile(int errorMsgId) {
        // Completion is broadcast before the open attempt, so listeners hear of it even when the
        // model isn't openable or the host is gone.
        sendBroadcast(STATE_DOWNLOAD_COMPLETE, 0, 0, null);

        if (model != null && model.isOpenable() && control != null) {
            if (!FileUtil.openFile(control.getActivity(), task.getFile())) {
                if (control != null) {
                    control.showToast(control.getContext().getString(errorMsgId));
                }
            }
        }
    }

    @Override
    public void transpondFile() {
        if (control != null) {
            if (task.getFile() != null && task.getFile().exists()) {
                // The plugin router is asked for the login state; a "state" of "1" in the reply
                // means logged in. Sharing then clears ShareData before setting the file path, so
                // no earlier share data remains, and opens SendToActivity. Any other reply shows a
                // toast, and failures are ignored.
                Map<String, String> params = new HashMap<>(1);
                params.put("method", "getLoginState");
                PluginRouter.getInstance().invokeWithMap(control.getContext(), UserSession.getInstance().getUserGuid(), "provider", "serverOperation",
                        params, new ResponseCallback<JsonObject>() {
                            @Override
                            public void onResponse(JsonObject json) {
                                // The reply can arrive after onDestroy has cleared the host.
                                if (control == null) {
                                    return;
                                }
                                if (null != json && json.has("state") &&
                                        TextUtils.equals(json.get("state").getAsString(), "1")) {
                                    //登陆了
                                    ShareData.getInstance().clear();
                                    ShareData.getInstance().setPath(task.getFile().getAbsolutePath());
                                    SendToActivity.open(control.getActivity());
                                } else {
                                    //没有登陆
                                    ToastUtil.show(control.getContext().getString(R.string.main_no_create_group));
                                }
                            }

                            @Override
                            public void onFailure(int errorCode, String msg, JsonObject responseElement) {
                            }
                        });
            } else {
                control.showToast(control.getContext().getString(R.string.file_not_found));
            }
        }
    }
}
