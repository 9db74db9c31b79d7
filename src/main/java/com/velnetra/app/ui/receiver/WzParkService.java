/*
 * Sends parking reminders for a road segment. START takes a RoadInfo, joins its column-time
 * numbers into numData, and starts a one-thread executor that checks the clock every second. At
 * minute 55 of each hour, sendMessage matches the current time against the list Utils.pushType
 * builds from the recorded park start and numData, and notifies for the matching entry. stopServce
 * ends the run after 24 sends or once the last listed time has matched.
 */
package com.velnetra.app.ui.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.velnetra.app.ui.R;
import com.velnetra.app.ui.bean.ColumnTime;
import com.velnetra.app.ui.bean.RoadInfo;
import com.velnetra.app.ui.AppContext;
import com.velnetra.app.ui.ui.MainActivity;
import com.velnetra.app.ui.utils.ListUtils;
import com.velnetra.app.ui.utils.Logger;
import com.velnetra.app.ui.utils.StringUtils;
import com.velnetra.app.ui.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 路段停车服务
 */
public class WzParkService extends Service {

    private static final int NOTIFICATIONS_ID = 101;

    public static final String ACTION_WZ_PARK_START = "action.wz.park.start";

    public static final String EXTRA_ROAD_OBJECT = "extra.road.object";
    public static final String EXTRA_WZ_ID = "extra.wz.id";


    /**
     * Static, so it outlives the service instance. initData overwrites it only when the road has
     * column times; otherwise the previous road's value stays.
     */
    private static String numData = "";

    private ScheduledExecutorService executor;
    /**
     * Reminders sent in this run, reset in onCreate; a value of 24 or more makes the next check
     * stop the service.
     */
    private static int sendCount = 0;
    private AppContext appContext;
    private Context mContext;


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; only start intents drive this service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        appContext = (AppContext) getApplication();
        sendCount = 0;
        //记录当前时间作为停车开始时间hour minute
        int currentHour = Integer.parseInt(StringUtils.getNextHour(0));
        int currentMinute = Integer.parseInt(StringUtils.getNextMinute(0));
        appContext.setParkHour(currentHour);
        appContext.setParkMinute(currentMinute);
    }

    public void startActionWzPark(Context context, RoadInfo roadInfo) {
        Intent intent = new Intent(context, WzParkService.class);
        intent.setAction(ACTION_WZ_PARK_START);
        intent.putExtra(EXTRA_ROAD_OBJECT, roadInfo);
        intent.setPackage(context.getPackageName());
        context.startService(intent);
    }

    public void stopServce() {
        // Setting 100 keeps any check that still runs on the stop branch, because it is above the
        // limit of 24.
        sendCount = 100;
        stopSelf();
        if (executor != null && !executor.isShutdown())
            executor.shutdownNow();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        String action = intent.getAction();
        if (ACTION_WZ_PARK_START.equals(action)) {
            RoadInfo roadInfo = (RoadInfo) intent.getSerializableExtra(EXTRA_ROAD_OBJECT);
            initData(roadInfo);
            executeFixedRate();
        }
        return super.onStartCommand(intent, flags, startId);
    }


    private void initData(RoadInfo roadInfo) {
        List<ColumnTime> columnTimes = roadInfo.getColumnTimes();
        if (!ListUtils.isEmpty(columnTimes)) {
            StringBuffer sb = new StringBuffer();
            int count = columnTimes.size();
            for (int i = 0; i < count; i++) {
                // Each num gets a trailing comma, and the last one is cut off: nums 3 and 7 give
                // numData "3,7".
                sb.append(columnTimes.get(i).getNum()).append(",");
            }
            String data = sb.toString();
            if (!TextUtils.isEmpty(data)) {
                if (data.endsWith(",")) {
                    numData = data.substring(0, data.length() - 1);
                }
            }
            Logger.init().i("numData === >>>" + numData);
        }
    }

    public void executeFixedRate() {
        // Shutting down any earlier executor keeps a repeated START from running two checkers at
        // once.
        if (executor != null && !executor.isShutdown())
            executor.shutdownNow();
        executor = Executors.newScheduledThreadPool(1);
        executor.scheduleAtFixedRate(new ReminderCheck(), 0, 1000, TimeUnit.MILLISECONDS);
    }


    public void StartWzPark() {
        // Exceptions are swallowed because a task scheduled with scheduleAtFixedRate gets no
        // further runs once one run throws.
        try {
            if (sendCount < 24) {
                Date d = new Date();
                // mmss holds minutes and seconds in the default time zone; only the exact second
                // 55:00 triggers the regular send.
                SimpleDateFormat myFmt = new SimpleDateFormat("mmss");
                String mmss = myFmt.format(d);
                int mm = Integer.parseInt(mmss.substring(0, 2));
                if ("5500".equals(mmss)) {    //如果是55分钟就发送
                    sendCount++;
                    sendMessage();
                } else if (mm > 55 && sendCount == 0) {  //看看有没有需要修正
                    sendCount++;
                    sendMessage();
                }
            } else {
                stopServce();
            }
        } catch (Exception e) {

        }

    }

    /**
     * 用当前时间匹配推送时段，匹配到则发送提醒。
     */
    private void sendMessage() {
        if (StringUtils.isEmpty(numData)) {
            return;
        }
        Date d = new Date();
        SimpleDateFormat myFmt2 = new SimpleDateFormat("HHmm");
        String hourminute = myFmt2.format(d);
        // The time is reshaped to match push entries: 09:55 gives "0955" and then "955", 00:55
        // gives "2455", and 13:55 stays "1355".
        if (hourminute.startsWith("0") && !hourminute.startsWith("00")) {
            hourminute = hourminute.substring(1, 4);
        } else if (hourminute.startsWith("00")) {
            hourminute = 24 + hourminute.substring(2, 4);
        }

        List<String> pushList = Utils.pushType(appContext.getParkHour(), appContext.getParkMinute(), numData);
        for (int i = 0; i < pushList.size(); i++) {
            String push = pushList.get(i);
            if (push.contains("点") && push.contains("分")) {
                // The text before 分 is compared with 点 removed, so an entry starting 9点55分 yields
                // "955".
                String pusht = push.substring(0, push.indexOf("分")).replace("点", "");
                if (pusht.equals(hourminute)) {
                    // A matched entry with neither marker shows nothing, but it still ends the
                    // loop, and if it is the last entry it also stops the service.
                    if (push.contains("平常")) {
                        showNotification("停车狗", "停车狗防贴条提醒", "主人，您的车辆正在停放中，请注意安全。");
                    } else if (push.contains("高峰")) {
                        showNotification("停车狗", "停车狗防贴条提醒", "主人，下一小时是警察叔叔贴条高发时段，小狗狗特意告诉您赶紧挪车。");
                    }
                    if (i == pushList.size() - 1) { //后面已经没有匹配
                        stopServce();
                    }
                    break;
                }
            }
        }
    }

    class ReminderCheck implements Runnable {
        @Override
        public void run() {
            StartWzPark();
        }

    }

    private void showNotification(String title, String contentTitle, String contentText) {
        Intent intent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // ID 101 differs from NormalParkService's 102, so both kinds of reminder can be shown
        // together; each new one here replaces the previous one.
        Notification.Builder builder = new Notification.Builder(mContext);
        builder.setContentIntent(pendingIntent).setSmallIcon(R.mipmap.ic_launcher).setTicker(contentTitle).setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentTitle(title).setContentText(contentText);
        Notification notify = builder.getNotification();
        //使用默认振动
        notify.defaults |= Notification.DEFAULT_VIBRATE;
        notify.vibrate = new long[]{0, 100, 200, 300};
        nm.notify(NOTIFICATIONS_ID, notify);
        Utils.playSound(mContext);
    }


    @Override
    public void onDestroy() {
        // The executor is shut down with the service so its thread stops checking.
        if (executor != null && !executor.isShutdown())
            executor.shutdownNow();
        super.onDestroy();
    }
}
