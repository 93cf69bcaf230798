/*
 * Plugin entry point that either forwards a rate-limit check to RateLimitValidator or downloads an
 * image and adds it to the device's photo album. The save path has three steps. downloadImage
 * checks the file name and queues an okdownload task. On completion, taskEnd asks for storage
 * permission below API 29 and then calls insertImageToAlbum, which registers the file with
 * MediaStore and reports to the callback. Failures on this path reach the callback as code -1 with
 * the download_error string, except permission denial, which gets a formatted reminder.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.quaralia.app.R;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;

public class SaveImageHandler extends PluginMethod {

    @Override
    public void invoke(Context context, Map<String, String> map, ResponseCallback<JsonObject> responseCallback) {
        // Nothing happens unless checkNotNull accepts both the map and the callback.
        if (checkNotNull(map, responseCallback)) {
            String method = map.get("method");
            // The rate-limit method name is matched ignoring case, while saveimagetoalbum must
            // match exactly in lower case; any other method goes to dataError.
            boolean isRateLimit = "validateOperationRateLimit".equalsIgnoreCase(method);
            if (isRateLimit) {
                String errorInfo = map.get("errorinfo");
                RateLimitValidator rateLimitValidator = RateLimitValidator.getInstance();
                rateLimitValidator.validate(errorInfo, responseCallback);
            } else {
                boolean isSaveImageToAlbum = "saveimagetoalbum".equals(method);
                if (isSaveImageToAlbum) {
                    String imageurl = map.get("imageurl");
                    String fileName = map.get("filename");
                    downloadImage(context, imageurl, fileName, responseCallback);
                } else {
                    dataError(responseCallback);
                }
            }
        }
    }

    /**下载图片并保存到相册
     * @param context 上下文
     * @param imageurl 下载的url
     * @param fileName 文件名
     * @param callback 回调
     */
    public final void downloadImage(Context context, String imageurl, String fileName, ResponseCallback<JsonObject> callback) {
        // Images are downloaded into PathUtil's download directory.
        String parentPath = PathUtil.getDownloadDir();
        // A non-empty file name must resolve inside that directory, so a name such as ../a.png is
        // rejected with download_error. A null or empty name skips this check and goes straight to
        // the builder.
        if (fileName != null && !fileName.isEmpty() && !isWithinDir(parentPath, fileName)) {
            if (callback != null) {
                String downloadError = AppContext.get().getString(R.string.download_error);
                callback.onFailure(-1, downloadError, null);
            }
            return;
        }
        DownloadTask.Builder downloadBuilder = new DownloadTask.Builder(imageurl, parentPath, fileName);
        // Progress callbacks are throttled to at most one every 150 ms.
        downloadBuilder.setMinIntervalMillisCallbackProcess(150);
        // false means a target that was already downloaded is fetched again rather than reported
        // complete at once.
        downloadBuilder.setPassIfAlreadyCompleted(false);
        downloadBuilder.setHeaderMapFields(null);
        // Listener callbacks are posted to the UI thread, which is where taskEnd goes on to use
        // the FragmentManager and request permission.
        downloadBuilder.setAutoCallbackToUIThread(true);
        downloadBuilder.setWifiRequired(false);
        DownloadTask downloadTask = downloadBuilder.build();
        downloadTask.enqueue(new DownloadListener4WithSpeed() {
            @Override
            public void connectStart(DownloadTask task, int blockIndex, Map<String, List<String>> requestHeaderFields) {
            }

            @Override
            public void connectEnd(DownloadTask task, int blockIndex, int responseCode, Map<String, List<String>> responseHeaderFields) {
            }

            @Override
            public void taskStart(DownloadTask task) {
            }

            @Override
            public void taskEnd(DownloadTask task, EndCause cause, Exception realCause, SpeedCalculator taskSpeed) {
                // Only a COMPLETED task with a file goes on to the album; any other end cause,
                // such as an error or cancellation, reports download_error.
                if (cause == EndCause.COMPLETED && task.getFile() != null) {
                    // Below API 29 the storage permission is requested first, which requires a
                    // FragmentActivity to supply a FragmentManager, and any other context fails
                    // with download_error. From API 29 on, the file is inserted directly.
                    if (Build.VERSION.SDK_INT < 29) {
                        if (context instanceof FragmentActivity) {
                            FragmentActivity fragmentActivity = (FragmentActivity) context;
                            FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                            PermissionRequestManager.INSTANCE.enqueueRequest(fragmentManager, PermissionHelper.STORAGE, granted -> {
                                if (granted) {
                                    insertImageToAlbum(context, task.getFile(), task.getFilename(), callback);
                                } else if (callback != null) {
                                    String permissionContent = AppContext.get().getString(R.string.permission_remind_content);
                                    // The reminder string is filled with the app name, the storage
                                    // permission label and the app name again, in that order.
                                    callback.onFailure(-1, String.format(permissionContent, AppContext.get().getString(R.string.app_name), AppContext.get().getString(R.string.permission_storage), AppContext.get().getString(R.string.app_name)), null);
                                }
                                return null;
                            });
                        } else if (callback != null) {
                            String downloadError = AppContext.get().getString(R.string.download_error);
                            callback.onFailure(-1, downloadError, null);
                        }
                    } else {
                        insertImageToAlbum(context, task.getFile(), task.getFilename(), callback);
                    }
                } else if (callback != null) {
                    String downloadError = AppContext.get().getString(R.string.download_error);
                    callback.onFailure(-1, downloadError, null);
                }
            }

            @Override
            public void infoReady(DownloadTask task, BreakpointInfo info, boolean fromBreakpoint, Listener4SpeedAssistExtend.Listener4SpeedModel model) {
            }

            @Override
            public void progress(DownloadTask task, long currentOffset, SpeedCalculator taskSpeed) {
            }

            @Override
            public void blockEnd(DownloadTask task, int blockIndex, BlockInfo info, SpeedCalculator blockSpeed) {
            }

            @Override
            public void progressBlock(DownloadTask task, int blockIndex, long currentBlockOffset, SpeedCalculator blockSpeed) {
            }
        });
    }

    /**
     * Resolves both paths canonically, so .. segments and symbolic links are followed, then
     * requires the result to start with the base path plus a separator. For example, base /d with
     * name ../d2/x gives /d2/x, which fails the /d/ prefix test. An IOException counts as outside.
     */
    private static boolean isWithinDir(String dir, String name) {
        try {
            File base = new File(dir).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            String basePath = base.getPath().endsWith(File.separator) ? base.getPath() : base.getPath() + File.separator;
            return target.getPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**将指定文件添加到相册
     * @param context 上下文
     * @param file 添加的文件
     * @param filename 文件名
     * @param callback 回调
     */
    public final void insertImageToAlbum(Context context, File file, String filename, ResponseCallback<JsonObject> callback){
        try {
            // insertImage copies the image into MediaStore with filename as its title; the
            // broadcast then asks the media scanner to index the downloaded file's own path too.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), filename, null);
            context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + file.getPath())));
            if (callback != null) {
                callback.onResponse(null);
            }
        } catch (FileNotFoundException e) {
            // Only a missing file is caught here; it is logged and reported as download_error.
            e.printStackTrace();
            if (callback != null) {
                String downloadError = AppContext.get().getString(R.string.download_error);
                callback.onFailure(-1, downloadError, null);
            }
        }
    }
}
