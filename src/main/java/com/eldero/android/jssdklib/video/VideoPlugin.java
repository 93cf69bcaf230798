/*
 * Lets a web page record or pick a video and upload it, answering the page through
 * mCallbackContext. execute checks Constant.GOT_MEDIA_PLUGIN, then chooseVideo shows a two-item
 * bottom sheet. Item 0 goes through a camera permission check to a capture intent, and item 1
 * opens a system content picker. Both activities return to onActivityResult, which resolves the
 * returned uri into the shared file field and calls uploadVideo. uploadVideo checks the network
 * before upload posts the file with a time-based MD5 signature, and the server's JSON reply
 * decides between success with the video path and error.
 */
package com.eldero.android.jssdklib.video;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.eldero.android.jssdklib.BaseCordovaPlugin;
import com.eldero.android.utils.Constant;
import com.eldero.android.utils.httputils.FileUploadService;
import com.eldero.android.utils.httputils.RetrofitWrapper;
import com.eldero.android.utilslibrary.EncryptUtils;
import com.eldero.android.utilslibrary.FileUtils;
import com.eldero.android.utilslibrary.NetworkUtils;
import com.eldero.android.utilslibrary.ToastUtils;
import com.eldero.android.widget.dialog.JmBottomSheetDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import okhttp3.RequestBody;
import retrofit2.Response;
import okhttp3.MediaType;

/**
 * 录像插件
 */
public class VideoPlugin extends BaseCordovaPlugin {

    /**
     * Request codes given to startActivityForResult; onActivityResult compares them to tell the
     * camera capture (222) from the picker (111).
     */
    public static int TAKE_VIDEO_CODE = 222;
    public static int VIDEO_CODE = 111;

    /**
     * Set by onActivityResult from the returned uri and read by upload; it keeps its earlier value
     * when a later result carries no uri.
     */
    public File file;

    @Override
    public boolean execute(String action, JSONArray args) throws JSONException {
        // When the media flag is off the page only sees a toast, and returning true still reports
        // the action as handled.
        if (!Constant.GOT_MEDIA_PLUGIN){
            ToastUtils.showShort("媒体资源组件未被开启");
            return true;
        }
        // The test is whether "chooseVideo" ends with action, so "chooseVideo" and any suffix of
        // it, such as "Video", open the menu; other actions return false.
        if ("chooseVideo".endsWith(action)) {
            //录像
            chooseVideo();
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any result other than RESULT_OK, including backing out of the camera or picker, is
        // answered through success with result "cancel" rather than through error.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == VIDEO_CODE) {
                //相册录像
                Uri uri = intent.getData();
                // With a null uri, file is left as it was and the upload still runs.
                if (uri != null) {
                    file = FileUtils.getFileFromUri(cordova.getActivity(), uri);
                }
                uploadVideo();
            } else if (requestCode == TAKE_VIDEO_CODE) {
                //拍摄录像
                Uri uri = intent.getData();
                if (uri != null) {
                    file = FileUtils.getFileFromUri(cordova.getActivity(), uri);
                }
                uploadVideo();
            }
        } else {
            JSONObject object = new JSONObject();
            try {
                object.put("result", "cancel");
                object.put("message", "用户已取消");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mCallbackContext.success(object);
        }
    }

    /**
     * @description:底部弹出菜单选择录像
     **/
    private void chooseVideo() {
        // Item indices follow the array order, so 0 records a new video and 1 picks an existing
        // one; any other index does nothing.
        new JmBottomSheetDialog.Builder(cordova.getActivity())
                .addItems(new String[]{"拍视频", "选取视频"})
                .setItemClickListener((title, index) -> {
                    switch (index) {
                        case 0:
                            //拍摄视频
                            takeVideo();
                            break;
                        case 1:
                            //相册中选择
                            chooseLocalVideo();
                            break;
                        default:
                            break;
                    }
                }).create().show();
    }

    /**
     * @description:本地视频
     **/
    private void chooseLocalVideo() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        // A chooser with a null title lets the user pick which app supplies the video, and its
        // result comes back under VIDEO_CODE.
        Intent fileintent = Intent.createChooser(intent, null);
        cordova.startActivityForResult(this, fileintent, VIDEO_CODE);
    }

    /**
     * @description:录像
     **/
    private void takeVideo() {
        // Runtime permission checks apply from Android 6.0 (M); on older versions the camera
        // permission is granted at install, so capture starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //相机权限
            if (cordova.hasPermission(Manifest.permission.CAMERA)) {
                intentVideo();
            } else {
                // Request code 1 is the value onRequestPermissionResult matches before it starts
                // the capture.
                cordova.requestPermission(this, 1, Manifest.permission.CAMERA);
            }
        } else {
            intentVideo();
        }
    }

    /**
     * @description:拍摄视频
     **/
    private void intentVideo() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Per MediaStore, quality 1 asks for high quality and the duration limit is in seconds, so
        // recording stops after 15 seconds.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 1048576011);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15);
        cordova.startActivityForResult(this, intent, TAKE_VIDEO_CODE);
    }

    /**
     * @description:上传视频
     **/
    private void uploadVideo() {
        // When offline the user sees a toast and the method returns without calling the page back.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort("网络连接异常！");
            return;
        }
        upload();
    }

    private void upload() {
        long time = System.currentTimeMillis();
        // The signature is the MD5 of the millisecond timestamp followed by a fixed string; for
        // example, time 1000 hashes "1000" plus that string, and the same time is sent as a string
        // so the server can rebuild the hash.
        String sign = EncryptUtils.encryptMD5ToString(time + "YOUR_APP_SECRET");

        FileUploadService fileUploadService = RetrofitWrapper.intance.cerate(FileUploadService.class);
        Map<String, RequestBody> paramsMap = new HashMap<>();
        // Without an existing file the map stays empty and the request is still sent, just with no
        // file part.
        if(file != null && file.exists()){
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // The key puts a quoted filename after the field name, so a file named clip.mp4 gives
            // the key videofile"; filename="clip.mp4.
            paramsMap.put("videofile" + "\"; filename=\"" + file.getName(), fileBody);
        }

        fileUploadService.upload(Constant.JSSDK_FILEUP,"YOUR_APP_ID",String.valueOf(time),sign,paramsMap).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                // A null or empty body is treated as a failed upload.
                if(body != null && !"".equals(body)){
                    try {
                        JSONObject bodyObject = new JSONObject(body);
                        String result = bodyObject.optString("result","false");
                        String videojson = bodyObject.optString("videojson","");
                        // Only "true" reaches the page's success callback, and a result other than
                        // "true" or "false" shows nothing.
                        if("true".equals(result)){
                            JSONObject object = new JSONObject();
                            object.put("result", "true");
                            object.put("picPath", "");
                            object.put("videoPath", videojson);
                            object.put("audioPath", "");
                            mCallbackContext.success(object);
                        }else if("false".equals(result)){
                            ToastUtils.showShort("视频保存到云端失败！");
                            mCallbackContext.error("视频保存到云端失败！");
                        }
                    } catch (JSONException e) {
                        // If the body is not valid JSON, the exception is printed and the page
                        // gets no reply.
                        e.printStackTrace();
                    }
                }else{
                    ToastUtils.showShort("视频保存到云端失败！");
                    mCallbackContext.error("视频保存到云端失败！");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ToastUtils.showShort("视频保存到云端失败！");
                mCallbackContext.error("视频保存到云端失败！");
            }
        });
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions,
                                          int[] grantResults) throws JSONException {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        // Only the first grant result is read; a denial shows a toast and the page is not
        // answered.
        if (requestCode == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            intentVideo();
        } else {
            ToastUtils.showShort("您已拒绝权限，无法使用拍摄组件");
        }
    }
}
