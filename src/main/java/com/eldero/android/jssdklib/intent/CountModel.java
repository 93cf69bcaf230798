/*
 * Sends app analytics events to remote endpoints over Retrofit. The use, exit and error helpers
 * each pass a type code of 1, 2 or 3 to requestCount and fill the slots their event does not use
 * with 0 or empty strings. requestCount adds a millisecond timestamp and a signature, then queues
 * the call. requestStatistics sends a separate record to another endpoint without a signature. No
 * state is kept between calls, and each method returns before the server answers, with results
 * only logged.
 */
package com.eldero.android.jssdklib.intent;

import com.eldero.android.utils.Constant;
import com.eldero.android.utils.httputils.CountService;
import com.eldero.android.utils.httputils.RetrofitWrapper;
import com.eldero.android.utilslibrary.EncryptUtils;
import com.eldero.android.utilslibrary.JLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CountModel {
    /**
     * 应用使用统计接口
     *      * appId,用户登录名,1,url,栏目id,信息id,上级URL,时间戳,签名
     * @param appId
     * @param userId
     * @param deviceId
     * @param url
     * @param columnId
     * @param infoId
     * @param uid
     * @param duration
     */
    public void countUseInfo(String appId,String userId,String deviceId,String url,String columnId,
                                    String infoId,String uid,long duration) {
        // Type code 1 marks a use event; the status, time and message slots go as 0, 0 and an
        // empty string.
        requestCount(appId,userId,1,deviceId,url,columnId,infoId,uid,0,duration,
                0,0,0,"");
    }

    /**
     * 应用退出统计接口
     * @param appId
     * @param userId
     * @param deviceId
     * @param url
     * @param duration
     * @param starttime
     * @param endtime
     */
    public void countExitInfo(String appId,String userId,String deviceId,String url,int duration,
                                     long starttime,long endtime) {
        // Type code 2 marks an exit event; column, info and uid go empty, status and time are 0,
        // and duration plus both times pass through.
        requestCount(appId,userId,2,deviceId,"","","",url,duration,starttime,endtime,0,0,"");
    }

    /**
     * 错误日志收集统计接口
     * @param appId
     * @param userId
     * @param deviceId
     * @param url
     * @param status
     * @param time
     * @param message
     */
    public void countErrorInfo(String appId,String userId,String deviceId,String url, int status,long time,
                                      String message) {
        // Type code 3 marks an error event; duration and both times are 0, while status, time and
        // message carry the error.
        requestCount(appId,userId,3,deviceId,"","","",url,0,0,0,status,time,message);
    }

    /**
     * Shared by the three event helpers; type selects the event and every other slot is sent as
     * given, so callers pass 0 or empty strings for fields they do not use.
     */
    public void requestCount(String appId,
                                                 String userId,
                                                 int type,
                                                 String deviceId,
                                                 String columnId ,
                                                 String infoId ,
                                                 String uid ,
                                                 String url ,
                                                 int duration ,
                                                 long starttime ,
                                                 long endtime ,
                                                 int status ,
                                                 long time ,
                                                 String message) {
        long timeStamp = System.currentTimeMillis();
        // The signature input is the timestamp followed by a fixed key string, so a timestamp T
        // hashes T then the key; the same T is sent beside the sign, so both must come from this
        // one value.
        String md = timeStamp + "YOUR_SIGN_KEY";
        String sign = EncryptUtils.encryptMD5ToString(md);
        // enqueue returns at once and the callback runs later, so no result reaches the caller.
        RetrofitWrapper.intance.cerate(CountService.class).check(Constant.JSSDK_Count_Url,appId,userId,type,deviceId,columnId,
                "2",infoId,uid,"3",url,duration,starttime,endtime,status,time,message,
                "YOUR_APP_ID",String.valueOf(timeStamp),sign)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // Network or conversion failures are only logged, with no retry.
                        JLog.v("==onFailure==" + t);
                    }

                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // Retrofit calls this for any HTTP status, including errors, where body()
                        // is null; both cases are only logged.
                        JLog.v("==request==" + response.toString());
                        JLog.v("==onResponse==" + response.body());
                    }
                });
    }

    /**
     * 原生统计和web统计接口
     * @param appId
     * @param serviceCode
     * @param infoId
     * @param infoTitle
     * @param channel
     * @param channelName
     * @param siteId
     * @param siteName
     * @param timestamp
     */
    public void requestStatistics(String appId,
                                  String serviceCode,
                                  String infoId,
                                  String infoTitle,
                                  String channel,
                                  String channelName,
                                  String siteId,
                                  String siteName,
                                  String timestamp){
        // Unlike requestCount, this call carries no signature and takes its timestamp as a
        // caller-supplied string.
        RetrofitWrapper.intance.cerate(CountService.class).checkSN(Constant.JSSDK_SNCount_Url,appId,serviceCode,infoId,infoTitle,channel,
                channelName,siteId,siteName,timestamp).enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                JLog.v("==onFailure==" + t);
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                JLog.v("==request==" + response.toString());
                JLog.v("==onResponse==" + response.body());
            }
        });
    }
}
