/*
 * A WebView that applies fixed settings during construction and may have its page loads vetoed by
 * a service provider. It also records touch-down points so that mostly horizontal drags keep the
 * parent from intercepting, and it can show or remove a "locating" banner. showLocatingView and
 * hideLocatingView share the locatingView field as their only state, which makes repeated calls
 * harmless.
 */
package com.quaralia.ejs.view.webview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.ejs.R;
import com.quaralia.ejs.service.IEjsWebViewServiceProvider;

import unnamed.AppContext;
import androidx.core.content.ContextCompat;
import unnamed.DensityUtil;
import unnamed.ServiceLocator;

public class EJSWebView extends WebView {
    /**
     * May be null if ServiceLocator has no provider; loadUrl checks for null before using it.
     */
    public final IEjsWebViewServiceProvider serviceProvider;
    public WebSettings webSettings;
    public String extraData;
    /**
     * downX and downY are the touch-down coordinates, stored on ACTION_DOWN and subtracted on
     * ACTION_MOVE.
     */
    public int downX;
    public int downY;
    /**
     * Non-null only while the banner is attached; show and hide both test it, so a second call to
     * either does nothing.
     */
    public TextView locatingView = null;
    /**
     * When false, dispatchTouchEvent skips the swipe tracking but still passes every event to the
     * WebView.
     */
    public boolean dispatchTouchEnabled = true;

    public EJSWebView(Context context) {
        super(context, null);
        // Each constructor repeats these steps in order; webSettings must be set before
        // configureWebSettings reads it.
        serviceProvider = ServiceLocator.getService(IEjsWebViewServiceProvider.class);
        webSettings = getSettings();
        configureWebSettings();
    }

    public EJSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        serviceProvider = ServiceLocator.getService(IEjsWebViewServiceProvider.class);
        webSettings = getSettings();
        configureWebSettings();
    }

    public EJSWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        serviceProvider = ServiceLocator.getService(IEjsWebViewServiceProvider.class);
        webSettings = getSettings();
        configureWebSettings();
    }

    public void hideLocatingView() {
        if (locatingView == null) return;
        // The animation is cleared before the view is removed and the field is reset, so a later
        // showLocatingView builds a fresh banner.
        locatingView.clearAnimation();
        removeView(locatingView);
        locatingView = null;
    }

    public void configureWebSettings() {
        String userAgentString = webSettings.getUserAgentString();
        // Keeps the default user agent and appends a fixed token, so the page sees both.
        webSettings.setUserAgentString(userAgentString + " EpointEJS/M7_4.2.2.33-sp4");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setBlockNetworkImage(true);
        webSettings.setAllowContentAccess(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setSavePassword(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptThirdPartyCookies(this, true);
        // isAutoPlay is true only when the ejs_auto_mediaplay resource equals "0". In every other
        // case the user-gesture requirement for media playback is switched off.
        boolean isAutoPlay = TextUtils.equals(AppContext.get().getString(R.string.ejs_auto_mediaplay), "0");
        if (!isAutoPlay){
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
    }

    public void showLocatingView() {
        if (locatingView != null) return;
        TextView locatingView = new TextView(getContext());
        locatingView.setGravity(Gravity.CENTER);
        locatingView.setText("当前正在定位中...");
        // The size passed is 5 dp converted to pixels.
        locatingView.setTextSize(DensityUtil.dip2px(getContext(), 5f));
        locatingView.setTextColor(Color.WHITE);
        locatingView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blue_3362ff));
        Animation operatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.epth5_nav_right_view_alpha);
        locatingView.startAnimation(operatingAnim);
        // Full width and a fixed height of 55 pixels.
        locatingView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 55));
        addView(locatingView);
        // The local variable shadows the field, which is assigned only after the banner has been
        // added.
        this.locatingView = locatingView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (dispatchTouchEnabled) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = (int) ev.getX();
                    downY = (int) ev.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                case MotionEvent.ACTION_MOVE:
                    int x = (int) (ev.getX() - downX);
                    int y = (int) (ev.getY() - downY);
                    // Example: a move of 30 px sideways and 10 px down counts as horizontal, so
                    // the parent is told not to intercept.
                    if (Math.abs(x) > Math.abs(y)) {
                        // 在左右滑动的时候，不让Viewpager处理事件
                        requestDisallowInterceptTouchEvent(true);
                    }
                    break;
                // Only ACTION_CANCEL releases the claim here; ACTION_UP leaves it unchanged.
                case MotionEvent.ACTION_CANCEL:
                    requestDisallowInterceptTouchEvent(false);
            }
        }
        // Runs whether or not tracking is enabled, so touch handling itself is never blocked.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void loadUrl(String url) {
        // If the provider intercepts the URL (it answers false), the WebView never loads it.
        if (serviceProvider != null && !serviceProvider.shouldOverrideUrl(this, url))
            return;
        // Reached when there is no provider or when the provider answers true.
        super.loadUrl(url);
    }

    /**
     * The Boolean is unboxed, so passing null throws NullPointerException.
     */
    public void setDispatchTouchEventEnable(Boolean isEnable) {
        this.dispatchTouchEnabled = isEnable;
    }
}
