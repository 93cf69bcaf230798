/*
 * Holds one child portal's fields as raw strings, and two getters turn the spacing strings into
 * ints.
 */
package com.quaralia.app.bean;

import unnamed.DensityUtil;
import unnamed.NumberParser;

public class PortalChildrenBean {
    public String backgroundimgurl;
    public String iconimgurl;
    public String portalname;
    public String portalguid;
    public String parentportalguid;
    public String cardspace;
    public String firstcardtop;

    public String getBackgroundimgurl() {
        return backgroundimgurl;
    }

    /**
     * cardspace is parsed by NumberParser with 0 as the fallback argument, then passed through
     * DensityUtil.toPixels; getFirstCardTop does the same with firstcardtop.
     */
    public int getCardSpace() {
        return DensityUtil.toPixels(NumberParser.parseInt(this.cardspace, 0));
    }

    public int getFirstCardTop() {
        return DensityUtil.toPixels(NumberParser.parseInt(this.firstcardtop, 0));
    }

    public String getIconimgurl() {
        return iconimgurl;
    }

    public void setBackgroundimgurl(String backgroundimgurl) {
        this.backgroundimgurl = backgroundimgurl;
    }

    public void setIconimgurl(String iconimgurl) {
        this.iconimgurl = iconimgurl;
    }
}
