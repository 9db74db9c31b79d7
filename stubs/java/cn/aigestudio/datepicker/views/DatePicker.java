// Stand-in for AigeStudio DatePicker: a month grid paged by swiping within [start, end] months; a tapped day is picked; dates are "yyyy-M-d".
package cn.aigestudio.datepicker.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cn.aigestudio.datepicker.bizs.calendars.DPCManager;
import cn.aigestudio.datepicker.cons.DPMode;

public class DatePicker extends View {
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private final Calendar mCal = Calendar.getInstance();
    private int mYear, mMonth;
    /** Months as year * 12 + month - 1. */
    private int mStart = Integer.MIN_VALUE, mEnd = Integer.MAX_VALUE;
    private int mSelYear, mSelMonth, mSelDay;
    private DPMode mMode;
    private boolean mTodayDisplay = true, mDeferredDisplay, mScrollVer, mScrollByDate;
    private final Set<String> mLimit = new HashSet<>();
    private OnDateChangeListener mDateChange;
    private OnDatePickedListener mPicked;
    private OnScrollStopListener mScrollStop;
    private OnDateSingleSelectedScrollListener mSelScroll;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private final int mSlop;
    private float mDownX, mDownY;

    public interface OnDateChangeListener {
        void onYearMonthChange(int year, int month);
    }

    public interface OnDatePickedListener {
        void onDatePicked(String date);
    }

    public interface OnScrollStopListener {
        void onScrollStop();
    }

    public interface OnDateSingleSelectedScrollListener {
        void onSinleSelectedScroll(int year, int month, int day);
    }

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mYear = mCal.get(Calendar.YEAR);
        mMonth = mCal.get(Calendar.MONTH) + 1;
    }

    public void setDate(int year, int month) {
        mYear = year;
        mMonth = month;
        invalidate();
    }

    /** "yyyy-M" (a day part is ignored): the first month that can be shown. */
    public void setStartDate(String date) {
        mStart = toMonth(date);
    }

    public void setEndDate(String date) {
        mEnd = toMonth(date);
    }

    public void setMode(DPMode mode) {
        mMode = mode;
    }

    public void setTodayDisplay(boolean display) {
        mTodayDisplay = display;
        invalidate();
    }

    /** Greys out the days before today. */
    public void setDeferredDisplay(boolean display) {
        mDeferredDisplay = display;
        invalidate();
    }

    /** The stand-in has no holiday table, so there is nothing to show either way. */
    public void setHolidayDisplay(boolean display) {
    }

    /** Pages the months by vertical swipes instead of horizontal ones. */
    public void setScrollVer(boolean vertical) {
        mScrollVer = vertical;
    }

    /** Paging keeps the picked day, moved into the new month, and reports it. */
    public void setIsScrollByDate(boolean byDate) {
        mScrollByDate = byDate;
    }

    public void setOnDateChangeListener(OnDateChangeListener listener) {
        mDateChange = listener;
    }

    public void setOnDatePickedListener(OnDatePickedListener listener) {
        mPicked = listener;
    }

    public void setOnScrollStopListener(OnScrollStopListener listener) {
        mScrollStop = listener;
    }

    public void setOnDateSingleSelectedScrollListener(OnDateSingleSelectedScrollListener listener) {
        mSelScroll = listener;
    }

    /** Dates whose number is drawn in red. */
    public void setLimitDateDisplay(List<String> dates) {
        mLimit.clear();
        mLimit.addAll(dates);
        invalidate();
    }

    private static int toMonth(String date) {
        String[] p = date.split("-");
        return Integer.parseInt(p[0].trim()) * 12 + Integer.parseInt(p[1].trim()) - 1;
    }

    private int firstCell() {
        mCal.clear();
        mCal.set(mYear, mMonth - 1, 1);
        return mCal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    private int days(int year, int month) {
        mCal.clear();
        mCal.set(year, month - 1, 1);
        return mCal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private float headHeight() {
        return 32 * mDensity;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int w = MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED ? (int) (320 * mDensity) : MeasureSpec.getSize(widthSpec);
        setMeasuredDimension(w, resolveSize((int) (headHeight() + 6 * w / 7f * 0.8f), heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cw = getWidth() / 7f, ch = (getHeight() - headHeight()) / 6f, r = Math.min(cw, ch) * 0.4f;
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(12 * mDensity);
        mPaint.setColor(0xFF999999);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], cw * (i + 0.5f), headHeight() / 2 - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        }
        mPaint.setTextSize(14 * mDensity);
        Calendar now = Calendar.getInstance();
        int today = now.get(Calendar.YEAR) * 10000 + (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
        int days = days(mYear, mMonth), first = firstCell();
        for (int d = 1; d <= days; d++) {
            int cell = first + d - 1, key = mYear * 10000 + mMonth * 100 + d;
            float cx = cw * (cell % 7 + 0.5f), cy = headHeight() + ch * (cell / 7 + 0.5f);
            String date = mYear + "-" + mMonth + "-" + d;
            boolean sel = d == mSelDay && mYear == mSelYear && mMonth == mSelMonth;
            if (DPCManager.getInstance().isDecorBG(date)) {
                mPaint.setColor(0x33F93F25);
                canvas.drawCircle(cx, cy, r, mPaint);
            }
            if (sel) {
                mPaint.setColor(0xFF3CA3FF);
                canvas.drawCircle(cx, cy, r, mPaint);
            } else if (mTodayDisplay && key == today) {
                mPaint.setColor(0xFF3CA3FF);
                mPaint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(cx, cy, r, mPaint);
                mPaint.setStyle(Paint.Style.FILL);
            }
            mPaint.setColor(sel ? 0xFFFFFFFF : mLimit.contains(date) ? 0xFFF93F25
                    : mDeferredDisplay && key < today ? 0xFFBBBBBB : 0xFF333333);
            canvas.drawText(String.valueOf(d), cx, cy - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - mDownX, dy = ev.getY() - mDownY;
            float along = mScrollVer ? dy : dx, across = mScrollVer ? dx : dy;
            if (Math.abs(along) > 3 * mSlop && Math.abs(along) > Math.abs(across)) {
                page(along < 0 ? 1 : -1);
            } else if (Math.abs(dx) <= mSlop && Math.abs(dy) <= mSlop) {
                pick(ev.getX(), ev.getY());
            }
        }
        return true;
    }

    private void page(int delta) {
        int month = mYear * 12 + mMonth - 1 + delta;
        if (month < mStart || month > mEnd) {
            if (mScrollStop != null) mScrollStop.onScrollStop();
            return;
        }
        mYear = month / 12;
        mMonth = month % 12 + 1;
        if (mDateChange != null) mDateChange.onYearMonthChange(mYear, mMonth);
        if (mScrollByDate && mSelDay > 0) {
            mSelYear = mYear;
            mSelMonth = mMonth;
            mSelDay = Math.min(mSelDay, days(mYear, mMonth));
            if (mSelScroll != null) mSelScroll.onSinleSelectedScroll(mYear, mMonth, mSelDay);
        }
        invalidate();
    }

    private void pick(float x, float y) {
        if (mMode != DPMode.SINGLE || y < headHeight() || x < 0 || x >= getWidth()) return;
        int cell = (int) ((y - headHeight()) / ((getHeight() - headHeight()) / 6f)) * 7 + (int) (x / (getWidth() / 7f));
        int day = cell - firstCell() + 1;
        if (day < 1 || day > days(mYear, mMonth)) return;
        mSelYear = mYear;
        mSelMonth = mMonth;
        mSelDay = day;
        invalidate();
        if (mPicked != null) mPicked.onDatePicked(mYear + "-" + mMonth + "-" + day);
    }
}
