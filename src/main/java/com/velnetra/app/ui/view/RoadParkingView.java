/*
 * A bottom panel view that inflates its own layout and shows a road's address, three hourly counts
 * taken from the road's per-hour column list, and a time string pushed in from outside. setData
 * picks the counts for the current hour and the two after it, wrapping past index 23 back to 0 and
 * 1, while refreshTime only sets the time text. Clicks on either of the two layouts and on the
 * finish button go to the single registered OnRoadParkingListener. The finish callback receives
 * whatever RoadInfo the last non-null setData call stored.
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
import com.velnetra.app.ui.bean.ColumnTime;
import com.velnetra.app.ui.bean.RoadInfo;
import com.velnetra.app.ui.utils.ListUtils;
import com.velnetra.app.ui.utils.StringUtils;
import com.flyco.roundview.RoundButton;

import java.util.ArrayList;

public class RoadParkingView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    /**
     * Optional; every click path checks it for null, so with no listener set, clicks do nothing.
     */
    private OnRoadParkingListener onRoadParkingListener;
    //layout_roadpark_parking_address
    private LinearLayout mLayoutParkingAddress;
    //layout_roadpark_parking_tietiao
    private LinearLayout mLayoutParkingTietiao;
    //tv_road_bottom_time_show
    private TextView mTvRoadBottomTimeShow;
    //btn_road_bottom_finish_park
    private RoundButton mBtnRoadBottomFinishPark;
    //tv_roadpark_parking_adress
    private TextView mTvAdress;
    //tv_road_bottom_parking_curnum
    private TextView mTvCurNum;
    //tv_roadpark_bottom_parking_nextnum
    private TextView mTvNextNum;
    //tv_road_bottom_parking_more_nextnum
    private TextView mTvMoreNextNum;
    //tv_road_bottom_parking_next_text
    private TextView mTvCurText;
    //tv_road_bottom_parking_more_next_text
    private TextView mTvMoreNextText;

    /**
     * Last non-null RoadInfo passed to setData, and the value onFinishPark receives; it stays null
     * until then.
     */
    private RoadInfo roadInfo;

    public RoadParkingView(Context context) {
        super(context, null);
        // This constructor inflates the layout and binds views, so the context is stored
        // before init() needs it.
        mContext = context;
        init();
    }

    public RoadParkingView(Context context, AttributeSet attrs) {
        // Delegates with defStyle 0, so inflation and binding happen once, in the three-argument
        // constructor.
        this(context, attrs, 0);
    }

    public RoadParkingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }


    private void init() {
        // Inflated with this as parent but not attached, so the root's LayoutParams are built for
        // a LinearLayout before it is added explicitly. This must precede initView, whose lookups
        // search this view's children.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.include_map_wzdetai_bottom_paking, this, false);
        addView(contentView);
        initView();
        setListener();
    }

    private void initView() {
        mLayoutParkingAddress = ButterKnife.findById(this, R.id.layout_roadpark_parking_address);
        mLayoutParkingTietiao = ButterKnife.findById(this, R.id.layout_roadpark_parking_tietiao);
        mTvAdress = ButterKnife.findById(this, R.id.tv_roadpark_parking_adress);
        mTvCurNum = ButterKnife.findById(this, R.id.tv_road_bottom_parking_curnum);
        mTvNextNum = ButterKnife.findById(this, R.id.tv_roadpark_bottom_parking_nextnum);
        mTvMoreNextNum = ButterKnife.findById(this, R.id.tv_road_bottom_parking_more_nextnum);
        mTvCurText = ButterKnife.findById(this, R.id.tv_road_bottom_parking_next_text);
        mTvMoreNextText = ButterKnife.findById(this, R.id.tv_road_bottom_parking_more_next_text);

        mTvRoadBottomTimeShow = ButterKnife.findById(this, R.id.tv_road_bottom_time_show);
        mBtnRoadBottomFinishPark = ButterKnife.findById(this, R.id.btn_road_bottom_finish_park);
    }

    /**
     * Must run after initView, because the fields it uses are null before binding.
     */
    private void setListener() {
        mLayoutParkingAddress.setOnClickListener(this);
        mLayoutParkingTietiao.setOnClickListener(this);
        mBtnRoadBottomFinishPark.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both layouts report the same onClickLroot callback, so the listener cannot tell
            // which one was tapped.
            case R.id.layout_roadpark_parking_address:
                if (onRoadParkingListener != null) {
                    onRoadParkingListener.onClickLroot();
                }
                break;
            case R.id.layout_roadpark_parking_tietiao:
                if (onRoadParkingListener != null) {
                    onRoadParkingListener.onClickLroot();
                }
                break;
            case R.id.btn_road_bottom_finish_park:
                if (onRoadParkingListener != null) {
                    // roadInfo is still null here if setData was never called with a non-null
                    // value.
                    onRoadParkingListener.onFinishPark(roadInfo);
                }
                break;
        }
    }

    public void setData(RoadInfo roadInfo) {
        if (roadInfo == null)
            return;
        // Stored before the empty-list check, so a road with no column times still becomes the one
        // passed to onFinishPark, while the displayed texts keep their old values.
        this.roadInfo = roadInfo;
        int curTime = StringUtils.getCurrentHour();
        int curNum, nextnum, morenextnum;
        String curText = "", moreNextText = "";
        ArrayList<ColumnTime> columnTimes = roadInfo.getColumnTimes();
        // columnTimes is read by hour index, and each index read below must exist. The list needs
        // entries up to curTime+2, or up to index 23 for hours 21 to 23, or get throws
        // IndexOutOfBoundsException.
        if (ListUtils.isEmpty(columnTimes))
            return;
        // Hours 21 to 23 are written out so the window of three indexes wraps: hour 23 reads
        // indexes 23, 0 and 1, and hour 22 reads 22, 23 and 0.
        if (curTime == 23) {
            curNum = columnTimes.get(23).getNum();
            curText = "0至1时贴条数";
            nextnum = columnTimes.get(0).getNum();
            moreNextText = "1至2时贴条数";
            morenextnum=columnTimes.get(1).getNum();
        } else if (curTime == 22) {
            curNum = columnTimes.get(22).getNum();
            curText = "23至24时贴条数";
            nextnum = columnTimes.get(23).getNum();
            moreNextText = "0至1时贴条数";
            morenextnum=columnTimes.get(0).getNum();
        } else if (curTime == 21) {
            curNum = columnTimes.get(21).getNum();
            curText ="22至23时贴条数";
            nextnum = columnTimes.get(22).getNum();
            moreNextText = "23至24时贴条数";
            morenextnum=columnTimes.get(23).getNum();
        }else{
            // General case: at hour 10 the counts come from indexes 10, 11 and 12, and the two
            // labels are built from the hour pairs 11 to 12 and 12 to 13. No label is set for
            // nextnum.
            curNum =columnTimes.get(curTime).getNum();
            curText =(curTime+1)+"至"+(curTime+2)+"时贴条数";
            nextnum = columnTimes.get(curTime+1).getNum();
            moreNextText = (curTime+2)+"至"+(curTime+3)+"时贴条数";
            morenextnum=columnTimes.get(curTime+2).getNum();
        }
        mTvAdress.setText(roadInfo.getAddressName());
        mTvCurText.setText(curText);
        mTvMoreNextText.setText(moreNextText);
        mTvCurNum.setText(StringUtils.toString(curNum, ""));
        mTvNextNum.setText(StringUtils.toString(nextnum, ""));
        mTvMoreNextNum.setText(StringUtils.toString(morenextnum, ""));
    }

    public interface OnRoadParkingListener {
        void onClickLroot();

        void onFinishPark(RoadInfo roadInfo);
    }

    public void refreshTime(String timeStr) {
        // The null check skips the update if the time view was not found in the inflated layout.
        if (mTvRoadBottomTimeShow != null) {
            mTvRoadBottomTimeShow.setText(timeStr);
        }

    }

    public void setOnRoadParkingListener(OnRoadParkingListener onRoadParkingListener) {
        this.onRoadParkingListener = onRoadParkingListener;
    }
}
