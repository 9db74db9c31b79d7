package com.velnetra.app.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * On/off switch. A tap toggles it; when dragable, the thumb can also be dragged and the side it is
 * released on decides the state. The listener hears each change the user makes.
 */
public class SlideSwitch extends View {

    public interface SlideListener {
        void open();

        void close();
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mOpen;
    private boolean mDragable = true;
    private SlideListener mListener;
    private float mDownX;
    /**
     * -1 means no drag offset; onDraw then places the thumb from mOpen alone.
     */
    private float mThumbOffset = -1;
    private boolean mMoved;

    public SlideSwitch(Context context) {
        super(context);
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the state silently: the listener is not called, and any drag offset is dropped.
     */
    public void setState(boolean open) {
        mOpen = open;
        mThumbOffset = -1;
        invalidate();
    }

    public void setDragable(boolean dragable) {
        mDragable = dragable;
    }

    public void setSlideListener(SlideListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // Defaults to 50x28 dp unless the parent's spec forces another size.
        setMeasuredDimension(resolveSize((int) (50 * d), widthMeasureSpec), resolveSize((int) (28 * d), heightMeasureSpec));
    }

    /**
     * The thumb is a circle as wide as the view is tall, so it travels width minus height. At
     * 50x28 px that is 22 px.
     */
    private float maxOffset() {
        return getWidth() - getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float offset = mThumbOffset >= 0 ? mThumbOffset : (mOpen ? maxOffset() : 0);
        // The track colour flips at halfway, so during a drag it shows the state a release would
        // choose.
        mPaint.setColor(offset > maxOffset() / 2 ? 0xff0099ff : 0xffcccccc);
        mRect.set(0, 0, getWidth(), h);
        canvas.drawRoundRect(mRect, h / 2, h / 2, mPaint);
        mPaint.setColor(0xffffffff);
        canvas.drawCircle(offset + h / 2, h / 2, h / 2 - 2 * getResources().getDisplayMetrics().density, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mMoved = false;
                // Keeps scrolling parents from stealing the gesture once it starts here.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Movement up to a quarter of the height still counts as a tap. At 28 px tall,
                // that is 7 px.
                if (mDragable && Math.abs(event.getX() - mDownX) > getHeight() / 4f) {
                    mMoved = true;
                    float start = mOpen ? maxOffset() : 0;
                    // The drag starts from the thumb's committed side and is clamped to
                    // 0..maxOffset.
                    mThumbOffset = Math.max(0, Math.min(maxOffset(), start + event.getX() - mDownX));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // mMoved is set only by a real drag when dragable; otherwise the release is a tap
                // that toggles.
                if (mMoved) {
                    changeTo(mThumbOffset > maxOffset() / 2);
                } else {
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture snaps back to the committed state without calling the
                // listener.
                setState(mOpen);
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        changeTo(!mOpen);
        return super.performClick();
    }

    /**
     * The listener hears only real changes; releasing on the same side reports nothing.
     */
    private void changeTo(boolean open) {
        boolean changed = open != mOpen;
        setState(open);
        if (changed && mListener != null) {
            if (open) {
                mListener.open();
            } else {
                mListener.close();
            }
        }
    }
}
