/*
 * Shows one parking lot's details in an XListView: a header with name, hours and limit, a paged
 * list of user comments, and a bottom area that is either a "stop here" bar returning the lot to
 * the caller or a comment box. Intent extras read by getMessage set mClickType, which decides
 * whether the header and which bottom bar appear. Requests go through CallServer with a what-code,
 * and one shared callback routes each response to parseOne, parseTwo or parseThree. mCommentId is
 * the paging cursor, and COMMENT_TYPE, set by the last tap, decides whether sending posts a
 * comment or a reply.
 */
package com.velnetra.app.ui.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.NaviPara;
import com.velnetra.app.ui.R;
import com.velnetra.app.ui.adapter.UserPlAdapter;
import com.velnetra.app.ui.bean.ParkDetail;
import com.velnetra.app.ui.bean.UserPl;
import com.velnetra.app.ui.AppContext;
import com.velnetra.app.ui.common.base.BaseActivity;
import com.velnetra.app.ui.engine.Hight_Accuracy_Location;
import com.velnetra.app.ui.engine.UmenShare;
import com.velnetra.app.ui.nohttp.CallServer;
import com.velnetra.app.ui.nohttp.HttpCallBack;
import com.velnetra.app.ui.ui.dialog.ConfirmDialog;
import com.velnetra.app.ui.ui.dialog.ConfirmSingleDialog;
import com.velnetra.app.ui.utils.AMapUtil;
import com.velnetra.app.ui.utils.ListUtils;
import com.velnetra.app.ui.utils.Logger;
import com.velnetra.app.ui.utils.ToastUtil;
import com.velnetra.app.ui.utils.TokenUtil;
import com.velnetra.app.ui.utils.UIHelper;
import com.velnetra.app.ui.utils.Utils;
import com.velnetra.app.ui.view.HeaderLayout;
import com.velnetra.app.ui.xlistview.XListView;
import com.flyco.roundview.RoundLinearLayout;
import com.orhanobut.dialogplus.DialogPlus;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the XListView listener for paging and the UserPlAdapter click callbacks that switch
 * the bottom area into comment or reply mode.
 */
public class ParkDetailActivity extends BaseActivity implements XListView.IXListViewListener, UserPlAdapter.OnPlClickLister {

    @Bind(R.id.tv_stoppark_here)
    TextView mTextParkStopHere;
    @Bind(R.id.rl_bottom_comment)
    RelativeLayout mCommentRl;
    @Bind(R.id.edittext_content)
    EditText mEditTextContent;

    @Bind(R.id.xlistview)
    XListView xListView;
    /**
     * Inflated once by addHeaderView; hideHeader and showHeader then remove and re-add this same
     * view as the mode requires.
     */
    private View header;
    private TextView mTextParkAddress, mTextParkDayTime, mTextParkLimit;
    private UserPlAdapter mAdapter;
    private TextView textFooterView;
    /**
     * Holds every loaded comment page in order. parseOne puts an empty PlEntry at index 0 when the
     * list is empty, so the first adapter row is a placeholder entry rather than a comment.
     * parseTwo clears the list before reloading.
     */
    private List<UserPl.PlEntry> mList = new ArrayList<>();
    private int mParkId;    // 停车场ID
    /**
     * Set to false only in CLICK_TWO_TYPE mode. While it is true, a touch-down on the list hides
     * the keyboard and brings back the stop-here bar.
     */
    private boolean mShowHeader = true;   // 隐藏底部头栏的标志
    /**
     * Paging cursor sent as commentId. It is empty for the first page, and after each page it
     * becomes the commentId of the last entry in mList.
     */
    private String mCommentId = "";     // 评论id
    private ParkDetail.Park mPark;
    /**
     * Comes from the CLICK_TYPE extra and defaults to 0. showLayout, showListViewHeader and
     * onFailed branch on it.
     */
    private int mClickType;
    public static final String CLICK_TYPE = "click_type";
    public static final String PARK_OBJECT = "park_object";
    /**
     * Mode 0 shows the header and the stop-here bar. Mode 1 hides the header and shows the comment
     * bar. Mode 2 does the same as mode 1, and also retitles the page and keeps the comment bar
     * when the list is touched.
     */
    public static final int CLICK_ZERO_TYPE = 0;
    public static final int CLICK_ONE_TYPE = 1;
    public static final int CLICK_TWO_TYPE = 2;     //评论
    private UmenShare mUmenShare;
    /**
     * Sent with PARK_OBJECT when the user chooses to park here, so the caller gets the chosen lot
     * back.
     */
    public static final int RESULT_STOP_HERE_CODE = 1; //到这里停车
    public static final int RESULT_PAUSE_CODE = 2;
    private Hight_Accuracy_Location mHightAccuracyLocation;
    /**
     * The latest fix from the locator, or null until the first successful fix. Failures leave it
     * unchanged. startBaiduNavi does nothing while it is null.
     */
    private AMapLocation mapLocation;
    private static final int COMMENT_ROAD_TYPE = 0;         //评论路
    private static final int COMMENT_USER_TYPE = 1;         //评论人
    /**
     * onPlClick resets it to road type and onCommentReplyClick switches it to user type.
     * sendCommentUrl reads it to choose between the add and reply requests.
     */
    private int COMMENT_TYPE = COMMENT_ROAD_TYPE;           //评论    0表示评论路  1表示评论人

    /**
     * What-codes passed to CallServer and compared in the callback to tell list, add and reply
     * responses apart.
     */
    private static final int SERVER_ONE_CODE = 0;   //获取评论列表
    private static final int SERVER_TWO_CODE = 1;   //发表评论
    private static final int SERVER_THREE_CODE = 2;   //回复评论

    /**
     * Set to true on the first onLoadMore and never set back. From then on, showListViewHeader
     * skips the scroll fix for every later load, including the reload after posting.
     */
    private boolean isLoadMore;  //判断是否加载更多

    public static final String ListNull = "listnull";

    @Override
    protected int setContentView() {
        return R.layout.activity_parkdetail;
    }

    @Override
    protected void findViews() {
        // Bound views must be in place before any code below touches xListView or the bottom bars.
        ButterKnife.bind(this);
        //TITLE
        initTitleBar();

        initLoadingView();
        // Acts as a retry: tapping the loading view runs the whole init sequence again.
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                init();
            }
        });
        // Both pull gestures start disabled. parseOne turns load-more on only while the loaded
        // count has not passed the server's comment total.
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(false);
        // The header must be added before the footer so that it sits above the comment rows.
        xListView.setOnTouchListener(onTouchListener);
        addHeaderView();
        addFooter();
    }

    @Override
    protected void setListensers() {
        xListView.setXListViewListener(this);
    }

    @Override
    protected void initVariable() {
        // init reads the extras and starts the first comment request. Location is started in
        // parallel because only the Baidu navigation path needs the user's position.
        init();
        setMyLocation();
    }

    private void addHeaderView() {
        // Inflated without a parent, so its layout params come from the list when it is added as a
        // header.
        header = LayoutInflater.from(context).inflate(R.layout.item_park_headerview, null);
        mTextParkAddress = ButterKnife.findById(header, R.id.tv_park_address);
        mTextParkDayTime = ButterKnife.findById(header, R.id.tv_park_daytime);
        mTextParkLimit = ButterKnife.findById(header, R.id.tv_park_limit);
        RoundLinearLayout mBtnNavi = ButterKnife.findById(header, R.id.layout_navi_park);
        TextView mTextParkDoError = ButterKnife.findById(header, R.id.tv_park_doerror);
        xListView.addHeaderView(header);
        mBtnNavi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored until a park object has been received. AMap is preferred, then
                // Baidu; if neither app is installed, an explanation dialog is shown.
                if (mPark != null) {
                    LatLng endlatlng = new LatLng(mPark.getLat(), mPark.getLng());
                    if (AMapUtil.getAppIn(context)) {
                        startGaoDeNavi(endlatlng);
                    } else if (AMapUtil.getBaiduAppIn(context)) {
                        startBaiduNavi(endlatlng);
                    } else {
                        NotNaviSoftware();
                    }
                }
            }
        });
        mTextParkDoError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.MobBuriedPoint(context, "22");
                Bundle bundle = new Bundle();
                bundle.putInt("mParkId", mParkId);
                // The error-report screen receives the park id and uses the lot's name as the
                // address.
                bundle.putString("park_address", mPark.getName());
                UIHelper.startActivity(context, ParkErrorActivity.class, bundle);
            }
        });
    }

    private void addFooter() {
        // The footer's text view acts as a spacer. fixFistItemTop sets its height so the list can
        // scroll its first comment row to the top.
        View footer = LayoutInflater.from(context).inflate(R.layout.footer_place, null);
        textFooterView = (TextView) footer.findViewById(R.id.tv_content);
        xListView.addFooterView(footer);
    }

    private void hideHeader() {
        // Removes the header only while the list still reports at least one header view, so
        // repeated calls are harmless.
        if (header != null && xListView.getHeaderViewsCount() > 0) {
            xListView.removeHeaderView(header);
        }
    }

    private void showHeader() {
        // Adds the header back only when the list reports exactly one header view, so calling this
        // repeatedly does not stack copies of it.
        if (header != null && xListView.getHeaderViewsCount() == 1) {
            xListView.addHeaderView(header);
        }
    }

    private void init() {
        // Extras are read first. A passed park object then overrides the id extra, so mParkId
        // always matches mPark when both are present.
        getMessage();
        if (mPark != null) {
            mParkId = mPark.getParkId();
        }
        // The share link embeds mParkId, so it must be built after the id is settled.
        mUmenShare = new UmenShare(ParkDetailActivity.this, "http://app-server.example/Web/page/detail/spot/" + mParkId + ".jsp?from=singlemessage&isappinstalled=1");
        showLayout();
        // A fresh adapter is created on every init, including a retry from the loading view, and
        // replaces the list's previous adapter.
        mAdapter = new UserPlAdapter(context, this, 2, mParkId, 1);
        xListView.setAdapter(mAdapter);
        mAdapter.setOnPlClickLister(this);
        // Fills the header texts from mPark before the comment request goes out. With no park
        // object the header texts are left as they are.
        parseParkInfo(mPark);
        loadUrl();
    }

    private void initTitleBar() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.tv_header);
        if (mHeaderLayout != null) {
            mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_LEFT_IMAGEBUTTON);
            mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_RIGHT_IMAGEBUTTON);
            mHeaderLayout.setTitleLeftImageButton("", R.mipmap.back, new HeaderLayout.onLeftImageButtonClickListener() {
                @Override
                public void onClick() {
                    // The keyboard is hidden before finishing so it does not stay open over the
                    // previous screen.
                    UIHelper.hideSoftInput(ParkDetailActivity.this);
                    defaultFinish();
                }
            });
            mHeaderLayout.setTitleRightImageButton("停车场详情", R.mipmap.icon_share, new HeaderLayout.onRightImageButtonClickListener() {
                @Override
                public void onClick() {
                    Utils.MobBuriedPoint(context, "2");
                    // The share panel is a bottom DialogPlus with a transparent background. Clicks
                    // on its items go to OnDialogPlusOnClickListener.
                    com.orhanobut.dialogplus.Holder holder = new com.orhanobut.dialogplus.ViewHolder(R.layout.include_map_bottom_share);
                    DialogPlus dialogShare = com.orhanobut.dialogplus.DialogPlus.newDialog(context).setContentHolder(holder).setGravity(Gravity.BOTTOM)
                            .setBackgroundColorResId(R.color.transparent).setOnClickListener(new OnDialogPlusOnClickListener())
                            .setOnDismissListener(new com.orhanobut.dialogplus.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogPlus dialog) {
                                    dialog.dismiss();
                                }
                            })
                            .setOnCancelListener(new com.orhanobut.dialogplus.OnCancelListener() {
                                @Override
                                public void onCancel(DialogPlus dialog) {
                                    dialog.dismiss();
                                }
                            }).setExpanded(false).setCancelable(true).create();
                    dialogShare.show();
                    // Runs after show(), once the share items have been inflated, because it looks
                    // them up through the activity's findViewById.
                    setBottomDialogPlusFindView();
                }
            });
        }
    }

    private void setBottomDialogPlusFindView() {
        // Each share item gets a quarter of the screen width; for example, a 1080 px screen gives
        // 270 px per item.
        int indicatorWidth = mScreenWidth / 4;
        LinearLayout layoutwm = (LinearLayout) findViewById(R.id.layout_wechatmoments);
        ViewGroup.LayoutParams layoutwm_Params = layoutwm.getLayoutParams();
        layoutwm_Params.width = indicatorWidth;
        layoutwm.setLayoutParams(layoutwm_Params);
        LinearLayout layoutwt = (LinearLayout) findViewById(R.id.layout_wechat);
        ViewGroup.LayoutParams layoutwt_Params = layoutwt.getLayoutParams();
        layoutwt_Params.width = indicatorWidth;
        layoutwt.setLayoutParams(layoutwt_Params);
        LinearLayout layoutqzone = (LinearLayout) findViewById(R.id.layout_qzone);
        ViewGroup.LayoutParams layoutqzone_Params = layoutqzone.getLayoutParams();
        layoutqzone_Params.width = indicatorWidth;
        layoutqzone.setLayoutParams(layoutqzone_Params);
        LinearLayout layoutsin = (LinearLayout) findViewById(R.id.layout_sinaweibo);
        ViewGroup.LayoutParams layoutsin_Params = layoutsin.getLayoutParams();
        layoutsin_Params.width = indicatorWidth;
        layoutsin.setLayoutParams(layoutsin_Params);
        LinearLayout layoutqq = (LinearLayout) findViewById(R.id.layout_qq);
        ViewGroup.LayoutParams layoutqq_Params = layoutqq.getLayoutParams();
        layoutqq_Params.width = indicatorWidth;
        layoutqq.setLayoutParams(layoutqq_Params);
        LinearLayout layoutsm = (LinearLayout) findViewById(R.id.layout_shortmessage);
        ViewGroup.LayoutParams layoutsm_Params = layoutsm.getLayoutParams();
        layoutsm_Params.width = indicatorWidth;
        layoutsm.setLayoutParams(layoutsm_Params);
    }

    private void showLayout() {
        // Mode 1 leaves mShowHeader true, so touching the list still swaps the comment bar back
        // out. Mode 2 clears it, so the comment bar stays.
        if (mClickType == CLICK_ZERO_TYPE) {
            showHeader();
            mCommentRl.setVisibility(View.GONE);
            mTextParkStopHere.setVisibility(View.VISIBLE);
        } else if (mClickType == CLICK_ONE_TYPE) {
            hideHeader();
            mTextParkStopHere.setVisibility(View.GONE);
            mCommentRl.setVisibility(View.VISIBLE);
        } else if (mClickType == CLICK_TWO_TYPE) {
            mShowHeader = false;
            hideHeader();
            mTextParkStopHere.setVisibility(View.GONE);
            mCommentRl.setVisibility(View.VISIBLE);
            mHeaderLayout.setDefaultTitle("评论");
        }
    }

    @Override
    public void onPlClick() {
        // Scrolls the first comment row to the top before the keyboard opens. The 500 ms delay
        // lets that scroll and layout settle before the bottom bar changes.
        fixFistItemTop();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Resets the reply target type, so send posts a new comment on the park even if a
                // reply was started earlier.
                COMMENT_TYPE = COMMENT_ROAD_TYPE;
                mTextParkStopHere.setVisibility(View.GONE);
                mCommentRl.setVisibility(View.VISIBLE);
                mEditTextContent.setFocusable(true);
                mEditTextContent.requestFocus();
                mEditTextContent.setHint("写评论");
                UIHelper.showSoftInput(ParkDetailActivity.this);
            }
        }, 500);
    }

    private String mCommentReplyId = "";

    @Override
    public void onCommentReplyClick(UserPl.PlEntry plEntry) {
        if (plEntry != null) {
            // The remembered comment id becomes the "id" of the reply request, and the hint names
            // the person being replied to.
            mCommentReplyId = plEntry.getCommentId();
            COMMENT_TYPE = COMMENT_USER_TYPE;     //0表示评论路  1表示评论人
            mTextParkStopHere.setVisibility(View.GONE);
            mCommentRl.setVisibility(View.VISIBLE);
            mEditTextContent.setFocusable(true);
            mEditTextContent.requestFocus();
            mEditTextContent.setHint("回复" + plEntry.getName());
            UIHelper.showSoftInput(this);
        }
    }

    @Override
    public void onCommentReplyRootViewClick() {
        // The keyboard is hidden first, and the bars are swapped after 500 ms so the stop-here bar
        // does not show while the keyboard is still closing.
        UIHelper.hideSoftInput(this);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mCommentRl.setVisibility(View.GONE);
                mTextParkStopHere.setVisibility(View.VISIBLE);
            }
        }, 500);
    }

    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Only ACTION_DOWN is handled. Returning false lets the list still scroll and take
            // clicks normally.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (mShowHeader) {
                        UIHelper.hideSoftInput(ParkDetailActivity.this);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                mCommentRl.setVisibility(View.GONE);
                                mTextParkStopHere.setVisibility(View.VISIBLE);
                            }
                        }, 500);
                    }
                    break;
            }
            return false;
        }
    };

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // The next request reuses mCommentId as its cursor, so it continues after the last loaded
        // entry.
        isLoadMore = true;
        loadUrl();
    }

    private void loadUrl() {
        com.yolanda.nohttp.Request<String> r = com.yolanda.nohttp.NoHttp.createStringRequest("https://pl.app-server.example/ApiV30/userV50");
        r.add("param", "userCommentListNew");
        r.add("phone", appContext.getPhone());
        r.add("token", TokenUtil.getIntance(context).getTokenId());
        r.add("type", "16");
        r.add("style", 1);
        r.add("id", mParkId);
        // An empty commentId asks for the first page; otherwise the server gets the id of the last
        // entry already held.
        r.add("commentId", mCommentId);
        CallServer.getRequestInstance().add(context, SERVER_ONE_CODE, r, callback, true, true, true);
    }

    private void sendCommentUrl() {
        String content = mEditTextContent.getText().toString();
        // Empty text only shows a toast and sends nothing, so the box and COMMENT_TYPE stay as
        // they were.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(context, "评论内容为空！");
        } else {
            Logger.init().i("COMMENT_TYPE:" + COMMENT_TYPE);
            if (COMMENT_TYPE == COMMENT_ROAD_TYPE) {
                com.yolanda.nohttp.Request<String> r = com.yolanda.nohttp.NoHttp.createStringRequest("https://pl.app-server.example/ApiV30/userV50");
                r.add("param", "userCommentAdd");
                r.add("token", TokenUtil.getIntance(context).getTokenId());
                r.add("type", "16");
                r.add("style", 1);
                r.add("id", mParkId);
                r.add("content", content);
                r.add("phone", appContext.getPhone());
                CallServer.getRequestInstance().add(context, SERVER_TWO_CODE, r, callback, true, true, true);
            } else if (COMMENT_TYPE == COMMENT_USER_TYPE) {
                // A reply sends the target comment's id as "id" in place of the park id, and
                // carries no style field.
                com.yolanda.nohttp.Request<String> r = com.yolanda.nohttp.NoHttp.createStringRequest("https://pl.app-server.example/ApiV30/userV50");
                r.add("param", "userCommentReply");
                r.add("token", TokenUtil.getIntance(context).getTokenId());
                r.add("type", "16");
                r.add("id", mCommentReplyId);         //被评论的评论id
                r.add("content", content);
                r.add("phone", appContext.getPhone());
                CallServer.getRequestInstance().add(context, SERVER_THREE_CODE, r, callback, true, true, true);
            }
        }
    }

    //请求回调
    private HttpCallBack<String> callback = new HttpCallBack<String>() {

        @Override
        public void onSucceed(int what, com.yolanda.nohttp.Response<String> response) {
            String result = response.get();
            Logger.init().i("what:" + what);
            // An empty response body is ignored silently, for every what-code.
            if (!TextUtils.isEmpty(result)) {
                if (what == SERVER_ONE_CODE) {
                    parseOne(result);
                } else if (what == SERVER_TWO_CODE) {
                    parseTwo(result);
                } else if (what == SERVER_THREE_CODE) {
                    parseThree(result);
                }
            }
        }

        @Override
        public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
            // Every failed request shows the network toast, but only a failed list load stops the
            // loading indicators and restores the default layout (except in mode 2).
            ToastUtil.showToast(context, R.string.network_not_connected);
            if (what == SERVER_ONE_CODE) {
                onLoad();
                if (mClickType != CLICK_TWO_TYPE) {
                    showHeader();
                    mCommentRl.setVisibility(View.GONE);
                    mTextParkStopHere.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    private void setMyLocation() {
        mHightAccuracyLocation = Hight_Accuracy_Location.getInstance(context);
        mHightAccuracyLocation.startLocation();
        // Each successful fix replaces mapLocation, and failures are ignored. The listener is
        // registered right after startLocation on the shared locator instance.
        mHightAccuracyLocation.setmOnLocationListener(new Hight_Accuracy_Location.onLocationListener() {
            @Override
            public void onLocationSuccess(AMapLocation location) {
                mapLocation = location;
            }

            @Override
            public void onLocationFail() {

            }
        });
    }

    @Override
    @OnClick({R.id.tv_stoppark_here, R.id.btn_send})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_stoppark_here:  //到这里停车
                // Returns the whole park object with RESULT_STOP_HERE_CODE, so the caller can act
                // on the chosen lot, then closes this screen.
                Utils.MobBuriedPoint(context, "23");
                Intent intent = new Intent();
                intent.putExtra(PARK_OBJECT, mPark);
                setResult(RESULT_STOP_HERE_CODE, intent);
                defaultFinish();
                break;
            case R.id.btn_send:    //评论
                sendCommentUrl();
                break;
        }

    }

    private void startGaoDeNavi(final LatLng latLng) {
        // Not cancelable, so the user must choose continue or cancel. Only continue opens AMap
        // navigation.
        final ConfirmDialog dialog = new ConfirmDialog(context, "提示", "将跳转到导航软件为您服务，是否继续？", "继续", "取消");
        dialog.show();
        dialog.setCancelable(false);
        dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                dialog.dismiss();
                startAMapNavi(latLng);
            }

            @Override
            public void doCancel() {
                dialog.dismiss();
            }
        });
    }

    private void startBaiduNavi(final LatLng endLatlng) {
        // With no location fix yet, the tap does nothing and no dialog appears.
        if (mapLocation != null) {
            final ConfirmDialog dialog = new ConfirmDialog(context, "提示", "将跳转到导航软件为您服务，是否继续？", "继续", "取消");
            dialog.show();
            dialog.setCancelable(false);
            dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
                @Override
                public void doConfirm() {
                    dialog.dismiss();
                    // Both the start and end points go through AMapUtil.bd_encrypt before being
                    // placed into the intent URI's origin and destination.
                    String s_longlat = AMapUtil.bd_encrypt(new LatLng(mapLocation.getLatitude(), mapLocation.getLongitude()));
                    String e_longlat = AMapUtil.bd_encrypt(new LatLng(endLatlng.latitude, endLatlng.longitude));
                    String origin = "latlng:" + s_longlat + "|name:起点";
                    String destination = "latlng:" + e_longlat + "|name:终点";
                    String url = "intent://map/direction?origin=" + origin + "&destination=" + destination + "&mode=driving&src=com.velnetra.app.ui|示例应用#" +
                            "Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
                    try {
                        // Intent.getIntent parses the intent: URI into an explicit intent for the
                        // map app's package. A malformed URI is only logged.
                        Intent intent = Intent.getIntent(url);
                        startActivity(intent);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void doCancel() {
                    dialog.dismiss();
                }
            });
        }
    }

    private void NotNaviSoftware() {
        // A single-button notice that just closes on confirm.
        final ConfirmSingleDialog confirmDialog = new ConfirmSingleDialog(context, "提示", "您没有安装高德或百度导航软件，请安装后再使用本功能。", "确定");
        confirmDialog.show();
        confirmDialog.setCancelable(false);
        confirmDialog.setClicklistener(new ConfirmSingleDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                confirmDialog.dismiss();
            }
        });
    }

    public void startAMapNavi(LatLng latLng) {
        NaviPara naviPara = new NaviPara();
        naviPara.setTargetPoint(latLng);
        naviPara.setNaviStyle(4);
        // When the SDK throws AMapException instead of opening navigation, the catch hands control
        // to AMapUtils.getLatestAMapApp so the tap is not lost silently.
        try {
            AMapUtils.openAMapNavi(naviPara, getApplicationContext());
        } catch (AMapException e) {
            AMapUtils.getLatestAMapApp(getApplicationContext());
        }
    }

    private void parseTwo(String result) {
        try {
            com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSON.parseObject(result);
            if (!jsonObject.isEmpty()) {
                int status = jsonObject.getIntValue("status");
                // On status 0 the box and hint are reset, and mList and the cursor are cleared, so
                // loadUrl fetches page one again and the new comment appears in the list. The
                // bottom-http flag makes onPause broadcast a refresh.
                if (status == 0) {
                    ToastUtil.showToast(context, "提交成功！");
                    mEditTextContent.setText("");
                    mEditTextContent.setHint("写评论");
                    mList.clear();
                    mCommentId = "";
                    AppContext.getInstance().setBottomHttp(true);
                    loadUrl();
                } else {
                    // Any non-zero status shows the server's text field as a toast. Parse errors
                    // are only logged.
                    String text = jsonObject.getString("text");
                    ToastUtil.showToast(context, text);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseThree(String result) {
        try {
            com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSON.parseObject(result);
            if (!jsonObject.isEmpty()) {
                int status = jsonObject.getIntValue("status");
                if (status == 0) {
                    String data = jsonObject.getString("data");
                    com.alibaba.fastjson.JSONObject jsonObj = com.alibaba.fastjson.JSON.parseObject(data);
                    if (!jsonObj.isEmpty()) {
                        String id = jsonObj.getString("id");
                        String content = jsonObj.getString("content");
                        // The reply author's phone field is used as the display name of the new
                        // reply.
                        String name = jsonObj.getString("phone");
                        UserPl.PlEntry.Other other = new UserPl().new PlEntry().new Other();
                        other.setContent(content);
                        other.setName(name);
                        // Finds the first loaded entry whose commentId equals the returned id and
                        // adds the reply to it, creating its replies list if needed. If nothing
                        // matches, no reply is added, but the adapter still refreshes and the box
                        // is cleared.
                        for (int i = 0; i < mList.size(); i++) {
                            UserPl.PlEntry plEntry = mList.get(i);
                            String commentId = plEntry.getCommentId();
                            Logger.init().i("commentId:" + commentId + "    id:" + id);
                            // A null id from the server throws here, and the outer catch swallows
                            // it, so no toast is shown.
                            if (id.equals(commentId)) {
                                List<UserPl.PlEntry.Other> others = plEntry.getOthers();
                                if (ListUtils.isEmpty(others)) {
                                    List<UserPl.PlEntry.Other> others1 = new ArrayList<UserPl.PlEntry.Other>();
                                    others1.add(other);
                                    plEntry.setOthers(others1);
                                    break;
                                } else {
                                    others.add(other);
                                    break;
                                }
                            }
                        }
                    }
                    mAdapter.refresh(mList);
                    mEditTextContent.setText("");
                    ToastUtil.showToast(context, "回复成功");
                } else {
                    String text = jsonObject.getString("text");
                    ToastUtil.showToast(context, text);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseOne(String result) {
        try {
            UserPl userPl = com.alibaba.fastjson.JSON.parseObject(result, UserPl.class);
            if (userPl != null) {
                int status = userPl.getStatus();
                if (status == 0) {
                    int plNum = userPl.getCommentNum();
                    // The placeholder entry is added only before the first page, so the adapter's
                    // count is always one more than the number of comments held.
                    if (ListUtils.isEmpty(mList) && ListUtils.isEmpty(mList)) {
                        UserPl.PlEntry plEntry = userPl.new PlEntry();
                        mList.add(plEntry);
                    }
                    List<UserPl.PlEntry> plEntryList = userPl.getList();
                    mList.addAll(plEntryList);
                    if (!ListUtils.isEmpty(mList)) {
                        int index = mList.size() - 1;
                        // The last entry's id becomes the cursor for the next page; on the first
                        // page with no comments, that is the placeholder's id.
                        mCommentId = mList.get(index).getCommentId();
                    }
                    mAdapter.setFillDataNotify(userPl, mList);

                    Logger.init().i("mList ====== " + mList.size());

                    showListViewHeader();

                    // Example: with plNum 25 and a first page of 10 comments, the count is 11, so
                    // load-more is enabled. Once all 25 are loaded, the count is 26, which is more
                    // than 25, so it is disabled. With plNum 0 the count is at least 1, so it is
                    // disabled too.
                    if (mAdapter.getCount() <= plNum) { // getCount() includes the head entry
                        xListView.setPullLoadEnable(true);
                    } else if (mAdapter.getCount() > plNum || plNum == 0) {
                        xListView.setPullLoadEnable(false);
                    }
                    onLoad();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showListViewHeader() {
        // Only mode 1 gets here: the header is re-added after each load, and the scroll fix runs
        // only while no load-more has happened yet.
        if (mClickType != CLICK_ZERO_TYPE && mClickType != CLICK_TWO_TYPE) {
            showHeader();
            if (!isLoadMore) {
                fixFistItemTop();
            }
        }
    }

    private void fixFistItemTop() {
        // When all rows fit on screen, the footer spacer is stretched so the list has enough
        // content to scroll position 2 to the top. Without it, setSelection could not move that
        // far.
        boolean isShow = isShowFooter(xListView);
        Logger.init().i("isShow:" + isShow);
        if (isShow) {
            int height = getFooterHeight(xListView);
            Logger.init().i("height:" + height);
            android.view.ViewGroup.LayoutParams lp = textFooterView.getLayoutParams();
            lp.height = height;
            textFooterView.setLayoutParams(lp);
        }
        // Position 2 counts the list's header views as well as the adapter rows.
        xListView.setSelection(2);
    }

    private boolean isShowFooter(XListView listView) {
        boolean b = false;
        // ListView's getAdapter returns the adapter that includes header and footer views, so
        // positions here count those too. The last position (the footer) is left out of the sum.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int itemcount = listAdapter.getCount() - 1;
            int totalHeight = 0;
            for (int i = 2; i < itemcount; i++) {
                View listItem = listAdapter.getView(i, null, listView);
                // measure(0, 0) measures each row with an unspecified spec, giving its natural
                // height without a parent.
                listItem.measure(0, 0);
                Logger.init().i("itemHeight:" + i + "   " + listItem.getMeasuredHeight());
                totalHeight += listItem.getMeasuredHeight();
            }
            // One divider is counted per counted position.
            totalHeight += listView.getDividerHeight() * itemcount;
            int totalItemScreenHeight = getItemScreenHeight();
            Logger.init().i("totalHeight:" + totalHeight + "    totalItemScreenHeight:" + totalItemScreenHeight);
            // Returns true when the measured rows fit within the screen space left for the list,
            // meaning the list could not scroll on its own.
            if (totalHeight <= totalItemScreenHeight) {
                b = true;
            }
        }
        return b;
    }

    private int getFooterHeight(XListView listView) {
        int i = 0;
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int itemcount = listAdapter.getCount() - 1;
            int totalHeight = 0;
            for (int i1 = 2; i1 < itemcount; i1++) {
                View listItem = listAdapter.getView(i1, null, listView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            totalHeight += listView.getDividerHeight() * itemcount;
            int totalItemScreenHeight = getItemScreenHeight();
            // The spacer fills the gap plus 60 px; for example, 1558 px of space and 900 px of
            // rows give a footer of 718 px.
            i = totalItemScreenHeight - totalHeight + 60;
        }
        return i;
    }

    private int getItemScreenHeight() {
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible display frame is used as the status bar height.
        int statusBarHeight = frame.top;
        int stopButtonHeight = mCommentRl.getHeight();
        // Whichever bottom bar is visible is subtracted, with the comment bar checked first. If
        // neither is visible, the comment bar's height is still used.
        if (mCommentRl.getVisibility() == View.VISIBLE) {
            stopButtonHeight = mCommentRl.getHeight();
        } else if (mTextParkStopHere.getVisibility() == View.VISIBLE) {
            stopButtonHeight = mTextParkStopHere.getHeight();
        }
        int titleHeight = mHeaderLayout.getHeight();
        // Example: a 1920 px screen minus a 150 px bottom bar, a 140 px title and a 72 px status
        // bar leaves 1558 px for the list rows.
        int toatalItemScreenHeigh = mScreenHeight - stopButtonHeight - titleHeight - statusBarHeight;
        return toatalItemScreenHeigh;
    }

    private void onLoad() {
        // Called after both success and failure of a list load, so the list's loading indicators
        // never stay on.
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }


    private void parseParkInfo(ParkDetail.Park park) {
        if (park != null) {
            String dayin = park.getDay_in();
            String night = park.getNight();
            String daytime = dayin;
            // The night text is added on its own line only when it is not empty; otherwise only
            // the day text shows.
            if (!TextUtils.isEmpty(night)) {
                daytime = dayin + "\n" + night;
            }
            mTextParkDayTime.setText(daytime);
            mTextParkAddress.setText(park.getName());
            mTextParkLimit.setText(park.getLimit2());
        }
    }

    public void getMessage() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Reads the same key as PARK_OBJECT. If there are no extras, mPark, mParkId and
            // mClickType keep their current values.
            mPark = (ParkDetail.Park) bundle.getSerializable("park_object");
            mParkId = bundle.getInt("park_id_key", 0); // the charging-pile card passes only the id
            mClickType = bundle.getInt(CLICK_TYPE, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the share library's SSO handler, if one is registered for this
        // request code, so login during sharing can finish.
        com.umeng.socialize.sso.UMSsoHandler ssoHandler = com.umeng.socialize.bean.SocializeConfig.getSocializeConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();
    }

    private class OnDialogPlusOnClickListener implements com.orhanobut.dialogplus.OnClickListener {
        @Override
        public void onClick(DialogPlus dialog, View view) {
            // Maps each share item to its SHARE_MEDIA target using the link built in init; the
            // cancel button only closes the panel.
            switch (view.getId()) {
                case R.id.layout_wechatmoments:
                    mUmenShare.performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                    break;
                case R.id.layout_wechat:
                    mUmenShare.performShare(SHARE_MEDIA.WEIXIN);
                    break;
                case R.id.layout_qq:
                    mUmenShare.performShare(SHARE_MEDIA.QQ);
                    break;
                case R.id.layout_qzone:
                    mUmenShare.performShare(SHARE_MEDIA.QZONE);
                    break;
                case R.id.layout_sinaweibo:
                    mUmenShare.performShare(SHARE_MEDIA.SINA);
                    break;
                case R.id.layout_shortmessage:
                    mUmenShare.performShare(SHARE_MEDIA.SMS);
                    break;
                case R.id.ib_cancle:
                    dialog.dismiss();
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart(ParkDetailActivity.class.getSimpleName());
        com.umeng.analytics.MobclickAgent.onResume(this);
        // Clears the bottom-http flag each time the screen becomes visible, so only a comment
        // posted during this visit triggers the broadcast in onPause.
        AppContext.getInstance().setBottomHttp(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd(ParkDetailActivity.class.getSimpleName());
        com.umeng.analytics.MobclickAgent.onPause(this);
        // When a comment was posted, broadcasts the refresh action with the current park object so
        // a listener elsewhere can update its park info.
        if (AppContext.getInstance().getBottomHttp()) {
            Intent intent = new Intent();
            intent.setAction("com.velnetra.app.ui.REFRESH_BOTTOM_PARK_INFO");
            intent.putExtra(ParkDetailActivity.PARK_OBJECT, mPark);
            context.sendBroadcast(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared locator that setMyLocation started, if it was created.
        if (mHightAccuracyLocation != null) {
            mHightAccuracyLocation.locationDestory();
        }
    }
}
