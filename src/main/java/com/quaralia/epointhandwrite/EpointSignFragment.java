/*
 * Inflates the signing layout and configures its SignPadView and WhiteBoard from extras in the
 * hosting activity's intent. Optionally, it resizes the pad to a requested canvas ratio that fits
 * the screen. The sign and pad-state listeners are applied only inside onCreateView, so their
 * setters must be called before the view is created.
 */
package com.quaralia.epointhandwrite;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.quaralia.epointhandwrite.adapter.SignListener;
import com.quaralia.epointhandwrite.util.SignPad;
import com.quaralia.epointhandwrite.view.ISignPadStateListener;
import com.quaralia.epointhandwrite.view.SignPadView;
import com.quaralia.epointhandwrite.view.WhiteBoard;

import java.math.BigDecimal;

public class EpointSignFragment extends Fragment {
    public SignPadView signPadView;
    public WhiteBoard whiteBoard;
    public boolean isopaque = false;
    public SignListener signListener;
    public ISignPadStateListener iSignPadStateListener;

    public SignPadView getSignPadView() {
        return signPadView;
    }

    public WhiteBoard getWhiteBoard() {
        return whiteBoard;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_sign, null);
        signPadView = (SignPadView) view.findViewById(R.id.signpad);
        // With the extra absent, scaling is on; with it present, scaling is on only for the value
        // "1".
        if (getActivity().getIntent().hasExtra(SignPad.SIGN_CANSCALE)) {
            if ("1".equals(getActivity().getIntent().getStringExtra(SignPad.SIGN_CANSCALE))) {
                signPadView.setcanScale(true);
            } else {
                signPadView.setcanScale(false);
            }
        } else {
            signPadView.setcanScale(true);
        }
        whiteBoard = (WhiteBoard) view.findViewById(R.id.whiteboard);
        // Opaque only when the extra is present and equals "1".
        isopaque = getActivity().getIntent().hasExtra(SignPad.SIGN_ISOPAQE)
                && "1".equals(getActivity().getIntent().getStringExtra(SignPad.SIGN_ISOPAQE));

        // Opacity is applied only together with a sign listener; without one, neither view gets
        // setOpaque.
        if (signListener != null) {
            signPadView.setListener(signListener);
            whiteBoard.setListener(signListener);
            signPadView.setOpaque(isopaque);
            whiteBoard.setOpaque(isopaque);
        }
        if (iSignPadStateListener != null) {
            signPadView.setiSignPadStateListener(iSignPadStateListener);
        }
        //设置高度比例请要弄清楚的BigDecimal的比较规则
        if (getActivity().getIntent().hasExtra(SignPad.SIGN_CANVASRATIO)) {
            String canvasRatio = getActivity().getIntent().getStringExtra(SignPad.SIGN_CANVASRATIO);
            // Stays 0.0 when parsing fails or when a ":" value has fewer than two parts (e.g.
            // "4:"). "3:4" gives 0.75.
            double ratioF = 0.0f;
            try {
                if (canvasRatio.contains(":")) {
                    String[] split = canvasRatio.split(":");
                    if (split.length >= 2) {
                        ratioF = Double.parseDouble(split[0]) / Double.parseDouble(split[1]);
                    }

                } else {
                    ratioF = Double.parseDouble(canvasRatio);
                }

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            DisplayMetrics metric = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
            int width = metric.widthPixels;     // 屏幕宽度（像素）
            int height = metric.heightPixels;   // 屏幕高度（像素）
            // new BigDecimal(double) keeps the exact binary value, and compareTo compares by
            // value, ignoring scale.
            BigDecimal bigR = new BigDecimal(ratioF);
            BigDecimal bigR2 = new BigDecimal((double) width / height);
            // Example on a 1080x1920 screen (ratio 0.5625): "3:4" = 0.75 goes to the else branch
            // and height becomes 1080/0.75 = 1440, while 0.5 makes width 1920*0.5 = 960. A ratio
            // left at 0 takes this branch and gives width 0.
            if (bigR.compareTo(bigR2) < 0) {
                width = (int) ((double) height * ratioF);
                // Both branches turn scaling off, so a canvas ratio overrides the SIGN_CANSCALE
                // choice.
                signPadView.setcanScale(false);
            } else {
                height = (int) ((double) width / ratioF);
                signPadView.setcanScale(false);
            }

            // The layout params are changed in place and take effect when the view is laid out.
            signPadView.getLayoutParams().width = width;
            signPadView.getLayoutParams().height = height;
        }
        return view;
    }

    public void setSignListener(SignListener signListener) {
        this.signListener = signListener;
    }

    public void setiSignPadStateListener(ISignPadStateListener iSignPadStateListener) {
        this.iSignPadStateListener = iSignPadStateListener;
    }
}
