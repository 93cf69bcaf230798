/*
 * Shows a full-width, 44dp-high popup strip of six pen-colour buttons. On creation
 * initPaintWidth(true) highlights the button whose position equals
 * CommonUtils.initDefaultPaintColor. A click clears that highlight, highlights the clicked button
 * and sets the shared SignPath.paintColor from CommonUtils.paintColors. It then saves the button's
 * index, not the colour, under SignPad.SIGN_PAINT_COLOR in ConfigStore.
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

public class PaintColorPopWin extends PopupWindow implements View.OnClickListener {

    public LinearLayout llone;
    public LinearLayout lltwo;
    public LinearLayout llthree;
    public LinearLayout llfour;
    public LinearLayout llfive;
    public LinearLayout llsix;

    /**
     * Index of the chosen colour, 0 to 5 in button order; the constructor does not set it from the
     * stored default, so it reads 0 until the first click.
     */
    public int colorIndex = 0;

    public PaintColorPopWin(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_color_pop,
                null);

        // Each button's first child carries the selection background, so every button in
        // R.layout.layout_color_pop needs at least one child view.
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


        initPaintWidth(true);

        this.setOutsideTouchable(true);
        this.setContentView(view);
        this.setHeight(CommonUtils.dp2px(context, 44.0F));
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(false);
        // Alpha 0xb0 (176 of 255) leaves the white strip partly see-through; a non-null background
        // also lets outside touches dismiss the window on older platform versions.
        ColorDrawable dw = new ColorDrawable(0xb0ffffff);
        this.setBackgroundDrawable(dw);
    }

    /**
     * 设置默认的涂鸦颜色
     */
    private void initPaintWidth(boolean mode) {

        // Positions 0 to 5 map to buttons one to six; a value outside that range matches no case,
        // so no button is highlighted or cleared.
        int type = CommonUtils.initDefaultPaintColor();
        switch (type) {
            case 0:
                if (mode) {
                    llone.getChildAt(0).setBackgroundResource(R.drawable.paint_width_bg);
                } else {
                    llone.getChildAt(0).setBackground(null);
                }
                break;
            case 1:
                if (mode) {
                    lltwo.getChildAt(0).setBackgroundResource(R.drawable.paint_width_bg);
                } else {
                    lltwo.getChildAt(0).setBackground(null);
                }
                break;
            case 2:
                if (mode) {
                    llthree.getChildAt(0).setBackgroundResource(R.drawable.paint_width_bg);
                } else {
                    llthree.getChildAt(0).setBackground(null);
                }
                break;
            case 3:
                if (mode) {
                    llfour.getChildAt(0).setBackgroundResource(R.drawable.paint_width_bg);
                } else {
                    llfour.getChildAt(0).setBackground(null);
                }
                break;
            case 4:
                if (mode) {
                    llfive.getChildAt(0).setBackgroundResource(R.drawable.paint_width_bg);
                } else {
                    llfive.getChildAt(0).setBackground(null);
                }
                break;
            case 5:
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
        // Clears the button matching the default read again from CommonUtils, not a remembered
        // previous choice.
        initPaintWidth(false);
        // The six checks are separate ifs, but a view equals at most one field, so only one branch
        // runs per click.
        if (view == llone) {
            colorIndex = 0;
            llone.getChildAt(0).setBackgroundResource(R.drawable.paint_width_bg);
        }
        if (view == lltwo) {
            colorIndex = 1;
            lltwo.getChildAt(0).setBackgroundResource(R.drawable.paint_width_bg);
        }
        if (view == llthree) {
            colorIndex = 2;
            llthree.getChildAt(0).setBackgroundResource(R.drawable.paint_width_bg);
        }
        if (view == llfour) {

            colorIndex = 3;
            llfour.getChildAt(0).setBackgroundResource(R.drawable.paint_width_bg);
        }
        if (view == llfive) {

            colorIndex = 4;
            llfive.getChildAt(0).setBackgroundResource(R.drawable.paint_width_bg);
        }
        if (view == llsix) {

            colorIndex = 5;
            llsix.getChildAt(0).setBackgroundResource(R.drawable.paint_width_bg);
        }

        // Example: tapping the second button sets colorIndex to 1, so SignPath.paintColor becomes
        // paintColors[1] and "1" is stored; paintColors needs at least six entries for the last
        // button's index 5.
        SignPath.paintColor = CommonUtils.paintColors[colorIndex];
        ConfigStore.put(SignPad.SIGN_PAINT_COLOR, String.valueOf(colorIndex));

    }
}
