package com.quaralia.ejs.h5applets.view;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import unnamed.Epth5Launcher;
import unnamed.PrefsStore;
import unnamed.ServiceLocator;
import unnamed.ToastUtil;

/**
 * 添加到桌面快捷方式targetActivity
 */
@Deprecated
public class ShortcutTargetActivity extends FrmBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            String appId = intent.getStringExtra("appid");
            boolean isMainActivityAlive = ServiceLocator.get(ICommonInfoProvider.class)
                    .isMainActivityAlive();
            if (isMainActivityAlive) {
                // 跳转回应用
                Epth5Launcher.open(pageControl.getContext(), "h5://" + appId);
            } else {// 应用已经退出（或者未启动）
                // 需要启动应用并且打开小程序，那么就把当前的appid参数存起来
                PrefsStore.INSTANCE.putString("epth5_intention", appId);
                // 获取程序入口Activity
                Intent mainIntent = new Intent(Intent.ACTION_MAIN);
                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                // 获取launchActivity类名
                try {
                    // Both parts of the component come from the launcer_act and packName meta-data
                    // entries. A missing entry or a missing meta-data bundle throws, and the catch
                    // turns that into the failure toast.
                    ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                    String mainActivityName = appInfo.metaData.get("launcer_act").toString();
                    String packagename = appInfo.metaData.get("packName").toString();
                    mainIntent.setComponent(new ComponentName(packagename, mainActivityName));
                    startActivity(mainIntent);
                } catch (Exception e) {
                    ToastUtil.show("打开小程序失败，请检查PACKAGE_NAME及launcer_act配置是否正确!");
                }
            }
        }
        // 关闭页面
        this.finish();
    }
}
