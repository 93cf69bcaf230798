/*
 * Downloads a URL into a jszw folder under the public Download directory on a small thread pool
 * and reports to a callback on the main thread. downLadFiles derives the file name from the URL,
 * records it in the static fileName and creates the folder. It then branches on SDK level. Up to
 * Android 10 it streams into a plain file. Above that it inserts a MediaStore Downloads entry and
 * streams into that. Any exception in either path becomes onFail with code 300.
 */
package com.eldero.android.jssdklib.download;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.eldero.android.utils.http.callback.RequestCallBack;
import com.eldero.android.utilslibrary.UtilsInit;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadFile {
    /**
     * Two worker threads, so at most two downloads run at once and the rest queue.
     */
    public static final ExecutorService executorService = Executors.newFixedThreadPool(2);
    /**
     * Results are posted here so the callback runs on the main thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static String fileName;
    // 文件下载
    public static void downLadFiles(String strURL, RequestCallBack<String> requestCallBack) {

        if (strURL == null || strURL.isEmpty()) {
            requestCallBack.onFail(300, "文件下载地址不能为空");
            return;
        }

        // A URL ending in /a/report.pdf?x=1 gives report.pdf: the text after the last slash, cut
        // at the first question mark. A URL ending in a slash gives an empty name.
        String name = strURL.substring(strURL.lastIndexOf("/") + 1);
        if (name.contains("?")) {
            name = name.substring(0, name.indexOf("?"));
        }
        final String currentName = name;
        // Each call overwrites this, so with concurrent downloads it holds the latest requested
        // name.
        fileName = currentName;
        String saveDir = Environment.getExternalStorageDirectory().getPath() + "/Download/jszw/";
        File folder = new File(saveDir);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        // Q is API 29, so Android 10 takes the direct file path and only API 30 and up use
        // MediaStore.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {// Android 10.0 or lower
            executorService.execute(() -> {
                try {
                    String absolutePath = downloadFileEnd(strURL, currentName, saveDir);
                    mainHandler.post(() -> requestCallBack.onSuccess(absolutePath));
                } catch (Exception e) {
                    mainHandler.post(() -> requestCallBack.onFail(300, "文件下载失败"));
                }
            });
        }else {// Android 11.0 or above
            executorService.execute(() -> {
                try {
                    downloadFileAboveQ(strURL, currentName, saveDir);
                    // The reported path is built from saveDir and the name, not read back from
                    // MediaStore.
                    mainHandler.post(() -> requestCallBack.onSuccess(saveDir+currentName));
                } catch (Exception e) {
                    mainHandler.post(() -> requestCallBack.onFail(300, "文件下载失败"));
                }
            });
        }
    }

    /**
     * Android 10.0 or above
     * use MediaStore Apis
     */
    public static void downloadFileAboveQ(String strURL, String fileName, String saveDir) throws Exception {
        // Get application context
        Context context = UtilsInit.getApp();

        // Prepare ContentValues   
        ContentValues contentValues = new ContentValues();
        // NOTE: The display name can be different with origin name.
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        // Puts the entry under Download/jszw, the same folder the direct file path uses.
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/jszw/");

        // Get a content uri
        Uri uri = context.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);
        if (uri == null) {
            throw new Exception("插入 MediaStore 失败");
        }

        // Open input stream.  
        URL url = new URL(strURL);
        // Eight-second connect and read timeouts. A longer stall throws and is reported as a
        // failure.
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("GET");
        connection.setConnectTimeout(8000);
        connection.setReadTimeout(8000);

        // Open output stream  
        try (InputStream in = new BufferedInputStream(connection.getInputStream()); FileOutputStream out = (FileOutputStream) context.getContentResolver().openOutputStream(uri)) {
            byte[] buffer = new byte[2048];
            int len;
            while ((len = in.read(buffer)) != -1) {
                if (out != null) {
                    out.write(buffer, 0, len);
                }
            }
        }
    }

    /**
     * Android 10.0 or lower
     * download and write.
     */
    public static String downloadFileEnd(String strURL, String fileName, String saveDir) throws Exception {
        // An existing file with the same name is deleted and recreated, so a repeat download
        // replaces it.
        File file = new File(saveDir, fileName);
        if (file.exists()) {
            file.delete();
        }
        file.createNewFile();
        // This path sets no explicit timeouts. Both streams close when the block exits, even on
        // error.
        try (InputStream in = new URL(strURL).openStream(); FileOutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[2048];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getAbsolutePath();
        }
    }

}
