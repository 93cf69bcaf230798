// Stand-in for HMS Scan Kit (com.huawei.hms:scan): the kit's camera viewfinder is a device feature and
// is not rebuilt. This view shows a dark area in its place and never finds a code; the album path
// (ScanUtil.decodeWithBitmap) does decode.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.FrameLayout;

public class RemoteView extends FrameLayout {
    private boolean lightOn;

    private RemoteView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    /** No camera frames arrive here, so the callback is never called. */
    public void setOnResultCallback(OnResultCallback callback) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    /** Records the torch request (there is no camera to light). */
    public void switchLight() {
        lightOn = !lightOn;
    }

    public boolean getLightStatus() {
        return lightOn;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
    }

    public static class Builder {
        private Activity context;

        public Builder setContext(Activity context) {
            this.context = context;
            return this;
        }

        /**
         * The box is ignored in this stub; in Scan Kit it limits the area that is scanned.
         */
        public Builder setBoundingBox(Rect rect) {
            return this;
        }

        /**
         * The formats are ignored in this stub; in Scan Kit they limit which codes are recognized.
         */
        public Builder setFormat(int type, int... moreTypes) {
            return this;
        }

        public RemoteView build() {
            return new RemoteView(context);
        }
    }
}
