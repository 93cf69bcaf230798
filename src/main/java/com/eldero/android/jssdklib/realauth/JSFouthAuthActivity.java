/*
 * Shows the signed-in user's identity verification level and lets a level-3 user move up through a
 * face liveness check. onCreate binds the views, reads a token from the user_info preferences and
 * calls initUser. initUser posts a signed findUserByToken request, decrypts the user record into
 * fields and then calls initUserInfo to paint five level rows. Tapping row 4 runs getRealAuth,
 * which collects storage and camera permissions before startCloud opens the CloudWalk check. The
 * liveness outcome and the back button finish the activity with a result extra of true, false or
 * cancel.
 */
package com.eldero.android.jssdklib.realauth;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.eldero.android.jssdklib.R;
import com.eldero.android.utils.CloudWalk;
import com.eldero.android.utils.Constant;
import com.eldero.android.utils.CryptoUtils;
import com.eldero.android.utils.http.callback.RequestCallBack;
import com.eldero.android.utils.request.NewHttpUtils;
import com.eldero.android.utilslibrary.EncryptUtils;
import com.eldero.android.utilslibrary.SPUtils;
import com.eldero.android.utilslibrary.StringUtils;
import com.eldero.android.utilslibrary.ToastUtils;
import com.eldero.android.widget.JmTopBar;
import com.eldero.android.widget.statusbar.StatusBarCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ParamsEncoder;

@SuppressLint("NonConstantResourceId")
public class JSFouthAuthActivity extends AppCompatActivity implements View.OnClickListener {

    public JmTopBar mTopToolBar;
    public ImageView img_user_header;
    public TextView realstatus, reallevel;
    public TextView tv_level1, tv_level2, tv_level3, tv_level4, tv_level5;
    public ProgressDialog pDialog;

    /**
     * Filled from the decrypted user record in initUser; onClick needs realName and cardId
     * non-empty before the face check.
     */
    public String cardId, uuid, realName, phone;
    /**
     * Starts at 2 and is replaced by the server's authlevel. A missing authlevel becomes an empty
     * string, and initUserInfo then leaves the rows as laid out.
     */
    public String authLevel = "2";
    /**
     * Read from the stored userinfo JSON in onCreate and reused as the CloudWalk token in
     * startCloud.
     */
    public String token = "";
    public String userType = "";

    @SuppressLint("SimpleDateFormat")
    private void initUser(String token) {
        // The progress dialog is shown before the token check and is dismissed in the failure and
        // response branches below.
        pDialog.show();
        if (!StringUtils.isEmpty(token)) {
            // Local time as 14 digits, yyyyMMddHHmmss; this one string goes into both the
            // signature and the time form field, so they always match.
            String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
            // MD5 of NEW_APPMARK, NEW_APPWORD and the timestamp, concatenated in that order.
            String sign = EncryptUtils.encryptMD5ToString(Constant.NEW_APPMARK + Constant.NEW_APPWORD + time);
            Map<String, String> params = new HashMap<>();
            params.put("token", token);
            String paramsEncode = ParamsEncoder.encode(params);
            NewHttpUtils.jpaasPost(Constant.JIS_USER_APP_ID, Constant.JIS_GATEWAY_INTERFACE_ID)
                    .upForms("appmark", Constant.NEW_APPMARK).upForms("time", time).upForms("sign", sign)
                    .upForms("servicename", "findUserByToken").upForms("params", paramsEncode).execute(new RequestCallBack<String>() {
                @Override
                public void onFail(int errorCode, String message) {
                    pDialog.dismiss();
                    ToastUtils.showShort("获取用户等级失败");
                    // A request failure closes the screen after the toast without setting a
                    // result.
                    finish();
                }
                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject responseObject = new JSONObject(response);
                        String retCode = responseObject.optString("retcode", "");
                        // retcode 000000 means success; data is then decrypted with NEW_APPWORD
                        // and parsed as the user JSON.
                        if (retCode.equals("000000")) {
                            String data = responseObject.optString("data", "");
                            data = CryptoUtils.decrypt(Constant.NEW_APPWORD, data);
                            JSONObject user = new JSONObject(data);
                            realName = user.optString("name", "");
                            cardId = user.optString("cardid", "");
                            uuid = user.optString("uuid", "");
                            authLevel = user.optString("authlevel", "");
                            phone = user.optString("mobile", "");
                            // Fields are set before initUserInfo runs, because it renders from
                            // authLevel.
                            pDialog.dismiss();
                            initUserInfo();
                        } else {
                            pDialog.dismiss();
                            ToastUtils.showShort("获取用户等级失败");
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * The outcome goes back only through the result extra, true or false. The result code is
     * RESULT_CANCELED in both branches, the same code onBackPressed uses with cancel, so callers
     * must read the extra.
     */
    private void startCloud() {
        CloudWalk.getInstance().startLiveNew(this, "jisnzjk", token, "1", "auth",
            (deviceID, result, liveType, code, message) -> {
            if(result) {
                ToastUtils.showShort("认证成功");
                Intent it = new Intent();
                it.putExtra("result", "true");
                setResult(RESULT_CANCELED, it);
                finish();
            } else {
                ToastUtils.showShort("认证失败");
                Intent it = new Intent();
                it.putExtra("result", "false");
                setResult(RESULT_CANCELED, it);
                finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 0) {
            // Granted only when at least one result arrived and all are granted; an empty array,
            // as from an interrupted request, counts as denied. Example: [GRANTED, DENIED] leaves
            // granted false and shows the settings toast.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            if (granted) {
                startCloud();
            } else {
                Toast.makeText(JSFouthAuthActivity.this, "权限检测失败，请检查应用权限设置", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void getRealAuth() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The list stays null while nothing is missing, and that null sends the flow straight
            // to startCloud; only permissions not yet held are requested.
            List<String> permissionList = null; // List<String> 泛型
            int hasWriteExternal = checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
            if (hasWriteExternal != PackageManager.PERMISSION_GRANTED) {
                if (permissionList == null) {
                    permissionList = new ArrayList<>();
                }
                permissionList.add("android.permission.WRITE_EXTERNAL_STORAGE");
            }
            // 相机权限
            int hasCameraPermission = checkSelfPermission("android.permission.CAMERA");
            if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                if (permissionList == null) {
                    permissionList = new ArrayList<>();
                }
                permissionList.add("android.permission.CAMERA");
            }
            if (permissionList == null) {
                startCloud();
            } else {
                // Example: storage held but camera not builds [CAMERA], and
                // onRequestPermissionsResult with code 0 continues once the user answers.
                String[] strings = new String[permissionList.size()];
                permissionList.toArray(strings);
                requestPermissions(strings, 0);
            }
        } else {
            startCloud();
        }
    }


    /**
     * For level N from 2 to 5, rows 1 to N show certified with the plain shape, and the later rows
     * show go-certify with the selected shape and stay enabled. Rows 3 to N are disabled; rows 1
     * and 2 are never disabled here. Example: level 3 marks rows 1 to 3 done, disables row 3 and
     * leaves rows 4 and 5 tappable. Any other non-empty value only sets the header image.
     */
    public void initUserInfo() {
        if (!StringUtils.isEmpty(authLevel)) {
            img_user_header.setBackground(getResources().getDrawable(R.drawable.user_login));
            if ("2".equals(authLevel)) {
                reallevel.setText("认证等级:二级");
                realstatus.setText("手机认证用户");
                tv_level1.setText("已认证");
                tv_level2.setText("已认证");
                tv_level3.setText("前往认证");
                tv_level4.setText("前往认证");
                tv_level5.setText("前往认证");
                tv_level1.setBackgroundResource(R.drawable.js_fouth_auth_shape);
                tv_level2.setBackgroundResource(R.drawable.js_fouth_auth_shape);
                tv_level3.setBackgroundResource(R.drawable.js_fouth_auth_shape_selected);
                tv_level4.setBackgroundResource(R.drawable.js_fouth_auth_shape_selected);
                tv_level5.setBackgroundResource(R.drawable.js_fouth_auth_shape_selected);
                tv_level3.setEnabled(true);
                tv_level4.setEnabled(true);
                tv_level5.setEnabled(true);
            } else if ("3".equals(authLevel)) {
                reallevel.setText("认证等级:三级");
                realstatus.setText("实名认证用户");
                tv_level1.setText("已认证");
                tv_level2.setText("已认证");
                tv_level3.setText("已认证");
                tv_level4.setText("前往认证");
                tv_level5.setText("前往认证");
                tv_level1.setBackgroundResource(R.drawable.js_fouth_auth_shape);
                tv_level2.setBackgroundResource(R.drawable.js_fouth_auth_shape);
                tv_level3.setBackgroundResource(R.drawable.js_fouth_auth_shape);
                tv_level4.setBackgroundResource(R.drawable.js_fouth_auth_shape_selected);
                tv_level5.setBackgroundResource(R.drawable.js_fouth_auth_shape_selected);
                tv_level3.setEnabled(false);
                tv_level4.setEnabled(true);
                tv_level5.setEnabled(true);
            } else if ("4".equals(authLevel)) {
                reallevel.setText("认证等级:四级");
                realstatus.setText("实人认证用户");
                tv_level1.setText("已认证");
                tv_level2.setText("已认证");
                tv_level3.setText("已认证");
                tv_level4.setText("已认证");
                tv_level5.setText("前往认证");
                tv_level1.setBackgroundResource(R.drawable.js_fouth_auth_shape);
                tv_level2.setBackgroundResource(R.drawable.js_fouth_auth_shape);
                tv_level3.setBackgroundResource(R.drawable.js_fouth_auth_shape);
                tv_level4.setBackgroundResource(R.drawable.js_fouth_auth_shape);
                tv_level5.setBackgroundResource(R.drawable.js_fouth_auth_shape_selected);
                tv_level3.setEnabled(false);
                tv_level4.setEnabled(false);
                tv_level5.setEnabled(true);
            } else if ("5".equals(authLevel)) {
                reallevel.setText("认证等级:五级");
                realstatus.setText("实证认证用户");
                tv_level1.setText("已认证");
                tv_level2.setText("已认证");
                tv_level3.setText("已认证");
                tv_level4.setText("已认证");
                tv_level5.setText("已认证");
                tv_level1.setBackgroundResource(R.drawable.js_fouth_auth_shape);
                tv_level2.setBackgroundResource(R.drawable.js_fouth_auth_shape);
                tv_level3.setBackgroundResource(R.drawable.js_fouth_auth_shape);
                tv_level4.setBackgroundResource(R.drawable.js_fouth_auth_shape);
                tv_level5.setBackgroundResource(R.drawable.js_fouth_auth_shape);
                tv_level3.setEnabled(false);
                tv_level4.setEnabled(false);
                tv_level5.setEnabled(false);
            }
        }
    }

    /**
     * 重写返回函数
     */
    @Override
    public void onBackPressed() {
        // Also reached from the top bar's left button; the caller sees cancel in the result extra.
        Intent it = new Intent();
        it.putExtra("result", "cancel");
        setResult(RESULT_CANCELED, it);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.js_fourth_auth);
        StatusBarCompat.setStatusBarColor(JSFouthAuthActivity.this, getResources().getColor(R.color.white));
        mTopToolBar = findViewById(R.id.top_toolbar);
        img_user_header = findViewById(R.id.img_user_header);
        realstatus = findViewById(R.id.realstatus);
        reallevel = findViewById(R.id.reallevel);
        tv_level1 = findViewById(R.id.tv_level1);
        tv_level2 = findViewById(R.id.tv_level2);
        tv_level3 = findViewById(R.id.tv_level3);
        tv_level4 = findViewById(R.id.tv_level4);
        tv_level5 = findViewById(R.id.tv_level5);
        mTopToolBar.setOnLeftClickListener(this::onBackPressed);
        tv_level1.setOnClickListener(this);
        tv_level2.setOnClickListener(this);
        tv_level3.setOnClickListener(this);
        tv_level4.setOnClickListener(this);
        tv_level5.setOnClickListener(this);
        // The progress dialog must exist before initUser, which shows it first.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("请稍等");
        // userinfo is a JSON string in the user_info store; when it is empty no request is made
        // and the rows keep their layout defaults.
        String userinfo = SPUtils.init("user_info").getString("userinfo", "");
        if (null != userinfo && !"".equals(userinfo)) {
            try {
                JSONObject jo = new JSONObject(userinfo);
                this.token = jo.optString("token", "");
                this.userType = jo.optString("userType", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            initUser(this.token);
        }

    }

    @Override
    public void onClick(View view) {
        // Rows 1 and 2 have listeners but no branch, so tapping them does nothing.
        int id = view.getId();
        if (id == R.id.tv_level3) {
            ToastUtils.showShort("暂不支持该功能");

        } else if (id == R.id.tv_level4) {
            // At level 2 the user is told to finish real-name verification first. At levels 4 and
            // 5, initUserInfo has disabled this row, so taps on it do not arrive.
            if ("2".equals(authLevel)) {
                ToastUtils.showShort("请先进行实名用户认证！");
            } else if ("3".equals(authLevel)) {
                // The face check needs both the name and the card number from the user record; if
                // either is empty, a toast asks the user to complete their details.
                if (!StringUtils.isEmpty(realName) && !StringUtils.isEmpty(cardId)) {
                    //前往人脸认证
                    getRealAuth();
                } else {
                    ToastUtils.showShort("请完善信息");
                }
            }

        } else if (id == R.id.tv_level5) {
            ToastUtils.showShort("持续更新中");
        }
    }
}
