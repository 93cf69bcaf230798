/*
 * Plain holder for update-check fields: isforce and isgray start at 0, md5 starts as an empty
 * string, and existforceinhistory starts as Boolean.FALSE.
 */
package com.quaralia.app.bean;

public class UpdateBean {

    /**
     * 是否强制更新
     */
    public int isforce = 0;
    /**
     * 版本号
     */
    public String version;
    /**
     * 升级描述
     */
    public String updatedesc;
    /**
     * 升级的下载地址
     */
    public String downloadurl;
    /**
     * 当前版本中间的低版本中有强制更新
     */
    public Boolean existforceinhistory = Boolean.FALSE;
    public int isgray = 0;
    public String md5 = "";
}
