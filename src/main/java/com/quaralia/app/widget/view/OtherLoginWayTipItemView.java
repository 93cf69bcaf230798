/*
 * A custom FrameLayout row that shows a tip next to an icon, where the icon is either a tinted
 * text badge or an image, plus an optional clickable right-side icon. Each constructor reads the
 * XML attributes into the iconColor, iconText and tipText fields first, then inflates the binding
 * and pushes those fields into the child views. The setters after construction update both the
 * field and the bound view, and they assume the binding already exists.
 */
package com.quaralia.app.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.R;

import unnamed.AppContext;
import androidx.core.content.ContextCompat;
import unnamed.OtherLoginWayTipItemBinding;
import unnamed.ViewTintUtil;

public class OtherLoginWayTipItemView extends FrameLayout {
    /**
     * Resolved once through AppContext when the class is first loaded, and shared by every
     * instance as the fallback tint.
     */
    public static final int defaultIconColor = ContextCompat.getColor(AppContext.get(), R.color.blue_408ff7);

    public OtherLoginWayTipItemBinding binding;

    public int iconColor = defaultIconColor;
    /**
     * Placeholder badge text; initViews restores it whenever the attribute is missing or empty.
     */
    public String iconText = "1";
    public String tipText = "";

    public OtherLoginWayTipItemView(@NonNull Context context) {
        this(context, null);
    }

    public OtherLoginWayTipItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // initAttributes must run before initViews, because initViews reads the fields it fills.
        initAttributes(context, attrs);
        initViews(context);
    }

    public OtherLoginWayTipItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
        initViews(context);
    }

    public void hideIconText() {
        binding.iconText.setVisibility(View.INVISIBLE);
    }

    public void initAttributes(@NonNull Context context, @Nullable AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        // Without attrs the field defaults stay. Otherwise getString returns null for an unset
        // attribute, so iconText and tipText can be null here.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OtherLoginWayTipItemView);
        iconColor = typedArray.getColor(R.styleable.OtherLoginWayTipItemView_icon_bg, defaultIconColor);
        iconText = typedArray.getString(R.styleable.OtherLoginWayTipItemView_icon_text);
        tipText = typedArray.getString(R.styleable.OtherLoginWayTipItemView_tip_text);
        typedArray.recycle();
    }

    public void initViews(@NonNull Context context) {
        binding = OtherLoginWayTipItemBinding.inflate(LayoutInflater.from(context), this, true);
        // For example, a layout with no icon_bg or icon_text gets the default colour and the badge
        // "1".
        ViewTintUtil.tint(binding.iconText, iconColor);

        if (TextUtils.isEmpty(iconText)) {
            iconText = "1";
        }
        binding.iconText.setText(iconText);
        binding.tipText.setText(tipText);
    }

    public int getIconColor() {
        return iconColor;
    }

    public String getIconText() {
        return iconText;
    }

    public String getTipText() {
        return tipText;
    }

    public OtherLoginWayTipItemBinding getViewBinding() {
        return binding;
    }

    public void setIconColor(int iconColor) {
        this.iconColor = iconColor;
        ViewTintUtil.tint(binding.iconText, iconColor);
    }

    public void setIconRes(int iconRes) {
        // INVISIBLE rather than GONE keeps the badge's space, so the image takes the same slot
        // without shifting the tip text.
        binding.iconText.setVisibility(View.INVISIBLE);
        binding.iconImage.setImageResource(iconRes);
        binding.iconImage.setVisibility(View.VISIBLE);
    }

    public void setIconText(String iconText) {
        this.iconText = iconText;
        binding.iconText.setText(iconText);
        // Reverses setIconRes by hiding the image and showing the text badge again.
        binding.iconImage.setVisibility(View.INVISIBLE);
        binding.iconText.setVisibility(View.VISIBLE);
    }

    public void setRightIconClick(OnClickListener listener) {
        binding.rightIcon.setOnClickListener(listener);
    }

    public void setRightIconRes(int iconRes) {
        binding.rightIcon.setVisibility(View.VISIBLE);
        binding.rightIcon.setImageResource(iconRes);
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
        binding.tipText.setText(tipText);
    }

    public void setTipText(Spanned tipText) {
        // Unlike the String overload, this leaves the tipText field unchanged, so getTipText still
        // returns the last String that was set.
        binding.tipText.setText(tipText);
    }
}
