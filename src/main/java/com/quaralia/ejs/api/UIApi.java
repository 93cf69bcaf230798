/*
 * Each bridge call arrives at callMethod, which switches on the method name. Dialog methods first
 * get a live activity from activityOf and fail with "page closed" when there is none. They then
 * answer once, from a button, item or cancel listener, using which to build the result map. The
 * waiting dialog lives in one static field shared by every page, and a lifecycle callback
 * dismisses it when the activity that showed it is destroyed.
 */
package com.quaralia.ejs.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.EditText;

import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.webview.EJSWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.Host;
import unnamed.ToastUtil;

/**
 * Bridge module "ui": toast, alert, confirm, prompt, action sheet, single / multiple select and a
 * waiting dialog. Dialog buttons answer with their index ("which"); a dialog closed without a
 * choice answers with which -1.
 */
public class UIApi implements IBridgeImpl {
    public static String RegisterName = "ui";
    /**
     * Static, so at most one waiting dialog exists in the process; a new showWaiting replaces one
     * shown by any page.
     */
    private static ProgressDialog waiting;

    @Override
    public ArrayList<String> provideMethodNames() {
        ArrayList<String> list = new ArrayList<>();
        list.add("toast");
        list.add("alert");
        list.add("confirm");
        list.add("prompt");
        list.add("actionSheet");
        list.add("select");
        list.add("showWaiting");
        list.add("closeWaiting");
        return list;
    }

    @Override
    public void callMethod(String name, Host host, EJSWebView view, JSONObject params, Callback callback) {
        switch (name) {
            case "toast": toast(host, view, params, callback); break;
            case "alert": alert(host, view, params, callback); break;
            case "confirm": confirm(host, view, params, callback); break;
            case "prompt": prompt(host, view, params, callback); break;
            case "actionSheet": actionSheet(host, view, params, callback); break;
            case "select": select(host, view, params, callback); break;
            case "showWaiting": showWaiting(host, view, params, callback); break;
            case "closeWaiting": closeWaiting(host, view, params, callback); break;
            default: break;
        }
    }

    /**
     * Prefers the host fragment's activity and falls back to the WebView's context when that is an
     * activity. A finishing activity gives null, so no dialog is built on it.
     */
    protected Activity activityOf(Host host, EJSWebView view) {
        Activity activity = host != null && host.getFragment() != null ? host.getFragment().getActivity() : null;
        if (activity == null && view != null && view.getContext() instanceof Activity) {
            activity = (Activity) view.getContext();
        }
        return activity == null || activity.isFinishing() ? null : activity;
    }

    /**
     * Returns a mutable map so callers can add content to it.
     */
    protected static Map<String, Object> which(int which) {
        Map<String, Object> map = new HashMap<>();
        map.put("which", which);
        return map;
    }

    private static String[] strings(JSONArray array) {
        // A missing array gives no items, and optString turns non-string entries into text.
        if (array == null) return new String[0];
        String[] items = new String[array.length()];
        for (int i = 0; i < items.length; i++) items[i] = array.optString(i);
        return items;
    }

    public void toast(Host host, EJSWebView view, JSONObject params, Callback callback) {
        // A missing message shows an empty toast; this call never fails.
        ToastUtil.show(params.optString("message"));
        callback.applySuccess();
    }

    public void alert(Host host, EJSWebView view, JSONObject params, Callback callback) {
        Activity activity = activityOf(host, view);
        if (activity == null) { callback.applyFail("page closed"); return; }
        // There is only a positive button, which answers which 0. With cancelable false, back and
        // outside taps do not close the dialog, so the button is the only way to answer.
        new AlertDialog.Builder(activity).setTitle(params.optString("title"))
            .setMessage(params.optString("message"))
            .setCancelable(params.optBoolean("cancelable", true))
            .setPositiveButton(params.optString("buttonName", activity.getString(android.R.string.ok)),
                (d, w) -> callback.applySuccess(which(0)))
            .setOnCancelListener(d -> callback.applySuccess(which(-1)))
            .show();
    }

    public void confirm(Host host, EJSWebView view, JSONObject params, Callback callback) {
        Activity activity = activityOf(host, view);
        if (activity == null) { callback.applyFail("page closed"); return; }
        // Buttons map by position: btns ["Yes","No","Later"] answer 0, 1 and 2. A missing first or
        // second label falls back to the system OK or Cancel, and no third button appears without
        // a third entry.
        String[] buttons = strings(params.optJSONArray("btns"));
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(params.optString("title"))
            .setMessage(params.optString("message"))
            .setCancelable(params.optBoolean("cancelable", true))
            .setOnCancelListener(d -> callback.applySuccess(which(-1)));
        builder.setPositiveButton(buttons.length > 0 ? buttons[0] : activity.getString(android.R.string.ok), (d, w) -> callback.applySuccess(which(0)));
        builder.setNegativeButton(buttons.length > 1 ? buttons[1] : activity.getString(android.R.string.cancel), (d, w) -> callback.applySuccess(which(1)));
        if (buttons.length > 2) builder.setNeutralButton(buttons[2], (d, w) -> callback.applySuccess(which(2)));
        builder.show();
    }

    public void prompt(Host host, EJSWebView view, JSONObject params, Callback callback) {
        Activity activity = activityOf(host, view);
        if (activity == null) { callback.applyFail("page closed"); return; }
        // Created here and read when the first button is pressed, so content is the text at that
        // moment.
        EditText input = new EditText(activity);
        input.setHint(params.optString("hint"));
        input.setText(params.optString("text"));
        String[] buttons = strings(params.optJSONArray("btns"));
        // setCancelable is not called, so the builder's default applies and a cancel answers which
        // -1.
        new AlertDialog.Builder(activity).setTitle(params.optString("title")).setView(input)
            .setPositiveButton(buttons.length > 0 ? buttons[0] : activity.getString(android.R.string.ok), (d, w) -> {
                Map<String, Object> result = which(0);
                result.put("content", input.getText().toString());
                callback.applySuccess(result);
            })
            .setNegativeButton(buttons.length > 1 ? buttons[1] : activity.getString(android.R.string.cancel), (d, w) -> callback.applySuccess(which(1)))
            .setOnCancelListener(d -> callback.applySuccess(which(-1)))
            .show();
    }

    public void actionSheet(Host host, EJSWebView view, JSONObject params, Callback callback) {
        Activity activity = activityOf(host, view);
        if (activity == null) { callback.applyFail("page closed"); return; }
        String[] items = strings(params.optJSONArray("items"));
        // Picking an item closes the list and answers with its index and text; an empty items
        // array shows only the title.
        new AlertDialog.Builder(activity).setTitle(params.optString("title"))
            .setItems(items, (d, w) -> {
                Map<String, Object> result = which(w);
                result.put("content", items[w]);
                callback.applySuccess(result);
            })
            .setOnCancelListener(d -> callback.applySuccess(which(-1)))
            .show();
    }

    /** Params: title, items, isMultiSelect, choiceState (checked flags). Answers which / content (comma-joined when multiple). */
    public void select(Host host, EJSWebView view, JSONObject params, Callback callback) {
        Activity activity = activityOf(host, view);
        if (activity == null) { callback.applyFail("page closed"); return; }
        String[] items = strings(params.optJSONArray("items"));
        JSONArray state = params.optJSONArray("choiceState");
        boolean[] checked = new boolean[items.length];
        // A flag may be 1 or true: choiceState [1,0,true] checks items 0 and 2. Missing entries
        // stay unchecked and extra ones are ignored.
        for (int i = 0; i < items.length && state != null; i++) checked[i] = state.optInt(i) == 1 || state.optBoolean(i);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(params.optString("title"))
            .setOnCancelListener(d -> callback.applySuccess(which(-1)));
        // Multi-select is on for a boolean true or the string "1".
        if (params.optBoolean("isMultiSelect") || "1".equals(params.optString("isMultiSelect"))) {
            // The listener writes into checked and the OK handler reads it, so the answer reflects
            // the boxes at the moment OK is pressed.
            builder.setMultiChoiceItems(items, checked, (d, w, isChecked) -> checked[w] = isChecked)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    // Example: items [A,B,C] with A and C checked give which "0,2" and content
                    // "A,C"; with nothing checked, both are empty strings. Here which is a string,
                    // unlike in single choice.
                    StringBuilder which = new StringBuilder();
                    StringBuilder content = new StringBuilder();
                    for (int i = 0; i < items.length; i++) {
                        if (!checked[i]) continue;
                        if (which.length() > 0) { which.append(','); content.append(','); }
                        which.append(i);
                        content.append(items[i]);
                    }
                    Map<String, Object> result = new HashMap<>();
                    result.put("which", which.toString());
                    result.put("content", content.toString());
                    callback.applySuccess(result);
                });
        } else {
            int selected = -1;
            // The last checked flag is preselected: [true,false,true] preselects 2, and with
            // nothing checked -1 means no preselection.
            for (int i = 0; i < checked.length; i++) if (checked[i]) selected = i;
            builder.setSingleChoiceItems(items, selected, (d, w) -> {
                // A single-choice tap does not close the dialog by itself, so it is dismissed
                // before answering.
                d.dismiss();
                Map<String, Object> result = which(w);
                result.put("content", items[w]);
                callback.applySuccess(result);
            });
        }
        builder.show();
    }

    public void showWaiting(Host host, EJSWebView view, JSONObject params, Callback callback) {
        Activity activity = activityOf(host, view);
        if (activity == null) { callback.applyFail("page closed"); return; }
        // A previous waiting dialog, from this page or another, is closed before the new one is
        // shown.
        if (waiting != null) waiting.dismiss();
        waiting = new ProgressDialog(activity);
        // A missing title gives an empty message, and unlike the other dialogs this one is not
        // cancelable unless asked.
        waiting.setMessage(params.optString("title", ""));
        waiting.setCancelable(params.optBoolean("cancelable", false));
        waiting.show();
        // Captured in a local so the lifecycle callback closes this dialog even after waiting
        // points to a newer one.
        ProgressDialog dialog = waiting;
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            // Fires for every activity, so others are ignored; unregistering first keeps it to a
            // single run.
            @Override public void onActivityDestroyed(Activity a) {
                if (a != activity) return;
                a.getApplication().unregisterActivityLifecycleCallbacks(this);
                try {
                    // The window may already be gone when the activity is destroyed, so a dismiss
                    // error is swallowed.
                    dialog.dismiss();
                } catch (Exception ignored) {
                }
                // Clears the shared field only if no newer dialog has taken its place.
                if (waiting == dialog) waiting = null;
            }
        });
        callback.applySuccess();
    }

    public void closeWaiting(Host host, EJSWebView view, JSONObject params, Callback callback) {
        if (waiting != null) {
            try {
                waiting.dismiss();
            } catch (Exception ignored) {
            }
            waiting = null;
        }
        // Answers success whether or not a dialog was showing.
        callback.applySuccess();
    }
}
