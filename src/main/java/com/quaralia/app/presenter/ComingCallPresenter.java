/*
 * Phone state listener that looks up who is calling. When a call rings from a number of at least
 * 11 characters, it searches contacts through the contact plugin and starts PhoneService with the
 * first match's displayname and ouname. When the phone returns to idle, it starts PhoneService
 * again with phoneState 0. Any exception raised while handling a state change is caught and
 * printed, so the listener keeps running.
 */
package com.quaralia.app.presenter;

import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.quaralia.app.service.PhoneService;
import com.quaralia.plugin.router.PluginRouter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ResponseCallback;

public class ComingCallPresenter extends PhoneStateListener {

    public final Context context;

    public ComingCallPresenter(Context context) {
        this.context = context;
    }

    /**
     * Static accessor that the anonymous lookup callback uses to reach the context.
     */
    public static Context getContext(ComingCallPresenter presenter) {
        return presenter.context;
    }

    @Override
    public void onCallStateChanged(int state, final String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        try {
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                // Empty or shorter numbers are skipped; for example, a 10-character number returns
                // without a lookup.
                if (TextUtils.isEmpty(incomingNumber) || incomingNumber.length() < 11) {
                    return;
                }
                Map<String, String> param = new HashMap<>();
                param.put("method", "searchContactsWithKeyword");
                param.put("keyword", incomingNumber);
                // Page 1 with page size 1 asks for at most one contact, which is the one shown.
                param.put("currentpageindex", "1");
                param.put("pagesize", "1");
                PluginRouter.getInstance().invokeByPath(context, "contact.provider.localOperation", param, new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject event) {
                        List<Map<String, String>> list = new Gson().fromJson(event.getAsJsonArray("infolist"), new TypeToken<List<Map<String, String>>>() {
                        }.getType());
                        String showInfo = "";
                        if (list != null && !list.isEmpty()) {
                            // Joins displayname, a newline and ouname from the first entry; an
                            // empty list leaves showInfo empty, so nothing starts.
                            showInfo += list.get(0).get("displayname") + "\n"
                                    + list.get(0).get("ouname");
                        }
                        if (!TextUtils.isEmpty(showInfo)) {
                            // Starts the service only when the lookup produced text to show.
                            PhoneService.startPhoneService(getContext(ComingCallPresenter.this), showInfo, 1);
                        }
                    }

                    // Lookup failures are ignored, so no caller information appears.
                    @Override
                    public void onFailure(int responseType, String code, JsonObject response) {
                    }
                });
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                // On idle the service gets phoneState 0; other states, such as off-hook, are not
                // handled.
                Intent intent = new Intent(context, PhoneService.class);
                intent.putExtra("phoneState", 0);
                context.startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
