/*
 * Refreshes five text views through ThreaddRoadParkDb while a per-second timer runs. start records
 * the section id and schedules a TimerTask every 1000 ms; each tick asks StringUtils.isZdHour and,
 * when it returns true, sends REFURSH to the handler, whose callback starts a new
 * ThreaddRoadParkDb thread with the five views and the current section id. A new thread is started
 * for every tick on which isZdHour returns true.
 */
package com.velnetra.app.ui.engine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.velnetra.app.ui.utils.StringUtils;
import com.velnetra.app.ui.utils.WeakHandler;

import java.util.Timer;
import java.util.TimerTask;

public class RoadParkShowTimeNumTimer {
    private Context context;

    /**
     * Read when each message is handled, so a later start call changes the section used by
     * refreshes still to come.
     */
    private int mSectionId = 0;

    // 计时器
    private Timer timer = new Timer();
    private MyTimerTask mTimerTask;
    private int count_time = 0;

    private TextView mTvCurHHnum;
    private TextView mTvCurNextHHnum;
    private TextView mTvCurNextNextHHnum;
    private TextView mTextNextNum;
    private TextView mTextMoreNextNum;

    private final int REFURSH  = 0;

    public RoadParkShowTimeNumTimer(Context context, TextView mTvCurHHnum, TextView mTvCurNextHHnum,
                                    TextView mTvCurNextNextHHnum, TextView mTextNextNum, TextView mTextMoreNextNum) {
        this.context = context;
        this.mTvCurHHnum = mTvCurHHnum;
        this.mTvCurNextHHnum = mTvCurNextHHnum;
        this.mTvCurNextNextHHnum = mTvCurNextNextHHnum;
        this.mTextNextNum = mTextNextNum;
        this.mTextMoreNextNum = mTextMoreNextNum;
    }

    @SuppressLint("HandlerLeak")
    private WeakHandler handler = new WeakHandler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REFURSH:
                    new ThreaddRoadParkDb(context, mTvCurHHnum,
                            mTvCurNextHHnum, mTvCurNextNextHHnum,
                            mTextNextNum, mTextMoreNextNum,
                            mSectionId).start();
                    break;
            }
            return false;
        }
    });

    public void start(int mSectionId){
        this.mSectionId = mSectionId;
        if (timer != null) {
            if (mTimerTask != null) {
                mTimerTask.cancel();
            }
            // The earlier task is cancelled first, so one task per instance keeps ticking.
            mTimerTask = new MyTimerTask();
            timer.scheduleAtFixedRate(mTimerTask, 0, 1000);
        }
    }

    /**
     * Cancels only the task; refresh threads already started are not stopped.
     */
    public void stop(){
        if (mTimerTask!=null){
            mTimerTask.cancel();
        }
    }

    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            count_time++;
            if (StringUtils.isZdHour()){
                handler.sendEmptyMessage(REFURSH);
            }
        }
    }

}
