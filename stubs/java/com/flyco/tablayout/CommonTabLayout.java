// Stand-in for Flyco TabLayout's CommonTabLayout: a row of tabs built from CustomTabEntity, the selected one marked and underlined.
package com.flyco.tablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class CommonTabLayout extends LinearLayout {
    private ArrayList<CustomTabEntity> mTabs = new ArrayList<>();
    private OnTabSelectListener mListener;
    private int mCurrent;
    private final int mAccent;
    private final Paint mPaint = new Paint();

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        mAccent = a.getColor(0, 0xFF3CA3FF);
        a.recycle();
        mPaint.setColor(mAccent);
    }

    /**
     * An empty list is accepted here; Flyco's setTabData throws IllegalStateException on a null or
     * empty one.
     */
    public void setTabData(ArrayList<CustomTabEntity> tabs) {
        mTabs = tabs;
        removeAllViews();
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < tabs.size(); i++) {
            final int position = i;
            TextView tv = new TextView(getContext());
            tv.setText(tabs.get(i).getTabTitle());
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(pad, pad / 2, pad, pad / 2);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == mCurrent) {
                        if (mListener != null) mListener.onTabReselect(position);
                    } else {
                        setCurrentTab(position);
                        if (mListener != null) mListener.onTabSelect(position);
                    }
                }
            });
            addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        setCurrentTab(Math.min(mCurrent, Math.max(tabs.size() - 1, 0)));
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    /** Marks the tab as selected without reporting it (the app calls this when its pager moves). */
    public void setCurrentTab(int position) {
        mCurrent = position;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tv = (TextView) getChildAt(i);
            boolean sel = i == position;
            tv.setSelected(sel);
            tv.setTextColor(sel ? mAccent : 0xFF666666);
            CustomTabEntity e = mTabs.get(i);
            int icon = sel ? e.getTabSelectedIcon() : e.getTabUnselectedIcon();
            tv.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = getChildAt(mCurrent);
        if (tab != null) {
            // Always 2dp in the accent colour here; Flyco sets these by tl_indicator_height and
            // tl_indicator_color.
            float h = 2 * getResources().getDisplayMetrics().density;
            canvas.drawRect(tab.getLeft(), getHeight() - h, tab.getRight(), getHeight(), mPaint);
        }
    }
}
