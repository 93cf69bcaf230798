/*
 * Shows a full-width, 44dp-high popup strip with three eraser-width buttons for widths 6, 15 and
 * 30. On creation it highlights the button matching CommonUtils.initDefaultEraserWidth. A click
 * clears that highlight, sets the shared SignPath.eraserWidthWeight, highlights the clicked button
 * and saves the width as a string under SignPad.SIGN_ERASER_WIDTH in ConfigStore.
 */
package com.quaralia.epointhandwrite.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.quaralia.epointhandwrite.R;
import com.quaralia.epointhandwrite.util.CommonUtils;
import com.quaralia.epointhandwrite.util.SignPad;

import unnamed.ConfigStore;

/**
 * 选择橡皮宽度的弹出窗
 */

public class EraserWidthPopWin extends PopupWindow implements View.OnClickListener {

    /**
     * Each button's first child carries the selection background, so every button in the layout
     * needs at least one child view.
     */
    public LinearLayout llone;
    public LinearLayout lltwo;
    public LinearLayout llthree;

    public EraserWidthPopWin(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_eraser_width_pop,
                null);

        llone = (LinearLayout) view.findViewById(R.id.btn_one);
        lltwo = (LinearLayout) view.findViewById(R.id.btn_two);
        llthree = (LinearLayout) view.findViewById(R.id.btn_three);

        llone.setOnClickListener(this);
        lltwo.setOnClickListener(this);
        llthree.setOnClickListener(this);


        initPaintWidth(true);

        this.setOutsideTouchable(true);
        this.setContentView(view);
        this.setHeight(CommonUtils.dp2px(context, 44.0F));
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(false);
        // The alpha byte 0xb0 (176 of 255) makes the white strip partly see-through; a non-null
        // background also lets the outside-touch setting dismiss the window on older platform
        // versions.
        ColorDrawable dw = new ColorDrawable(0xb0ffffff);
        this.setBackgroundDrawable(dw);
    }

    /**
     * 设置或清除默认橡皮宽度的选中背景
     */
    private void initPaintWidth(boolean mode) {

        // Only 6, 15 and 30 map to a button; any other value matches no case, so nothing is
        // highlighted or cleared.
        int type = CommonUtils.initDefaultEraserWidth();
        switch (type) {
            case 6:
                if (mode) {
                    llone.getChildAt(0).setBackgroundResource(R.drawable.paint_width_bg);
                } else {
                    llone.getChildAt(0).setBackground(null);
                }
                break;
            case 15:
                if (mode) {
                    lltwo.getChildAt(0).setBackgroundResource(R.drawable.paint_width_bg);
                } else {
                    lltwo.getChildAt(0).setBackground(null);
                }
                break;
            case 30:
                if (mode) {
                    llthree.getChildAt(0).setBackgroundResource(R.drawable.paint_width_bg);
                } else {
                    llthree.getChildAt(0).setBackground(null);
                }
                break;
        }
    }


    @Override
    public void onClick(View view) {
        // Clearing uses the default read again from CommonUtils, not the last clicked button; e.g.
        // with 15 as the default, tapping the first button clears the second, sets 6, highlights
        // the first and stores "6".
        initPaintWidth(false);
        if (view == llone) {
            SignPath.eraserWidthWeight = 6;
            llone.getChildAt(0).setBackgroundResource(R.drawable.paint_width_bg);
        }
        if (view == lltwo) {
            SignPath.eraserWidthWeight = 15;
            lltwo.getChildAt(0).setBackgroundResource(R.drawable.paint_width_bg);
        }
        if (view == llthree) {
            SignPath.eraserWidthWeight = 30;
            llthree.getChildAt(0).setBackgroundResource(R.drawable.paint_width_bg);
        }
        ConfigStore.put(SignPad.SIGN_ERASER_WIDTH,
                String.valueOf(SignPath.eraserWidthWeight));
    }

}
