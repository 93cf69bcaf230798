/*
 * Gives Cordova web pages native alert, confirm, prompt and action-sheet dialogs, a loading
 * indicator and toasts. execute maps each action name to a handler and posts every dialog handler
 * to the activity's UI thread, since Android dialogs must be built there. Arguments are read by
 * position (title, message, then a button list). A tap is answered as a JSON string with
 * buttonIndex, and prompts also send the typed value. The only shared state is mTipDialog:
 * showPreloader stores it and hidePreloader dismisses it, so they must be called in that order.
 */
package com.eldero.android.jssdklib.notification;

import com.eldero.android.utils.Constant;
import com.eldero.android.utilslibrary.ToastUtils;
import com.eldero.android.widget.dialog.JmBottomSheetDialog;
import com.eldero.android.widget.dialog.JmDialog;
import com.eldero.android.widget.dialog.JmTipDialog;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面控件组件
 */
public class NotificationPlugin extends CordovaPlugin {
    /**
     * Latest preloader built by showPreloader; it is read and written only on the UI thread.
     */
    public JmTipDialog mTipDialog;

    /**
     * Returns true for each accepted action, so Cordova does not report it as invalid; an unknown
     * name falls through to false. Dialog actions reply later from a button listener, not from
     * this method.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

        // With the feature flag off, a toast says the component is not enabled and true is
        // returned, but no callback reaches the page.
        if (!Constant.GOT_NOTIFICATION_PLUGIN) {
            ToastUtils.showShort("页面控件组件未被开启");
            return true;
        }

        if ("alert".equals(action)) {
            cordova.getActivity().runOnUiThread(() -> alert(args, callbackContext));
            return true;
        } else if ("confirm".equals(action)) {
            cordova.getActivity().runOnUiThread(() -> confirm(args, callbackContext));
            return true;
        } else if ("prompt".equals(action)) {
            cordova.getActivity().runOnUiThread(() -> prompt(args, callbackContext));
            return true;
        } else if ("actionSheet".equals(action)) {
            cordova.getActivity().runOnUiThread(() -> actionSheet(args, callbackContext));
            return true;
        } else if ("showPreloader".equals(action)) {
            cordova.getActivity().runOnUiThread(() -> showPreloader(args, callbackContext));
            return true;
        } else if ("hidePreloader".equals(action)) {
            cordova.getActivity().runOnUiThread(() -> {
                // Dismissal and the success reply happen only if a preloader was created earlier;
                // otherwise the page gets no reply.
                if(mTipDialog!=null){
                    mTipDialog.dismiss();
                    callbackContext.success("success");
                }
            });
            return true;
        } else if ("toast".equals(action)) {
            // Unlike the dialog actions, the toast is shown from the calling thread and the reply
            // goes out at once.
            String title = args.optString(0);
            ToastUtils.showShort(title);
            callbackContext.success("success");
            return true;
        }
        return false;
    }


    /**
     * Single-button dialog built from [title, message, buttonText]; optString turns missing
     * entries into empty strings. The reply is sent on tap and carries the index JmDialog passes
     * to the listener.
     */
    private void alert(JSONArray args, final CallbackContext callbackContext) {
        String title = args.optString(0);
        String msg = args.optString(1);
        String btn = args.optString(2);
        new JmDialog.Builder(cordova.getActivity()).setTitle(title).setMessage(msg).setPositiveButton(btn, (which, dialog, editText) -> {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("buttonIndex", which);
                callbackContext.success(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }).create(false).show();
    }


    /**
     * Labels come from the array at index 2. With two or more, the first is the positive button,
     * the second the negative one, and the rest are ignored. With one, only a positive button
     * appears. With none or no array, no dialog is shown and no reply is sent. Example:
     * ["Delete?", "Sure?", ["Yes", "No", "Later"]] shows Yes and No.
     */
    private void confirm(JSONArray args, final CallbackContext callbackContext) {
        String title = args.optString(0);
        String msg = args.optString(1);
        String[] btns = null;
        JSONArray btnsArray = args.optJSONArray(2);
        if (btnsArray != null && btnsArray.length() > 0) {
            btns = new String[btnsArray.length()];
            for (int i = 0; i < btnsArray.length(); i++) {
                btns[i] = btnsArray.optString(i);
            }
        }
        if (btns != null && btns.length >= 2) {
            new JmDialog.Builder(cordova.getActivity()).setTitle(title).setMessage(msg).setPositiveButton(btns[0], (which, dialog, editText) -> {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("buttonIndex", which);
                    callbackContext.success(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }).setNegativeButton(btns[1], (which, dialog, editText) -> {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("buttonIndex", which);
                    callbackContext.success(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }).create(false).show();
        } else if (btns != null && btns.length == 1) {
            new JmDialog.Builder(cordova.getActivity()).setTitle(title).setMessage(msg).setPositiveButton(btns[0], (which, dialog, editText) -> {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("buttonIndex", which);
                    callbackContext.success(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }).create(false).show();
        }
    }


    /**
     * Same button rules as confirm, but the dialog adds a text field, and each reply also carries
     * the listener's editText under value, whichever button was tapped.
     */
    private void prompt(JSONArray args, final CallbackContext callbackContext) {
        String title = args.optString(0);
        String msg = args.optString(1);
        String[] btns = null;
        JSONArray btnsArray = args.optJSONArray(2);
        if (btnsArray != null && btnsArray.length() > 0) {
            btns = new String[btnsArray.length()];
            for (int i = 0; i < btnsArray.length(); i++) {
                btns[i] = btnsArray.optString(i);
            }
        }
        if (btns != null && btns.length >= 2) {
            new JmDialog.Builder(cordova.getActivity()).setTitle(title).setMessage(msg).setEditText().setPositiveButton(btns[0], (which, dialog, editText) -> {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("buttonIndex", which);
                    jsonObject.put("value", editText);
                    callbackContext.success(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }).setNegativeButton(btns[1], (which, dialog, editText) -> {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("buttonIndex", which);
                    jsonObject.put("value", editText);
                    callbackContext.success(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }).create(false).show();
        } else if (btns != null && btns.length == 1) {
            new JmDialog.Builder(cordova.getActivity()).setTitle(title).setMessage(msg).setEditText().setPositiveButton(btns[0], (which, dialog, editText) -> {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("buttonIndex", which);
                    jsonObject.put("value", editText);
                    callbackContext.success(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }).create(false).show();
        }
    }


    /**
     * Bottom sheet titled by the first argument, listing the labels from index 2; the reply's
     * buttonIndex is the position the sheet's click listener receives.
     */
    private void actionSheet(JSONArray args, final CallbackContext callbackContext) {
        String title = args.optString(0);
        String cancelBtn = args.optString(1);
        String[] btns = null;
        JSONArray btnsArray = args.optJSONArray(2);
        if (btnsArray != null && btnsArray.length() > 0) {
            btns = new String[btnsArray.length()];
            for (int i = 0; i < btnsArray.length(); i++) {
                btns[i] = btnsArray.optString(i);
            }
        }

        JmBottomSheetDialog.Builder builder = new JmBottomSheetDialog.Builder(cordova.getActivity()).setTitle(title).addItems(btns).setItemClickListener((dialog, position) -> {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("buttonIndex", position);
                callbackContext.success(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        builder.create().show();
    }

    /**
     * Shows the loading dialog with the first argument as its text and replies success straight
     * away, not when it is dismissed.
     */
    private void showPreloader(JSONArray args, final CallbackContext callbackContext) {
        String title = args.optString(0);

        // Overwrites mTipDialog, so a preloader still on screen from an earlier call loses its
        // reference here and hidePreloader can no longer reach it.
        mTipDialog = new JmTipDialog.Builder(cordova.getActivity()).setIconType(1).setTipWord(title).create();
        mTipDialog.show();

        callbackContext.success("success");
    }


}
