/*
 * Shows the app cache size and clears the caches after the user confirms. On confirm it removes
 * the app cache, the context cache directory, the two WebView databases and the image loader's
 * memory and disk caches. It then tells the server when a server url is set and shows the new
 * size. The fields are final and onDestroy does nothing, so the dialog callback always reaches
 * pageControl.
 */
package com.quaralia.app.presenter;

import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.app.impl.IOtherSetting;
import com.quaralia.plugin.router.PluginRouter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import unnamed.FileUtil;
import unnamed.HostFragment;
import unnamed.ImageLoader;
import unnamed.DialogUtil;
import unnamed.OtherSettingModel;
import unnamed.OtherSettingModelImpl;
import unnamed.OtherSettingView;
import unnamed.PathUtil;
import unnamed.UserSession;

/**
 * 其他设置页Presenter
 *
 */
public class OtherSettingPresenter implements IOtherSetting.IPresenter {

    public final HostFragment pageControl;
    public final OtherSettingModel model;
    public final OtherSettingView view;

    public OtherSettingPresenter(HostFragment pageControl, OtherSettingView view) {
        this.pageControl = pageControl;
        this.view = view;
        model = new OtherSettingModelImpl(pageControl.getContext());
    }

    public HostFragment getPageControl() {
        return pageControl;
    }

    public OtherSettingModel getModel() {
        return model;
    }

    public OtherSettingView getView() {
        return view;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void clearCahce() {
        // The confirmation dialog shows the model's current cache size, read at the moment the
        // dialog opens.
        DialogUtil.showConfirmDialog(pageControl.getContext(), pageControl.getActivity().getString(R.string.wpl_setting_clear_cache_now), model.getCacheSize(), (dialog, which) -> {
            //清缓存
            PathUtil.clearAppCache();
            FileUtil.deleteFile(new File(pageControl.getContext().getCacheDir().getAbsolutePath()));
            //清除WebView缓存
            pageControl.getContext().deleteDatabase("webview.db");
            pageControl.getContext().deleteDatabase("webviewCache.db");
            //清除ImageLoad缓存
            ImageLoader.Companion.getInstance().clearMemory();
            ImageLoader.Companion.getInstance().clearDisk();
            pageControl.showToast(pageControl.getContext().getString(R.string.set_clear_cache_success));
            //通知服务器删除缓存
            if (!TextUtils.isEmpty(UserSession.getInstance().getServerUrl())) {
                Map<String, String> params = new HashMap<>(2);
                params.put("method", "deleteCache");
                PluginRouter.getInstance().invokeWithMap(pageControl.getContext(), UserSession.getInstance().getServerUrl(), "provider", "serverOperation", params, null);
            }
            if (view != null) {
                // The size is read again after clearing, so the page shows the figure after
                // cleanup.
                view.showCacheSize(model.getCacheSize());
            }
        }, null);
    }

    @Override
    public void start() {
        // Shows the size once when the page starts; it is refreshed again only after a clear.
        if (view != null) {
            view.showCacheSize(model.getCacheSize());
        }
    }
}
