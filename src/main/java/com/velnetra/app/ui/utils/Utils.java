/*
 * Gathers stateless helpers for the UI: an analytics event call, selectors that pick today's block
 * and the current hour's digit from a packed danger-level string, builders for reminder texts and
 * for an hour-to-count map, a check for running outside the main process, a notification sound,
 * and a relative-time formatter. None of them share state; each works only on its arguments and
 * the current clock.
 */
package com.velnetra.app.ui.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Utils {
    private static final String TAG = Utils.class.getSimpleName();

    /***
     * 添加友盟统计 @param context @param strEventID 事件标识
     */
    public static void MobBuriedPoint(Context context, String strEventID) {
        // An empty event ID is skipped, so no blank event is sent to Umeng.
        if (!StringUtils.isEmpty(strEventID)) {
            MobclickAgent.onEvent(context, strEventID);
        }
    }

    /***
     * 返回某天的危险等级
     * @param dangerLevels
     * @return
     */
    public static String getDay_DangerLevel(String dangerLevels) {
        // The string holds seven blocks of 24 characters, Monday first, so a full week needs 168
        // characters. Each block starts at 24 times the weekday index; for example, Wednesday
        // reads characters 48 to 71. An empty input returns an empty string.
        String dl = "";
        if (!StringUtils.isEmpty(dangerLevels)) {
            dl = dangerLevels.substring(0, 24);
            String week = StringUtils.getWeekOfDate(new Date());
            if (week.equals("周一")) {
                dl = dangerLevels.substring(0, 24);
            } else if (week.equals("周二")) {
                dl = dangerLevels.substring(24, 48);
            } else if (week.equals("周三")) {
                dl = dangerLevels.substring(48, 72);
            } else if (week.equals("周四")) {
                dl = dangerLevels.substring(72, 96);
            } else if (week.equals("周五")) {
                dl = dangerLevels.substring(96, 120);
            } else if (week.equals("周六")) {
                dl = dangerLevels.substring(120, 144);
            } else if (week.equals("周日")) {
                dl = dangerLevels.substring(144, 168);
            }
        }
        return dl;
    }

    /***
     * 返回当前时的危险等级
     * @param dl
     * @return
     */
    public static int dangerLevel(String dl) {
        // Each character of a day block is one hour's level as a single digit, indexed by the
        // current hour; at 14:00, index 14 is parsed. A non-digit character makes parseInt throw.
        int hour = StringUtils.getCurrentHour();
        char ch = dl.charAt(hour);
        String danger = String.valueOf(ch);
        return Integer.parseInt(danger);
    }

    public static String getStar(int dl) {
        // Levels 1 to 5 map to their Chinese numerals, and any other value, including 0, falls
        // back to "一".
        return (dl == 1) ? "一" : (dl == 2) ? "二" : (dl == 3) ? "三" : (dl == 4) ? "四" :
                (dl == 5) ? "五" : "一";
    }

    /***
     * 返回推送高峰提示
     * @param currentHour
     * @param currentmm
     * @param data
     * @return
     */
    public static List<String> pushType(int currentHour, int currentmm, String data) {
        // Walks the comma-separated counts once around the clock, starting at currentHour and
        // wrapping past the end, and keeps the highest count so far in maxNum. A reminder for an
        // hour's :55 is labelled peak when that hour's count beats maxNum, and normal otherwise.
        // Example with currentHour 8, currentmm 10 and counts 5,7,6,6,9 for hours 8 to 12: 8点55分
        // 高峰, then 10点55分 平常, then 11点55分 高峰.
        String pingchang = "平常";
        String gaofeng = "高峰";
        String shijian = "";
        int maxNum = -1, lastPushHour = -1;
        String[] datas = data.split(",");
        List<String> list = new ArrayList<>();
        // Runs one step more than the number of entries, so the start index is read again after
        // wrapping; k maps i back into the array.
        for (int i = currentHour; i < datas.length + currentHour + 1; i++) {
            int k = i;
            if (i >= datas.length) {
                k = i - datas.length;
            }
            int num = Integer.parseInt(datas[k]);
            if (maxNum == -1) {
                maxNum = num;
            } else {
                // For the next hour, a higher count gives an immediate peak reminder, which uses
                // the actual minute when it is already :55 or later.
                if (i == currentHour + 1) {
                    if (num > maxNum) {
                        if (currentHour > 24) {
                            currentHour = currentHour - 24;
                        }
                        if (currentmm >= 55) {
                            shijian = currentHour + "点" + currentmm + "分" + "  " + gaofeng;
                        } else {
                            shijian = currentHour + "点55分" + " " + gaofeng;
                        }
                        list.add(shijian);
                        maxNum = num;
                        lastPushHour = currentHour + 1;
                    }
                } else if (lastPushHour == -1 && i == currentHour + 2) {
                    shijian = "";
                    if (i - 1 > 24) {
                        if (num > maxNum) {
                            maxNum = num;
                            shijian = i - 1 - 24 + "点55分" + " " + gaofeng;
                            lastPushHour = i;
                        } else {
                            if (currentmm < 55) {
                                shijian = i - 1 - 24 + "点55分" + " " + pingchang;
                                lastPushHour = i;
                            } else {
                                lastPushHour = currentHour + 1;
                            }

                        }
                    } else {
                        if (num > maxNum) {
                            maxNum = num;
                            shijian = i - 1 + "点55分" + " " + gaofeng;
                            lastPushHour = i;
                        } else {
                            if (currentmm < 55) {
                                shijian = i - 1 + "点55分" + " " + pingchang;
                                lastPushHour = i;
                            } else {
                                lastPushHour = currentHour + 1;
                            }
                        }
                    }
                    list.add(shijian);
                } else if (lastPushHour != -1 && i == lastPushHour + 1) {
                    if (num > maxNum) {
                        if (i - 1 > 24) {
                            shijian = i - 1 - 24 + "点55分" + " " + gaofeng;
                        } else {
                            shijian = i - 1 + "点55分" + " " + gaofeng;
                        }
                        list.add(shijian);
                        maxNum = num;
                        lastPushHour = i;
                    }
                } else if (lastPushHour != -1 && i == lastPushHour + 2) {
                    if (i - 1 > 24) {
                        if (num > maxNum) {
                            maxNum = num;
                            shijian = i - 1 - 24 + "点55分" + " " + gaofeng;
                        } else {
                            shijian = i - 1 - 24 + "点55分" + " " + pingchang;
                        }
                    } else {
                        if (num > maxNum) {
                            maxNum = num;
                            shijian = i - 1 + "点55分" + " " + gaofeng;
                        } else {
                            shijian = i - 1 + "点55分" + " " + pingchang;
                        }
                    }
                    list.add(shijian);
                    lastPushHour = i;
                }
            }
        }
        for (int j = 0; j < list.size(); j++) {
            System.out.println(list.get(j));
        }

        return list;
    }

    // True when the current process is not the application's main process
    public static boolean isApplicationRepeat(Context applicationContext) {
        // Finds the name of the running process whose pid matches this one. If none matches,
        // processName stays null and the result is true, as it is for any name other than the
        // package name, compared ignoring case.
        int pid = android.os.Process.myPid();
        String processName = null;
        ActivityManager am = (ActivityManager) applicationContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = processes.iterator();
        while (iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = iterator.next();
            try {
                if (info.pid == pid) {
                    processName = info.processName;
                }
            } catch (Exception e) {
            }
        }
        return processName == null || !processName.equalsIgnoreCase(applicationContext.getPackageName());
    }


    /***
     * 当天小时时间及点数
     *
     * @param list
     * @param curHour
     * @return
     */
    public static Map<Integer, Integer> getHourNumMap(List<Integer> list, int curHour) {
        // Returns up to nine consecutive hours in order. Midnight gives hours 0 to 8, hours 1 to 5
        // give 1 to 9, hours 6 to 18 give a window of four hours on each side (10 gives 6 to 14),
        // and any other hour gives 15 to 23. Indices up to 23 are read, so the list should hold
        // one entry per hour.
        Map<Integer, Integer> map = new LinkedHashMap<>();

        if (curHour == 0) {
            for (int i = 0; i < 9; i++) {
                map.put(i, list.get(i));
            }
        } else if (curHour > 0 && curHour <= 5) {
            for (int i = 1; i < 10; i++) {
                map.put(i, list.get(i));
            }
        } else if (curHour >= 6 && curHour <= 18) {
            int start = curHour - 4;
            int end = curHour + 4;
            for (int i = start; i < end + 1; i++) {
                map.put(i, list.get(i));
            }
        } else {
            int start = 15;
            for (int i = start; i < 24; i++) {
                map.put(i, list.get(i));
            }
        }
        return map;
    }

    /***
     * 提示声音
     *
     * @param context
     */
    public static void playSound(Context context) {
        try {
            // The sound is addressed by a numeric resource id in this package's android.resource
            // URI. Any failure, including a null Ringtone reaching play, is caught and printed.
            String uri = "android.resource://" + context.getPackageName() + "/2131099649";
            Uri no = Uri.parse(uri);
            Ringtone r = RingtoneManager.getRingtone(context, no);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String friendlyTime(long lasttime) {
        // Elapsed seconds are truncated to an int, and each range uses integer division, with a
        // month fixed at 30 days and a year at 360 days. For example, 7,200 seconds gives 2小时前 and
        // 90 days gives 3月前. A lasttime in the future gives a negative count, which falls to the
        // last branch.
        long cts = new Date().getTime();
        int ct = (int) ((cts - lasttime) / 1000);
        String s;
        if (ct == 0) {
            s = "刚刚";
        } else if (ct > 0 && ct < 60) {
            s = ct + "秒前";
        } else if (ct >= 60 && ct < 3600) {
            s = Math.max(ct / 60, 1) + "分钟前";
        } else if (ct >= 3600 && ct < 86400) {
            s = ct / 3600 + "小时前";
        } else if (ct >= 86400 && ct < 86400 * 30) {
            int day = ct / 86400;
            s = day + "天前";
        } else if (ct >= 86400 * 30 && ct < 86400 * 30 * 12) {
            s = ct / (86400 * 30) + "月前";
        } else {
            s = ct / (86400 * 30 * 12) + "年前";
        }
        return s;
    }

}
