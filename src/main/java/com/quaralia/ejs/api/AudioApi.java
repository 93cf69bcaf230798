/*
 * Serves the "audio" bridge namespace: callMethod routes a method name either to recording calls
 * on the shared AudioRecorder singleton or to playback on one MediaPlayer held in a field.
 * Recording has to be started with startRecord before stopRecord or cancelRecord act on it, and
 * stopRecord reads the path and duration back from the same singleton. Playback runs on a worker
 * thread. stopPlay and the completion listener release that same player and reset the field to
 * null, so the next startPlay builds a new one.
 */
package com.quaralia.ejs.api;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.quaralia.ejs.R;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.webview.EJSWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.AppContext;
import unnamed.AudioRecorder;
import unnamed.Host;
import unnamed.PermissionHelper;

public class AudioApi implements IBridgeImpl {
    public static String RegisterName = "audio";

    @Override
    public void callMethod(String method, Host host, EJSWebView view, JSONObject param, Callback callback) {
        // Names not listed in the switch fall through silently, so their callback is never
        // answered.
        switch (method) {
            case "startRecord":
                startRecord(host, view, param, callback);
                break;
            case "stopRecord":
                stopRecord(host, view, param, callback);
                break;
            case "cancelRecord":
                cancelRecord(host, view, param, callback);
                break;
            case "startPlay":
                startPlay(host, view, param, callback);
                break;
            case "stopPlay":
                stopPlay(host, view, param, callback);
                break;
        }
    }

    /**
     * Returns the same five names that the switch in callMethod handles.
     */
    @Override
    public ArrayList<String> provideMethodNames() {
        ArrayList<String> temp = new ArrayList<>();
        temp.add("startRecord");
        temp.add("stopRecord");
        temp.add("cancelRecord");
        temp.add("startPlay");
        temp.add("stopPlay");
        return temp;
    }

    /**
     * Shared by startPlay, stopPlay and the completion listener; null means no player exists and
     * the next startPlay creates one.
     */
    public MediaPlayer mediaPlayer;

    public void startPlay(Host host, EJSWebView view, JSONObject params, Callback callback) {
        final String path = params.optString("path");
        // prepare is a blocking call, so the file check and player setup run off the calling
        // thread, and the callback is answered from this worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(path);
                if (!file.exists()) {
                    callback.applyFail(view.getContext().getString(R.string.file_not_found));
                } else {
                    try {
                        if (mediaPlayer == null) {
                            mediaPlayer = new MediaPlayer();
                        }
                        // A player that is still playing is stopped, released and replaced, so a
                        // second startPlay interrupts the first instead of reusing its data
                        // source.
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            mediaPlayer = null;
                            mediaPlayer = new MediaPlayer();
                        }
                        mediaPlayer.setDataSource(file.getAbsolutePath());
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                        // Releasing on completion leaves the field null, so a stopPlay after
                        // playback ends on its own does nothing.
                        mediaPlayer.setOnCompletionListener(mp -> {
                            mediaPlayer.release();
                            mediaPlayer = null;
                        });
                        callback.applySuccess();
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        callback.applyFail(e.toString());
                    }
                }
            }
        }).start();
    }

    public void startRecord(Host host, EJSWebView view, JSONObject params, Callback callback) {
        // 录音需单独定义录音权限
        if (!PermissionHelper.hasPermissions(AppContext.get(), PermissionHelper.RECORD_AUDIO_PERMISSIONS)) {
            PermissionHelper.requestPermissions(AppContext.get(), PermissionHelper.RECORD_AUDIO_PERMISSIONS, PermissionHelper.RECORD_AUDIO_REQUEST_CODE);
            callback.applyFail(AppContext.get().getString(R.string.toast_no_permission));
            return;
        }

        String folderPath = params.optString("folderPath");
        // When the keys are absent, the maximum defaults to 120 seconds and the minimum to 1
        // second.
        int maxDuration = params.optInt("maxDuration", 120);
        int minduration = params.optInt("minduration", 1);
        String fileName = params.optString("fileName");

        AudioRecorder recorder = AudioRecorder.getInstance();
        // Folder and file name are applied to the singleton before the duration checks, so they
        // stay set even when those checks fail.
        if (!TextUtils.isEmpty(folderPath)) {
            recorder.setFolderPath(folderPath);
        }
        if (!TextUtils.isEmpty(fileName)) {
            recorder.setFileName(fileName);
        }

        if (minduration < 0 || minduration > 120) {
            callback.applyFail("音频录制最短时间在1-120秒之间");
            return;
        }

        // Only values above 1 are passed on; 0 or 1 leave the recorder's own minimum in place.
        if (minduration > 1) {
            recorder.setMinDuration(minduration);
        }

        // For example, minduration 5 with maxDuration 5 fails here, while maxDuration 10 passes
        // and is then applied because it is below 120.
        if (maxDuration <= minduration || maxDuration < 1) {
            callback.applyFail("音频录制最长时间不能小于最短时间");
            return;
        }

        // A value of 120 or more is not passed on, so the recorder keeps its own maximum.
        if (maxDuration < 120) {
            recorder.setMaxDuration(maxDuration);
        }

        recorder.start();

        callback.applySuccess();
    }

    public void stopPlay(Host host, EJSWebView view, JSONObject params, Callback callback) {
        // A player that exists but is not playing is left as it is; success is reported in every
        // case.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
        callback.applySuccess();
    }

    public void stopRecord(Host host, EJSWebView view, JSONObject params, Callback callback) {
        AudioRecorder recorder = AudioRecorder.getInstance();

        int status = recorder.stop();
        // only statuses 1 and 2 carry a finished recording
        if (status == 1 || status == 2) {
            Map<String, Object> map = new HashMap<>();
            // Path and duration are read from the singleton after stop, so they describe the
            // recording that just ended.
            map.put("path", AudioRecorder.getInstance().getPath());
            map.put("duration", AudioRecorder.getInstance().getDuration());
            callback.applySuccess(map);
        } else {
            callback.applyFail("");
        }
    }

    public void cancelRecord(Host host, EJSWebView view, JSONObject params, Callback callback) {
        AudioRecorder recorder = AudioRecorder.getInstance();
        // Success is reported without checking whether a recording was in progress.
        recorder.cancel();
        callback.applySuccess();
    }
}
