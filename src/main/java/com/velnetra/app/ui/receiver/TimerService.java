/*
 * Runs a single parking timer. START, END and CONTINUE intents are queued to onHandleIntent on the
 * IntentService worker thread, which saves or deletes the one TimerInfo row and starts or stops a
 * one-second task on the shared Timer. Each tick increments count_time and passes the formatted
 * duration to the TimerListener. A bound client sets that listener on the instance returned
 * through TimerServiceBinder. CONTINUE rebuilds count_time from the saved start time, so the shown
 * duration picks up from the real elapsed time.
 */
package com.velnetra.app.ui.receiver;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;

import com.velnetra.app.ui.bean.TimerInfo;
import com.velnetra.app.ui.utils.ListUtils;
import com.velnetra.app.ui.utils.LiteOrmUtil;
import com.velnetra.app.ui.utils.StringUtils;
import com.litesuits.orm.LiteOrm;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 计时Service---用于计算停车时长
 */
public class TimerService extends IntentService {

    public static String EXTRA_TIMER_INFO_KEY = "extra.timer.info.key";

    private static final String ACTION_START_TIME = "com.velnetra.app.ui.action.START_TIME";
    private static final String ACTION_END_TIME = "com.velnetra.app.ui.action.END_TIME";
    private static final String ACTION_CONTINUE_TIME = "com.velnetra.app.ui.action.CONTINUE_TIME";


    /**
     * One Timer thread serves the whole instance; onDestroy cancels it, and after that
     * java.util.Timer rejects new tasks.
     */
    private Timer mTimer = new Timer();
    private MyTimerTask mTimerTask;
    /**
     * Seconds shown so far. The worker thread sets it on start or continue, and the Timer thread
     * increments it on each tick.
     */
    private long count_time = 0;
    private TimerListener mTimerListener;

    private LiteOrm liteOrm;

    public TimerService() {
        super("TimerService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        liteOrm = LiteOrmUtil.getInstance(getApplicationContext()).getLiteOrm();
    }

    public class TimerServiceBinder extends Binder {
        public TimerService getTimerService() {
            return TimerService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding hands the client this instance, so it can set the listener and call start, stop
        // or ifOrNotStartTimer directly.
        return new TimerServiceBinder();
    }


    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    //start-kaishi
    public void startActionTimerStart(Context context, TimerInfo timerInfo) {
        // Each helper only builds an explicit intent; the work runs later in onHandleIntent, not
        // in the caller.
        Intent intent = new Intent(context, TimerService.class);
        intent.setAction(ACTION_START_TIME);
        intent.putExtra(EXTRA_TIMER_INFO_KEY, timerInfo);
        context.startService(intent);
    }

    //finish-jiesu
    public void startActionTimerFinish(Context context) {
        Intent intent = new Intent(context, TimerService.class);
        intent.setAction(ACTION_END_TIME);
        context.startService(intent);
    }


    //begin-继续
    public void startActionTimeContinue(Context context, TimerInfo timerInfo) {
        Intent intent = new Intent(context, TimerService.class);
        intent.setAction(ACTION_CONTINUE_TIME);
        intent.putExtra(EXTRA_TIMER_INFO_KEY, timerInfo);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_START_TIME.equals(action)) {
                TimerInfo timerInfo = (TimerInfo) intent.getSerializableExtra(EXTRA_TIMER_INFO_KEY);
                handleActionStartTime(timerInfo);
            } else if (ACTION_END_TIME.equals(action)) {
                handleActionEndTime();
            } else if (ACTION_CONTINUE_TIME.equals(action)) {
                TimerInfo timerInfo = (TimerInfo) intent.getSerializableExtra(EXTRA_TIMER_INFO_KEY);
                handlerActionContinueTime(timerInfo);
            }
        }
    }

    private void handleActionStartTime(TimerInfo timerInfo) { //用来开始计时。
        // timerInfo must be non-null. startSystemTime is saved alongside, but only the wall-clock
        // start is read back in this class.
        timerInfo.setStartCurrentTimeMillis(System.currentTimeMillis());
        timerInfo.setStartSystemTime(SystemClock.elapsedRealtime());
        try {
            // Deleting every row before saving keeps exactly one TimerInfo, which getTimerInfo
            // returns as the first row.
            liteOrm.deleteAll(TimerInfo.class);
            liteOrm.save(timerInfo);
            count_time = 0;
            start(timerInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void handleActionEndTime() {//结束
        try {
            // The record is read before it is deleted so onEndTime still receives it; it is null
            // when no record exists.
            TimerInfo timerInfo = getTimerInfo();
            stop();
            stopSelf();
            //判断是否有监听事件
            if (mTimerListener != null) {
                mTimerListener.onEndTime(timerInfo);
            }
            liteOrm.deleteAll(TimerInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void handlerActionContinueTime(TimerInfo timerInfo) { //按开始时间恢复计时，开始时间晚于当前时间则不处理。
        try {
            long s = timerInfo.getStartCurrentTimeMillis();
            long e = System.currentTimeMillis();
            // The seconds are derived from the saved wall-clock start: a start 90.5 s ago gives
            // count_time 90, and the first tick then shows 91. A negative difference, as after the
            // clock is set back, leaves the timer off.
            long se = e - s;
            if (se >= 0) {
                //继续
                long t = se / 1000;
                count_time = t;
                start(timerInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onContinueTime is called here only: the listener's answer may itself send CONTINUE again.
     */
    public void ifOrNotStartTimer(Context cx) { //判断是否需要继续开始计时。
        // A saved record marks a session in progress; without one, neither the listener nor
        // CONTINUE is triggered.
        TimerInfo timerInfo = getTimerInfo();
        if (timerInfo != null) {
            //需要开始计时。
            if (mTimerListener != null) {
                mTimerListener.onContinueTime(timerInfo);
            }
            startActionTimeContinue(cx, timerInfo);

        }
    }

    public TimerInfo getTimerInfo() {
        try {
            List<TimerInfo> timerInfoList = liteOrm.query(TimerInfo.class);
            if (!ListUtils.isEmpty(timerInfoList))
                return timerInfoList.get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public void start(TimerInfo timerInfo) {
        if (mTimer != null) {
            //时间相关
            if (mTimerTask != null) {
                // The previous task is cancelled first so only one ticker increments count_time.
                // With delay 0 the new task ticks at once, then every second.
                mTimerTask.cancel();
            }
            mTimerTask = new MyTimerTask(timerInfo);
            mTimer.scheduleAtFixedRate(mTimerTask, 0, 1000);
        }
    }


    public void stop() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        count_time = 0;
    }


    public void setMyTimerListener(TimerListener timerListener) {
        mTimerListener = timerListener;
    }


    class MyTimerTask extends TimerTask {
        private TimerInfo timerInfo;

        public MyTimerTask(TimerInfo timerInfo) {
            this.timerInfo = timerInfo;
        }

        @Override
        public void run() {
            // Runs on the Timer thread, so onStartTime is called off the main thread. count_time
            // advances even with no listener, but timeS is set and delivered only when a listener
            // exists and the formatted text is non-empty.
            count_time++;
            String time = StringUtils.FormatMiss(count_time);
            if (!StringUtils.isEmpty(time) && mTimerListener != null) {
                timerInfo.setTimeS(time);
                mTimerListener.onStartTime(timerInfo);
            }
        }
    }


    /**
     * onStartTime fires every second with timeS set, onEndTime once when END is handled, and
     * onContinueTime from ifOrNotStartTimer before CONTINUE is sent.
     */
    public interface TimerListener {
        public void onStartTime(TimerInfo timerInfo);

        public void onEndTime(TimerInfo timerInfo);

        public void onContinueTime(TimerInfo timerInfo);
    }

}
