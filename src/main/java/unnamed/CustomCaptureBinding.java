/*
 * Binds the activity_custom_capter layout. inflate creates the view tree and passes it to bind,
 * which looks up seven required children. bind either builds the binding or throws a
 * NullPointerException naming the first child it cannot find.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.quaralia.scan.R;

/**
 * View binding for the {@code activity_custom_capter} layout.
 */
public final class CustomCaptureBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    public final FrameLayout remoteContainer;

    public final ImageView albumView;

    public final View scanLineView;

    public final ImageView closeView;

    public final ImageView flashView;

    public CustomCaptureBinding(ConstraintLayout rootView, FrameLayout remoteContainer, ImageView albumView, ImageView closeView, ImageView flashView, RelativeLayout scanLineLayout, TextView promptView, View scanLineView) {
        this.rootView = rootView;
        this.remoteContainer = remoteContainer;
        this.albumView = albumView;
        this.scanLineView = scanLineView;
        this.closeView = closeView;
        this.flashView = flashView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates the layout without a parent.
     */
    public static CustomCaptureBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the layout and optionally adds it to {@code parent}.
     */
    public static CustomCaptureBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                               boolean attachToParent) {
        // Always inflates with attachToRoot false and adds the view itself, so parent must be
        // non-null when attachToParent is true. A given parent still supplies the layout params.
        View root = inflater.inflate(R.layout.activity_custom_capter, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds an inflated {@code activity_custom_capter} view.
     *
     * @throws NullPointerException naming the first required view that is missing.
     */
    public static CustomCaptureBinding bind(View rootView) {
        // id is set before each lookup, so after a failed lookup breaks out of the labelled block
        // it still holds the missing view's ID. For example, a layout without iv_close ends with a
        // message naming that ID.
        int id;
        missingId:
        {

            id = R.id.fl_remote_container;
            FrameLayout remoteContainer = rootView.findViewById(id);
            if (remoteContainer == null) {
                break missingId;
            }

            id = R.id.iv_album;
            ImageView albumView = rootView.findViewById(id);
            if (albumView == null) {
                break missingId;
            }

            id = R.id.iv_close;
            ImageView closeView = rootView.findViewById(id);
            if (closeView == null) {
                break missingId;
            }

            id = R.id.iv_flash;
            ImageView flashView = rootView.findViewById(id);
            if (flashView == null) {
                break missingId;
            }

            id = R.id.rl_scan_line;
            RelativeLayout scanLineLayout = rootView.findViewById(id);
            if (scanLineLayout == null) {
                break missingId;
            }

            id = R.id.tv_prompt;
            TextView promptView = rootView.findViewById(id);
            if (promptView == null) {
                break missingId;
            }

            id = R.id.v_scan_line;
            View scanLineView = rootView.findViewById(id);
            if (scanLineView == null) {
                break missingId;
            }

            // The root must itself be a ConstraintLayout, or this cast throws ClassCastException.
            return new CustomCaptureBinding((ConstraintLayout) rootView, remoteContainer, albumView, closeView,
                    flashView, scanLineLayout, promptView, scanLineView);
        }
        // getResourceName gives the full package:type/entry name of the ID.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
