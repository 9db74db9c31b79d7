/*
 * Bottom panel for one map marker's site, showing its direct- and alternating-current pile
 * figures, opening time, phone number and like, dislike and comment counts. setData sends a detail
 * request keyed by the marker's park id. mCallBack hides the loading row and, on success, passes
 * the payload to parse, which turns the JSON into a ParkDetail, keeps it and its Park in fields
 * and fills the views. The like and dislike taps read and change that stored ParkDetail, so they
 * do nothing until one detail load has parsed. Comment and navigation taps go to an
 * OnPowerBottomListener that the host sets.
 */
package com.velnetra.app.ui.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.velnetra.app.ui.R;
import com.velnetra.app.ui.bean.BasicJavaBean;
import com.velnetra.app.ui.bean.MarkerPark;
import com.velnetra.app.ui.bean.ParkDetail;
import com.velnetra.app.ui.AppContext;
import com.velnetra.app.ui.nohttp.CallServer;
import com.velnetra.app.ui.nohttp.HttpCallBack;
import com.velnetra.app.ui.nohttp.define.JavaBeanBasicRequest;
import com.velnetra.app.ui.utils.DialogUtil;
import com.velnetra.app.ui.utils.StringUtils;
import com.velnetra.app.ui.utils.ToastUtil;
import com.velnetra.app.ui.utils.TokenUtil;
import com.velnetra.app.ui.utils.UIHelper;
import com.flyco.roundview.RoundButton;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

/**
 * 底部附近电力信息
 */

public class PowerInfoBottomView extends LinearLayout implements View.OnClickListener {

    /**
     * Used for inflation, permission checks, network requests, toasts and starting the call
     * activity.
     */
    private Context mContext;

    /**
     * Loading row: setData shows it, and both callback paths hide it again.
     */
    private LinearLayout mLayoutLoding;
    private TextView tvTitle;
    private TextView tvZl;
    private TextView tvZlzcj;
    private TextView tvJl;
    private TextView tvJlzcj;
    private TextView tvTccsfbz;
    private TextView tvOpenTime;
    private TextView tvTelNum;
    /**
     * Phone number from the last parsed park; the call tap dials it only when it is non-empty.
     */
    private String telNum;
    private RoundButton mBtnNavig;
    private ImageView mIvZan;
    private ImageView mIvCai;
    private ImageView mIvPl;
    private TextView mTvParkZan;
    private TextView mTvParkCai;
    private TextView mTvParkPl;
    /**
     * Last parsed detail. Vote taps change its highlight (0 none, 1 liked, 2 disliked) and its
     * counts in place, so later taps start from the updated state.
     */
    private ParkDetail mParkDetail;
    /**
     * Park part of mParkDetail; its id goes into every vote pin and comment tap.
     */
    private ParkDetail.Park mPark;
    private LinearLayout layoutZan;
    private LinearLayout layoutCai;
    private LinearLayout layoutPl;

    /**
     * This constructor calls super directly with null attributes instead of chaining, so it must
     * run init itself.
     */
    public PowerInfoBottomView(Context context) {
        super(context, null);
        mContext = context;
        init();
    }

    /**
     * Inflation from XML goes through here and chains with default style 0.
     */
    public PowerInfoBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PowerInfoBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }


    /**
     * Inflates with attachToRoot false and then adds the root by hand. initView has to come after
     * addView because the lookups search this view's children.
     */
    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.include_map_power_bottom, this, false);
        addView(view);
        initView();
        setListener();
    }

    private void initView() {
        mLayoutLoding = ButterKnife.findById(this, R.id.ll_loading);
        tvTitle = ButterKnife.findById(this, R.id.tv_power_title);
        tvZl = ButterKnife.findById(this, R.id.tv_power_zl);
        tvZlzcj = ButterKnife.findById(this, R.id.tv_power_zlzcj);
        tvJl = ButterKnife.findById(this, R.id.tv_power_jl);
        tvJlzcj = ButterKnife.findById(this, R.id.tv_power_jlzcj);
        tvTccsfbz = ButterKnife.findById(this, R.id.tv_power_tccsfbz);
        tvOpenTime = ButterKnife.findById(this, R.id.tv_power_opetime);
        tvTelNum = ButterKnife.findById(this, R.id.tv_power_telnum);
        mBtnNavig = ButterKnife.findById(this, R.id.btn_power_navig);

        mIvZan = ButterKnife.findById(this, R.id.iv_power_bottom_zan);
        mIvCai = ButterKnife.findById(this, R.id.iv_power_bottom_cai);
        mIvPl = ButterKnife.findById(this, R.id.iv_power_bottom_pl);

        mTvParkZan = ButterKnife.findById(this, R.id.tv_power_bottom_zan);
        mTvParkCai = ButterKnife.findById(this, R.id.tv_power_bottom_cai);
        mTvParkPl = ButterKnife.findById(this, R.id.tv_power_bottom_pl);

        layoutZan = ButterKnife.findById(this, R.id.layout_power_zan);
        layoutCai = ButterKnife.findById(this, R.id.layout_power_cai);
        layoutPl = ButterKnife.findById(this, R.id.layout_power_pl);
    }

    /**
     * All five tappable views share this object as their listener, and onClick tells them apart by
     * view id.
     */
    private void setListener() {
        tvTelNum.setOnClickListener(this);
        layoutPl.setOnClickListener(this);
        layoutZan.setOnClickListener(this);
        layoutCai.setOnClickListener(this);
        mBtnNavig.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_power_telnum:
                // Dials only if CALL_PHONE is already granted. No permission prompt is shown, so
                // without the grant or a number the tap does nothing.
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED && !TextUtils.isEmpty(telNum)) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telNum));
                    mContext.startActivity(intent);
                }
                break;
            case R.id.layout_power_zan:
                // The like toggle needs a loaded detail. The pin is
                // parkId|1|likeDelta|dislikeDelta, and counts never drop below 0.
                if (mParkDetail != null && mPark != null) {
                    int id = mPark.getParkId();
                    int highlight = mParkDetail.getHighlight();
                    String pin = "";
                    int likeNum = mParkDetail.getLikeNum();
                    int cai = mParkDetail.getNolikeNum();
                    // From none the like is added, e.g. park 42 with 5 likes sends "42|1|1|0" and
                    // shows 6. From liked it is removed ("42|1|-1|0"). From disliked it switches
                    // over ("42|1|1|-1"), adding a like and removing a dislike.
                    if (highlight == 0) {
                        pin = id + "|1|1|0";
                        likeNum = likeNum + 1;
                        mIvZan.setImageResource(R.mipmap.ic_zan_selected);
                        mIvCai.setImageResource(R.mipmap.ic_cai_default);
                        mParkDetail.setHighlight(1);
                    } else if (highlight == 1) {
                        pin = id + "|1|-1|0";
                        likeNum = likeNum - 1 < 0 ? 0 : likeNum - 1;
                        mIvZan.setImageResource(R.mipmap.ic_zan_default);
                        mIvCai.setImageResource(R.mipmap.ic_cai_default);
                        mParkDetail.setHighlight(0);
                    } else if (highlight == 2) {
                        pin = id + "|1|1|-1";
                        likeNum = likeNum + 1;
                        cai = cai - 1 < 0 ? 0 : cai - 1;
                        mIvZan.setImageResource(R.mipmap.ic_zan_selected);
                        mIvCai.setImageResource(R.mipmap.ic_cai_default);
                        mParkDetail.setHighlight(1);
                    }
                    // Icons, counts and stored state all change before the request is sent. The
                    // request has no callback, so the server's answer never adjusts them.
                    mTvParkZan.setText(String.valueOf(likeNum));
                    mTvParkCai.setText(String.valueOf(cai));
                    mParkDetail.setLikeNum(likeNum);
                    mParkDetail.setNolikeNum(cai);
                    // Same session fields as the detail request (token, type 16, phone), plus the
                    // action name and the pin.
                    Request<String> request = NoHttp.createStringRequest("https://server.example/app/userV50");
                    request.add("param", "userCommentClick");
                    request.add("token", TokenUtil.getIntance(mContext).getTokenId());
                    request.add("type", "16");
                    request.add("phone", AppContext.getInstance().getPhone());
                    request.add("pin", pin);
                    // Request code 1 marks a like vote. The null callback means the response is
                    // ignored.
                    CallServer.getRequestInstance().add(mContext, 1, request, null, false, false, false);
                }
                break;
            case R.id.layout_power_cai:
                // Dislike toggle, the mirror of the like case. From none it sends "id|1|0|1" and
                // adds a dislike. From liked it sends "id|1|-1|1", taking a like off (floored at
                // 0) and adding a dislike. From disliked it sends "id|1|0|-1" and removes the
                // dislike.
                if (mParkDetail != null && mPark != null) {
                    int id = mPark.getParkId();
                    int highlight = mParkDetail.getHighlight();
                    String pin = "";
                    int likeNum = mParkDetail.getLikeNum();
                    int cai = mParkDetail.getNolikeNum();
                    if (highlight == 0) {
                        pin = id + "|1|0|1";
                        cai = cai + 1;
                        mIvZan.setImageResource(R.mipmap.ic_zan_default);
                        mIvCai.setImageResource(R.mipmap.ic_cai_selected);
                        mParkDetail.setHighlight(2);
                    } else if (highlight == 1) {
                        pin = id + "|1|-1|1";
                        likeNum = likeNum - 1 < 0 ? 0 : likeNum - 1;
                        // At this point cai still holds getNolikeNum(), so this is the same as cai
                        // + 1.
                        cai = mParkDetail.getNolikeNum() + 1;
                        mIvZan.setImageResource(R.mipmap.ic_zan_default);
                        mIvCai.setImageResource(R.mipmap.ic_cai_selected);
                        mParkDetail.setHighlight(2);
                    } else if (highlight == 2) {
                        pin = id + "|1|0|-1";
                        cai = cai - 1 < 0 ? 0 : cai - 1;
                        mIvZan.setImageResource(R.mipmap.ic_zan_default);
                        mIvCai.setImageResource(R.mipmap.ic_cai_default);
                        mParkDetail.setHighlight(0);
                    }

                    mTvParkZan.setText(String.valueOf(likeNum));
                    mTvParkCai.setText(String.valueOf(cai));
                    mParkDetail.setLikeNum(likeNum);
                    mParkDetail.setNolikeNum(cai);
                    Request<String> request = NoHttp.createStringRequest("https://server.example/app/userV50");
                    request.add("param", "userCommentClick");
                    request.add("token", TokenUtil.getIntance(mContext).getTokenId());
                    request.add("type", "16");
                    request.add("phone", AppContext.getInstance().getPhone());
                    request.add("pin", pin);
                    // Request code 2 marks a dislike vote.
                    CallServer.getRequestInstance().add(mContext, 2, request, null, false, false, false);
                }
                break;
            case R.id.layout_power_pl:
                // Passes the loaded park's id to the host. Nothing happens before the first load
                // or without a listener.
                if (onPowerBottomListener != null && mPark != null)
                    onPowerBottomListener.onClickPl(mPark.getParkId());
                break;
            case R.id.btn_power_navig:
                // Navigation does not check for a loaded park, only for a listener.
                if (onPowerBottomListener != null)
                    onPowerBottomListener.onClickNavig();
                break;
        }
    }

    /**
     * A null marker is ignored. Each call shows the loading row and sends a fresh detail request,
     * and the views are only replaced when parse succeeds.
     */
    public void setData(MarkerPark markerPark) {
        if (markerPark != null) {
            int id = markerPark.getParkId();
            mLayoutLoding.setVisibility(VISIBLE);
            Request<BasicJavaBean> request = new JavaBeanBasicRequest("https://server.example/app/mapV50");
            request.add("param", "parkDetail");
            request.add("token", TokenUtil.getIntance(mContext).getTokenId());
            request.add("type", "16");
            request.add("phone", AppContext.getInstance().getPhone());
            request.add("dogparkVersion", UIHelper.getVersion(mContext));
            request.add("parkId", id);
            // Request code 0 marks the detail load, and mCallBack handles its result.
            CallServer.getRequestInstance().add(mContext, 0, request, mCallBack, true, false, false);
        }
    }

    /**
     * Handles the detail response: it parses the data on success, sends the user to login on
     * session failure, and otherwise toasts the server's text.
     */
    private HttpCallBack<BasicJavaBean> mCallBack = new HttpCallBack<BasicJavaBean>() {
        @Override
        public void onSucceed(int what, Response<BasicJavaBean> response) {
            // Hidden first so the row goes away whatever the body says, including a null body.
            mLayoutLoding.setVisibility(GONE);
            BasicJavaBean bean = response.get();
            if (bean != null) {
                if (bean.isSuccess()) {
                    String data = bean.getData();
                    parse(data);
                } else if (bean.isSessionFail()) {
                    //session无效,请重新登录
                    DialogUtil.goLoginActivity(mContext);
                } else {
                    //显示错误
                    ToastUtil.showToast(mContext, bean.getText());
                }
            }
        }

        @Override
        public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
            // A network failure only clears the loading row. The previous detail and views stay as
            // they were.
            mLayoutLoding.setVisibility(GONE);

        }
    };

    /**
     * Null data is ignored. Any exception thrown while parsing or binding is caught and dropped.
     */
    private void parse(String data) {
        if (data != null) {
            try {
                ParkDetail parkDetail = JSON.parseObject(data, ParkDetail.class);
                if (parkDetail != null) {
                    ParkDetail.Park park = parkDetail.getParkObj();
                    // Stored before the views are bound, so vote taps use this detail's highlight
                    // and counts.
                    mPark = park;
                    mParkDetail = parkDetail;
                    tvTitle.setText(park.getName());
                    // Grey label followed by the green value, rendered as HTML.
                    tvZl.setText(Html.fromHtml("<font color='#828282'>"
                            + "直流桩：" + "</font><font color='#74A728'>"
                            + park.getDay_in() + "</font>"));
                    tvZlzcj.setText(park.getTotal_park_lot());
                    tvJl.setText(Html.fromHtml("<font color='#828282'>"
                            + "交流桩：" + "</font><font color='#74A728'>"
                            + park.getNight() + "</font>"));
                    tvJlzcj.setText(park.getSurplus_park_lot());
                    tvOpenTime.setText(park.getLimit2());
                    telNum = park.getPhone();
                    // A null type or phone becomes empty text instead of the string "null".
                    tvTccsfbz.setText(park.getType() == null ? "" : park.getType());
                    tvTelNum.setText(telNum == null ? "" : telNum);

                    // Sets the icons from the stored vote state. Values other than 0, 1 and 2
                    // leave the icons as they were.
                    int highLight = parkDetail.getHighlight();
                    if (highLight == 0) {
                        mIvZan.setImageResource(R.mipmap.ic_zan_default);
                        mIvCai.setImageResource(R.mipmap.ic_cai_default);
                    } else if (highLight == 1) {
                        mIvZan.setImageResource(R.mipmap.ic_zan_selected);
                        mIvCai.setImageResource(R.mipmap.ic_cai_default);
                    } else if (highLight == 2) {
                        mIvZan.setImageResource(R.mipmap.ic_zan_default);
                        mIvCai.setImageResource(R.mipmap.ic_cai_selected);
                    }

                    // Counts are drawn with an empty-string default through StringUtils.toString.
                    mTvParkZan.setText(StringUtils.toString(parkDetail.getLikeNum(), ""));
                    mTvParkCai.setText(StringUtils.toString(parkDetail.getNolikeNum(), ""));
                    mTvParkPl.setText(StringUtils.toString(parkDetail.getCommentNum(), ""));

                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Optional host listener. Every use checks it for null first.
     */
    private OnPowerBottomListener onPowerBottomListener;

    public void setOnPowerBottomListener(OnPowerBottomListener onPowerBottomListener) {
        this.onPowerBottomListener = onPowerBottomListener;
    }

    /**
     * Host callbacks. onClickPl receives the id of the loaded park, and onClickNavig carries no
     * data.
     */
    public interface OnPowerBottomListener {

        void onClickNavig();

        void onClickPl(int id);

    }
}
