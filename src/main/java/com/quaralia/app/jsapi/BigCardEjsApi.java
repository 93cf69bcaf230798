/*
 * Exposes three card operations to web pages through the JS bridge: retitling the big card, sizing
 * a card's web content, and showing a tappable entrance in a card's footer that opens that card in
 * the big card view. The methods work together through view tags on the WebCardView.
 * showBigCardEntrance records whether the entrance is shown, and setCardHeight reads that flag to
 * leave room for it. setBigCardTitle stores the title that the entrance click handler applies
 * later. Each method first checks through the common info provider that the main activity is
 * alive, and fails the callback otherwise.
 */
package com.quaralia.app.jsapi;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.quaralia.app.R;
import com.quaralia.app.view.MainActivity;
import com.quaralia.app.widget.card.BigCardView;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.cardview.WebCardView;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.widget.card.CardView;

import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.BaseCard;
import unnamed.CardEntranceBinding;
import unnamed.DensityUtil;
import unnamed.Host;
import unnamed.ImageLoader;
import unnamed.LogUtil;
import unnamed.ServiceLocator;

public class BigCardEjsApi implements IBridgeImpl {

    /**
     * Public name for this bridge module; it is mutable and is not read anywhere in this class.
     */
    public static String RegisterName = "basicCard";

    public final ICommonInfoProvider mCommonInfoProvider;

    public BigCardEjsApi() {
        mCommonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
    }

    /**
     * Dispatches by function name; a name outside the three handled cases is ignored and its
     * callback is never invoked.
     */
    @Override
    public void callMethod(String functionName, Host host, EJSWebView webView, JSONObject param, Callback callback) {
        switch (functionName) {
            case "setBigCardTitle":
                setBigCardTitle(host, webView, param, callback);
                break;
            case "setCardHeight":
                setCardHeight(host, webView, param, callback);
                break;
            case "showBigCardEntrance":
                showBigCardEntrance(host, webView, param, callback);
                break;
            default:
                break;
        }
    }

    /**
     * Lists the same three names that callMethod dispatches, so both must change together when a
     * method is added.
     */
    @Override
    public ArrayList<String> provideMethodNames() {
        ArrayList<String> methodNames = new ArrayList<>();
        methodNames.add("showBigCardEntrance");
        methodNames.add("setBigCardTitle");
        methodNames.add("setCardHeight");
        return methodNames;
    }

    /**
     * 设置大卡标题
     */
    public void setBigCardTitle(final Host host, EJSWebView webView, JSONObject param, Callback callback) {
        // Guard shared by all three methods: if the main activity is not alive, the callback (when
        // present) gets a failure and nothing else happens.
        if (!mCommonInfoProvider.isMainActivityAlive()) {
            if (callback != null) {
                callback.applyFail("首页被销毁");
            }
            return;
        }
        if (webView != null) {
            LogUtil.debug(webView::toString);
        }
        if (callback != null) {
            LogUtil.debug(callback::toString);
        }
        String title = param.optString("text");
        // An empty or missing "text" changes nothing, but the call still reports success. The
        // title is stored as a tag so the entrance click in showBigCardEntrance can apply it
        // whenever the big card is opened later.
        if (!TextUtils.isEmpty(title)) {
            BaseCard card = host.getCard();
            if (card instanceof WebCardView) {
                ((WebCardView) card).setTag(R.id.card_view_big_card_title_txt, title);
            }
            BigCardView bigCardView =
                    ((MainActivity) host.getPageControl().getActivity()).getBigCardView();
            // Only a big card that is currently showing is retitled at once; otherwise the stored
            // tag takes effect on the next open.
            if (bigCardView != null && bigCardView.getShowing()) {
                bigCardView.setTitle(title);
            }
        }
        if (callback != null) {
            callback.applySuccess();
        }
    }

    /**
     * 设置小卡片高度
     */
    public void setCardHeight(final Host host, EJSWebView webView, JSONObject param, Callback callback) {
        if (!mCommonInfoProvider.isMainActivityAlive()) {
            if (callback != null) {
                callback.applyFail("首页被销毁");
            }
            return;
        }
        // Height is in dp. A missing key defaults to -1 and fails as a parameter error, while 0
        // and larger values are accepted.
        int height = param.optInt("height", -1);
        if (height > -1) {
            height = DensityUtil.dp2px(webView.getContext(), height);
            BaseCard card = host.getCard();
            if (card instanceof WebCardView) {
                WebCardView cardView = (WebCardView) card;
                // The tag is written by showBigCardEntrance. When the entrance is showing, the
                // footer container height is added, e.g. 200 px of content plus a 96 px container
                // gives 296 px. Before layout the container's getHeight() is 0, so only the
                // content height counts.
                Object isEntranceShow = cardView.getTag(R.id.card_view_show_big_card_entrance);
                if (isEntranceShow instanceof Boolean && (boolean) isEntranceShow) {
                    cardView.setCardContentHeight(height + cardView.getFooterViewHolder().customContainer.getHeight());
                } else {
                    cardView.setCardContentHeight(height);
                }
            }
            // Success is reported even when the card is not a WebCardView and nothing was resized.
            if (callback != null) {
                callback.applySuccess();
            }
        } else {
            if (callback != null) {
                callback.applyFail("参数异常");
            }
        }
    }

    public void showBigCardEntrance(final Host host, EJSWebView webView, JSONObject param, Callback callback) {
        if (!mCommonInfoProvider.isMainActivityAlive()) {
            if (callback != null) {
                callback.applyFail("首页被销毁");
            }
            return;
        }
        if (webView != null) {
            LogUtil.debug(webView::toString);
        }
        BaseCard card = host.getCard();
        if (card instanceof WebCardView) {
            WebCardView cardView = (WebCardView) card;
            // Defaults: the entrance is shown, the background is white, and with no icon URL the
            // built-in pulldown image is used.
            boolean showEntrance = param.optBoolean("showEntrance", true);
            String bgColor = param.optString("bgColor", "#FFFFFF");
            String iconUrl = param.optString("icon", "");
            CardView.FooterViewHolder footerViewHolder = cardView.getFooterViewHolder();
            // All four standard footer views are made invisible, keeping their space, whether or
            // not the entrance is shown.
            footerViewHolder.secondView.setVisibility(View.INVISIBLE);
            footerViewHolder.fourthView.setVisibility(View.INVISIBLE);
            footerViewHolder.firstView.setVisibility(View.INVISIBLE);
            footerViewHolder.thirdView.setVisibility(View.INVISIBLE);
            // Recorded before branching so setCardHeight sees the latest choice, including false.
            cardView.setTag(R.id.card_view_show_big_card_entrance, showEntrance);
            if (showEntrance) {
                // Clearing first keeps repeated calls from stacking several entrance layouts in
                // the container.
                footerViewHolder.customContainer.removeAllViews();
                CardEntranceBinding binding = CardEntranceBinding.inflate(
                        LayoutInflater.from(cardView.getContext()), footerViewHolder.customContainer, true);
                footerViewHolder.setFooterVisibility(View.VISIBLE);
                // An unparseable bgColor makes Color.parseColor throw; the exception is caught so
                // the entrance still appears with its default background.
                try {
                    binding.entranceLayout.setBackgroundColor(Color.parseColor(bgColor));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(iconUrl)) {
                    binding.iconView.setImageResource(R.mipmap.img_nav_pulldown);
                } else {
                    ImageLoader.ImageLoaderHolder.getInstance().loadImage(host.getPageControl().getContext(), binding.iconView,
                            iconUrl);
                }
                // On tap, the big card view shows this card and applies the title stored by
                // setBigCardTitle, if any. Nothing happens unless the activity is a MainActivity
                // that has a big card view.
                binding.entranceLayout.setOnClickListener(v -> {
                    Activity activity = host.getPageControl().getActivity();
                    if (activity instanceof MainActivity) {
                        BigCardView bigCardView = ((MainActivity) activity).getBigCardView();
                        if (bigCardView != null) {
                            bigCardView.showCard(cardView);
                            Object title = cardView.getTag(R.id.card_view_big_card_title_txt);
                            if (title != null) {
                                bigCardView.setTitle(title.toString());
                            }
                        }
                    }
                });
            } else {
                // GONE collapses the whole footer, unlike the INVISIBLE used for the single views
                // above.
                footerViewHolder.setFooterVisibility(View.GONE);
            }
            if (callback != null) {
                callback.applySuccess();
            }
        } else {
            // Cards that are not a WebCardView get a failure and no footer changes.
            if (callback != null) {
                callback.applyFail("设置失败");
            }
        }
    }
}
