// Stand-in for baoyz SwipeMenuListView: a ListView whose rows slide left under the finger to reveal the menu the SwipeMenuCreator builds.
// Test hook (not in the library): openMenu(position) opens a visible row's menu and returns the menu view (its children are the buttons).
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {
    private static final int UNDECIDED = 0, SWIPING = 1, OTHER = 2, SWALLOW = 3;
    private SwipeMenuCreator mCreator;
    private OnMenuItemClickListener mListener;
    private int mDirection = 1;
    private final int mSlop;
    private int mState;
    private float mDownX, mDownY;
    private int mDownScroll;
    private Row mTouchRow, mOpenRow;

    public interface OnMenuItemClickListener {
        /** Returning false closes the menu. */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        mCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mListener = listener;
    }

    /** 1: a row swiped to the left opens its menu; any other value turns swiping off. */
    public void setSwipeDirection(int direction) {
        // Only left swipes exist here; in the library -1 (DIRECTION_RIGHT) opens the menu by a
        // right swipe.
        mDirection = direction;
        if (direction != 1) close();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        close();
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /** Test hook: opens the menu of a visible row and returns the menu view, or null. */
    public View openMenu(int position) {
        View v = getChildAt(position - getFirstVisiblePosition());
        if (!(v instanceof Row) || ((Row) v).mMenuView == null) return null;
        open((Row) v);
        return ((Row) v).mMenuView;
    }

    private void open(Row row) {
        if (mOpenRow != null && mOpenRow != row) mOpenRow.scrollTo(0, 0);
        // The row jumps open at once, where the library's rows slide open with an animation.
        row.scrollTo(row.menuWidth(), 0);
        mOpenRow = row;
    }

    private void close() {
        if (mOpenRow != null) mOpenRow.scrollTo(0, 0);
        mOpenRow = null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX(), y = ev.getY();
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mDownX = x;
            mDownY = y;
            mState = UNDECIDED;
            View v = getChildAt(pointToPosition((int) x, (int) y) - getFirstVisiblePosition());
            mTouchRow = v instanceof Row ? (Row) v : null;
            if (mOpenRow != null && (mTouchRow != mOpenRow || x - mOpenRow.getLeft() < mOpenRow.getWidth() - mOpenRow.getScrollX())) {
                close();
                mState = SWALLOW;
            } else if (mTouchRow != null) {
                mDownScroll = mTouchRow.getScrollX();
            }
        } else if (action == MotionEvent.ACTION_MOVE && mState == UNDECIDED && mTouchRow != null
                && mDirection == 1 && mTouchRow.menuWidth() > 0) {
            float dx = Math.abs(x - mDownX), dy = Math.abs(y - mDownY);
            if (dx > mSlop && dx > dy) {
                mState = SWIPING;
                mDownX = x;
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
            } else if (dy > mSlop) {
                mState = OTHER;
            }
        }
        if (mState == SWIPING) {
            int scroll = Math.max(0, Math.min(mTouchRow.menuWidth(), mDownScroll - (int) (x - mDownX)));
            mTouchRow.scrollTo(scroll, 0);
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                if (action == MotionEvent.ACTION_UP && scroll > mTouchRow.menuWidth() / 2) {
                    open(mTouchRow);
                } else {
                    mTouchRow.close();
                }
            }
        }
        boolean mine = mState == SWIPING || mState == SWALLOW;
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) mState = UNDECIDED;
        return mine || super.dispatchTouchEvent(ev);
    }

    /** One row: the adapter's view, with the menu laid out to its right and shown by scrolling the row. */
    private class Row extends ViewGroup {
        SwipeMenu mMenu;
        LinearLayout mMenuView;
        int mPosition;

        Row(Context context) {
            super(context);
        }

        void setContent(View content) {
            if (getChildCount() > 0 && getChildAt(0) == content) return;
            if (mMenuView == null ? getChildCount() > 0 : getChildCount() > 1) removeViewAt(0);
            addView(content, 0);
        }

        void setMenu(SwipeMenu menu) {
            mMenu = menu;
            mMenuView = new LinearLayout(getContext());
            for (int i = 0; i < menu.mItems.size(); i++) {
                final int index = i;
                SwipeMenuItem item = menu.mItems.get(i);
                TextView tv = new TextView(getContext());
                tv.setGravity(Gravity.CENTER);
                tv.setText(item.title);
                tv.setTextColor(item.titleColor);
                if (item.titleSize > 0) tv.setTextSize(item.titleSize);
                tv.setBackground(item.background);
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener == null || !mListener.onMenuItemClick(mPosition, mMenu, index)) close();
                    }
                });
                mMenuView.addView(tv, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
            }
            addView(mMenuView);
        }

        int menuWidth() {
            return mMenuView == null ? 0 : mMenuView.getMeasuredWidth();
        }

        void close() {
            scrollTo(0, 0);
            if (mOpenRow == this) mOpenRow = null;
        }

        @Override
        protected LayoutParams generateDefaultLayoutParams() {
            return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }

        @Override
        protected void onMeasure(int widthSpec, int heightSpec) {
            View content = getChildAt(0);
            LayoutParams lp = content.getLayoutParams();
            content.measure(getChildMeasureSpec(widthSpec, 0, lp.width), getChildMeasureSpec(heightSpec, 0, lp.height));
            int h = content.getMeasuredHeight();
            if (mMenuView != null) {
                mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            }
            setMeasuredDimension(resolveSize(content.getMeasuredWidth(), widthSpec), h);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            getChildAt(0).layout(0, 0, r - l, b - t);
            if (mMenuView != null) mMenuView.layout(r - l, 0, r - l + mMenuView.getMeasuredWidth(), b - t);
        }
    }

    /** Gives every row of the app's adapter a Row around it. */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter mInner;

        MenuAdapter(ListAdapter inner) {
            mInner = inner;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row = (Row) convertView;
            View content = mInner.getView(position, row == null ? null : row.getChildAt(0), parent);
            if (row == null) row = new Row(getContext());
            row.setContent(content);
            if (row.mMenu == null && mCreator != null) {
                SwipeMenu menu = new SwipeMenu();
                mCreator.create(menu);
                row.setMenu(menu);
            }
            row.close();
            row.mPosition = position;
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mInner;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mInner.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mInner.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mInner.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mInner.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mInner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mInner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mInner.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mInner.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mInner.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mInner.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mInner.isEmpty();
        }
    }
}
