/*
 * Card that hosts an auto-scrolling, infinitely looping image banner built from a list of
 * BannerBean and reports taps on its items. Every constructor sets the defaults and then calls
 * initBanner, which builds the SimpleImageBanner from the current indicatorGravity and autoPlay,
 * so both fields must be set before that call. setData refills the card's one list and passes it
 * to the banner again, and the banner's click position is used to index back into that same list.
 */
package com.quaralia.app.widget.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

import com.quaralia.app.bean.BannerBean;
import com.quaralia.ui.widget.banner.lib.widget.banner.base.BaseBanner;
import com.quaralia.ui.widget.banner.widget.banner.SimpleImageBanner;
import com.quaralia.ui.widget.card.CardView;

import java.util.ArrayList;
import java.util.List;

import unnamed.IndicatorSelectAnim;
import unnamed.BannerTransformer;

public class BannerCardView extends CardView {
    /**
     * The one list handed to the banner; setData empties and refills it rather than replacing it.
     */
    public final List<BannerBean> bannerBeans;
    public SimpleImageBanner<BannerBean> imageBanner;
    public int indicatorGravity;
    public boolean autoPlay;
    public OnItemClickListener onBannerItemClick;

    public interface OnItemClickListener {
        void onItemClick(BannerBean bannerBean);
    }

    public BannerCardView(Context context) {
        // Defaults are indicator gravity CENTER and card style 1.
        this(context, Gravity.CENTER);
    }

    public BannerCardView(Context context, int indicatorGravity) {
        this(context, indicatorGravity, 1);
    }

    public BannerCardView(Context context, int indicatorGravity, int cardStyle) {
        super(context, cardStyle);
        this.bannerBeans = new ArrayList();
        this.indicatorGravity = Gravity.CENTER;
        this.autoPlay = true;
        // Overrides the CENTER default set just above, before initBanner reads it.
        this.indicatorGravity = indicatorGravity;
        initBanner(context);
    }

    public BannerCardView(Context context, int indicatorGravity, int cardStyle, boolean autoPlay) {
        super(context, cardStyle);
        this.bannerBeans = new ArrayList();
        this.indicatorGravity = Gravity.CENTER;
        this.autoPlay = true;
        this.indicatorGravity = indicatorGravity;
        this.autoPlay = autoPlay;
        initBanner(context);
    }

    /**
     * The attribute-set constructors keep the defaults: gravity CENTER and autoPlay true.
     */
    public BannerCardView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.bannerBeans = new ArrayList();
        this.indicatorGravity = Gravity.CENTER;
        this.autoPlay = true;
        initBanner(context);
    }

    public BannerCardView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.bannerBeans = new ArrayList();
        this.indicatorGravity = Gravity.CENTER;
        this.autoPlay = true;
        initBanner(context);
    }

    public List<BannerBean> getBannerBeans() {
        return this.bannerBeans;
    }

    public SimpleImageBanner<BannerBean> getImageBanner() {
        return this.imageBanner;
    }

    public int getIndicatorGravity() {
        return this.indicatorGravity;
    }

    public OnItemClickListener getOnBannerItemClick() {
        return this.onBannerItemClick;
    }

    public void initBanner(Context context) {
        // Gravity and autoPlay go only to the banner's constructor, so changing those fields later
        // has no effect on the banner.
        SimpleImageBanner<BannerBean> simpleImageBanner = new SimpleImageBanner<>(context, this.indicatorGravity, this.autoPlay);
        this.imageBanner = simpleImageBanner;
        simpleImageBanner.setSource(this.bannerBeans);
        this.imageBanner.setIndicatorAnimClass(IndicatorSelectAnim.class);
        this.imageBanner.setTransformerClass(BannerTransformer.class);
        this.imageBanner.setAutoScrollEnable(true);
        this.imageBanner.setInfiniteLoop(true);
        this.imageBanner.setOnItemClickListener(new BaseBanner.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A tap is dropped when no listener is set or when the position is past the end of
                // the list.
                if (BannerCardView.this.onBannerItemClick != null && BannerCardView.this.bannerBeans.size() > position) {
                    BannerCardView.this.onBannerItemClick.onItemClick(BannerCardView.this.bannerBeans.get(position));
                }
            }
        });
        // The banner fills the card's content area.
        this.contentLayout.addView(this.imageBanner, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * list must not be null, since it is passed to addAll; after the list is cleared, the banner
     * is given the refilled list again.
     */
    public void setData(List<? extends BannerBean> list) {
        this.bannerBeans.clear();
        this.bannerBeans.addAll(list);
        this.imageBanner.setSource(this.bannerBeans);
    }

    public void setOnBannerItemClick(OnItemClickListener onItemClickListener) {
        this.onBannerItemClick = onItemClickListener;
    }
}
