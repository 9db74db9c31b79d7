/*
 * Drives a six-digit elapsed-time display and a two-digit fee display from a once-per-second
 * counter. start adds an offset to the static count_time, records the fee per 15-minute block and
 * schedules a TimerTask every 1000 ms; each tick increments count_time and sends DATA_SUCCESS to
 * the handler, whose callback runs parseData to redraw the digit images. Because count_time is
 * static, every instance and any other class share one counter, and stop both cancels the task and
 * resets it to zero.
 */
package com.velnetra.app.ui.engine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.velnetra.app.ui.R;
import com.velnetra.app.ui.utils.StringUtils;
import com.velnetra.app.ui.utils.WeakHandler;

import java.util.Timer;
import java.util.TimerTask;

public class NormalParkTimer {
    private Context context;
    private ImageView mImageView1;
    private ImageView mImageView2;
    private ImageView mImageView3;
    private ImageView mImageView4;
    private ImageView mImageView5;
    private ImageView mImageView6;
    private ImageView mImageViewNum1;
    private ImageView mImageViewNum2;
    private Timer timer = new Timer();
    private MyTimerTask mTimerTask;
    public static long count_time = 0;

    private final int DATA_SUCCESS = 0;
    private final int time15mm = 900 ;// 15分钟即900秒内
    private int N = 1;  // N份15分钟，向上取整
    /**
     * Stays empty until start is called, which skips the fee display; once set it must parse as a
     * number or parseDouble throws.
     */
    private String fee15mm = ""; // 15分钟价钱

    public NormalParkTimer(Context context, ImageView mImageView1, ImageView mImageView2,
                           ImageView mImageView3, ImageView mImageView4,
                           ImageView mImageView5, ImageView mImageView6,
                           ImageView mImageViewNum1, ImageView mImageViewNum2) {
        this.context = context;
        this.mImageView1 = mImageView1;
        this.mImageView2 = mImageView2;
        this.mImageView3 = mImageView3;
        this.mImageView4 = mImageView4;
        this.mImageView5 = mImageView5;
        this.mImageView6 = mImageView6;
        this.mImageViewNum1 = mImageViewNum1;
        this.mImageViewNum2 = mImageViewNum2;
    }

    @SuppressLint("HandlerLeak")
    private WeakHandler handler = new WeakHandler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case DATA_SUCCESS:
                    parseData();
                    break;
            }
            return false;
        }
    });

    private void parseData() {
        // 显示已计时长
        String datehhmmss = StringUtils.getCurrentHHmmss(count_time);
        // Only a string shaped like "01:02:05" is drawn: without a colon or without exactly three
        // parts the digit images keep their old values, and each part needs at least two
        // characters for the substring calls.
        if (datehhmmss.indexOf(":")!= -1){
            String[] arr = StringUtils.split(datehhmmss,":");
            if (arr.length==3){
                String hh = arr[0];
                String mm = arr[1];
                String ss = arr[2];
                String h1 = hh.substring(0, 1);
                String h2 = hh.substring(1, 2);
                String m1 = mm.substring(0, 1);
                String m2 = mm.substring(1, 2);
                String s1 = ss.substring(0, 1);
                String s2 = ss.substring(1, 2);
                mImageView1.setImageResource(getImageViewId(h1));
                mImageView2.setImageResource(getImageViewId(h2));
                mImageView3.setImageResource(getImageViewId(m1));
                mImageView4.setImageResource(getImageViewId(m2));
                mImageView5.setImageResource(getImageViewId(s1));
                mImageView6.setImageResource(getImageViewId(s2));
            }
        }
        // 计算金额
        if (!StringUtils.isEmpty(fee15mm)){
            // Blocks are rounded up: count_time 1000 gives 1000 % 900 = 100, so N = 1 + 1 = 2;
            // 1800 divides evenly and also gives N = 2; 0 gives N = 0 and a fee of 0.
            if ((int)(count_time % time15mm) != 0){
                N = (int)count_time/time15mm + 1;
            }else{
                N = (int)count_time/time15mm;
            }
            double nfee15 = Double.parseDouble(fee15mm) * N;
            // With a fee of "2.5" and N = 2 the product is 5.0 and the total 5; with "1.2" and N =
            // 3 it is about 3.6, rounded up to 4.
            int totalFee = (int)Math.ceil(nfee15); // 向上取整
            mImageViewNum1.setImageResource(
                    StringUtils.getImageViewNormalParkFee(totalFee, 1));
            mImageViewNum2.setImageResource(
                    StringUtils.getImageViewNormalParkFee(totalFee, 2));
        }
    }

    /**
     * Adds timenum to the existing counter rather than replacing it, so calling start twice
     * without stop adds both offsets. Any earlier task of this instance is cancelled before the
     * new one is scheduled, so one task per instance ticks; the first tick runs at once.
     */
    public void start(long timenum, String fee){
        NormalParkTimer.count_time  = NormalParkTimer.count_time + timenum;
        this.fee15mm = fee;
        if (timer != null) {
            if (mTimerTask != null) {
                mTimerTask.cancel();
            }
            mTimerTask = new MyTimerTask();
            timer.scheduleAtFixedRate(mTimerTask, 0, 1000);
        }
    }

    /**
     * Only the task is cancelled; the Timer and its thread remain, and a later start schedules a
     * new task on them.
     */
    public void stop(){
        if (mTimerTask!=null){
            mTimerTask.cancel();
        }
        count_time = 0;
    }

    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's background thread, so it only counts and leaves the redraw to
            // the handler callback instead of touching the views.
            count_time++;
            handler.sendEmptyMessage(DATA_SUCCESS);
        }
    }

    // 0-9数字转换
    private int getImageViewId(String digit) {
        // Any string other than a single digit 0 to 9 falls back to the zero image.
        int id = R.mipmap.icon_number_0;
        if (digit.equals("0")) {
            id = R.mipmap.icon_number_0;
        } else if (digit.equals("1")) {
            id = R.mipmap.icon_number_1;
        } else if (digit.equals("2")) {
            id = R.mipmap.icon_number_2;
        } else if (digit.equals("3")) {
            id = R.mipmap.icon_number_3;
        } else if (digit.equals("4")) {
            id = R.mipmap.icon_number_4;
        } else if (digit.equals("5")) {
            id = R.mipmap.icon_number_5;
        } else if (digit.equals("6")) {
            id = R.mipmap.icon_number_6;
        } else if (digit.equals("7")) {
            id = R.mipmap.icon_number_7;
        } else if (digit.equals("8")) {
            id = R.mipmap.icon_number_8;
        } else if (digit.equals("9")) {
            id = R.mipmap.icon_number_9;
        }
        return id;
    }
}
