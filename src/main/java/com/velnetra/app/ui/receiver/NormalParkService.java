/*
 * Posts hourly reminders with an estimated fee for a parking session that is charged per started
 * 15-minute block. A START action arms a repeating wake-up alarm whose PendingIntent sends UPDATE
 * actions back to this same service. Each UPDATE reads the stored TimerInfo, rounds the elapsed
 * time up to whole blocks, multiplies by the per-block fee and shows a notification. The static
 * hourNum and parking fields carry the run's state between alarm deliveries. An UPDATE that finds
 * parking false or the hour at 22 cancels the alarm and stops the service, and onDestroy also
 * cancels it.
 */
package com.velnetra.app.ui.receiver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.velnetra.app.ui.R;
import com.velnetra.app.ui.bean.TimerInfo;
import com.velnetra.app.ui.AppContext;
import com.velnetra.app.ui.ui.MainActivity;
import com.velnetra.app.ui.utils.ListUtils;
import com.velnetra.app.ui.utils.LiteOrmUtil;
import com.velnetra.app.ui.utils.Logger;
import com.velnetra.app.ui.utils.StringUtils;
import com.velnetra.app.ui.utils.Utils;
import com.litesuits.orm.LiteOrm;

import java.util.List;

/**
 * 时间计算(15分钟类型)-服务
 */
public class NormalParkService extends Service {

    private static final int faZhi = 15;
    /**
     * Milliseconds in one minute; elapsed time is divided by this and rounded up, so any partial
     * minute counts as a full one.
     */
    private static final int onemm = 60 * 1000;
    private static final int NOTIFICATIONS_ID = 102;
    private static final int INTERVAL_NORMALPARK_FIRST = 55 * 60 * 1000;
    private static final int INTERVAL_NORMALPARK_AFTER = 60 * 60 * 1000;

    private Context mContext;
    private LiteOrm liteOrm;

    public static final String ACTION_NORMAL_PARK_START = "action.normal.park.start";
    public static final String ACTION_UPDATE_NORMALPARK = "action_update_normalpark";
    /**
     * Counts alarm deliveries since the last START and is shown in the notification as hours
     * parked; only setAlarManagerCall resets it.
     */
    private static int hourNum = 0;
    // Static like hourNum: the map's own NormalParkService object calls stopService, not the running one.
    private static boolean parking = true;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        liteOrm = LiteOrmUtil.getInstance(getApplicationContext()).getLiteOrm();
        // Runs once per service instance, not once per command: the current hour and minute are
        // stored in AppContext as the parking start.
        int currentHour = Integer.parseInt(StringUtils.getNextHour(0));
        int currentMinute = Integer.parseInt(StringUtils.getNextMinute(0));
        AppContext.getInstance().setParkHour(currentHour);
        AppContext.getInstance().setParkMinute(currentMinute);
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    public void startActionNormalParkStart(Context context) {
        Intent intent = new Intent(context, NormalParkService.class);
        intent.setAction(ACTION_NORMAL_PARK_START);
        intent.setPackage(context.getPackageName());
        context.startService(intent);
    }

    public void stopService() {
        parking = false;
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        String action = intent.getAction();
        if (ACTION_NORMAL_PARK_START.equals(action)) {
            setAlarManagerCall();
        } else if (ACTION_UPDATE_NORMALPARK.equals(action)) {
            StartNormalPark();
        }
        return super.onStartCommand(intent, flags, startId);
    }


    private void setAlarManagerCall() {
        // A new START resets the hour count and turns reminders back on, then cancels any earlier
        // alarm, so the old schedule is replaced rather than joined by a second one.
        hourNum = 0;
        parking = true;
        cancleAlarManager();
        AlarmManager amNormalPark = (AlarmManager) getSystemService(ALARM_SERVICE);
        String ff = StringUtils.getDatey_m_d_hms(System.currentTimeMillis());//获取系统时间。
        // jgss is read from characters 17–18 of the formatted time and treated as the current
        // seconds. At 10:20:30 the first alarm fires at 10:20:30 + 55:00 − 30 s = 11:15:00.
        int jgss = Integer.parseInt(ff.substring(17, 19));
        long trigggerAtTime = System.currentTimeMillis() + INTERVAL_NORMALPARK_FIRST - jgss * 1000;
        Intent intent = new Intent(ACTION_UPDATE_NORMALPARK);
        intent.setPackage(getPackageName());
        // cancleAlarManager builds its PendingIntent with the same request code 0, action and
        // package, so both calls resolve to one PendingIntent and cancel can find this alarm.
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        amNormalPark.setRepeating(AlarmManager.RTC_WAKEUP, trigggerAtTime, INTERVAL_NORMALPARK_AFTER, pendingIntent);
    }

    private void cancleAlarManager() {
        AlarmManager amNormalPark = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(ACTION_UPDATE_NORMALPARK);
        intent.setPackage(getPackageName());
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        amNormalPark.cancel(pendingIntent);
    }

    private void StartNormalPark() {
        TimerInfo timerInfo = getTimerInfo();
        if (timerInfo != null) {
            // Elapsed wall-clock milliseconds since the start time saved by TimerService; with no
            // stored TimerInfo the alarm fires and nothing happens.
            long chaZhi = System.currentTimeMillis() - timerInfo.getStartCurrentTimeMillis();
            double fee15mm = timerInfo.getFee15();
            //到22点时停止提醒。
            String currentHour = StringUtils.getNextHour(0);
            Logger.init().i("currentHour:" + currentHour + "  fee15mm:" + fee15mm + " chaZhi:" + chaZhi);
            // Reminders stop once stopService has cleared parking or the hour string is 22; the
            // else branch then cancels the repeating alarm and stops the service.
            if (parking && !currentHour.equals("22")) {
                hourNum++;
                long fenNum;//分钟
                // Both roundings are ceilings. 61 min 1 s gives fenNum 62, then num 5 (62/15 is 4,
                // remainder 2), so sumFee is 5 × fee15. Exactly 60 min gives 4 blocks, and zero
                // elapsed gives a fee of 0.
                if (chaZhi % onemm == 0) {
                    fenNum = chaZhi / onemm;
                } else {
                    fenNum = chaZhi / onemm + 1;
                }
                long num;
                if (fenNum % 15 == 0) {
                    num = fenNum / 15;
                } else {
                    num = (fenNum / 15) + 1;
                }
                double sumFee = fee15mm * num;
                showNotification("停车狗", "停车狗", "主人，您已停放快" + hourNum + "小时，费用大约" + sumFee + "元");
            } else {
                cancleAlarManager();
                stopSelf();
            }
        }

    }

    private TimerInfo getTimerInfo() {
        try {
            // Only the first stored row is used; an empty table or a query error yields null.
            List<TimerInfo> timerInfoList = liteOrm.query(TimerInfo.class);
            if (!ListUtils.isEmpty(timerInfoList))
                return timerInfoList.get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    private void showNotification(String title, String contentTitle, String contentText) {
        Intent intent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        Notification.Builder builder = new Notification.Builder(mContext);
        builder.setContentIntent(pendingIntent).setSmallIcon(R.mipmap.ic_launcher).setTicker(contentTitle).setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentTitle(title).setContentText(contentText);
        // The fixed ID 102 makes each reminder replace the previous one instead of stacking.
        Notification notify = builder.getNotification();
        //使用默认振动
        notify.defaults |= Notification.DEFAULT_VIBRATE;
        notify.vibrate = new long[]{0, 100, 200, 300};
        nm.notify(NOTIFICATIONS_ID, notify);
        Utils.playSound(mContext);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here means the alarm does not keep sending UPDATE actions after the service
        // is destroyed.
        cancleAlarManager();
    }
}
