/*
 * Drives a six-digit elapsed-time display from a once-per-second counter. start adds an offset to
 * the static count_time and schedules a TimerTask every 1000 ms; each tick increments the counter
 * and sends DATA_SUCCESS to the handler, whose callback runs parseData to format the count and set
 * each digit image. count_time is static, so all instances share one counter, and stop cancels the
 * task and resets that counter to zero.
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

public class RoadParkTimer {
    private Context context;
    private ImageView mImageView1;
    private ImageView mImageView2;
    private ImageView mImageView3;
    private ImageView mImageView4;
    private ImageView mImageView5;
    private ImageView mImageView6;
    private Timer timer = new Timer();
    private MyTimerTask mTimerTask;
    /**
     * Public and static: other classes can read or change the elapsed seconds, and two running
     * instances both add to it.
     */
    public static long count_time = 0;
    private final int DATA_SUCCESS = 0;

    public RoadParkTimer(Context context, ImageView mImageView1, ImageView mImageView2,
                         ImageView mImageView3, ImageView mImageView4,
                         ImageView mImageView5, ImageView mImageView6) {
        this.context = context;
        this.mImageView1 = mImageView1;
        this.mImageView2 = mImageView2;
        this.mImageView3 = mImageView3;
        this.mImageView4 = mImageView4;
        this.mImageView5 = mImageView5;
        this.mImageView6 = mImageView6;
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
        // Only a colon-separated string with exactly three parts is drawn, otherwise the images
        // keep their previous digits; for "01:02:05" the six views get 0, 1, 0, 2, 0, 5 from the
        // tens and units of each part.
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
    }

    public void start(long count_time){
        // The parameter hides the static field of the same name, so the class-qualified name is
        // needed to add the offset; an unqualified count_time here would change only the
        // parameter. Calling start again without stop adds the new offset on top and replaces the
        // running task.
        RoadParkTimer.count_time = RoadParkTimer.count_time + count_time;
        if (timer != null) {
            if (mTimerTask != null) {
                mTimerTask.cancel();
            }
            mTimerTask = new MyTimerTask();
            timer.scheduleAtFixedRate(mTimerTask, 0, 1000);
        }
    }

    public void stop(){
        if (mTimerTask!=null){
            mTimerTask.cancel();
        }
        // No parameter is in scope here, so this resets the shared static counter.
        count_time = 0;
    }

    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's background thread; the view updates are left to the handler
            // callback.
            count_time++;
            handler.sendEmptyMessage(DATA_SUCCESS);
        }
    }

    private int getImageViewId(String digit) {
        // Falls back to the zero image for anything but a single digit 0 to 9.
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
