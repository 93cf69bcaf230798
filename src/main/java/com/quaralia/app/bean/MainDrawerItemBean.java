/*
 * Describes one selectable drawer entry as a Diffable, Serializable value, with the same identity
 * scheme as the header bean. Each instance gets a random UUID, isSameItem compares uuid alone, and
 * isSameContent adds icon, rightIcon, title and selected. portalguid, backgroundimgurl and
 * leftIconUrl take part in neither check.
 */
package com.quaralia.app.bean;

import android.text.TextUtils;

import com.quaralia.app.R;

import java.io.Serializable;
import java.util.UUID;

import unnamed.DiffCallbacks;

public class MainDrawerItemBean implements DiffCallbacks.Diffable<MainDrawerItemBean>, Serializable {
    public String uuid = "";
    public String title = "";
    public String portalguid = "";
    public String backgroundimgurl = "";
    /**
     * Both icon fields start as resource ids (Integer), and the setters may replace them with any
     * Object; comparison uses Object.equals.
     */
    public Object icon = R.drawable.ic_subdirectory_arrow_right_grey_24dp;
    public Object rightIcon = R.mipmap.img_btn_selected;
    public boolean selected = false;
    /**
     * leftIconUrl has no initializer, so it starts null, unlike the other strings, which start
     * empty.
     */
    public String leftIconUrl;

    public MainDrawerItemBean() {
        uuid = UUID.randomUUID().toString();
    }

    public String getBackgroundimgurl() {
        return backgroundimgurl;
    }

    public Object getIcon() {
        return icon;
    }

    public String getLeftIconUrl() {
        return leftIconUrl;
    }

    public String getPortalguid() {
        return portalguid;
    }

    public Object getRightIcon() {
        return rightIcon;
    }

    public String getTitle() {
        return title;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setBackgroundimgurl(String backgroundimgurl) {
        this.backgroundimgurl = backgroundimgurl;
    }

    public void setIcon(Object icon) {
        this.icon = icon;
    }

    public void setLeftIconUrl(String leftIconUrl) {
        this.leftIconUrl = leftIconUrl;
    }

    public void setPortalguid(String portalguid) {
        this.portalguid = portalguid;
    }

    public void setRightIcon(Object rightIcon) {
        this.rightIcon = rightIcon;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "MainDrawerItemBean{" +
                "uuid='" + uuid + '\'' +
                ", title='" + title + '\'' +
                ", backgroundimgurl='" + backgroundimgurl + '\'' +
                ", icon=" + icon +
                ", rightIcon=" + rightIcon +
                ", selected=" + selected +
                '}';
    }

    @Override
    public MainDrawerItemBean cloneForDiff() {
        // The copy carries exactly the fields that isSameItem and isSameContent read. uuid
        // overwrites the constructor's random one so the copy stays the same item.
        MainDrawerItemBean item = new MainDrawerItemBean();
        item.icon = this.icon;
        item.title = this.title;
        item.uuid = this.uuid;
        item.rightIcon = this.rightIcon;
        item.selected = this.selected;
        return item;
    }

    @Override
    public boolean isSameContent(MainDrawerItemBean x) {
        boolean res = false;
        if (this.isSameItem(x)) {
            boolean iconEqual = true;
            boolean rightIconEqual = true;
            // A null icon on this side skips its check. rightIconEqual also takes in iconEqual, so
            // when both icons are set, a mismatch in either one makes the result false.
            if (this.icon != null) {
                iconEqual = this.icon.equals(x.icon);
            }
            if (this.rightIcon != null) {
                rightIconEqual = iconEqual && this.rightIcon.equals(x.rightIcon);
            }
            // Example: same uuid, same icons and same title, but selected is true on one side and
            // false on the other; this returns false.
            return iconEqual && rightIconEqual &&
                    TextUtils.equals(this.title, x.title) &&
                    this.selected == x.selected;
        }
        return res;
    }

    @Override
    public boolean isSameItem(MainDrawerItemBean x) {
        if (x == null) {
            return false;
        }
        return TextUtils.equals(this.uuid, x.uuid);
    }
}
