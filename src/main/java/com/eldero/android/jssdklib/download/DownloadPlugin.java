/*
 * A Cordova plugin that saves a file or image named by a JavaScript call, either by downloading a
 * URL or by decoding a base64 string to a JPEG or PDF. execute stores the argument, a type code
 * and the callback in instance fields, then calls requestPermission. requestPermission runs
 * handleDownload either right away or later from onRequestPermissionResult. handleDownload reads
 * those fields to pick one of four save paths. Each path reports back through resultCallback as a
 * success message carrying {result, path}. A new execute call overwrites the shared fields, so it
 * replaces any request still waiting on a permission answer.
 */
package com.eldero.android.jssdklib.download;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;

import com.eldero.android.utils.http.HttpUtils;
import com.eldero.android.utils.http.callback.RequestCallBack;
import com.eldero.android.utilslibrary.StringUtils;
import com.eldero.android.utilslibrary.ToastUtils;
import com.eldero.android.utilslibrary.UtilsInit;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadPlugin extends CordovaPlugin {

    /**
     * URL for types "1" to "3", read only when handleDownload finally runs.
     */
    public String loadurl = "";
    /**
     * Callback of the most recent execute call. The base64 paths and saveImg read this field when
     * they finish, so a newer call receives their result.
     */
    public CallbackContext mCallbackContext;
    /**
     * Created only for type "4". onDestroy uses it to drop a base64 save that is still queued.
     */
    public Handler mHandler;
    public String strBase64 = "";
    /**
     * True only when the data string contains the exact PDF data-URI prefix. MyThread uses it to
     * choose between the PDF and JPEG writers.
     */
    public boolean isPdfBase64 = false;
    /**
     * Dispatch code set by execute: "1" generic file, "2" app image folder, "3" Pictures/download,
     * "4" base64.
     */
    public String type = "1";

    /**
     * Drops everything up to and including "base64," (indexOf plus its 7 characters), so
     * "data:image/png;base64,AAA" decodes "AAA"; a string without the marker is decoded whole.
     * Returns null when the bytes are not a decodable image.
     */
    private Bitmap base64ToBitmap(String base64Data) {
        String base64Content = base64Data;
        if (base64Data.contains("base64,")) {
            base64Content = base64Data.substring(base64Data.indexOf("base64,") + 7);
        }
        byte[] bytes = Base64.decode(base64Content, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    @SuppressLint("CheckResult")
    private void downloadBase64(String base64Data) {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.CHINA);
        String destFileDir = Environment.getExternalStorageDirectory().getPath() + "/Pictures/";
        File fileDir = new File(destFileDir);
        // The result of mkdirs is ignored; if the folder cannot be made, the write fails inside
        // saveBitmapFile and the caller reports false.
        if (!fileDir.exists()){
            fileDir.mkdirs();
        }
        String fileName = sdf.format(System.currentTimeMillis()) + ".jpg";
        Bitmap bitmap = base64ToBitmap(base64Data);
        if(bitmap!=null) {
            Boolean isSave = saveBitmapFile(bitmap, destFileDir + fileName);
            if(isSave) resultCallback(mCallbackContext, true, (destFileDir + fileName));
            else resultCallback(mCallbackContext,false,"");
        }else resultCallback(mCallbackContext,false,"");
    }

    /**
     * The reported path is whatever DownloadFile.downLadFiles passes to onSuccess; a failure
     * reports an empty path.
     */
    private void downloadFiles(String loadurl, final  CallbackContext callbackContext) {
        DownloadFile.downLadFiles(loadurl, new RequestCallBack<String>() {

            @Override
            public void onFail(int errorNo, String strMsg) {
                resultCallback(callbackContext,false,"");
            }

            @Override
            public void onSuccess(String path) {
                resultCallback(callbackContext, true, path);
            }
        });
    }

    /**
     * Saves under Pictures/<package name>/. The caller gets the path before the media-scan
     * broadcast is sent.
     */
    private void downloadImage(String loadurl, final CallbackContext callbackContext) {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.CHINA);
        String basePath = Environment.getExternalStorageDirectory().getPath() + "/Pictures/";
        String packageName = UtilsInit.getApp().getPackageName();
        String destFileDir = basePath + packageName + "/";
        String fileName = sdf.format(new Date()) + ".jpg";
        HttpUtils.downLoad(loadurl).setDirName(destFileDir).setFileName(fileName).execute(new RequestCallBack<File>() {

            @Override
            public void onFail(int errorNo, String strMsg) {
                resultCallback(callbackContext, false, "");
            }

            @Override
            public void onSuccess(File file) {
                resultCallback(callbackContext, true, file.getPath());
                saveToAlbum(file);
            }
        });
    }

    /**
     * Path for API 29 and below: writes the decoded bytes straight into the public Downloads/jszw
     * folder. try-with-resources closes the stream on both outcomes.
     */
    private void downloadPdfBase64(String base64Data) {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.CHINA);
        String destFileDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/jszw/";
        File fileDir = new File(destFileDir);
        if (!fileDir.exists()) fileDir.mkdirs();
        String fileName = sdf.format(System.currentTimeMillis()) + ".pdf";

        String base64Content = base64Data;
        if (base64Data.contains("base64,")) {
            base64Content = base64Data.substring(base64Data.indexOf("base64,") + 7);
        }
        byte[] bytes = Base64.decode(base64Content, Base64.DEFAULT);
        try (FileOutputStream fileOutputStream = new FileOutputStream(new File(fileDir, fileName))) {
            fileOutputStream.write(bytes);
            fileOutputStream.flush();
            resultCallback(mCallbackContext, true, destFileDir + fileName);
        } catch (IOException e) {
            resultCallback(mCallbackContext, false, "");
        }
    }

    /**
     * Path for API levels above 29: inserts a MediaStore Downloads row with relative path
     * Downloads/jszw/ and then writes the bytes through the resolver's stream. A null Uri or an
     * IOException reports failure.
     */
    private void downloadPdfBase64WithMediaStore(String base64Data) {
        ContentResolver resolver = UtilsInit.getApp().getContentResolver();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.CHINA);
        String fileName = sdf.format(System.currentTimeMillis()) + ".pdf";

        String base64Content = base64Data;
        if (base64Data.contains("base64,")) {
            base64Content = base64Data.substring(base64Data.indexOf("base64,") + 7);
        }
        byte[] bytes = Base64.decode(base64Content, Base64.DEFAULT);

        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/jszw/");
            values.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");

            Uri uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                try (BufferedOutputStream bos = new BufferedOutputStream(resolver.openOutputStream(uri))) {
                    bos.write(bytes);
                    bos.flush();
                    // The path is rebuilt from the display name the provider stored, not from
                    // fileName.
                    resultCallback(mCallbackContext, true, getRealPathFromUri(uri));
                }
            } else {
                resultCallback(mCallbackContext, false, "");
            }
        } catch (IOException e) {
            resultCallback(mCallbackContext, false, "");
        }
    }

    // 从Uri获取文件的真实路径
    @SuppressLint("Range")
    private String getRealPathFromUri(Uri uri) {
        String path = "";
        Cursor cursor = null;
        try {
            String[] projection = {MediaStore.Downloads.DISPLAY_NAME};
            cursor = UtilsInit.getApp().getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Downloads.DISPLAY_NAME);
                String displayName = cursor.getString(index);
                path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/jszw/" + displayName;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * A type outside "1" to "4" does nothing, so no callback is sent. Type "4" is posted to the
     * main looper, so MyThread runs on the main thread.
     */
    private void handleDownload(){
        if("1".equals(type)){
            downloadFiles(loadurl, mCallbackContext);
        }else if("2".equals(type)){
            downloadImage(loadurl, mCallbackContext);
        }else if("3".equals(type)){
            loadImg(loadurl);
        } else if("4".equals(type)){
            mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(new MyThread());
        }
    }


    /**
     * API 23 to 32 needs WRITE_EXTERNAL_STORAGE. API 33 and up asks for all three READ_MEDIA
     * permissions. Below 23 the code downloads without a check. Request code 200 is the one
     * onRequestPermissionResult accepts.
     */
    private void requestPermission(){
        if(Build.VERSION.SDK_INT>=23 && Build.VERSION.SDK_INT<33){
            if (cordova.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                handleDownload();
            } else {
                cordova.requestPermission(this, 200, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }else{
            if (Build.VERSION.SDK_INT >= 33) {
                if (cordova.hasPermission(Manifest.permission.READ_MEDIA_IMAGES) && cordova.hasPermission(Manifest.permission.READ_MEDIA_VIDEO) && cordova.hasPermission(Manifest.permission.READ_MEDIA_AUDIO)) {
                    handleDownload();
                } else {
                    final String[] permissions = {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO};
                    cordova.requestPermissions(this, 200, permissions);
                }
            }else{
                handleDownload();
            }
        }
    }

    /**
     * Failure is also delivered through success(), with result false and an empty path. A null
     * callback drops the result silently.
     */
    private void resultCallback(CallbackContext callbackContext,boolean ret,String path){
        JSONObject retsJsonObject = new JSONObject();
        try {
            retsJsonObject.put("result",ret);
            retsJsonObject.put("path",path);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        if(callbackContext!=null)callbackContext.success(retsJsonObject);
    }

    /**
     * 保存bitmap图片到本地相册
     * @param bitmap 待添加的bitmap
     * @param bitName  图片保存路径
     * @return 是否保存成功
     */
    private boolean saveBitmapFile(Bitmap bitmap, String bitName){
        File file=new File(bitName);
        if(file.exists()){
            file.delete();
        }
        BufferedOutputStream bos;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
            saveToAlbum(file);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 保存到相册
     * @param file
     */
    private void saveToAlbum(File file){
        // Exceptions are swallowed, so a failed album refresh never changes the result already
        // chosen by the caller.
        try {
            //Android4.4添加媒体库变更通知
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                //通过广播通知系统重新扫描多媒体文件
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(file));
                UtilsInit.getApp().sendBroadcast(intent);
            } else {
                UtilsInit.getApp().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        mCallbackContext = callbackContext;
        String str = args.getString(0);
        if ("downloadFiles".equals(action)) {
            loadurl = str;
            type = "1";
            requestPermission();
            return true;
        }else if("downloadImage".equals(action)){
            loadurl = str;
            type = "2";
            requestPermission();
            return true;
        }else if("loadimg".equals(action)){
            loadurl = str;
            type = "3";
            requestPermission();
            return true;
        }else if("downloadBase64".equals(action)){
            strBase64 = str;
            // An empty base64 string fails at once, without a permission check.
            if(StringUtils.isEmpty(strBase64)){
                resultCallback(mCallbackContext, false,"");
                return true;
            }else{
                // Anything without the exact PDF prefix, including raw base64 with no data-URI
                // header, goes to the JPEG decoder.
                isPdfBase64 = strBase64.contains("data:application/pdf;base64,");
                type = "4";
                requestPermission();
                return true;
            }
        }
        return false;
    }

    /**
     * Builds Pictures/download/<timestamp>.jpg; saveImg splits this path back into folder and file
     * name.
     */
    public void loadImg(String loadimgurl) {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.CHINA);
        String basePath = Environment.getExternalStorageDirectory().getPath() + "/Pictures/";
        String packageName = "download";
        String destFileDir = basePath + packageName + "/";
        String fileName = sdf.format(new Date()) + ".jpg";
        saveImg(loadimgurl, destFileDir+fileName);
    }

    /**
     * Picks the PDF writer by SDK level: 29 and below writes a plain file, above 29 goes through
     * MediaStore. Non-PDF data goes to the JPEG path.
     */
    public class MyThread implements Runnable {
        @Override
        public void run() {
            if(isPdfBase64) {
                if (Build.VERSION.SDK_INT <= 29) {
                    downloadPdfBase64(strBase64);
                } else {
                    downloadPdfBase64WithMediaStore(strBase64);
                }
            } else {
                downloadBase64(strBase64);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mHandler!=null){
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        // Only grantResults[0] decides. On API 33 that is READ_MEDIA_IMAGES, even though three
        // permissions were requested. A denial or any other request code reports failure.
        if (requestCode == 200 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            handleDownload();
        } else {
            resultCallback(mCallbackContext, false, "");
        }
    }

    /**
     * Splits the target into its parent folder, with a trailing "/", and its file name for the
     * HttpUtils builder. On failure it reports false and shows a short "save failed" toast.
     */
    public void saveImg(String url,String saveurl){
        File saveFile = new File(saveurl);
        HttpUtils.downLoad(url).setDirName(saveFile.getParent() + "/").setFileName(saveFile.getName()).execute(new RequestCallBack<File>() {

            @Override
            public void onFail(int errorNo, String strMsg) {
                resultCallback(mCallbackContext,false,"");
                ToastUtils.showShort("保存失败");
            }

            @Override
            public void onSuccess(File file) {
                // The scan broadcast is sent before success is reported. If it throws, the
                // download is reported as failed even though the file exists.
                try {
                    //Android4.4添加媒体库变更通知
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        //通过广播通知系统重新扫描多媒体文件
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(Uri.fromFile(new File(file.getAbsolutePath())));
                        UtilsInit.getApp().sendBroadcast(intent);
                    } else {
                        UtilsInit.getApp().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                                Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                    }
                    resultCallback(mCallbackContext,true,file.getAbsolutePath());
                    // Shows the saved absolute path to the user in a long toast.
                    ToastUtils.showLong("保存路径为：" + file.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                    resultCallback(mCallbackContext,false,"");
                    ToastUtils.showShort("保存失败");
                }
            }
        });
    }
}
