// Stand-in for the OPPO/HeyTap push SDK (vendor aar, no Maven coordinate).
package com.heytap.msp.push.callback;

/** Results of the HeyTap push calls: a response code of 0 is success. */
public interface ICallBackResultService {
    void onRegister(int responseCode, String registerID);

    void onUnRegister(int responseCode);

    void onSetPushTime(int responseCode, String pushTime);

    void onGetPushStatus(int responseCode, int status);

    void onGetNotificationStatus(int responseCode, int status);
}
