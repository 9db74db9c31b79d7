// Stand-in for AigeStudio DatePicker's DPCManager: the dates ("yyyy-M-d") that date pickers draw with a decorated background.
package cn.aigestudio.datepicker.bizs.calendars;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DPCManager {
    private static DPCManager sInstance;
    private final Set<String> mDecorBG = new HashSet<>();

    public static synchronized DPCManager getInstance() {
        if (sInstance == null) sInstance = new DPCManager();
        return sInstance;
    }

    /** Replaces the decorated dates. */
    public synchronized void setDecorBG(List<String> dates) {
        mDecorBG.clear();
        mDecorBG.addAll(dates);
    }

    /** For DatePicker: whether the date is decorated. */
    public synchronized boolean isDecorBG(String date) {
        return mDecorBG.contains(date);
    }
}
