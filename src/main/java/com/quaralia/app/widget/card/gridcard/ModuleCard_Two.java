/*
 * Shows two module entries in one card, each with a rounded icon, a name and a Group that ties the
 * entry's views together. initView inflates the layout into contentLayout and looks up both sets
 * of views. The numbered setters fill the first or second entry. The two click setters give each
 * entry its own listener through the views its Group references.
 */
package com.quaralia.app.widget.card.gridcard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.quaralia.app.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import unnamed.ImageLoaderHolder;

/**
 * 应用有两个入口
 */
public class ModuleCard_Two extends AbsGridCardView {

    public QMUIRadiusImageView iv_icon1;
    public QMUIRadiusImageView iv_icon2;
    public TextView tv_name1;
    public TextView tv_name2;
    public Group group1;
    public Group group2;

    public ModuleCard_Two(Context context) {
        super(context);
    }

    public ModuleCard_Two(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModuleCard_Two(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context) {
        // attachToRoot true adds the layout to contentLayout, and every later lookup relies on
        // these views being found once here.
        LayoutInflater.from(context).inflate(R.layout.wpl_card_two_module, contentLayout, true);
        iv_icon1 = (QMUIRadiusImageView) findViewById(R.id.qiv_icon1);
        iv_icon2 = (QMUIRadiusImageView) findViewById(R.id.qiv_icon2);
        tv_name1 = (TextView) findViewById(R.id.tv_name1);
        tv_name2 = (TextView) findViewById(R.id.tv_name2);
        group1 = findViewById(R.id.group1);
        group2 = findViewById(R.id.group2);
    }

    public QMUIRadiusImageView getQivIcon1() {
        return iv_icon1;
    }

    public QMUIRadiusImageView getQivIcon2() {
        return iv_icon2;
    }

    public TextView getTvName1() {
        return tv_name1;
    }

    public TextView getTvName2() {
        return tv_name2;
    }

    public void setModuleIcon1(Object icon) {
        // The icon object is passed to loadObject as given; the same holds for the second icon.
        ImageLoaderHolder.getLoader().loadObject(getContext(), iv_icon1, icon);
    }

    public void setModuleIcon2(Object icon) {
        ImageLoaderHolder.getLoader().loadObject(getContext(), iv_icon2, icon);
    }

    public void setModuleName1(String moduleName) {
        tv_name1.setText(moduleName);
    }

    public void setModuleName2(String moduleName) {
        tv_name2.setText(moduleName);
    }

    /**
     * Each entry has its own listener, set on the views its Group holds (a Group takes no clicks
     * itself). Setting one leaves the other entry unchanged.
     */
    public void setOnClickFirstListener(View.OnClickListener onClick) {
        for (int id : group1.getReferencedIds()) findViewById(id).setOnClickListener(onClick);
    }

    public void setOnClickSecondListener(View.OnClickListener onClick) {
        // Works as setOnClickFirstListener does, but for group2. Every id the group references
        // must resolve in this card, because the findViewById result is used without a null check.
        for (int id : group2.getReferencedIds()) findViewById(id).setOnClickListener(onClick);
    }
}
