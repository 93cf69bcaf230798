/*
 * Tracks attached peripherals and reacts to them according to a configured level. Broadcasts enter
 * through onReceive and go to handleIntent. handleIntent asks each detector in turn to turn the
 * intent into a PeripheralBean, then updates the shared activePeripherals list. A newly attached
 * peripheral goes to handleNewPeripheral, which depending on the level marks it as seen, shows a
 * toast, opens a dialog or ends the process. The dialogs chain on to the other tracked
 * peripherals, and promptPending replays the first one for levels 2 and 3.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.app.receiver.peripheral.PeripheralBean;
import com.quaralia.core.receiver.FrmBroadcastReceiver;
import com.quaralia.workplatform.features.init.WplInitActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class PeripheralManager implements PeripheralDetector, FrmBroadcastReceiver.Callback {
    public static PeripheralManager instance = new PeripheralManager();
    /**
     * Read once, in the static block, from a string resource. 0 is silent, 2 prompts, 3 prompts
     * with forced wording, 4 exits, and any other value shows a toast.
     */
    public static int peripheralLevel;
    /**
     * Activities on which prompts requested with checkExcluded are not shown.
     */
    public List<? extends Class<? extends Activity>> excludedActivities = Arrays.asList(WplInitActivity.class);
    /**
     * Order matters: detect returns the first non-null result, so earlier detectors win when
     * several recognise the same intent.
     */
    public List<PeripheralDetector> detectors = Arrays.asList(new UsbPeripheralDetector(), new BluetoothPeripheralDetector(), new HeadsetPeripheralDetector(), new NfcPeripheralDetector());
    /**
     * Peripherals currently treated as attached, in arrival order. contains and remove depend on
     * PeripheralBean equality.
     */
    public List<PeripheralBean> activePeripherals = new ArrayList();

    static {
        peripheralLevel = 1;
        peripheralLevel = NumberParser.parseInt(AppContext.getApplication().getBaseContext().getString(R.string.app_peripheral_level), 1);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        handleIntent(context, intent);
    }

    @Override // unnamed.PeripheralDetector
    public PeripheralBean detect(Context context, Intent intent) {
        PeripheralBean peripheralBeanDetect;
        Iterator<PeripheralDetector> it = this.detectors.iterator();
        // Stops at the first detector that returns a bean. Returns null when none match.
        do {
            peripheralBeanDetect = null;
            if (!it.hasNext()) {
                break;
            }
            PeripheralDetector next = it.next();
            peripheralBeanDetect = next.detect(context, intent);
            if (peripheralBeanDetect != null) {
                return peripheralBeanDetect;
            }
        } while (peripheralBeanDetect == null);
        return null;
    }

    public void promptPending(ResponseCallback responseCallback) {
        int level = peripheralLevel;
        // Only levels 2 and 3 replay a prompt, and level 3 uses the forced wording. Otherwise the
        // callback is answered at once with null.
        if ((level == 2 || level == 3) && !this.activePeripherals.isEmpty()) {
            showPromptDialog(this.activePeripherals.get(0), peripheralLevel == 3, false, responseCallback);
        } else if (responseCallback != null) {
            responseCallback.onResponse(null);
        }
    }

    public void exitApp() {
        // Ends the whole process with status 0, not only the current activity.
        System.exit(0);
    }

    public String getTipMessage(PeripheralBean peripheralBean) {
        // The resource string serves as a format pattern, and the peripheral name is its only
        // argument.
        return String.format(AppContext.getApplication().getBaseContext().getString(R.string.peripheral_tip), peripheralBean.name);
    }

    public void handleIntent(Context context, Intent intent) {
        PeripheralBean peripheralBeanDetect = detect(context, intent);
        if (peripheralBeanDetect == null) {
            return;
        }
        // On an attach event, a peripheral already in the list is ignored, so each one is handled
        // only once.
        if (peripheralBeanDetect.active) {
            if (this.activePeripherals.contains(peripheralBeanDetect)) {
                return;
            }
            this.activePeripherals.add(peripheralBeanDetect);
            handleNewPeripheral(peripheralBeanDetect);
            return;
        }
        // A type-0 detach with no sign and no name removes every tracked type-0 entry. For
        // example, [type 0 A, type 1 B, type 0 C] leaves only B.
        if (peripheralBeanDetect.type == 0 && TextUtils.isEmpty(peripheralBeanDetect.sign) && TextUtils.isEmpty(peripheralBeanDetect.name) && !peripheralBeanDetect.active) {
            Iterator<PeripheralBean> it = this.activePeripherals.iterator();
            while (it.hasNext()) {
                if (it.next().type == 0) {
                    it.remove();
                }
            }
            return;
        }
        // Any other detach removes just the matching entry and does nothing if it is absent.
        this.activePeripherals.remove(peripheralBeanDetect);
    }

    public void showPrompt(PeripheralBean peripheralBean, boolean force, boolean checkExcluded) {
        showPromptDialog(peripheralBean, force, checkExcluded, null);
    }

    public void showPromptDialog(final PeripheralBean peripheralBean, final boolean force, final boolean checkExcluded, final ResponseCallback responseCallback) {
        String tipMessage = getTipMessage(peripheralBean);
        // The holder is refreshed before it is read. With no top activity, no dialog appears and
        // the callback is never answered.
        TopActivityHolder.prepare();
        TopActivityHolder.sync();
        final Activity topActivity = TopActivityHolder.getTopActivity();
        if (topActivity == null) {
            return;
        }
        if (checkExcluded && this.excludedActivities.contains(topActivity.getClass())) {
            return;
        }
        // Positive button: a non-forced prompt marks its bean as seen. Then forced mode re-prompts
        // the last tracked peripheral while any remain, and non-forced mode shows the first unseen
        // one. Chained prompts are opened without the callback, so the callback is answered only
        // when nothing is left to show.
        DialogInterface.OnClickListener onClickListener = (dialogInterface, which) -> {
            if (!force) {
                peripheralBean.tiped = true;
            }
            if (!this.activePeripherals.isEmpty()) {
                if (force) {
                    List<PeripheralBean> peripherals = this.activePeripherals;
                    showPrompt(peripherals.get(peripherals.size() - 1), true, checkExcluded);
                    return;
                }
                for (PeripheralBean pendingBean : this.activePeripherals) {
                    if (!pendingBean.tiped) {
                        showPrompt(pendingBean, false, checkExcluded);
                        return;
                    }
                }
            }
            if (responseCallback != null) {
                responseCallback.onResponse(null);
            }
        };
        // The negative button in both variants ends the process.
        DialogInterface.OnClickListener onClickListener2 = (dialogInterface, which) -> exitApp();
        if (force) {
            DialogUtil.showDialog(topActivity, AppContext.getApplication().getBaseContext().getString(R.string.prompt), tipMessage + AppContext.getApplication().getBaseContext().getString(R.string.peripheral_force_tip_suffix), false, AppContext.getApplication().getBaseContext().getString(R.string.peripheral_removed), AppContext.getApplication().getBaseContext().getString(R.string.exit_app), onClickListener, onClickListener2);
            return;
        }
        DialogUtil.showDialog(topActivity, AppContext.getApplication().getBaseContext().getString(R.string.prompt), tipMessage, false, AppContext.getApplication().getBaseContext().getString(R.string.peripheral_of_access), AppContext.getApplication().getBaseContext().getString(R.string.exit_app), onClickListener, onClickListener2);
    }

    public void handleNewPeripheral(PeripheralBean peripheralBean) {
        int level = peripheralLevel;
        // Level 0 marks the bean silently. Levels 2 and 3 prompt with the excluded-activity check,
        // and level 4 exits. Any other level, 1 included, marks it and shows a toast.
        if (level == 0) {
            peripheralBean.tiped = true;
        } else if (level == 2) {
            showPrompt(peripheralBean, false, true);
        } else if (level == 3) {
            showPrompt(peripheralBean, true, true);
        } else if (level == 4) {
            exitApp();
        } else {
            peripheralBean.tiped = true;
            ToastUtil.show(getTipMessage(peripheralBean));
        }
    }
}
