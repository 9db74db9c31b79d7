package com.velnetra.app.ui.utils;

import com.velnetra.app.ui.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * String, date/time and number helpers.
 */
public class StringUtils {

    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * 11 digits: 1, then 3 to 9, then nine more digits. Spaces, "+" or a country prefix fail.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * Indexed by DAY_OF_WEEK - 1. Calendar.SUNDAY is 1, so Sunday comes first.
     */
    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * null、空串或只有空白字符
     */
    public static boolean isEmpty(String str) {
        // A string of only whitespace counts as empty.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 是否为手机号
     */
    public static boolean isPhone(String phone) {
        return !isEmpty(phone) && PHONE.matcher(phone).matches();
    }

    public static String toString(Object value, String defaultValue) {
        return value == null ? defaultValue : value.toString();
    }

    public static double toDouble(String str) {
        try {
            // null, blank and non-numeric input all give 0, so a 0 result cannot be told apart
            // from a failure.
            return Double.parseDouble(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 四舍五入取整
     */
    public static int getRound(double value) {
        // Halves round up: 2.5 gives 3, -2.5 gives -2.
        return (int) Math.round(value);
    }

    /**
     * part占total的百分比，如"12.5%"
     */
    public static String getPercent(int part, int total) {
        if (total == 0) {
            return "0%";
        }
        // 1 of 8 gives "12.5%", 1 of 3 gives "33.3%", 2 of 4 gives "50%". "0.#" drops a trailing
        // .0. The decimal separator follows the default locale.
        return new DecimalFormat("0.#").format(part * 100.0 / total) + "%";
    }

    /**
     * 按分隔符原样拆分（分隔符不作正则）
     */
    public static String[] split(String str, String separator) {
        // Pattern.quote makes "." or "|" split literally. String.split drops trailing empty
        // pieces.
        return str.split(Pattern.quote(separator));
    }

    /**
     * 还原压缩的字符串：以","分段，"X*N"段还原为N个X，其余段原样保留
     */
    public static String unReduce(String str) {
        // null and blank input come back unchanged.
        if (isEmpty(str)) {
            return str;
        }
        StringBuilder sb = new StringBuilder();
        for (String part : str.split(",")) {
            int star = part.indexOf('*');
            // star > 0 requires a non-empty unit, so "*3" is kept as it is. "a*3,b" gives "aaab".
            // A count that is not a number throws NumberFormatException; a negative count appends
            // nothing.
            if (star > 0) {
                String unit = part.substring(0, star);
                int count = Integer.parseInt(part.substring(star + 1).trim());
                for (int i = 0; i < count; i++) {
                    sb.append(unit);
                }
            } else {
                sb.append(part);
            }
        }
        return sb.toString();
    }

    /**
     * 随机生成本地tokenId
     */
    public static String getRandomTokenId() {
        // 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 没有协议头的地址补上"http://"
     */
    public static String preUrl(String url) {
        if (isEmpty(url)) {
            return url;
        }
        String u = url.trim();
        if (u.contains("://")) {
            return u;
        }
        return "http://" + u;
    }

    /**
     * 友好显示距离，如"850m"、"1.2km"
     */
    public static String friendly_Distance(int meters) {
        if (meters < 1000) {
            return meters + "m";
        }
        // 999 gives "999m", 1500 gives "1.5km".
        return new DecimalFormat("0.0").format(meters / 1000.0) + "km";
    }

    /**
     * 停车费金额第index位（1十位，2个位）的数字图片
     */
    public static int getImageViewNormalParkFee(int fee, int index) {
        // For fee 47, index 1 gives 4; any other index gives 7. A negative fee gives a negative
        // digit, which falls to icon 0.
        int digit = index == 1 ? (fee / 10) % 10 : fee % 10;
        switch (digit) {
            case 1:
                return R.mipmap.icon_number_1;
            case 2:
                return R.mipmap.icon_number_2;
            case 3:
                return R.mipmap.icon_number_3;
            case 4:
                return R.mipmap.icon_number_4;
            case 5:
                return R.mipmap.icon_number_5;
            case 6:
                return R.mipmap.icon_number_6;
            case 7:
                return R.mipmap.icon_number_7;
            case 8:
                return R.mipmap.icon_number_8;
            case 9:
                return R.mipmap.icon_number_9;
            default:
                return R.mipmap.icon_number_0;
        }
    }

    /**************************** 日期时间 ****************************/

    private static String format(Date date) {
        // A new SimpleDateFormat is built per call because the class is not thread-safe. Uses the
        // device time zone.
        return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.CHINA).format(date);
    }

    /**
     * 当前时间 yyyy-MM-dd HH:mm:ss
     */
    public static String toDateString() {
        return format(new Date());
    }

    /**
     * 毫秒时间 yyyy-MM-dd HH:mm:ss
     */
    public static String toDateString(long millis) {
        return format(new Date(millis));
    }

    /**
     * 当前时间 yyyy-MM-dd HH:mm:ss
     */
    public static String getDateymdhms() {
        return toDateString();
    }

    /**
     * 毫秒时间 yyyy-MM-dd HH:mm:ss
     */
    public static String getDatey_m_d_hms(long millis) {
        return toDateString(millis);
    }

    /**
     * 日期（yyyy-MM-dd开头）是否是今天
     */
    public static boolean isToday(String date) {
        // Compares only the leading date against today in the device time zone.
        return !isEmpty(date) && date.startsWith(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()));
    }

    /**
     * 星期，如"周一"
     */
    public static String getWeekOfDate(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return WEEK_DAYS[cal.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 当前小时（0-23）
     */
    public static int getCurrentHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    /**
     * n小时后的小时，两位数字，如"08"
     */
    public static String getNextHour(int n) {
        Calendar cal = Calendar.getInstance();
        // add() carries across midnight: at 22:xx, n = 3 gives "01".
        cal.add(Calendar.HOUR_OF_DAY, n);
        return String.format(Locale.US, "%02d", cal.get(Calendar.HOUR_OF_DAY));
    }

    /**
     * n分钟后的分钟，两位数字
     */
    public static String getNextMinute(int n) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MINUTE, n);
        return String.format(Locale.US, "%02d", cal.get(Calendar.MINUTE));
    }

    /**
     * 是否正好整点（分、秒都为0）
     */
    public static boolean isZdHour() {
        Calendar cal = Calendar.getInstance();
        // True only during the first second of each hour.
        return cal.get(Calendar.MINUTE) == 0 && cal.get(Calendar.SECOND) == 0;
    }

    /**
     * 秒数转为计时显示 HH:mm:ss
     */
    public static String getCurrentHHmmss(long seconds) {
        // Hours are not capped at 24: 90061 gives "25:01:01".
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
    }

    /**
     * 秒数转为计时显示 HH:mm:ss
     */
    public static String FormatMiss(long seconds) {
        return getCurrentHHmmss(seconds);
    }

    /**
     * 停车时长（秒），如"1小时5分钟"
     */
    public static String formatParkDuring(long seconds) {
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        // 3900 gives "1小时5分钟". Seconds are dropped once there is a minute. Under a minute only
        // seconds show, and 0 gives "0秒".
        if (hours > 0) {
            return hours + "小时" + minutes + "分钟";
        }
        if (minutes > 0) {
            return minutes + "分钟";
        }
        return seconds + "秒";
    }

    /**
     * 时长（毫秒），如"1天2小时3分钟4秒"，省略前面为0的单位
     */
    public static String formatDuring(long millis) {
        // 93784000 gives "1天2小时3分钟4秒". After the first non-zero unit, zero units still show, so
        // 3600000 gives "1小时0分钟0秒". Seconds always appear.
        long days = millis / (1000 * 60 * 60 * 24);
        long hours = (millis % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (millis % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (millis % (1000 * 60)) / 1000;
        StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(days).append("天");
        }
        if (sb.length() > 0 || hours > 0) {
            sb.append(hours).append("小时");
        }
        if (sb.length() > 0 || minutes > 0) {
            sb.append(minutes).append("分钟");
        }
        return sb.append(seconds).append("秒").toString();
    }
}
