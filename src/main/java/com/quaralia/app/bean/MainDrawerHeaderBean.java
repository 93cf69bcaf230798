/*
 * Describes one drawer header row as a Diffable, Serializable value. Each new instance gets a
 * random UUID, and that UUID is its identity. isSameItem compares only uuid. isSameContent first
 * requires the same item, then compares the icons and the title. cloneForDiff builds a copy that
 * passes both checks.
 */
package com.quaralia.app.bean;

import android.text.TextUtils;

import com.quaralia.app.R;

import java.io.Serializable;
import java.util.UUID;

import unnamed.DiffCallbacks;

public class MainDrawerHeaderBean implements DiffCallbacks.Diffable<MainDrawerHeaderBean>, Serializable {
    public String uuid = "";
    public String title = "";
    public Object foldIcon = null;
    /**
     * unfoldIcon starts as a mipmap resource id, so it holds an Integer until a setter replaces
     * it, while foldIcon starts null.
     */
    public Object unfoldIcon = R.mipmap.img_nav_pulldown;

    public MainDrawerHeaderBean() {
        uuid = UUID.randomUUID().toString();
    }

    public Object getFoldIcon() {
        return foldIcon;
    }

    public String getTitle() {
        return title;
    }

    public Object getUnfoldIcon() {
        return unfoldIcon;
    }

    public String getUuid() {
        return uuid;
    }

    public void setFoldIcon(Object foldIcon) {
        this.foldIcon = foldIcon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnfoldIcon(Object unfoldIcon) {
        this.unfoldIcon = unfoldIcon;
    }

    @Override
    public String toString() {
        return "MainDrawerHeaderBean{" +
                "uuid='" + uuid + '\'' +
                ", title='" + title + '\'' +
                ", foldIcon=" + foldIcon +
                ", unfoldIcon=" + unfoldIcon +
                '}';
    }

    @Override
    public MainDrawerHeaderBean cloneForDiff() {
        // The constructor draws a fresh UUID, so the copy's uuid is overwritten below; without
        // that, isSameItem would treat the copy as a different item.
        MainDrawerHeaderBean item = new MainDrawerHeaderBean();
        item.foldIcon = this.foldIcon;
        item.unfoldIcon = this.unfoldIcon;
        item.title = this.title;
        item.uuid = this.uuid;
        return item;
    }

    @Override
    public boolean isSameContent(MainDrawerHeaderBean x) {
        boolean res = false;
        if (this.isSameItem(x)) {
            boolean iconEqual = true;
            // A null icon on this side skips its check and so matches whatever x holds, while a
            // non-null icon must be equal() to x's.
            if (this.foldIcon != null) {
                iconEqual = this.foldIcon.equals(x.foldIcon);
            }
            if (this.unfoldIcon != null) {
                iconEqual = iconEqual && this.unfoldIcon.equals(x.unfoldIcon);
            }
            return iconEqual &&
                    TextUtils.equals(this.title, x.title);
        }
        return res;
    }

    @Override
    public boolean isSameItem(MainDrawerHeaderBean x) {
        if (x == null) {
            return false;
        }
        return TextUtils.equals(this.uuid, x.uuid);
    }
}
