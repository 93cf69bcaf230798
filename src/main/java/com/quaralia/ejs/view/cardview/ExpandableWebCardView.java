/*
 * Turns a web card into one whose header button switches the content between a collapsed and an
 * expanded height. The constructors install one lambda as both the right-button and the
 * right-image click listener. Each click tells the optional ExpandListener the state before the
 * switch, resizes the content, reports to cardCallback, and then flips expanded. The public
 * setters for those header listeners are overridden to do nothing, so calls to them leave the
 * toggle in place.
 */
package com.quaralia.ejs.view.cardview;

import android.content.Context;
import android.view.View;

import com.quaralia.ui.widget.card.CardView;

/**
 * <p>
 * 增加可折叠切换功能的WebCardView
 * </p>
 */
public class ExpandableWebCardView extends WebCardView {

    public ExpandableWebCardView(Context context, int height, int expandedHeight) {
        this(context, 1, height, expandedHeight);
    }

    /**
     * 卡片头右侧点击监听回调
     */
    public ExpandListener listener;

    public boolean expanded = false;

    public ExpandableWebCardView(Context context, int cardStyle, int height, int expandedHeight) {
        super(context, cardStyle);
        setupToggle(height, expandedHeight);
    }

    /**
     * 折叠/展开
     *
     * @param height         折叠时的内容高度
     * @param expandedHeight 展开时的内容高度
     */
    public void setupToggle(int height, int expandedHeight) {
        // The same lambda goes into both header listener fields, so either header control toggles
        // the card.
        this.rightBtnClickListener = rightIvClickListener = view -> {
            int tmp = height;
            if (listener != null) {
                // The listener receives the old state, because expanded is only flipped at the
                // end.
                listener.onExpandChanged(expanded);
            }
            if (!expanded) {
                tmp = expandedHeight;
            }
            setCardContentHeight(tmp);
            // Passes 1 when the card is about to expand and 0 when it is about to collapse.
            cardCallback.onNbRight(this, !expanded ? 1 : 0);
            // Reports the content height without the header, e.g. expandedHeight 400 with a header
            // height of 48 gives 352.
            cardCallback.onContentHeightChanged(tmp - (int) CardView.getHeaderHeight());
            // This must come last, because every earlier step reads the state from before the
            // click.
            expanded = !expanded;
        };
    }

    /**
     * 不能对头部监听，否则会影响折叠
     *
     * @param listener 不生效
     */
    @Override
    @Deprecated
    public void setOnClickRightIvListener(View.OnClickListener listener) {
    }

    /**
     * 不能对头部监听，否则会影响折叠
     *
     * @param listener 不生效
     */
    @Override
    @Deprecated
    public void setOnClickRightBtnListener(View.OnClickListener listener) {
    }

    public void setListener(ExpandListener listener) {
        this.listener = listener;
    }

    public interface ExpandListener {
        void onExpandChanged(Boolean expanded);
    }
}
