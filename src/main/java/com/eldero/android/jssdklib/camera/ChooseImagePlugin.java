/*
 * Serves web-page calls that take photos, pick album images or record video, and answers them
 * through mCallbackContext, either with Base64 JPEGs or with paths returned by an upload. execute
 * switches to the UI thread, shows a bottom-sheet chooser or starts the camera, and checks runtime
 * permissions. A denied check requests them under code 1 (camera), 2 (album) or 3 (video), and
 * onRequestPermissionResult maps each code back to its intent. The picked media comes back in
 * onActivityResult, which fills filelist and mBitmaps. Then, depending on type, encoded or upload
 * sends the reply. The static uri and mTmpFile carry the camera's output target from
 * getCameraIntent to onActivityResult.
 */
package com.eldero.android.jssdklib.camera;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.Toast;

import com.eldero.android.jssdklib.BaseCordovaPlugin;
import com.eldero.android.jssdklib.R;
import com.eldero.android.utils.Constant;
import com.eldero.android.utils.ElderoJSSDKUtil;
import com.eldero.android.utils.http.callback.RequestCallBack;
import com.eldero.android.utils.request.NewHttpUtils;
import com.eldero.android.utilslibrary.BitmapUtils;
import com.eldero.android.utilslibrary.EncryptUtils;
import com.eldero.android.utilslibrary.NetworkUtils;
import com.eldero.android.utilslibrary.StringUtils;
import com.eldero.android.utilslibrary.ToastUtils;
import com.eldero.android.utilslibrary.UtilsInit;
import com.eldero.android.widget.audioRecoder.AudioTimeUtils;
import com.eldero.android.widget.choose_image.MultiImageSelectorActivity;
import com.eldero.android.widget.choose_image.utils.FileUtils;
import com.eldero.android.widget.dialog.JmBottomSheetDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseImagePlugin extends BaseCordovaPlugin {
    /**
     * Files to upload, rebuilt on each activity result. Entries ending in mp4 or 3gp are sent as
     * video.
     */
    public ArrayList<File> filelist;
    /**
     * Decoded bitmaps that encoded turns into Base64. They are reset only for image results, not
     * for video.
     */
    public ArrayList<Bitmap> mBitmaps;
    /**
     * Second argument from the page. "1" makes image results come back as Base64. Any other value
     * uploads them instead.
     */
    public String type;
    /**
     * Content URI created by getCameraIntent on API 24 and above. onActivityResult reads it back
     * to find the captured photo.
     */
    public static Uri uri;
    public static File mTmpFile;
    public static int IMAGE_CODE = 1;
    public static int CAPTURE_CODE = 2;
    public static int TAKE_VIDEO_CODE = 3;
    /**
     * Size limit in KB. When a re-encoded JPEG is larger than this, it is compressed again at a
     * lower quality.
     */
    public Double filesize = 500.0;  //单位KB

    public void intentCamera() {
        try {
            mTmpFile = FileUtils.createTmpFile(cordova.getActivity());
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (mTmpFile != null && mTmpFile.exists()) {
            // Request code 2 equals CAPTURE_CODE, so the result is handled by the capture branch
            // of onActivityResult.
            cordova.startActivityForResult(this, ChooseImagePlugin.getCameraIntent(mTmpFile), 2);
        } else {
            ToastUtils.showShort(R.string.mis_error_image_not_exist);
            Toast.makeText(cordova.getActivity(), R.string.mis_error_image_not_exist, Toast.LENGTH_SHORT).show();
        }
    }

    public void intentSelectImg() {
        Intent intent = new Intent(cordova.getActivity(), MultiImageSelectorActivity.class);
        // The album picker allows at most 6 images. The chosen paths come back under
        // "select_result".
        intent.putExtra("max_select_count", 6);
        cordova.startActivityForResult(this, intent, IMAGE_CODE);
    }

    public void intentVideo() {
        Intent videointent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        videointent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        // The limits are 1024 * 1024 * 1000 + 11 = 1048576011 bytes and 15 seconds. Quality 1 asks
        // for high quality.
        videointent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 1024 * 1024 * 1000 + 11);
        videointent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15);
        cordova.startActivityForResult(this, videointent, TAKE_VIDEO_CODE);
    }

    /**
     * 拍照-获取相机
     */
    public static Intent getCameraIntent(File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When no app can take a photo, a toast is shown and the intent is returned without
        // EXTRA_OUTPUT.
        if (intent.resolveActivity(UtilsInit.getApp().getPackageManager()) == null) {
            Toast.makeText(UtilsInit.getApp(), "没有系统相机", Toast.LENGTH_SHORT).show();
        } else {
            // Below API 24 a plain file URI is passed. From 24 on, a MediaStore row pointing at
            // the file's path is inserted, and the returned content URI is used and kept in uri.
            if (Build.VERSION.SDK_INT<24) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            } else {
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                uri = UtilsInit.getApp().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            }
        }
        return intent;
    }

    /**
     * 拍摄或视频框
     */
    private void chooseVideoAndPic() {
        // Item positions map to actions: 0 records video, 1 takes a photo, 2 opens the album. This
        // path keeps whatever type and filesize earlier calls left behind.
        new JmBottomSheetDialog.Builder(cordova.getActivity()).addItems(new String[]{"拍摄", "拍照", "从相册中获取"}).setItemClickListener((view, position) -> {
            if (position == 0) {
                takeVideo();
            } else if (position == 1) {
                takingPicture();
            } else if (position == 2) {
                chooseAlbum();
            }
        }).create().show();
    }

    private void chooseAlbum() {
        // API 23 to 32 needs write storage. API 33 and above needs all three media read
        // permissions. Older versions open the picker directly. Both request paths use code 2.
        if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 33) {
            if (cordova.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                intentSelectImg();
            } else {
                cordova.requestPermission(this,2,Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        } else if (Build.VERSION.SDK_INT >= 33){
            if (cordova.hasPermission(Manifest.permission.READ_MEDIA_IMAGES) &&
                    cordova.hasPermission(Manifest.permission.READ_MEDIA_VIDEO) &&
                    cordova.hasPermission(Manifest.permission.READ_MEDIA_AUDIO)) {
                intentSelectImg();
            }else {
                String[] permission = new String[]{
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_VIDEO,
                        Manifest.permission.READ_MEDIA_AUDIO};
                cordova.requestPermissions(this,2,permission);
            }
        } else {
            intentSelectImg();
        }
    }

    /**
     * 拍照或相册选图
     */
    private void chooseImage() {
        new JmBottomSheetDialog.Builder(cordova.getActivity()).addItems(new String[]{"拍照", "从相册中获取"}).setItemClickListener((view, position) -> {
            if (position == 0) {
                takingPicture();
            } else if (position == 1) {
                chooseAlbum();
            }
        }).create().show();

    }

    /**
     * 打开拍摄
     */
    private void takeVideo() {
        // Only the camera permission is checked, under request code 3. Below API 23 the recorder
        // opens directly.
        if (Build.VERSION.SDK_INT >= 23) {
            if (cordova.hasPermission(Manifest.permission.CAMERA)) {
                intentVideo();
            } else {
                cordova.requestPermission(this,3,Manifest.permission.CAMERA);
            }
        } else {
            intentVideo();
        }
    }


    /**
     * 打开拍照
     */
    private void takingPicture() {
        // The permission sets mirror chooseAlbum's, plus CAMERA, and are requested under code 1.
        if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 33) {
            if (cordova.hasPermission(Manifest.permission.CAMERA) &&
                    cordova.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                intentCamera();
            } else {
                String[] permission = new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE};
                cordova.requestPermissions(this,1,permission);
            }
        } else if (Build.VERSION.SDK_INT >= 33){
            if (cordova.hasPermission(Manifest.permission.CAMERA) &&
                    cordova.hasPermission(Manifest.permission.READ_MEDIA_IMAGES) &&
                    cordova.hasPermission(Manifest.permission.READ_MEDIA_VIDEO) &&
                    cordova.hasPermission(Manifest.permission.READ_MEDIA_AUDIO)) {
                intentCamera();
            }else {
                String[] permission = new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_VIDEO,
                        Manifest.permission.READ_MEDIA_AUDIO};
                cordova.requestPermissions(this,1,permission);
            }
        } else {
            intentCamera();
        }
    }

    /**
     * 删除上传目录内的文件
     */
    private void deleteFile() {
        // listFiles returns null when the folder is missing or is not a directory, and that case
        // is treated like an empty folder.
        File[] files = new File(Constant.JSSDK_UPLOADFOLDER).listFiles();//获取该目录下的所有文件为数组
        if (files == null || files.length == 0) {
            return;
        } else {
            for (File file : files) {
                // 先重命名再删除
                final File to = new File(file.getAbsolutePath() + System.currentTimeMillis());
                if (file.renameTo(to)) {
                    to.delete();
                }
            }
        }
    }

    private void upload() {
        // With no network a toast is shown and the method returns without answering the callback.
        if ("none".equals(NetworkUtils.getNetworkType())) {
            ToastUtils.showShort("网络连接异常！");
            return;
        }
        uploadImg();
    }

    private void uploadImg() {
        Date date = new Date();
        long time = date.getTime();
        // uniquecode carries the same millisecond time, and tokenuuid is the MD5 of that time
        // followed by a fixed suffix.
        String tokenuuid = EncryptUtils.encryptMD5ToString(time + "YOUR_TOKEN_SALT");
        Map<String, File> maps = new HashMap<>();
        // Field names depend on position. For example, [a.jpg, b.jpg, c.mp4] gives picfile,
        // picfile1 and videofile. If the video came first, the pictures would be picfile1 and
        // picfile2. A later video replaces an earlier one under "videofile".
        for (int i = 0; i < (filelist == null ? 0 : filelist.size()); i++) {
            String name = filelist.get(i).getName().toLowerCase();
            if (name.endsWith("mp4") || name.endsWith("3gp")) {
                maps.put("videofile", filelist.get(i));
            } else if (i == 0) {
                maps.put("picfile", filelist.get(i));
            } else {
                maps.put("picfile" + i, filelist.get(i));
            }
        }
        NewHttpUtils.jpaasUpload("jmopennzjk","mtwjsc")
                .upForms("udid", "YOUR_DEVICE_UDID")
                .upForms("uniquecode", Long.valueOf(time))
                .upForms("tokenuuid", tokenuuid)
                .addFiles(maps)
                .execute(new RequestCallBack<String>() {

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        mCallbackContext.error("图片保存到云端失败！"+errMsg);
                    }

                    @Override
                    public void onSuccess(String result) {
                        if (StringUtils.isEmpty(result)) {
                            mCallbackContext.error("图片保存到云端失败！");
                        } else {
                            try {
                                JSONObject data = new JSONObject(result);
                                String msg = data.optString("msg", "图片保存到云端失败！");
                                String code = data.optString("code", "0");
                                // The callback gets a result only for code "200" with non-blank
                                // data. Any other code, or blank data, reports msg as an error.
                                if (code.equals("200")){
                                    String data1 = data.optString("data", "");
                                    if (!StringUtils.isSpace(data1)){
                                        JSONObject dataJson = new JSONObject(data1);
                                        String result1 = dataJson.optString("result", "false");
                                        String picjsonArray = dataJson.optString("picjsonArray", "");
                                        String videoiconpath = dataJson.optString("videojson", "");
                                        // The data field is itself parsed as JSON, and only its
                                        // result "true" counts as success. The upload folder is
                                        // then emptied, and picPath holds the array built from
                                        // picjsonArray.
                                        if ("true".equals(result1)) {
                                            JSONArray array = ElderoJSSDKUtil.jsontojsonarray(picjsonArray);
                                            deleteFile();
                                            JSONObject resultJson = new JSONObject();
                                            resultJson.put("result", "true");
                                            resultJson.put("picPath", array);
                                            resultJson.put("videoPath", videoiconpath);
                                            resultJson.put("audioPath", "");
                                            mCallbackContext.success(resultJson);
                                        } else {
                                            mCallbackContext.error(msg);
                                        }
                                    } else {
                                        mCallbackContext.error(msg);
                                    }
                                } else {
                                    mCallbackContext.error(msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                mCallbackContext.error("图片保存到云端失败！");
                            }
                        }
                    }
                });
    }

    private void encoded() {
        JSONArray array = new JSONArray();
        // Each bitmap is the decoded, size-bounded image, not the recompressed file. It is encoded
        // as JPEG and then as single-line Base64. The reply has the same shape as an upload
        // result, with an empty videoPath.
        for (Bitmap bitmap : mBitmaps) {
            byte[] file = BitmapUtils.bitmap2Bytes(bitmap, Bitmap.CompressFormat.JPEG);
            String base64 = Base64.encodeToString(file, Base64.NO_WRAP);
            array.put(base64);
        }
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("result", "true");
            resultJson.put("picPath", array);
            resultJson.put("videoPath", "");
            resultJson.put("audioPath", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mCallbackContext.success(resultJson);
    }
    @Override
    public boolean execute(String action, JSONArray args) throws JSONException {
        // When the media component is off, a toast is shown and true is returned, so the call gets
        // no callback.
        if (!Constant.GOT_MEDIA_PLUGIN) {
            ToastUtils.showShort("媒体资源组件未被开启");
            return true;
        }
        if ("chooseImage".equals(action)) {
            String size = args.optString(0, "");
            type = args.optString(1, "");
            if (size != null && !size.isEmpty()) {
                // Non-digits are stripped first, so "500KB" becomes 500.0. takingPictures below
                // passes its string unchanged to Double.valueOf.
                filesize = Double.valueOf(size.replaceAll("[^0-9]", ""));
            }
            cordova.getActivity().runOnUiThread(() -> chooseImage());
            return true;
        } else if ("chooseVideoAndPic".equals(action)) {
            cordova.getActivity().runOnUiThread(() -> chooseVideoAndPic());
            return true;
        } else if ("takingPictures".equals(action)) {
            final String size = args.optString(0, "");
            type = args.optString(1, "");
            if (size != null && !"".equals(size)) {
                filesize = Double.valueOf(size);
            }
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    takingPicture();
                }
            });
            return true;
        } else {
            // Returning false tells Cordova the action is not handled by this plugin.
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled picker, answers with success and
        // result "cancel" rather than an error.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == IMAGE_CODE) {
                ArrayList<String> imglist = data.getStringArrayListExtra("select_result");
                filelist = new ArrayList<>();
                mBitmaps = new ArrayList<>();
                for (String path : imglist) {
                    try {
                        File innerTmpFile = new File(path);
                        // The image is decoded within 480 x 800 before its bitmap is kept. The
                        // original is then copied into the upload folder under a timestamp name
                        // with its extension, and that copy is overwritten with JPEG quality 40.
                        Bitmap bitmap = BitmapUtils.getBitmap(path, 480, 800);
                        mBitmaps.add(bitmap);
                        String timestamp = AudioTimeUtils.getTimestamp();
                        String name = innerTmpFile.getName();
                        String correctTailnumber = name.substring(name.lastIndexOf(".") + 1);
                        final String audioPath = Constant.JSSDK_UPLOADFOLDER + timestamp + "." + correctTailnumber;
                        if (com.eldero.android.utilslibrary.FileUtils.copyFile(innerTmpFile.getAbsolutePath(), audioPath)) {
                            File file = new File(audioPath);
                            FileOutputStream out = new FileOutputStream(file);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, out);
                            // Example: with filesize 500, a 620 KB result exceeds the limit, so
                            // the bitmap is compressed again at quality 30.
                            if (com.eldero.android.utilslibrary.FileUtils.getFileLength(file) / 1024 > filesize) {
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 30, out);
                            }
                            // Only paths that copied successfully are added to filelist, while
                            // their bitmaps are already in mBitmaps. An exception skips only that
                            // one image.
                            filelist.add(file);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if ("1".equals(type)) {
                    encoded();
                } else {
                    upload();
                }
            } else if (requestCode == CAPTURE_CODE) {
                // The URI saved by getCameraIntent is resolved to a file where possible. Otherwise
                // mTmpFile stays the target, and it is recompressed in place with the same 40/30
                // rule.
                if (mTmpFile != null) {
                    filelist = new ArrayList<>();
                    mBitmaps = new ArrayList<>();
                    File file = null;
                    try {
                        Uri currenturi = uri;
                        file = com.eldero.android.utilslibrary.FileUtils.getFileFromUri(cordova.getActivity(), currenturi);
                        if (file != null) {
                            mTmpFile = file;
                        }
                        Bitmap bitmap = BitmapUtils.getBitmap(mTmpFile.getPath(), 480, 800);
                        mBitmaps.add(bitmap);
                        FileOutputStream out = new FileOutputStream(mTmpFile);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, out);
                        if (com.eldero.android.utilslibrary.FileUtils.getFileLength(mTmpFile) / 1024 > filesize) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 30, out);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // mTmpFile is added even when decoding or writing threw, so upload still sends
                    // the file as it stands.
                    filelist.add(mTmpFile);
                    if ("1".equals(type)) {
                        encoded();
                    } else {
                        upload();
                    }
                }
            } else if (requestCode == TAKE_VIDEO_CODE) {
                // Video results are always uploaded, whatever type says. If the recorder returns
                // no URI, no callback is sent.
                filelist = new ArrayList<>();
                Uri dataUri = data.getData();
                if (dataUri != null) {
                    File file = com.eldero.android.utilslibrary.FileUtils.getFileFromUri(cordova.getActivity(), dataUri);
                    filelist.add(file);
                    upload();
                }
            }
        } else {
                JSONObject resultJson = new JSONObject();
                try {
                    resultJson.put("result", "cancel");
                    resultJson.put("message", "用户已取消");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            mCallbackContext.success(resultJson);
        }
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked. For code 1, a granted camera opens the capture
        // even if the other permissions were refused. A denial, or any other code, shows a toast
        // and sends no callback.
        if (requestCode == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            intentCamera();
        } else if (requestCode == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            intentSelectImg();
        } else if (requestCode == 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            intentVideo();
        }else {
            ToastUtils.showShort("您已拒绝权限，无法使用组件");
        }
    }
}
