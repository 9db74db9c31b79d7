/*
 * Runs as the launch screen. One thread copies a bundled SQLite car database from assets to
 * external storage when it is missing, and another schedules a two-second timer. When the timer
 * fires, it opens SplashActivity on the first run (recording that in shared preferences) or
 * Map3DActivity on later runs, then finishes. The navigation is timed separately and does not wait
 * for the copy. A separate ifupdate request path compares the server's update stamp with a stored
 * one and flags the app context.
 */
package com.velnetra.app.ui.activity;

import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.velnetra.app.ui.AppConfig;
import com.velnetra.app.ui.R;
import com.velnetra.app.ui.base.BaseActivity;
import com.velnetra.app.ui.engine.AccessNetwork;
import com.velnetra.app.ui.engine.SendToken;
import com.velnetra.app.ui.utils.FileUtils;
import com.velnetra.app.ui.utils.StringUtils;
import com.velnetra.app.ui.utils.UIHelper;
import com.velnetra.app.ui.utils.WeakHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 欢迎页
 *
 */
public class WelcomActivity extends BaseActivity {

    /**
     * Message code that links the ifupdate request in checkDataPackage to parseData in the
     * handler.
     */
    private static final int FIRSTRUN_SURE_ISUPDATE = 1;
    private SharedPreferences sp;
    private StartThread startThread;  //启动引导线程
    private TimeOutThread timeOutThread;//超时线程
    private boolean isFirstRun = true;
    /**
     * Set by the timer task just before navigation. gotoMainActivity polls it and then clears it
     * again.
     */
    private boolean timeOutThreadTime = false;  //超时线程状态
    /**
     * Base delay in milliseconds. The timer waits TIME*2, which is 2000 ms.
     */
    private int TIME = 1000;
    String SDUrl = FileUtils.getSDPath();
    /**
     * Target folder for the copied database. StartThread checks for sqliteCar.db inside it.
     */
    File dbFile = new File(SDUrl+"/appdog/data/location2");  // 车辆信息数据在SD卡上的目录

    /**
     * Only FIRSTRUN_SURE_ISUPDATE is acted on, and all other messages fall through.
     */
    private WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case FIRSTRUN_SURE_ISUPDATE:
                    parseData((String)msg.obj);
                    break;
                default:
                    break;
            }

            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcom);
        initViews();
        initEvents();
        init();
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initEvents() {

    }

    /**
     * Reads the first-run flag before either thread starts. The later write of FirstIn=false
     * therefore does not change which screen this launch opens.
     */
    private void init(){
        sp =AppConfig.getSharedPreferences(context);
        isFirstRun = isFirstRun();
        startThread = new StartThread();
        startThread.start();

        timeOutThread = new TimeOutThread();
        timeOutThread.start();

    }

    private class StartThread extends Thread{

        @Override
        public void run() {
            // Copies only when the final file is absent, so later launches skip the copy.
            if(!new File(dbFile, "sqliteCar.db").exists()){
                getAssertDB("data/sqliteCar.db","/appdog/data/location2/","/appdog/data/location2/sqliteCar.db");
            }
        }
    }

    // 超时线程
    private class TimeOutThread extends Thread{
        @Override
        public void run() {
            Timer timer = new Timer();
            // 等待 TIME*2 毫秒后跳转
            TimerTask task = new TimerTask() {
                public void run() {
                    // The flag is set before the call, so the polling loop in gotoMainActivity
                    // exits at once on this path. The navigation then runs on the timer's thread.
                    timeOutThreadTime = true;
                    gotoMainActivity();
                }
            };

            timer.schedule(task, TIME*2);
        }

    }

    //引导页或者主页
    private void gotoMainActivity() {

        // Waits in 100 ms steps until the flag is set, then resets the flag for any later call.
        while(!timeOutThreadTime){
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        timeOutThreadTime = false;
        SharedPreferences sp = AppConfig.getSharedPreferences(context);

        // The first launch writes FirstIn=false with a synchronous commit, so isFirstRun returns
        // false next time and the map screen opens instead.
        if(isFirstRun){ // 首次打开应用
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("FirstIn",false);
            editor.commit();
            UIHelper.showActivity(context, SplashActivity.class);
        }else{  // 跳转主页
            UIHelper.showActivity(context, Map3DActivity.class);
        }
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        finish();

    }

    // 解析数据
    private void parseData(String result) {
        // Null or empty replies are ignored. A missing field makes org.json throw, and that
        // exception is only printed.
        if (!StringUtils.isEmpty(result)) {
            try {
                JSONObject obj = new JSONObject(result);
                if (null != obj) {
                    int status = obj.getInt("status");
                    if (status == 0) {
                        String update = obj.getString("update");
                        int activity = obj.getInt("activity");
                        String lastupdate = sp.getString("conf_last_update", "");
                        // The user state is marked running only when status is 0, the server's
                        // update value equals the stored conf_last_update, and activity is 0.
                        if(lastupdate.equals(update)&&activity==0){
                            appContext.setUserQuanRuning(true);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //检查数据包是否需要更新
    private void checkDataPackage(){
        // AccessNetwork is handed the handler and FIRSTRUN_SURE_ISUPDATE, which the handler routes
        // to parseData.
        String params = "param=ifupdate&token="+ SendToken.getToken(context)+"&type=12";
        new Thread(new AccessNetwork(context, "GET", "http://app.parking.example/DogParkV30/sQliteDataUpdV40",params, handler, FIRSTRUN_SURE_ISUPDATE, 0)).start();
    }

    /**
     * Copies an asset to SDUrl plus newFilePath. From StartThread, data/sqliteCar.db goes to
     * SDUrl/appdog/data/location2/sqliteCar.db, the file StartThread tests for.
     */
    private void getAssertDB(String fromDbPath,String dirFilePath,String newFilePath){
        InputStream mFileIn = null;
        OutputStream fileOutput = null;
        try {
            AssetManager mAssetManager = getAssets();
            mFileIn = mAssetManager.open(fromDbPath);
            FileUtils.createDirFile(SDUrl+dirFilePath);
            // Writes to a .tmp sibling first and renames only after the full copy. An interrupted
            // copy therefore never leaves a partial file under the name StartThread checks.
            File file = FileUtils.createNewFile(SDUrl + newFilePath + ".tmp");
            fileOutput = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int mLen = -1;
            // Streams in 1024-byte chunks, writing only the mLen bytes that each read returns.
            while ((mLen = mFileIn.read(buffer)) != -1) {
                fileOutput.write(buffer, 0, mLen);
            }
            fileOutput.flush();
            fileOutput.close();
            file.renameTo(new File(SDUrl + newFilePath));
        } catch (Exception e) {
            // Failures are only printed. The final file is then absent, so the next launch tries
            // the copy again.
            e.printStackTrace();
        }finally{
            try {
                mFileIn.close();
                fileOutput.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isFirstRun() {
        // Defaults to true when FirstIn has never been written.
        boolean mFirstIn = AppConfig.getSharedPreferences(context).getBoolean("FirstIn", true);
        return mFirstIn;
    }

    @Override
    protected void onResume() {
        super.onResume();
    	// The push and analytics hooks are paired with the calls in onPause. Resuming also clears
    	// every push notification currently shown.
    	JPushInterface.onResume(this);
    	JPushInterface.clearAllNotifications(context);
        MobclickAgent.onResume(this); 
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        MobclickAgent.onPause(this);  
    }

}
