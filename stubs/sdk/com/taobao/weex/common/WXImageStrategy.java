// Stand-in for the Weex SDK (com.taobao.weex), which no registry serves: only the members the app
package com.taobao.weex.common;

import android.widget.ImageView;
import java.util.Map;

public class WXImageStrategy {
    public interface ImageListener {
        void onImageFinish(String url, ImageView imageView, boolean result, Map extra);
    }

    private ImageListener listener;

    /**
     * Gives a no-op listener when none is set, whereas Weex returns the field as it is, which is
     * null there.
     */
    public ImageListener getImageListener() {
        return listener != null ? listener : (url, view, result, extra) -> {};
    }

    public void setImageListener(ImageListener listener) { this.listener = listener; }
}
