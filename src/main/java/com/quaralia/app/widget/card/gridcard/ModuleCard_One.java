/*
 * Shows a single module in a card: a rounded icon, a name and an entry control, inflated into
 * contentLayout. initView looks up the views once. The setters load the icon through the shared
 * image loader, set the name text and attach one click listener to the entry views.
 */
package com.quaralia.app.widget.card.gridcard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.quaralia.app.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import unnamed.ImageLoaderHolder;

/**
 * 只有一个入口的应用
 */
public class ModuleCard_One extends AbsGridCardView {

    public QMUIRadiusImageView iv_icon;
    public TextView tv_name;
    public Group group_enter;

    public ModuleCard_One(Context context) {
        super(context);
    }

    public ModuleCard_One(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModuleCard_One(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context) {
        // attachToRoot true adds the layout to contentLayout; unlike GridCardView, this override
        // does not call super.initView.
        LayoutInflater.from(context).inflate(R.layout.wpl_card_one_module, contentLayout, true);
        iv_icon = findViewById(R.id.qiv_icon);
        tv_name = findViewById(R.id.tv_name);
        TextView tv_enter = findViewById(R.id.tv_enter);
        ImageView iv_enter = findViewById(R.id.iv_enter);
        group_enter = findViewById(R.id.group_enter);
    }

    public QMUIRadiusImageView getQivIcon() {
        return iv_icon;
    }

    public TextView getTvName() {
        return tv_name;
    }

    public void setModuleIcon(Object moduleIcon) {
        // moduleIcon is passed to loadObject as given, so the types it accepts are whatever that
        // loader handles.
        ImageLoaderHolder.getLoader().loadObject(getContext(), iv_icon, moduleIcon);
    }

    public void setModuleName(String moduleName) {
        // Needs initView to have run, since tv_name is looked up there.
        tv_name.setText(moduleName);
    }

    /**
     * The listener is set on the Group view and on the entry text and icon it groups.
     */
    public void setOnClickEnterListener(View.OnClickListener onClickListener) {
        group_enter.setOnClickListener(onClickListener);
        findViewById(R.id.tv_enter).setOnClickListener(onClickListener);
        findViewById(R.id.iv_enter).setOnClickListener(onClickListener);
    }
}
