/*
 * Base activity that builds its screen from a PageControl in onCreate and routes layout, top bar,
 * title, loading, toasts and teardown through it. Subclasses call super.onCreate first and only
 * then setLayout or getNbViewHolder, because those use pageControl without a null check. The
 * loading, toast and title calls skip silently when it is null. Touch events are watched for an
 * edge swipe that ends in onNbBack. onDestroy lets the PageControl release its dialog and top bar
 * listener before the activity is torn down.
 */
package com.quaralia.ui.baseactivity;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.quaralia.ui.baseactivity.control.PageControl;

import unnamed.DensityUtil;
import unnamed.NavigationBar;

/**
 * Base activity of the framework pages: a top bar, a content area filled by {@link #setLayout},
 * a status page, a loading dialog and toasts, all reached through {@link #pageControl}. The top
 * bar's buttons call the onNb* hooks; a swipe from the left edge closes the page. (Java, so that
 * subclasses in Kotlin can also set {@code pageControl} to null after destroying it.)
 */
public class FrmBaseActivity extends AppCompatActivity implements NavigationBar.Action {

    /**
     * Null before onCreate and wherever a subclass sets it to null.
     */
    public PageControl pageControl;

    /**
     * X where the current touch started inside the edge zone, or -1 when no edge swipe is being
     * tracked.
     */
    private float swipeStartX = -1f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageControl = new PageControl(this);
        setContentView(pageControl.getRootView());
    }

    /** Puts the page's own layout into the content area. */
    public void setLayout(View view) {
        pageControl.setLayout(view);
    }

    public void setLayout(int layoutRes) {
        pageControl.setLayout(layoutRes);
    }

    public NavigationBar.ViewHolder getNbViewHolder() {
        return pageControl.getNavBar().getViewHolder();
    }

    public Context getContext() {
        return this;
    }

    public FrmBaseActivity getActivity() {
        return this;
    }

    public void showLoading() {
        showLoading(null);
    }

    public void showLoading(String message) {
        if (pageControl != null) {
            pageControl.showLoading(message);
        }
    }

    public void hideLoading() {
        if (pageControl != null) {
            pageControl.hideLoading();
        }
    }

    public void toast(String message) {
        if (pageControl != null) {
            pageControl.toast(message);
        }
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Activity.setTitle ends up here, so a subclass calling setTitle shows that title in the
        // top bar.
        if (pageControl != null) {
            pageControl.getNavBar().setTitle(title);
        }
    }

    /** Back button of the top bar: closes the page. */
    @Override
    public void onNbBack() {
        finish();
    }

    @Override
    public void onNbLeft(View view) {
    }

    @Override
    public void onNbRight(View view, int index) {
    }

    @Override
    public void onNbTitle(View view) {
    }

    /** Whether a swipe from the left edge may close this page; also see setSwipeBackEnabled. */
    public boolean enableSlidClose() {
        return true;
    }

    /**
     * A touch that starts within 16dp of the left edge and ends more than a third of the width to
     * the right closes the page like the back button.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (pageControl != null && pageControl.isSwipeBackEnabled() && enableSlidClose()) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                // At 3x density, 16dp is 48 px: a down at x = 30 is tracked, while one at x = 60
                // is not.
                swipeStartX = ev.getX() <= DensityUtil.dp2px(this, 16) ? ev.getX() : -1f;
            } else if (action == MotionEvent.ACTION_UP && swipeStartX >= 0) {
                // On a 1080 px wide window the threshold is 360, so a down at 30 and an up at 400
                // (370 px apart) closes the page.
                boolean swiped = ev.getX() - swipeStartX > getWindow().getDecorView().getWidth() / 3f;
                swipeStartX = -1f;
                if (swiped) {
                    onNbBack();
                    // The UP is consumed and not passed on to the views below.
                    return true;
                }
            } else if (action == MotionEvent.ACTION_CANCEL) {
                swipeStartX = -1f;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        if (pageControl != null) {
            pageControl.onDestroy();
        }
        super.onDestroy();
    }
}
