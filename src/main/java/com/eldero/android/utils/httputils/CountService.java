package com.eldero.android.utils.httputils;

import unnamed.b55;
import unnamed.d75;
import unnamed.m75;
import unnamed.q75;
import unnamed.y65;

public interface CountService {
    /**
     * Wire names differ from Java names: type goes as statisticsType, phoneID as uuid, systemName
     * as terminalType, networkType as networkoperators and ispreview as isPreview. Keep the wire
     * names when renaming parameters.
     */
    @y65
    @d75("User-Agent: Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)")
    b55<String> check(@q75 String url, @m75("key") String key, @m75("secret") String secret,
                       @m75("statisticsType") int type, @m75("uuid") String phoneID, @m75("region") String region,
                       @m75("terminalType") String systemName, @m75("netWork") String netWork, @m75("networkoperators") String networkType,
                       @m75("channel") String channel, @m75("isPreview") String ispreview, @m75("pageNumber") int pageNumber,
                       @m75("starttime")long startTime , @m75("endtime") long endTime, @m75("errorType") int errorType,
                       @m75("errorTime") long errorTime, @m75("errorReason") String errorReason,
                       @m75("udid") String udid, @m75("uniquecode") String uniquecode, @m75("tokenuuid") String tokenuuid);
    /**
     * Every field here, including age and datetimes, is a String, so the caller decides its
     * format.
     */
    @y65
    @d75("User-Agent: Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)")
    public b55<String> checkSN(@q75 String url, @m75("age") String age, @m75("gender") String gender,
                                @m75("ename") String ename, @m75("appname") String appname,
                                @m75("location") String location, @m75("phone") String phone,
                                @m75("datetimes") String datetimes, @m75("visitduration") String visitduration,
                                @m75("userno")String userno);
}
