/*
 * A View that draws a circular progress ring. A background arc covers the unreached part and a
 * thicker progress arc runs clockwise from twelve o'clock, with a bitmap thumb at the progress
 * end. The constructor feeds styled attributes through the setters. onMeasure fixes a square size,
 * the ring radius and a translation to the ring centre, and onDraw relies on those. Each update*
 * method rebuilds its Paint from the current colour and stroke width. Progress, marker progress,
 * colours and flags are saved to a Bundle and restored from it.
 */
package com.velnetra.app.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.blueware.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.velnetra.app.ui.R;

public class HoloCircularProgressBar extends View {

	private static final String INSTANCE_STATE_SAVEDSTATE = "saved_state";
	private static final String INSTANCE_STATE_MARKER_PROGRESS = "marker_progress";
	private static final String INSTANCE_STATE_PROGRESS = "progress";
	private static final String INSTANCE_STATE_PROGRESS_BACKGROUND_COLOR = "progress_background_color";
	private static final String INSTANCE_STATE_PROGRESS_COLOR = "progress_color";
	private static final String INSTANCE_STATE_THUMB_VISIBLE = "thumb_visible";
	private static final String INSTANCE_STATE_MARKER_VISIBLE = "marker_visible";
	private static final String TAG = "HoloCircularProgressBar";

	private Paint mBackgroundColorPaint = new Paint();
	private final RectF mCircleBounds = new RectF();
	private int mCircleStrokeWidth = 10;
	private int mGravity = Gravity.CENTER;
	private int mHorizontalInset = 0;
	/**
	 * While true, setProgress skips invalidate; the constructor clears it at the end.
	 */
	private boolean mIsInitializing = true;
	private boolean mIsMarkerEnabled = false;
	private boolean mIsThumbEnabled = true;
	private Paint mMarkerColorPaint;
	private float mMarkerProgress = 0.0f;
	/**
	 * Set when progress above 1 (other than exactly 1) is given. The full ring is then drawn in
	 * the progress paint and the background arc is skipped.
	 */
	private boolean mOverrdraw = false;
	private Paint mProgressColorPaint; // 已经走的颜色
	/**
	 * Fraction of a turn. For non-negative input, setProgress keeps it in [0, 1) or exactly 1.
	 */
	private float mProgress = .3f;
	private float mRadius;
	private final RectF mSquareRect = new RectF();
	private Paint mThumbColorPaint = new Paint();
	private float mThumbPosX;
	private float mThumbPosY;
	private int mThumbRadius = 20;
	/**
	 * onDraw translates the canvas origin by these offsets to the ring centre, so arcs and the
	 * thumb are laid out around (0, 0).
	 */
	private float mTranslationOffsetX;
	private float mTranslationOffsetY;
	private int mVerticalInset = 0;
	private Context context;
	private int mProgressColor;
	private int mProgressBackgroundColor;
	private int mGray = Color.parseColor("#686868");
	private int mLan = Color.parseColor("#3CA3FF");

	public HoloCircularProgressBar(Context context) {
		this(context, null);
	}

	public HoloCircularProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.circularProgressBarStyle);
	}

	public HoloCircularProgressBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		final TypedArray attributes = context.obtainStyledAttributes(attrs,
				R.styleable.HoloCircularProgressBar, defStyle, 0);
		if (attributes != null) {
			try {
				Log.i(TAG, "HoloCircularProgressBar .....01");
				setProgressColor(attributes
						.getColor(
								R.styleable.HoloCircularProgressBar_progressColor,
								mLan));
				setProgressBackgroundColor(attributes
						.getColor(
								R.styleable.HoloCircularProgressBar_progressBackgroundColor,
								mGray));
				setProgress(attributes.getFloat(
						R.styleable.HoloCircularProgressBar_progress, 0));
				// getDimension returns pixels, truncated to int here; without the attribute the
				// width is 3 px.
				setWheelSize((int) attributes
						.getDimension(
								R.styleable.HoloCircularProgressBar_progressWheelSize,
								3));
				setThumbEnabled(attributes.getBoolean(
						R.styleable.HoloCircularProgressBar_progressWheelThumbEnabled,
						true));
				// Gravity is stored directly with no setter, and only onMeasure uses it, through
				// computeInsets.
				mGravity = attributes.getInt(
						R.styleable.HoloCircularProgressBar_progressWheelgravity,
						Gravity.CENTER);
			} finally {
				attributes.recycle();
			}
		}

		// Runs after the wheel size is read, so the thumb radius follows the attribute: a stroke
		// of 3 gives 6.
		mThumbRadius = mCircleStrokeWidth * 2;
		mIsInitializing = false;
	}

	@SuppressLint("NewApi")
	private void computeInsets(final int dx, final int dy) {
		int absoluteGravity = mGravity;
		// On API 17 and above, START and END are resolved to LEFT or RIGHT using the layout
		// direction.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			absoluteGravity = Gravity.getAbsoluteGravity(mGravity,
					getLayoutDirection());
		}

		switch (absoluteGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
		case Gravity.LEFT:
			mHorizontalInset = 0;
			break;
		case Gravity.RIGHT:
			mHorizontalInset = dx;
			break;
		case Gravity.CENTER_HORIZONTAL:
		default:
			mHorizontalInset = dx / 2;
			break;
		}
		switch (absoluteGravity & Gravity.VERTICAL_GRAVITY_MASK) {
		case Gravity.TOP:
			mVerticalInset = 0;
			break;
		case Gravity.BOTTOM:
			mVerticalInset = dy;
			break;
		case Gravity.CENTER_VERTICAL:
		default:
			mVerticalInset = dy / 2;
			break;
		}
	}

	public int getCircleStrokeWidth() {
		return this.mCircleStrokeWidth;
	}

	private float getCurrentRotation() {
		// Example: progress 0.25 gives 90 degrees.
		return 360 * mProgress;
	}

	public float getMarkerProgress() {
		return this.mMarkerProgress;
	}

	private float getMarkerRotation() {
		return 360 * mMarkerProgress;
	}

	public float getProgress() {
		return this.mProgress;
	}

	public int getProgressColor() {
		return this.mProgressColor;
	}

	public boolean isMarkerEnabled() {
		return this.mIsMarkerEnabled;
	}

	public boolean isThumbEnabled() {
		return this.mIsThumbEnabled;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Log.i(TAG, "HoloCircularProgressBar .....02");
		canvas.translate(mTranslationOffsetX, mTranslationOffsetY);
		float progressRotation = getCurrentRotation();
		if (!mOverrdraw) {
			// 设置起始坐标,270表示圆上y轴高点，--这里逆时针计算
			canvas.drawArc(mCircleBounds, 270, -(360 - progressRotation),
					false, mBackgroundColorPaint);
		}
		// The progress arc sweeps clockwise from the top by progressRotation, or the whole circle
		// when overdrawing.
		canvas.drawArc(mCircleBounds, 270, mOverrdraw ? 360 : progressRotation,
				false, mProgressColorPaint);

		if (isThumbEnabled()) {
			canvas.save();
			// The thumb sits at (mRadius, 0), three o'clock. The -90 makes progress 0 land at the
			// top; at 0.25 the rotation is 0 and the thumb stays at three o'clock, 90 degrees
			// clockwise from the top.
			canvas.rotate(progressRotation - 90);
			canvas.rotate(45.0f, mThumbPosX, mThumbPosY);
			// The square's side is two thirds of mThumbRadius. Only its top-left corner is used,
			// and the bitmap is drawn there at its own size.
			mSquareRect.left = mThumbPosX - mThumbRadius / 3;
			mSquareRect.right = mThumbPosX + mThumbRadius / 3;
			mSquareRect.top = mThumbPosY - mThumbRadius / 3;
			mSquareRect.bottom = mThumbPosY + mThumbRadius / 3;

			// 绘制点
			Bitmap bitmap = BitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.icon_rotate_logo);
			canvas.drawBitmap(bitmap, mSquareRect.left, mSquareRect.top, new Paint() );//要在点上绘制的bitmap对象，第二个参数则是bitmap左上角的X位置，第三个则是左上角的Y位置

			// Undoes both rotations so later drawing is not affected.
			canvas.restore();
		}
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec,
			final int heightMeasureSpec) {
		int height = getDefaultSize(getSuggestedMinimumHeight()
				+ getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		int width = getDefaultSize(getSuggestedMinimumWidth()
				+ getPaddingLeft() + getPaddingRight(), widthMeasureSpec);

		int size;
		// A spec of 0 means UNSPECIFIED with size 0, so the other dimension alone sets the square
		// side, and no inset is needed.
		if (heightMeasureSpec == 0) {
			size = width;
			computeInsets(0, 0);
		} else if (widthMeasureSpec == 0) {
			size = height;
			computeInsets(0, 0);
		} else {
			size = Math.min(width, height);
			computeInsets(width - size, height - size);
		}
		setMeasuredDimension(size, size);

		// max is half the side. min reserves room for the thumb, the marker or half the stroke,
		// and a further 16 dp is subtracted. Example: side 400, thumb radius 6, density 2 gives
		// 200 - 5 - 0.5 - 32 = 162.5.
		float max = size * 0.5f;
		float min;
		if (isThumbEnabled()) {
			min = mThumbRadius * 0.8333333f;
		} else if (isMarkerEnabled()) {
			min = mCircleStrokeWidth * 1.4f;
		} else {
			min = mCircleStrokeWidth / 2.0f;
		}
		DisplayMetrics dm = getResources().getDisplayMetrics();
        float density = dm.density; // 屏幕密度（像素比例：0.75/1.0/1.5/2.0）
        int dw = (int)(density*16);
		mRadius = max - min - 0.5f - dw;
		mCircleBounds.set(-mRadius, -mRadius, mRadius, mRadius);
		// cos(0) = 1 and sin(0) = 0, so the thumb starts at (mRadius, 0) before onDraw rotates it.
		mThumbPosX = (float) (mRadius * Math.cos(0));
		mThumbPosY = (float) (mRadius * Math.sin(0));
		// Moves the origin to the centre of the square, offset by the gravity insets.
		mTranslationOffsetX = mHorizontalInset + max;
		mTranslationOffsetY = mVerticalInset + max;
	}

	@Override
	protected void onRestoreInstanceState(final Parcelable state) {
		// Only the Bundle built by onSaveInstanceState is unpacked; any other state goes straight
		// to View.
		if (state instanceof Bundle) {
			Bundle bundle = (Bundle) state;

			setProgress(bundle.getFloat(INSTANCE_STATE_PROGRESS));
			setMarkerProgress(bundle.getFloat(INSTANCE_STATE_MARKER_PROGRESS));

			int progressColor = bundle.getInt(INSTANCE_STATE_PROGRESS_COLOR);
			// A Paint is rebuilt only when the restored colour differs from the current one.
			if (progressColor != mProgressColor) {
				mProgressColor = progressColor;
				updateProgressColor();
			}
			int pbgColor = bundle
					.getInt(INSTANCE_STATE_PROGRESS_BACKGROUND_COLOR);
			if (pbgColor != mProgressBackgroundColor) {
				mProgressBackgroundColor = pbgColor;
				updateBackgroundColor();
			}
			mIsThumbEnabled = bundle.getBoolean(INSTANCE_STATE_THUMB_VISIBLE);
			mIsMarkerEnabled = bundle.getBoolean(INSTANCE_STATE_MARKER_VISIBLE);
			// Hands View its own nested state back.
			super.onRestoreInstanceState(bundle
					.getParcelable(INSTANCE_STATE_SAVEDSTATE));
		} else {
			super.onRestoreInstanceState(state);
		}

	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		bundle.putParcelable(INSTANCE_STATE_SAVEDSTATE,
				super.onSaveInstanceState());
		bundle.putFloat(INSTANCE_STATE_PROGRESS, mProgress);
		bundle.putFloat(INSTANCE_STATE_MARKER_PROGRESS, mMarkerProgress);
		bundle.putInt(INSTANCE_STATE_PROGRESS_COLOR, mProgressColor);
		bundle.putInt(INSTANCE_STATE_PROGRESS_BACKGROUND_COLOR,
				mProgressBackgroundColor);
		bundle.putBoolean(INSTANCE_STATE_THUMB_VISIBLE, mIsThumbEnabled);
		bundle.putBoolean(INSTANCE_STATE_MARKER_VISIBLE, mIsMarkerEnabled);
		return bundle;
	}

	public void setMarkerEnabled(boolean enabled) {
		mIsMarkerEnabled = enabled;
	}

	/**
	 * Enabling the marker is a side effect; no redraw is requested.
	 */
	public void setMarkerProgress(float progress) {
		this.mIsMarkerEnabled = true;
		mMarkerProgress = progress;
	}

	public void setProgress(float progress) {
		// Examples: 1 keeps a full ring with no overdraw; 1.5 sets overdraw and stores 0.5; 0.3 is
		// stored as is. A value equal to the current one does nothing.
		if (progress != mProgress) {
			if (progress == 1) {
				mOverrdraw = false;
				mProgress = 1;
			} else {
				mOverrdraw = progress >= 1;
				mProgress = progress % 1;
			}
			if (!mIsInitializing) {
				invalidate();
			}
		}
	}

	/**
	 * sets the background color for the progress bar
	 * 
	 * @param color
	 */
	public void setProgressBackgroundColor(int color) {
		mProgressBackgroundColor = color;
		// The marker paint uses the background colour, so it is rebuilt here as well.
		updateMarkerColor();
		updateBackgroundColor();
	}

	/**
	 * sets progress color
	 * 
	 * @param color
	 */
	public void setProgressColor(int color) {
		mProgressColor = color;
		updateProgressColor();
	}

	public void setThumbEnabled(boolean enabled) {
		mIsThumbEnabled = enabled;
	}

	/**
	 * Set the stroke width of the ProgressBar. Calling this will override the
	 * initial stroke width set by the attributes.
	 * 
	 * @param dimension
	 */
	public void setWheelSize(int dimension) {
		// The stroke width is baked into each Paint, so all three are rebuilt. mThumbRadius is not
		// recomputed after construction.
		mCircleStrokeWidth = dimension;
		updateBackgroundColor();
		updateMarkerColor();
		updateProgressColor();
	}

	private void updateBackgroundColor() {
		mBackgroundColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBackgroundColorPaint.setColor(mProgressBackgroundColor);

		mBackgroundColorPaint.setStyle(Paint.Style.STROKE);
		mBackgroundColorPaint.setStrokeWidth(mCircleStrokeWidth);

		invalidate();

	}

	private void updateMarkerColor() {
		mMarkerColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		mMarkerColorPaint.setColor(mProgressBackgroundColor);

		mMarkerColorPaint.setStyle(Paint.Style.STROKE);// 空心画笔
		// Integer division: a stroke of 3 gives a marker width of 1.
		mMarkerColorPaint.setStrokeWidth(mCircleStrokeWidth / 2);
		invalidate();

	}

	private void updateProgressColor() {
		mProgressColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		mProgressColorPaint.setColor(mProgressColor);

		mProgressColorPaint.setStyle(Paint.Style.STROKE);
		// Twice the stroke width, so the progress arc is thicker than the background arc.
		mProgressColorPaint.setStrokeWidth(mCircleStrokeWidth * 2);

		invalidate();
	}
}
