/*
 * Runs as a started service that shows a floating call window while its stored call state is not
 * idle. Callers use the three static helpers, which send Intents carrying "info"/"phoneState",
 * "showNotification" or "stopService" extras that onStartCommand interprets. On Android O and
 * above most requests go through startForegroundService, so onStartCommand builds an ongoing
 * notification and calls startForeground. The first start creates a 500 ms RxJava interval on the
 * main thread that shows, updates or dismisses CallWindow from the phoneState and info fields, and
 * each later start overwrites those fields. onDestroy disposes that timer and dismisses the
 * window.
 */
package com.quaralia.app.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.quaralia.app.R;
import com.quaralia.core.util.reflect.ResManager;

import java.util.concurrent.TimeUnit;

import unnamed.DialogHelper;
import io.reactivex.disposables.Disposable;
import androidx.core.app.NotificationCompat;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.CallWindow;

/**
 * 来电通知服务
 */
public class PhoneService extends Service {
    public NotificationManager notificationManager;
    public Notification        notification;
    public Integer             notificationId;

    public static void startPhoneService(Context context, String number, int phoneState) {
        try {
            // Uses the application context so the Intent and the start request do not hold on to
            // an Activity; any exception from starting the service is printed and swallowed.
            context = context.getApplicationContext();
            Intent intent = new Intent(context, PhoneService.class);
            intent.putExtra("info", number);
            intent.putExtra("phoneState", phoneState);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setNotificationVisible(Context context, boolean isShow) {
        try {
            context = context.getApplicationContext();
            Intent intent = new Intent(context, PhoneService.class);
            intent.putExtra("showNotification", isShow);
            // Only a show request uses startForegroundService. A hide request uses startService
            // and carries no phoneState, so onStartCommand posts no notification, resets
            // phoneState to 0 (CALL_STATE_IDLE) and clears info, which makes the next timer tick
            // dismiss the window.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isShow) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stopPhoneService(Context context) {
        try {
            context = context.getApplicationContext();
            Intent intent = new Intent(context, PhoneService.class);
            intent.putExtra("stopService", true);
            // Stop requests also use startForegroundService on O and above, which is why the stop
            // branch of onStartCommand calls startForeground before it stops.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public void createNotification() {
        notificationId = 1;
        // The channel id is the notification id followed by a fixed suffix, so with id 1 it begins
        // with "1".
        String channelId = notificationId + "202201221239000";
        String contentMsg = getString(R.string.coming_call_title)+" 正在驻守运行";
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            NotificationChannel mChannel = notificationManager.getNotificationChannel(channelId);
            // The channel is created when it is absent or when its name differs from the expected
            // one.
            boolean notificationChannelisNull = (mChannel == null || !"NotificationFromPhoneService".equals(mChannel.getName()));
            if (notificationChannelisNull) {
                mChannel = new NotificationChannel(channelId, "NotificationFromPhoneService", NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(mChannel);
            }
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
        // Priority 0 is NotificationCompat.PRIORITY_DEFAULT.
        builder.setPriority(0);
        builder.setSmallIcon(ResManager.getMipmapInt("ic_launcher"));
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                DialogHelper.getLaunchIntent(this), PendingIntent.FLAG_IMMUTABLE);
        builder.setContentTitle(getString(R.string.app_name));
        builder.setContentText(contentMsg);
        builder.setTicker(contentMsg);
        builder.setAutoCancel(false);// 点击后不自动取消
        Intent intent = new Intent(this, PhoneService.class);
        // Dismissing the notification restarts this service with no extras. That start resets
        // phoneState to 0 and info to "", so the window is dismissed on the next tick.
        builder.setDeleteIntent(PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_IMMUTABLE));
        builder.setContentIntent(pendingIntent);
        notification = builder.build();
        // The ongoing and no-clear flags keep the user from swiping the notification away.
        notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (notificationManager != null) {
            notificationManager = null;
        }
        if (notificationId != null) {
            notificationId = null;
        }
        if (notification != null) {
            notification = null;
        }
        // Disposing the timer stops further ticks from touching CallWindow after the service is
        // gone.
        if (timerDisposable!=null&&!timerDisposable.isDisposed()){
            timerDisposable.dispose();
        }
        if (CallWindow.isShowing()){
            CallWindow.dismiss(getApplicationContext());
        }
    }


    public int phoneState = TelephonyManager.CALL_STATE_IDLE;
    public String info = "";
    public Disposable timerDisposable;
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A service started through startForegroundService must call startForeground soon after,
        // so on O and above a throwaway notification is promoted and removed at once before
        // stopping. Below O, cancelAll clears every notification this app has posted.
        if (intent != null && intent.getBooleanExtra("stopService", false)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotification();
                startForeground(notificationId, notification);
                stopForeground(true); // true将移除通知
            } else {
                if (notificationManager != null) {
                    notificationManager.cancelAll();
                }
            }
            stopSelf();
            // Returns early so a stop request neither changes the call state nor starts the timer.
            return super.onStartCommand(intent, flags, startId);
        }

        // A notification is needed for explicit show requests and, on O and above, for every
        // call-state start, because those came through startForegroundService.
        if (intent != null && (intent.getBooleanExtra("showNotification", false)
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && intent.hasExtra("phoneState")))) {
            createNotification();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForeground(notificationId, notification);
            } else {
                // Below O the notification is simply posted; notificationManager was just assigned
                // in createNotification.
                notificationManager.notify(notificationId, notification);
            }
        }

        if (intent!=null){
            // An Intent without a phoneState extra yields 0, which is CALL_STATE_IDLE.
            phoneState = intent.getIntExtra("phoneState", 0);
        }
        // The number is kept only while ringing; any other state, such as off-hook, clears info,
        // so the window then shows an empty string.
        if (phoneState== TelephonyManager.CALL_STATE_RINGING&&intent!=null){
            info = intent.getStringExtra("info");
        }else {
            info = "";
        }
        // Created only once per service instance; later starts change only the fields that the
        // running ticks read.
        if (timerDisposable==null){
            timerDisposable = Observable.interval(0, 500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) throws Exception {
                    // The first tick fires at 0 ms, so the window appears at once. Every tick then
                    // shows it, refreshes its info or dismisses it, depending on the stored state.
                    if (getPhoneState(PhoneService.this) !=TelephonyManager.CALL_STATE_IDLE) {
                        if (!CallWindow.isShowing()){
                            //显示浮窗
                            CallWindow.show(PhoneService.this.getApplicationContext(), info);
                        }else{
                            CallWindow.updateInfo(info);
                        }
                    } else {
                        CallWindow.dismiss(PhoneService.this.getApplicationContext());
                    }
                }
            });
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Reads the stored field, not TelephonyManager, so the window follows whatever state the last
     * start command delivered.
     */
    public static int getPhoneState(PhoneService phoneService) {
        return phoneService.phoneState;
    }
}
