/*
 * Plain data holder for one tab's settings: android, h5 and minih5 start as empty strings, the int
 * fields start at 0, and the other strings start null.
 */
package com.quaralia.app.bean;

public class TabsBean {

    public String hideunselectname;
    public String hideselectname;
    public String android = "";
    public String h5 = "";
    public String minih5 = "";
    public int ismaindefault;
    public String name;
    public int bartxtcolor = 0;
    public int isclickneedlogin = 0;
    public String unselecttextcolor;
    public String selecttextcolor;
    public String selecticonimgurl;
    public String unselecticonimgurl;
    public String tabguid;
    public String applicationguid;
    public String type;
    public Object obj;
}
