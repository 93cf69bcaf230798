/*
 * Shows a full-width, 44dp-high popup strip of six pen-width buttons for widths 2 to 7 in order.
 * On creation it highlights the button for CommonUtils.initDefaultPaintWidth. A click clears that
 * highlight, sets the shared SignPath.widthWeight and highlights the clicked button. It then saves
 * the width itself, not a button index, under SignPad.SIGN_PAINT_WIDTH in ConfigStore.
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
 * 选择画笔宽度的弹出窗
 */

public class PaintWidthPopWin extends PopupWindow implements View.OnClickListener {

    /**
     * Each button's first child carries the selection background, so every button in
     * R.layout.layout_width_pop needs at least one child view.
     */
    public LinearLayout llone;
    public LinearLayout lltwo;
    public LinearLayout llthree;
    public LinearLayout llfour;
    public LinearLayout llfive;
    public LinearLayout llsix;

    public PaintWidthPopWin(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_width_pop,
                null);

        llone = (LinearLayout) view.findViewById(R.id.btn_one);
        lltwo = (LinearLayout) view.findViewById(R.id.btn_two);
        llthree = (LinearLayout) view.findViewById(R.id.btn_three);
        llfour = (LinearLayout) view.findViewById(R.id.btn_four);
        llfive = (LinearLayout) view.findViewById(R.id.btn_five);
        llsix = (LinearLayout) view.findViewById(R.id.btn_six);

        llone.setOnClickListener(this);
        lltwo.setOnClickListener(this);
        llthree.setOnClickListener(this);
        llfour.setOnClickListener(this);
        llfive.setOnClickListener(this);
        llsix.setOnClickListener(this);


        // Highlights the stored default before the window is shown; e.g. a default of 5 highlights
        // the fourth button.
        initPaintWidth(true);

        this.setOutsideTouchable(true);
        this.setContentView(view);
        this.setHeight(CommonUtils.dp2px(context, 44.0F));
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // With focus off, the popup does not take key input away from the screen beneath it.
        this.setFocusable(false);
        ColorDrawable dw = new ColorDrawable(0xb0ffffff);
        // Alpha 0xb0 (176 of 255) leaves the white strip partly see-through.
        this.setBackgroundDrawable(dw);
    }

    /**
     * 设置或清除默认画笔宽度的选中背景
     */
    private void initPaintWidth(boolean mode) {

        // Widths 2 to 7 map to buttons one to six, so the button number is the width minus one;
        // any other width matches no case and leaves every highlight as it is.
        int type = CommonUtils.initDefaultPaintWidth();
        switch (type) {
            case 2:
                if (mode) {
                    llone.getChildAt(0).setBackgroundResource(R.drawable.paint_width_bg);
                } else {
                    llone.getChildAt(0).setBackground(null);
                }
                break;
            case 3:
                if (mode) {
                    lltwo.getChildAt(0).setBackgroundResource(R.drawable.paint_width_bg);
                } else {
                    lltwo.getChildAt(0).setBackground(null);
                }
                break;
            case 4:
                if (mode) {
                    llthree.getChildAt(0).setBackgroundResource(R.drawable.paint_width_bg);
                } else {
                    llthree.getChildAt(0).setBackground(null);
                }
                break;
            case 5:
                if (mode) {
                    llfour.getChildAt(0).setBackgroundResource(R.drawable.paint_width_bg);
                } else {
                    llfour.getChildAt(0).setBackground(null);
                }
                break;
            case 6:
                if (mode) {
                    llfive.getChildAt(0).setBackgroundResource(R.drawable.paint_width_bg);
                } else {
                    llfive.getChildAt(0).setBackground(null);
                }
                break;
            case 7:
                if (mode) {
                    llsix.getChildAt(0).setBackgroundResource(R.drawable.paint_width_bg);
                } else {
                    llsix.getChildAt(0).setBackground(null);
                }
                break;
        }
    }


    @Override
    public void onClick(View view) {
        // Clears the button for the default read again from CommonUtils rather than a remembered
        // choice; e.g. with 5 as the default, tapping the sixth button clears the fourth, sets
        // widthWeight to 7, highlights the sixth and stores "7".
        initPaintWidth(false);
        if (view == llone) {
            SignPath.widthWeight = 2;
            llone.getChildAt(0).setBackgroundResource(R.drawable.paint_width_bg);
        }
        if (view == lltwo) {
            SignPath.widthWeight = 3;
            lltwo.getChildAt(0).setBackgroundResource(R.drawable.paint_width_bg);
        }
        if (view == llthree) {
            SignPath.widthWeight = 4;
            llthree.getChildAt(0).setBackgroundResource(R.drawable.paint_width_bg);
        }
        if (view == llfour) {

            SignPath.widthWeight = 5;
            llfour.getChildAt(0).setBackgroundResource(R.drawable.paint_width_bg);
        }
        if (view == llfive) {

            SignPath.widthWeight = 6;
            llfive.getChildAt(0).setBackgroundResource(R.drawable.paint_width_bg);
        }
        if (view == llsix) {

            SignPath.widthWeight = 7;
            llsix.getChildAt(0).setBackgroundResource(R.drawable.paint_width_bg);
        }

        // The width is stored as its decimal string, so reading it back needs an int parse;
        // widthWeight is written on every click, including a repeat tap of the button already
        // chosen.
        ConfigStore.put(SignPad.SIGN_PAINT_WIDTH, String.valueOf(SignPath.widthWeight));
    }
}
