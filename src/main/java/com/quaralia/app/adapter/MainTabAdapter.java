/*
 * Builds the bottom tab bar inside a parent view's ll_tab row and later updates which tab looks
 * selected and what badges show. addBottomTab inflates one tab per bean, stores a ViewHolder as
 * the tab view's tag and the tab index as the title's tag, and reports clicks by that index. With
 * a single tab nothing is added, so getCount is 0 and later updates do nothing. Call initColor
 * with a list in the same order before setSelection, because text colours are read from it by
 * index. Every update returns early while the parent view is not visible.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.app.bean.TabsBean;
import com.quaralia.ui.widget.BadgeView;

import java.util.List;

import unnamed.ImageLoader;

public class MainTabAdapter
{
    public final Context        context;
    public LinearLayout         llTab;
    public LinearLayout         parentView;
    public List<TabsBean>       mainTabList;

    public MainTabAdapter(Context context) {
        this.context = context;
    }

    public void addBottomTab(LinearLayout parentView, final List<TabsBean> tabsAll, final OnClickTabListener clickListener) {
        this.parentView = parentView;
        llTab = parentView.findViewById(R.id.ll_tab);
        // One tab means no bar: llTab stays empty, so setSelection loops zero times and setTips
        // fails its bounds check.
        if (tabsAll.size() == 1) {
            return;
        }
        for (int i = 0; i < tabsAll.size(); i++) {
            TabsBean tabsBean = tabsAll.get(i);
            View tab = View.inflate(context, R.layout.wpl_maintab_adapter, null);

            ViewHolder holder = new ViewHolder();
            holder.selectedIcon = tab.findViewById(R.id.iv_selected);
            holder.unselectedIcon = tab.findViewById(R.id.iv_unselected);
            holder.tabTitle = tab.findViewById(R.id.tv_tab);
            // The click listener reads this tag back, so each tab reports its own position without
            // capturing the loop variable.
            holder.tabTitle.setTag(i);
            holder.tipsView = tab.findViewById(R.id.tips);
            holder.tipsBadge = tab.findViewById(R.id.tv_tips);
            // With five or more tabs the badge text drops to 10 (setTextSize's default unit is sp)
            // to fit narrower tabs.
            if (tabsAll.size() > 4)
                holder.tipsBadge.setTextSize(10);
            // Badges start hidden; INVISIBLE keeps their space so the tab layout does not shift
            // when one appears.
            holder.tipsBadge.setVisibility(View.INVISIBLE);
            holder.tipsView.setVisibility(View.INVISIBLE);

            holder.tabTitle.setText(tabsBean.name);
            ImageLoader.instance.getImageLoader().loadImage(context, holder.selectedIcon, tabsBean.selecticonimgurl);
            ImageLoader.instance.getImageLoader().loadImage(context, holder.unselectedIcon, tabsBean.unselecticonimgurl);

            // Equal weight 1 on every tab makes them split the bar's space evenly.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            tab.setLayoutParams(layoutParams);
            tab.setTag(holder);
            llTab.addView(tab);
            tab.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    int index = (int) v.findViewById(R.id.tv_tab).getTag();
                    if (clickListener != null) {
                        clickListener.onTabClick(index);
                    }
                }
            });
        }
    }

    public int getCount() {
        return llTab.getChildCount();
    }

    public ViewHolder getItem(int index) {
        Object holder = llTab.getChildAt(index).getTag();
        // Null only when a child has no tag; every tab added by addBottomTab has a holder.
        return holder != null ? (ViewHolder) holder : null;
    }

    public void initColor(List<TabsBean> tabBeanList) {
        this.mainTabList = tabBeanList;
    }

    public boolean isVisible() {
        return parentView.getVisibility() == View.VISIBLE;
    }

    public void setSelection(int index) {
        if (!isVisible()) {
            return;
        }
        for (int i = 0; i < getCount(); i++) {
            ViewHolder holder = getItem(i);
            if (i == index) {
                holder.unselectedIcon.setVisibility(View.GONE);
                holder.selectedIcon.setVisibility(View.VISIBLE);
                // Colour strings must be accepted by Color.parseColor, such as "#FF0000", or it
                // throws IllegalArgumentException; mainTabList must hold at least getCount
                // entries.
                holder.tabTitle.setTextColor(Color.parseColor(mainTabList.get(i).selecttextcolor));
            } else {
                holder.unselectedIcon.setVisibility(View.VISIBLE);
                holder.selectedIcon.setVisibility(View.GONE);
                holder.tabTitle.setTextColor(Color.parseColor(mainTabList.get(i).unselecttextcolor));
            }
        }
    }

    public void setTips(int index, int tips) {
        if (!isVisible()) {
            return;
        }
        // Valid indexes are 0 to getCount() - 1; anything else, including -1, is ignored.
        if (index >= getCount() || index <= -1) {
            return;
        }
        ViewHolder holder = getItem(index);
        if (holder != null) {
            setTips(holder.tipsBadge, tips);
        }
    }

    public void setTips(int index, boolean visible) {
        if (!isVisible()) {
            return;
        }
        if (index >= getCount() || index <= -1) {
            return;
        }
        ViewHolder holder = getItem(index);
        if (holder != null) {
            setTips(holder.tipsView, visible);
        }
    }

    public void setTips(View tips, boolean visible) {
        // Toggles the dot-style tip view; hidden means INVISIBLE, not GONE.
        tips.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setTips(TextView tips, int num) {
        // Counts are capped for display: 0 or a negative value hides the badge, 7 shows "7", and
        // 150 shows "99+".
        if (num < 1) {
            tips.setVisibility(View.INVISIBLE);
        } else {
            tips.setVisibility(View.VISIBLE);
            if (num > 99) {
                tips.setText("99+");
            } else {
                tips.setText(String.valueOf(num));
            }
        }
    }

    public static class ViewHolder
    {
        public ImageView selectedIcon;
        public ImageView unselectedIcon;
        public TextView  tabTitle;
        public View      tipsView;
        public BadgeView tipsBadge;
    }

    public interface OnClickTabListener
    {
        /**
         * index is the tab's position in the list given to addBottomTab.
         */
        void onTabClick(int index);
    }
}
