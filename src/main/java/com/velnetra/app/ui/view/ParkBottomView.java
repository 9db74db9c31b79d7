/*
 * Shows a bottom panel for a parking spot picked on a map, loading its details from the server and
 * letting the user vote on it. setData keeps the marker and the user's location and requests the
 * park detail. The callback hides the loading view and hands the JSON to parse, which fills in the
 * name, distance, hourly fee, vote icons and counts, and caches the parsed objects. The zan and
 * cai clicks use that cache to update the counts and icons at once, then post the vote without
 * waiting for a reply. The other clicks are passed to an OnParkBottomListener together with the
 * parsed park.
 */
package com.velnetra.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.velnetra.app.ui.R;
import com.velnetra.app.ui.bean.BasicJavaBean;
import com.velnetra.app.ui.bean.MarkerPark;
import com.velnetra.app.ui.bean.ParkDetail;
import com.velnetra.app.ui.AppContext;
import com.velnetra.app.ui.nohttp.CallServer;
import com.velnetra.app.ui.nohttp.HttpCallBack;
import com.velnetra.app.ui.nohttp.define.JavaBeanBasicRequest;
import com.velnetra.app.ui.utils.DialogUtil;
import com.velnetra.app.ui.utils.Logger;
import com.velnetra.app.ui.utils.StringUtils;
import com.velnetra.app.ui.utils.ToastUtil;
import com.velnetra.app.ui.utils.TokenUtil;
import com.velnetra.app.ui.utils.UIHelper;
import com.flyco.roundview.RoundButton;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

public class ParkBottomView extends LinearLayout implements View.OnClickListener
{
    /**
     * Marker passed to setData; parse uses its park id and coordinates, so it must be set before a
     * detail response arrives.
     */
    private MarkerPark mMarkerPark;
    private LinearLayout mLayoutLoding;
    private Context mContext;
    private TextView mTvName;
    private TextView mTvDistance;
    private TextView mTvReferFee;
    private RoundButton mBtnNavig;
    private RoundButton mBtnParkHere;
    private Button mBtnDetail;
    private OnParkBottomListener onParkBottomListener;
    private ImageView mIvZan;
    private ImageView mIvCai;
    private ImageView mIvPl;
    /**
     * Park parsed from the detail response. It stays null until the first successful parse, and
     * the listener callbacks receive it as it stands.
     */
    private ParkDetail.Park mPark;
    private TextView mTvParkZan;
    private TextView mTvParkCai;
    private TextView mTvParkPl;
    private LinearLayout layoutZan;
    private LinearLayout layoutCai;
    private LinearLayout layoutPl;
    /**
     * Cached detail that holds the vote state (highlight) and counts; the zan and cai handlers
     * read and rewrite it, so repeated clicks build on the previous click.
     */
    private ParkDetail mParkDetail;
    private AMapLocation mAmapLocation;

    /**
     * Only this constructor stores the context and inflates and binds the child views. The other
     * two call just the superclass, so their fields stay null.
     */
    public ParkBottomView(Context context)
    {
        super(context, null);
        mContext = context;
        init();
    }

    public ParkBottomView(Context context, AttributeSet attrs)
    {
        super(context, attrs, 0);
    }

    public ParkBottomView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    private void init()
    {
        // The layout is inflated with this view as its parent, keeping its layout params, and then
        // added, so it becomes the only child of this LinearLayout and spans it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.include_map_park_bottom, this, false);
        addView(view);
        initView();
        setListener();
    }

    /**
     * Each id must exist in include_map_park_bottom, which init inflates just before; a missing id
     * leaves its field null.
     */
    private void initView()
    {
        mLayoutLoding = ButterKnife.findById(this, R.id.ll_loading);
        mTvName = ButterKnife.findById(this, R.id.tv_park_bottom_name);
        mTvDistance = ButterKnife.findById(this, R.id.tv_park_bottom_distance);
        mTvReferFee = ButterKnife.findById(this, R.id.tv_park_bottom_referfee);
        mBtnNavig = ButterKnife.findById(this, R.id.btn_park_navig);
        mBtnParkHere =ButterKnife.findById(this, R.id.btn_park_park_here);
        mBtnDetail = ButterKnife.findById(this, R.id.btn_park_bottom_detail);
        mIvZan = ButterKnife.findById(this, R.id.iv_park_bottom_zan);
        mIvCai = ButterKnife.findById(this, R.id.iv_park_bottom_cai);
        mIvPl =  ButterKnife.findById(this, R.id.iv_park_bottom_pl);
        mTvParkZan = ButterKnife.findById(this, R.id.tv_park_bottom_zan);
        mTvParkCai =ButterKnife.findById(this, R.id.tv_park_bottom_cai);
        mTvParkPl = ButterKnife.findById(this, R.id.tv_park_bottom_pl);
        layoutZan = ButterKnife.findById(this, R.id.layout_park_zan);
        layoutCai = ButterKnife.findById(this, R.id.layout_park_cai);
        layoutPl = ButterKnife.findById(this, R.id.layout_park_pl);
    }

    /**
     * All six click targets share this view's onClick, which tells them apart by view id.
     */
    private void setListener()
    {
        layoutPl.setOnClickListener(this);
        mBtnDetail.setOnClickListener(this);
        mBtnNavig.setOnClickListener(this);
        mBtnParkHere.setOnClickListener(this);
        layoutZan.setOnClickListener(this);
        layoutCai.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // Vote clicks are ignored until a detail has been parsed; the listener cases do nothing
        // while no listener is set.
        switch (v.getId())
        {
            case R.id.btn_park_bottom_detail:
                if (onParkBottomListener != null)
                {
                    onParkBottomListener.onClickDetail(mPark);
                }
                break;
            case R.id.layout_park_zan://赞
                if (mParkDetail == null || mPark == null)
                {
                    return;
                }

                int id = mPark.getParkId();
                // Vote state is 0 (none), 1 (zan) or 2 (cai). For example, with highlight 2, like
                // 3 and nolike 5, a zan click sends pin "id|1|1|-1", shows like 4 and nolike 4,
                // and sets highlight 1. A highlight value outside 0 to 2 leaves pin empty and the
                // counts unchanged.
                int highLight = mParkDetail.getHighlight();//0:default  1:zan  2:cai
                int likeNum = mParkDetail.getLikeNum();
                int noLikeNum = mParkDetail.getNolikeNum();

                String pin = "";
                if (highLight == 0)
                {
                    // In each pin the last two fields match the change made here to the like count
                    // and to the nolike count.
                    pin = id + "|1|1|0";
                    likeNum = likeNum + 1;
                    mIvZan.setImageResource(R.mipmap.ic_zan_selected);
                    mIvCai.setImageResource(R.mipmap.ic_cai_default);
                    mParkDetail.setHighlight(1);
                } else if (highLight == 1)
                {
                    pin = id + "|1|-1|0";
                    // Counts are never shown below zero, even if the cached value is already 0.
                    if (likeNum - 1 < 0)
                    {
                        likeNum = 0;
                    } else
                    {
                        likeNum = likeNum - 1;
                    }
                    mIvZan.setImageResource(R.mipmap.ic_zan_default);
                    mIvCai.setImageResource(R.mipmap.ic_cai_default);
                    mParkDetail.setHighlight(0);
                } else if (highLight == 2)
                {
                    pin = id + "|1|1|-1";
                    likeNum = likeNum + 1;
                    if (noLikeNum - 1 < 0)
                    {
                        noLikeNum = 0;
                    } else
                    {
                        noLikeNum = noLikeNum - 1;
                    }
                    mIvZan.setImageResource(R.mipmap.ic_zan_selected);
                    mIvCai.setImageResource(R.mipmap.ic_cai_default);
                    mParkDetail.setHighlight(1);
                }

                // The screen and the cache are updated before the request is sent, so they show
                // the new vote whatever the server later answers.
                mTvParkZan.setText(String.valueOf(likeNum));
                mTvParkCai.setText(String.valueOf(noLikeNum));

                mParkDetail.setLikeNum(likeNum);
                mParkDetail.setNolikeNum(noLikeNum);

                // Sent with what 1 and a null callback, so the response is not read here and
                // nothing is restored if the call fails.
                Request<String> request = NoHttp.createStringRequest("https://api.example/DogParkV30/userV50");
                request.add("param", "userCommentClick");
                request.add("token", TokenUtil.getIntance(mContext).getTokenId());
                request.add("type", "16");
                request.add("phone", AppContext.getInstance().getPhone());
                request.add("pin", pin);
                CallServer.getRequestInstance().add(mContext, 1, request, null, false, false, false);
                break;
            case R.id.layout_park_cai://踩
                if (mParkDetail == null || mPark == null)
                {
                    return;
                }

                // These locals are reused from the zan case because both cases share one switch
                // scope.
                id = mPark.getParkId();
                highLight = mParkDetail.getHighlight();//0:default  1:zan  2:cai
                likeNum = mParkDetail.getLikeNum();
                noLikeNum = mParkDetail.getNolikeNum();

                pin = "";
                if (highLight == 0)
                {
                    // Mirrors the zan case with the roles swapped. For example, with highlight 1,
                    // like 2 and nolike 0, a cai click sends "id|1|-1|1", shows like 1 and nolike
                    // 1, and sets highlight 2.
                    pin = id + "|1|0|1";
                    noLikeNum = noLikeNum + 1;
                    mIvZan.setImageResource(R.mipmap.ic_zan_default);
                    mIvCai.setImageResource(R.mipmap.ic_cai_selected);
                    mParkDetail.setHighlight(2);
                } else if (highLight == 1)
                {
                    pin = id + "|1|-1|1";
                    if (likeNum - 1 < 0)
                    {
                        likeNum = 0;
                    } else
                    {
                        likeNum = likeNum - 1;
                    }
                    noLikeNum = noLikeNum + 1;
                    mIvZan.setImageResource(R.mipmap.ic_zan_default);
                    mIvCai.setImageResource(R.mipmap.ic_cai_selected);
                    mParkDetail.setHighlight(2);
                } else if (highLight == 2)
                {
                    // Clicking cai a second time withdraws it: the nolike count drops by one,
                    // floored at 0, and the state returns to 0.
                    pin = id + "|1|0|-1";
                    if (noLikeNum - 1 < 0)
                    {
                        noLikeNum = 0;
                    } else
                    {
                        noLikeNum = noLikeNum - 1;
                    }
                    mIvZan.setImageResource(R.mipmap.ic_zan_default);
                    mIvCai.setImageResource(R.mipmap.ic_cai_default);
                    mParkDetail.setHighlight(0);
                }

                mTvParkZan.setText(String.valueOf(likeNum));
                mTvParkCai.setText(String.valueOf(noLikeNum));
                mParkDetail.setLikeNum(likeNum);
                mParkDetail.setNolikeNum(noLikeNum);

                request = NoHttp.createStringRequest("https://api.example/DogParkV30/userV50");
                request.add("param", "userCommentClick");
                request.add("token", TokenUtil.getIntance(mContext).getTokenId());
                request.add("type", "16");
                request.add("phone", AppContext.getInstance().getPhone());
                request.add("pin", pin);
                // Same request as the zan case but tagged with what 2; it also has no callback.
                CallServer.getRequestInstance().add(mContext, 2, request, null, false, false, false);
                break;
            case R.id.layout_park_pl:
                if (onParkBottomListener != null)
                {
                    // Logs the marker before passing the parsed park to the listener.
                    Logger.init().i("park ==== >>>> " + mMarkerPark.toString());
                    onParkBottomListener.onClickPl(mPark);
                }
                break;
            case R.id.btn_park_navig:
                if (onParkBottomListener != null)
                {
                    onParkBottomListener.onClickNavig();
                }
                break;
            case R.id.btn_park_park_here:
                if (onParkBottomListener != null)
                {
                    onParkBottomListener.onClickParkHere(mPark);
                }
                break;
        }
    }

    /**
     * Shows the loading view and fetches the detail for the marker's park id (what 0) through
     * mCallBack. Every call starts a new request and replaces the stored marker and location, and
     * park must not be null.
     */
    public void setData(MarkerPark park,AMapLocation amapLocation)
    {
        this.mMarkerPark = park;
        this.mAmapLocation = amapLocation;
        int id = park.getParkId();

        mLayoutLoding.setVisibility(VISIBLE);
        Request<BasicJavaBean> request = new JavaBeanBasicRequest("https://api.example/DogParkV30/mapV50");
        request.add("param", "parkDetail");
        request.add("token", TokenUtil.getIntance(mContext).getTokenId());
        request.add("type", "16");
        request.add("phone", AppContext.getInstance().getPhone());
        request.add("dogparkVersion", UIHelper.getVersion(mContext));
        // The park id sent here is read from the marker; parse later copies this same id onto the
        // parsed park.
        request.add("parkId", id);
        CallServer.getRequestInstance().add(mContext, 0, request, mCallBack, true, false, false);
    }

    /**
     * Every response, success or failure, hides the loading view. A bean that is not successful
     * goes to login if it reports a session failure and otherwise shows its text in a toast. A
     * null bean only hides the loading view.
     */
    private HttpCallBack<BasicJavaBean> mCallBack = new HttpCallBack<BasicJavaBean>()
    {

        @Override
        public void onSucceed(int what, Response<BasicJavaBean> response)
        {
            mLayoutLoding.setVisibility(GONE);
            BasicJavaBean bean = response.get();
            if (bean != null)
            {
                if (bean.isSuccess())
                {
                    String data = bean.getData();
                    parse(data);
                } else if (bean.isSessionFail())
                {
                    DialogUtil.goLoginActivity(mContext);
                } else
                {
                    ToastUtil.showToast(mContext, bean.getText());
                }
            }
        }

        @Override
        public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis)
        {
            mLayoutLoding.setVisibility(GONE);
        }
    };


    /**
     * Turns the detail JSON into ParkDetail, caches it together with its park for the click
     * handlers, and fills the panel. Null data is ignored. Any exception is caught and dropped,
     * which can leave the cache updated while the panel is only partly filled.
     */
    private void parse(String data)
    {
        if (data != null)
        {
            try
            {
                ParkDetail parkDetail = JSON.parseObject(data, ParkDetail.class);
                if (parkDetail != null)
                {
                    ParkDetail.Park park = parkDetail.getParkObj();
                    this.mPark = park;
                    this.mParkDetail = parkDetail;
                    // Gives the parsed park the marker's id, which the vote pins and the listener
                    // callbacks then carry.
                    this.mPark.setParkId(mMarkerPark.getParkId());
                    // Fixed text that is shown when no location was passed to setData.
                    String dist = "未知";
                    if (mAmapLocation != null)
                    {
                        LatLng mLocation = new LatLng(mAmapLocation.getLatitude(), mAmapLocation.getLongitude());
                        LatLng mLatlng = new LatLng(mMarkerPark.getLat(), mMarkerPark.getLng());

                        // Straight-line distance in metres between the user and the marker, cut to
                        // an int and formatted by StringUtils.friendly_Distance.
                        int mDistance = (int) AMapUtils.calculateLineDistance(mLocation, mLatlng);
                        dist = StringUtils.friendly_Distance(mDistance);
                    }

                    double fee15 = park.getDay15();
                    // Day15 is multiplied by four and rounded to give the hourly figure; for
                    // example, day15 = 2.5 gives 10.0 and shows "10" before the unit suffix.
                    int fee60 = StringUtils.getRound(fee15 * 4);
                    mTvName.setText(park.getName());
                    mTvDistance.setText(dist);
                    mTvReferFee.setText(fee60 + "元/时");

                    // Uses the same 0/1/2 mapping to icons as the click handlers, so the panel
                    // starts from the server's vote state.
                    int highLight = parkDetail.getHighlight();
                    if (highLight == 0)
                    {
                        mIvZan.setImageResource(R.mipmap.ic_zan_default);
                        mIvCai.setImageResource(R.mipmap.ic_cai_default);
                    } else if (highLight == 1)
                    {
                        mIvZan.setImageResource(R.mipmap.ic_zan_selected);
                        mIvCai.setImageResource(R.mipmap.ic_cai_default);
                    } else if (highLight == 2)
                    {
                        mIvZan.setImageResource(R.mipmap.ic_zan_default);
                        mIvCai.setImageResource(R.mipmap.ic_cai_selected);
                    }

                    // Each count is turned into text by StringUtils.toString with an empty-string
                    // fallback.
                    mTvParkZan.setText(StringUtils.toString(parkDetail.getLikeNum(), ""));
                    mTvParkCai.setText(StringUtils.toString(parkDetail.getNolikeNum(), ""));
                    mTvParkPl.setText(StringUtils.toString(parkDetail.getCommentNum(), ""));
                }
            } catch (Exception e)
            {
            }
        }
    }

    /**
     * Callbacks for the panel's buttons. Every method except onClickNavig receives mPark, which is
     * null if no detail has been parsed yet.
     */
    public interface OnParkBottomListener
    {
        void onClickDetail(ParkDetail.Park park);

        void onClickNavig();

        void onClickParkHere(ParkDetail.Park park);

        void onClickPl(ParkDetail.Park park);
    }

    /**
     * Only one listener is kept; a new call replaces it, and null stops clicks from being passed
     * on.
     */
    public void setOnParkBottomListener(OnParkBottomListener onParkBottomListener)
    {
        this.onParkBottomListener = onParkBottomListener;
    }


}
