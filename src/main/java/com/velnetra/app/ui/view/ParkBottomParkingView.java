/*
 * Shows the name, elapsed time and fee of a park in a bottom panel, and reports taps on its finish
 * button to one registered listener. Every constructor inflates the same content and wires the
 * button. Callers then push the park with setData and refresh time and fee with showTime. onClick
 * hands the last park given to setData to the listener.
 */
package com.velnetra.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velnetra.app.ui.R;
import com.velnetra.app.ui.bean.ParkDetail;
import com.flyco.roundview.RoundButton;

public class ParkBottomParkingView extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private TextView mTvName, mTvParkBottomTimeShow, mTvParkBottomFee;
    private RoundButton mBtnFinishPark;
    /**
     * Last non-null park passed to setData. It is null until then, and onClickFinishPark receives
     * that null if the button is tapped first.
     */
    private ParkDetail.Park mPark;
    private OnParkingListener onParkingListener;

    public ParkBottomParkingView(Context context) {
        super(context, null);
        this.mContext = context;
        // Inflates the content and wires the button. The other two
        // constructors do the same.
        init();
    }

    public ParkBottomParkingView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.mContext = context;
        init();
    }

    public ParkBottomParkingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    private void init() {
        // Inflated against this view, so the layout_* attributes on the inflated root are kept.
        View view = LayoutInflater.from(mContext).inflate(R.layout.include_map_park_parking, this, false);
        addView(view);
        // Lookups run only after addView, because ButterKnife.findById searches this view's
        // children.
        initView();
        setListener();
    }

    private void initView() {
        mTvName = ButterKnife.findById(this, R.id.tv_park_parking_name);
        mTvParkBottomTimeShow = ButterKnife.findById(this, R.id.tv_park_parking_time_show);
        mTvParkBottomFee = ButterKnife.findById(this, R.id.tv_park_parking_fee);
        mBtnFinishPark = ButterKnife.findById(this, R.id.btn_park_bottom_finish_park);
    }

    private void setListener() {
        mBtnFinishPark.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_park_bottom_finish_park:
                if (onParkingListener != null) {
                    onParkingListener.onClickFinishPark(mPark);
                }
                break;
            default:
                break;
        }
    }

    public void setData(ParkDetail.Park park) {
        // A null park is ignored, keeping the previous park and the name already shown.
        if (park != null) {
            this.mPark = park;
            mTvName.setText(park.getName());
        }

    }

    public void showTime(String fee, String time) {
        if (mTvParkBottomFee != null) {
            // The currency sign is added here, so callers pass the bare amount: fee "12.50" shows
            // as ¥12.50. String concatenation turns a null fee into ¥null.
            mTvParkBottomFee.setText("¥" + fee);
        }
        if (mTvParkBottomTimeShow != null) {
            mTvParkBottomTimeShow.setText(time);
        }
    }

    /**
     * Only one listener is held; a later call replaces it, and null stops forwarding.
     */
    public void setOnParkingListener(OnParkingListener onParkingListener) {
        this.onParkingListener = onParkingListener;
    }

    public static interface OnParkingListener {
        public void onClickFinishPark(ParkDetail.Park park);
    }
}
