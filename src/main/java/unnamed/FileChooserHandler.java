/*
 * Connects a WebView file input to native pickers and hands the chosen files back as Uri arrays.
 * onShowFileChooser stores the WebView callback and passes the first accept type and the
 * multi-select flag to openChooser. openChooser turns them into a list of labels and either starts
 * one picker directly or shows an ActionSheet of choices. Each picker is launched with a request
 * code that onChooserResult later matches: camera and video read a stored path, gallery URIs are
 * compressed one after another, and file results may come back as a JSON array. Cancels, denied
 * camera permission and launch errors also end in deliverResult, which answers each pending
 * callback once and then clears it.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quaralia.ejs.R;
import com.quaralia.ui.component.filechoose.FileChoose2Activity;
import com.quaralia.ui.component.filechoose.FileChooseActivity;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.List;

public class FileChooserHandler implements ChooserListener {

    /**
     * Taken from the host once at construction; used to launch pickers, check permissions and
     * reach the activity.
     */
    public final Fragment fragment;
    /**
     * Created lazily by showPickerDialog and reused by later calls; onDestroy only drops this
     * reference.
     */
    public ActionSheet dialog;
    /**
     * Set by onShowFileChooser; deliverResult calls it once and then nulls it, so nothing more is
     * delivered until a new chooser request sets it again.
     */
    public ValueCallback<Uri[]> callback;
    // callback receiving a single Uri
    public ValueCallback legacyCallback;
    /**
     * Created in initLabels; starts the camera, video and gallery intents and later reads or
     * compresses their results.
     */
    public FileSelector fileHelper;
    /**
     * These labels come from string resources in initLabels; they are both the words shown in the
     * dialog and the keys that openChooser and the item listener compare against.
     */
    public String albumLabel;
    public String takePhotoLabel;
    public String fileLabel;
    public String videoLabel;

    /**
     * The labels and the FileSelector are set up here, so they exist before any chooser call.
     */
    public FileChooserHandler(Host host) {
        this.fragment = host.getFragmentHolder().getFragment();
        initLabels();
    }

    /**
     * Dispatches on the request code the launch used: 8193 (camera) and 8196 (video) read a path
     * kept by fileHelper, 8194 and 12289 (gallery) are compressed, and 8195 (files) is parsed as
     * JSON or as a single path. A result code other than RESULT_OK delivers null. RESULT_OK with
     * any other request code delivers nothing and leaves the callbacks pending.
     */
    @SuppressLint("CheckResult")
    @Override
    public void onChooserResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // 如果是相机方式
            if (requestCode == 8193) {
                // The camera path comes back through a callback, so delivery happens when
                // fileHelper invokes it, not when this method returns.
                fileHelper.requestCameraPath(s -> deliverResult(toSingleUris(s)));
            } else if (requestCode == 8196) {
                // Goes through toSingleUris, so a missing or too-large file delivers null after a
                // toast.
                deliverResult(toSingleUris(fileHelper.getCapturedVideoPath()));
            }
            // 相册选择后压缩
            else if (requestCode == 8194 || requestCode == 12289) {
                Uri[] uris = fileHelper.getResultUris(data);

                // Compression runs one uri at a time from index 0. The result is delivered only
                // after the last one is done; with none picked, at once.
                if (uris.length == 0) deliverResult(uris);
                else processUriAt(fragment.getActivity(), 0, uris);
            }
            // 文件选择
            else if (requestCode == 8195) {
                String s = FileUtil.getPathFromIntent(fragment.getActivity(), data);
                // 多选时返回JSON数组
                try {
                    // The string is parsed twice, once to test for an array and again for Gson. If
                    // anything in the try throws, the catch treats s as a single path when it has
                    // non-blank text, and otherwise delivers null.
                    if ((new JsonParser().parse(s)).isJsonArray()) {
                        deliverResult(toFileUriList(new Gson().fromJson((new JsonParser().parse(s)), new TypeToken<List<String>>(){}.getType())));
                    } else {
                        deliverResult(toSingleUris(s));
                    }
                } catch (Exception e) {
                    if(s != null && !TextUtils.isEmpty(s.trim())) {
                        deliverResult(toSingleUris(s));
                    } else {
                        deliverResult(null);
                    }
                }
            }
        }
        // 未选择或已取消，返回空结果
        else {
            deliverResult(null);
        }
    }

    @Override
    public void onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Stored first so that every branch of openChooser that answers, including permission
        // refusals, has a callback to answer.
        setCallback(filePathCallback);
        String[] types = fileChooserParams.getAcceptTypes();
        // 是否开启了多选，与<input type="file" 中的 multiple 属性有关
        // 0:单选 1:多选
        boolean multi = fileChooserParams.getMode() == 1;
        String type = null;
        // Only the first accept type is used; with none, the empty string makes openChooser offer
        // camera and album.
        if (types.length > 0) {
            type = types[0];
        } else {
            type = "";
        }
        openChooser(type, multi);
    }

    public void openChooser(String fileType, boolean multi) {
        if (fileType == null) {
            return;
        }
        if (TextUtils.isEmpty(fileType)) {
            fileType = "image_camera";
        } else if ("*/*".equals(fileType)) {
            fileType = "image_camera_file";
        } else {
            String[] split = fileType.split("/");
            fileType = split[0];  // image/png 取前半部分
        }
        // Checked before the replacements, which erase the marker; it chooses the mixed album
        // picker with code 12289 over the plain one with 8194.
        boolean isImageVideo = fileType.contains("imagevideo");
        // 最终显示的类型 image_camera_file image_camera imagevideo file
        fileType = fileType.replace("imagevideo", albumLabel).replace("image", albumLabel).replace("camera", takePhotoLabel).replace("file", fileLabel).replace("video", videoLabel);
        // Replacement order matters: imagevideo is replaced before image, or its image part would
        // be swapped first and leave video to become a separate label. Splitting on underscore
        // then gives one label per choice.
        String[] fileTypes = fileType.split("_");
        // 最终如果只显示一项 触发相关流程
        if (fileTypes.length == 1) {
            // A single camera or video choice checks camera permission first. Without it,
            // permission is requested and the callback gets null at once, so the page has to ask
            // again once permission is granted.
            if (takePhotoLabel.equals(fileTypes[0])) {
                if (!PermissionHelper.hasPermission(fragment.getContext(), PermissionHelper.CAMERA_PERMISSION)) {
                    PermissionHelper.requestPermission(fragment.getContext(), PermissionHelper.CAMERA_PERMISSION, PermissionHelper.PERMISSION_REQUEST_CODE);
                    deliverResult(null);
                    return;
                }
                fileHelper.startCamera(fragment, 8193);
            } else if (videoLabel.equals(fileTypes[0])) {
                if (!PermissionHelper.hasPermission(fragment.getContext(), PermissionHelper.CAMERA_PERMISSION)) {
                    PermissionHelper.requestPermission(fragment.getContext(), PermissionHelper.CAMERA_PERMISSION, PermissionHelper.PERMISSION_REQUEST_CODE);
                    deliverResult(null);
                    return;
                }
                fileHelper.startCaptureIntent(fragment, MediaStore.ACTION_VIDEO_CAPTURE, 8196);
            } else if (albumLabel.equals(fileTypes[0])) {
                // Any exception while launching shows a toast and answers null, so the page is not
                // left waiting.
                try {
                    if (isImageVideo) {
                        fileHelper.startAlbumPicker(fragment, multi, 12289);
                    } else {
                        fileHelper.startFilePicker(fragment, multi, 8194);
                    }
                } catch (Exception e) {
                    ToastUtil.show(AppContext.get().getString(R.string.toast_no_album));
                    deliverResult(null);
                }
            } else if (fileLabel.equals(fileTypes[0])) {
                try {
                    // Class.forName checks whether FileChoose2Activity can be loaded. If it
                    // cannot, the simpler FileChooseActivity is launched without the multi-select
                    // option, with the same code 8195.
                    Class.forName("com.quaralia.ui.component.filechoose.FileChoose2Activity");
                    FileChoose2Activity.launchFromSupportFragmentWithOptions(fragment, multi ? 1 : 0, true, 8195);
                } catch (ClassNotFoundException e) {
                    FileChooseActivity.launchFromFragment(fragment, 8195);
                    e.printStackTrace();
                }
            } else {
                // A lone label that matches none of the four, such as audio from audio/mpeg, is
                // passed to the dialog as its only item.
                showPickerDialog(fileTypes, isImageVideo, multi);
            }
        }
        // 否则 弹窗
        else {
            showPickerDialog(fileTypes, isImageVideo, multi);
        }
    }

    /**
     * Returns null for an empty path, a missing file or one over the limit, and shows a toast in
     * the last two cases. The limit is read in megabytes from a string resource with 50 as the
     * fallback; for 50 the cutoff is 50*1024*1024 = 52,428,800 bytes, and the long literals keep
     * the product in long arithmetic.
     */
    private Uri[] toSingleUris(String resultPath) {
        Uri[] uris = null;
        if (!TextUtils.isEmpty(resultPath)) {
            File file = new File(resultPath);
            if (file.exists()) {
                int fileLimit = NumberParser.parseInt(AppContext.get().getString(R.string.file_limit_size), 50);
                if (file.length() > fileLimit * 1024L * 1024L) {
                    ToastUtil.show(AppContext.get().getString(R.string.file_too_large, fileLimit));
                } else {
                    uris = new Uri[]{FileUtil.fileToUri(file)};
                }
            } else {
                ToastUtil.show(AppContext.get().getString(R.string.file_not_found));
            }
        }
        return uris;
    }

    /**
     * Fills one slot per path in order, and empty paths leave their slot null. At the first
     * missing or oversized file it shows a toast and returns at once, so that slot and all later
     * ones stay null.
     */
    private Uri[] toFileUriList(List<String> resultPathList) {
        Uri[] uris = new Uri[resultPathList.size()];
        int fileLimit = NumberParser.parseInt(AppContext.get().getString(R.string.file_limit_size), 50);
        for (int i = 0; i < resultPathList.size(); i++) {
            String s = resultPathList.get(i);
            if (!TextUtils.isEmpty(s)) {
                File file = new File(s);
                if (file.exists()) {
                    if (file.length() > fileLimit * 1024L * 1024L) {
                        ToastUtil.show(AppContext.get().getString(R.string.file_too_large, fileLimit));
                        return uris;
                    }
                    uris[i] = FileUtil.fileToUri(file);
                } else {
                    ToastUtil.show(AppContext.get().getString(R.string.file_not_found));
                    return uris;
                }
            }
        }
        return uris;
    }

    /**
     * Each callback is nulled after its call even if the call threw, so the same callback is never
     * answered twice. The single-Uri callback gets only the first element.
     */
    public void deliverResult(Uri[] uris) {
        if (callback != null) {
            try {
                callback.onReceiveValue(uris);
            } catch (Exception e) {
                e.printStackTrace();
            }
            callback = null;
        }
        if (legacyCallback != null) {
            try {
                legacyCallback.onReceiveValue(uris == null ? null : uris[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            legacyCallback = null;
        }
    }


    /**
     * Resolves uris[i] to a file path and compresses it. When compression returns a different
     * path, the slot is replaced with a Uri for the new file. The next index is started from
     * inside the compression callback, so for three uris the order is 0, 1, 2, and deliverResult
     * runs once, after index 2.
     */
    private void processUriAt(Context context, int i, Uri[] uris) {
        String filePath = fileHelper.getFilePath(context, uris[i]);
        fileHelper.compressImage(filePath, suc -> {
            if (!TextUtils.equals(suc, filePath)) {
                uris[i] = FileUtil.fileToUriWithContext(context, new File(suc));
            }
            int next = i + 1;
            if (next < uris.length) {
                processUriAt(context, next, uris);
            } else {
                deliverResult(uris);
            }
        });
    }

    private void initLabels() {
        fileHelper = new FileSelector();
        albumLabel = AppContext.get().getString(R.string.album);
        takePhotoLabel = AppContext.get().getString(R.string.take_photo);
        fileLabel = AppContext.get().getString(R.string.file_name);
        videoLabel = AppContext.get().getString(R.string.record_video);
    }

    /**
     * Only the reference is cleared; the dialog is not dismissed here and any pending callback
     * stays set.
     */
    @Override
    public void onDestroy() {
        if (dialog != null) {
            dialog = null;
        }
    }

    public void setCallback(ValueCallback<Uri[]> callback) {
        this.callback = callback;
    }

    /**
     * A null list or an empty first item falls back to camera and album. The flags captured by the
     * listener decide between the mixed and plain gallery pickers and turn on multi-select.
     */
    public void showPickerDialog(String[] items, final boolean mixedMedia, final boolean multiSelect) {
        if (items == null || TextUtils.isEmpty(items[0])) {
            items = new String[]{takePhotoLabel, albumLabel};
        }
        // The dialog is created once and reused. Its listeners are set again on each call so they
        // use this call's flags.
        if (dialog == null) {
            dialog = new ActionSheet(fragment.getActivity());
        }
            dialog.setOnItemClickListener(new ActionSheet.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View view) {
                    // Items are matched by their shown text, so the labels also act as the action
                    // keys.
                    String selected = ((TextView) view).getText().toString();
                    if (albumLabel.equals(selected)) {
                        try {
                            if (mixedMedia) {
                                fileHelper.startAlbumPicker(fragment, multiSelect, 12289);
                            } else {
                                fileHelper.startFilePicker(fragment, multiSelect, 8194);
                            }
                        } catch (Exception e) {
                            ToastUtil.show(AppContext.get().getString(R.string.toast_no_album));
                            deliverResult(null);
                        }

                    } else if (takePhotoLabel.equals(selected)) {
                        if (!PermissionHelper.hasPermission(fragment.getContext(), PermissionHelper.CAMERA_PERMISSION)) {
                            PermissionHelper.requestPermission(fragment.getContext(), PermissionHelper.CAMERA_PERMISSION, PermissionHelper.PERMISSION_REQUEST_CODE);
                            deliverResult(null);
                            return;
                        }
                        fileHelper.startCamera(fragment, 8193);
                    } else if (fileLabel.equals(selected)) {
                        try {
                            Class.forName("com.quaralia.ui.component.filechoose.FileChoose2Activity");
                            FileChoose2Activity.launchFromSupportFragmentWithOptions(fragment, multiSelect ? 1 : 0, true, 8195);
                        } catch (ClassNotFoundException e) {
                            FileChooseActivity.launchFromFragment(fragment, 8195);
                            e.printStackTrace();
                        }
                    } else if (videoLabel.equals(selected)) {
                        if (!PermissionHelper.hasPermission(fragment.getContext(), PermissionHelper.CAMERA_PERMISSION)) {
                            PermissionHelper.requestPermission(fragment.getContext(), PermissionHelper.CAMERA_PERMISSION, PermissionHelper.PERMISSION_REQUEST_CODE);
                            deliverResult(null);
                            return;
                        }
                        fileHelper.startCaptureIntent(fragment, MediaStore.ACTION_VIDEO_CAPTURE, 8196);
                    }
                }
            });
            // Dismissal answers null only when the flag is true; otherwise the callback stays
            // pending for the picker started by the click.
            dialog.setOnDismissListener(cancel -> {
                if (cancel) {
                    deliverResult(null);
                }
            });
        dialog.setItems(items);
        dialog.show();
    }
}
