/*
 * Shows one parking lot's details and its user comments. The lot's row is read from a local SQLite
 * file on a worker thread and handed to the UI through a WeakHandler. Comments are fetched page by
 * page over HTTP into an XListView whose header holds the address, hours, size limits, a
 * navigation button and an error-report link. Intent extras give the park id and a click type,
 * which decide whether the header and the "park here" button or the comment bar are shown. One
 * network callback routes each reply by request code to its parser, and a successful comment post
 * resets paging and reloads page 1.
 */
package com.velnetra.app.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.NaviPara;
import com.blueware.agent.android.instrumentation.SQLiteInstrumentation;
import com.velnetra.app.ui.AppConfig;
import com.velnetra.app.ui.AppContext;
import com.velnetra.app.ui.R;
import com.velnetra.app.ui.adapter.UserPlAdapter;
import com.velnetra.app.ui.base.BaseActivity;
import com.velnetra.app.ui.bean.Park;
import com.velnetra.app.ui.bean.UserPl;
import com.velnetra.app.ui.bean.UserZcp;
import com.velnetra.app.ui.bean.ZcEntry;
import com.velnetra.app.ui.engine.Hight_Accuracy_Location;
import com.velnetra.app.ui.engine.UmenShare;
import com.velnetra.app.ui.nohttp.CallServer;
import com.velnetra.app.ui.nohttp.HttpCallBack;
import com.velnetra.app.ui.utils.AMapUtil;
import com.velnetra.app.ui.utils.DataBaseUtil;
import com.velnetra.app.ui.utils.ListUtils;
import com.velnetra.app.ui.utils.Logger;
import com.velnetra.app.ui.utils.StringUtils;
import com.velnetra.app.ui.utils.ToastUtil;
import com.velnetra.app.ui.utils.TokenUtil;
import com.velnetra.app.ui.utils.UIHelper;
import com.velnetra.app.ui.utils.Utils;
import com.velnetra.app.ui.utils.WeakHandler;
import com.velnetra.app.ui.view.ConfirmDialog;
import com.velnetra.app.ui.view.ConfirmSingleDialog;
import com.velnetra.app.ui.view.HeaderLayout;
import com.velnetra.app.ui.xlistview.XListView;
import com.velnetra.ed.UT;
import com.flyco.roundview.RoundButton;
import com.flyco.roundview.RoundLinearLayout;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.Holder;
import com.orhanobut.dialogplus.OnCancelListener;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * 停车场详情
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class ParkDetailActivity extends BaseActivity implements XListView.IXListViewListener, UserPlAdapter.OnPlClickLister {
    /**
     * Intent extra key for the entry mode: 0 shows the header and the "park here" button, 1 hides
     * the header and opens the comment bar.
     */
    public static final String CLICK_TYPE = "click_type";
    /**
     * Static, so it is shared by every instance. It is opened by ThreadParkData, closed in that
     * thread's finally block, and closed again in onDestroy if still set.
     */
    private static SQLiteDatabase sqLiteDatabase;
    private TextView mTextParkAddress, mTextParkDayTime, mTextParkLimit, mTextParkStopHere, mTextParkDoError;//停车场地址，营业时间，限高限重限长，就停这儿，报错
    private RelativeLayout mCommentRl;//评论区
    private EditText mEditTextContent;//评论框
    private RoundButton mBtnSend;
    /**
     * id is the park id from the extras (0 when absent). doStyle is this park's stored action
     * state, read on a background thread by setZcBg.
     */
    private int id, doStyle;
    /**
     * Key for the local action state: the park id followed by "P", built in setZcBg.
     */
    private String rpId;
    /**
     * Handler message code for a loaded Park. It shares the value 0 with SERVER_USERPL_CODE, but
     * the two travel through different channels (handler vs HTTP callback), so they never meet.
     */
    private static final int GET_PARKINFO_SUCCESS = 0;
    private XListView xListView;
    /**
     * Park loaded from the database. It stays null until ThreadParkData finds a row, and the
     * navigation and error-report clicks check for that.
     */
    private Park p = null;
    private View header;
    private RoundLinearLayout mBtnNavi;
    /**
     * Placeholder content that marks a fake entry, added so the adapter still has a row to draw
     * when there are no comments.
     */
    public static final String ListNull = "listnull";
    /**
     * Comments accumulated across pages. parseMorePl hands the whole list to the adapter, and
     * parseComment clears it before reloading page 1.
     */
    private List<UserPl.PlEntry> mList = new ArrayList<>();
    private int mClickType;
    private UmenShare mUmenShare;
    private SharedPreferences sp;
    private UserPlAdapter mAdapter;
    private static final int SERVER_SUBMIT_PL = 2;
    private static final int SERVER_USERPL_CODE = 0;
    private static final int SERVER_USERPL_MORE_CODE = 1;
    /**
     * Current comment page, 1-based. onLoadMore increments it and a successful post resets it to
     * 1.
     */
    private int page = 1;
    /**
     * Page size sent to the server with every comment request.
     */
    private static final int rows = 10;
    private Hight_Accuracy_Location mHightAccuracyLocation;
    /**
     * Latest location fix. It is null until the first success, and Baidu navigation needs it as
     * the start point.
     */
    private AMapLocation mapLocation;
    /**
     * Text view inside the list footer. fixFistItemTop stretches its height so a short list can
     * still scroll its comment area to the top.
     */
    private TextView textFooterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init() reads the extras and starts loading, and it uses views found in findViews(). The
        // loading view calls it again as a retry.
        init();
        // Starts location updates so that mapLocation is ready before the user asks for
        // navigation.
        setMyLocation();

    }

    @Override
    protected int setContentView() {
        return R.layout.activity_parkdetail;
    }

    @Override
    protected void findViews() {
        initTitleBar();
        initLoadingView();
        // Tapping the loading view reruns the whole load sequence as a retry.
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                init();
            }
        });
        mTextParkStopHere = (TextView) findViewById(R.id.tv_stoppark_here);
        mCommentRl = (RelativeLayout) findViewById(R.id.rl_bottom_comment);
        mEditTextContent = (EditText) findViewById(R.id.edittext_content);
        mBtnSend = (RoundButton) findViewById(R.id.btn_send);
        xListView = (XListView) findViewById(R.id.xlistview);
        // Pull gestures start off. parsePl and parseMorePl switch pull-up loading on once the
        // server reports more comments than are shown.
        xListView.setPullLoadEnable(false);//取消上拉加载及上拉动作
        xListView.setPullRefreshEnable(false);//取消下拉刷新及下拉动作
        // Lets a touch on the list dismiss the keyboard and the comment bar (see onTouchListener).
        xListView.setOnTouchListener(onTouchListener);
        addHeaderView();
        addFooter();
        initData();
    }

    /**
     * Seeds the list with a single placeholder entry before any server data arrives. The new list
     * is always empty, so the placeholder is always added, and the adapter gets no vote or count
     * data (null).
     */
    private void initData() {
        List<UserPl.PlEntry> plEntryList = new ArrayList<>();
        if (ListUtils.isEmpty(plEntryList)) {
            UserPl up = new UserPl();
            UserPl.PlEntry plEntry = up.new PlEntry();
            plEntry.setContent(ListNull);
            plEntryList.add(plEntry);
        }
        // parsePl later replaces this adapter with a new one, so this instance only covers the
        // time before the first reply.
        mAdapter = new UserPlAdapter(context, this);
        xListView.setAdapter(mAdapter);
        mAdapter.setFillDataNotify(plEntryList, null);
        mAdapter.setOnPlClickLister(this);
    }

    @Override
    protected void setListensers() {
        xListView.setXListViewListener(this);
        mBtnSend.setOnClickListener(this);
        mTextParkStopHere.setOnClickListener(this);
    }

    /**
     * The header holds the park fields and actions. It is added before addFooter and initData, so
     * it sits above the comment rows.
     */
    private void addHeaderView() {
        header = LayoutInflater.from(context).inflate(R.layout.item_park_headerview, null);
        xListView.addHeaderView(header);
        mBtnNavi = (RoundLinearLayout) header.findViewById(R.id.layout_navi_park);
        mTextParkAddress = (TextView) header.findViewById(R.id.tv_park_address);
        mTextParkDayTime = (TextView) header.findViewById(R.id.tv_park_daytime);
        mTextParkLimit = (TextView) header.findViewById(R.id.tv_park_limit);
        mTextParkDoError = (TextView) header.findViewById(R.id.tv_park_doerror);
        mBtnNavi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing until the park row has loaded. When it has, it prefers the AMap
                // app, then the Baidu app, and otherwise tells the user neither is installed.
                if (p != null) {
                    LatLng endlatlng = new LatLng(p.getLat(), p.getLng());
                    if (AMapUtil.getAppIn(context)) {//判断是否安装了高德地图
                        startGaoDeNavi(endlatlng);
                    } else if (AMapUtil.getBaiduAppIn(context)) {//判断是否安装了百度地图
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
                //22 报错
                Utils.MobBuriedPoint(context, "22");
                // Passes the park id and its name to the error-report screen. The name falls back
                // to "" when the park has not loaded yet.
                Bundle bundle = new Bundle();
                bundle.putInt("mParkId", id);
                bundle.putString("park_address", p != null ? p.getName() : "");
                UIHelper.startActivity(context, ParkErrorActivity.class, bundle);
            }
        });
    }

    private void addFooter() {
        View footer=LayoutInflater.from(context).inflate(R.layout.footer_place,null);
        textFooterView=(TextView)footer.findViewById(R.id.tv_content);
        xListView.addFooterView(footer);
    }

    /**
     * Removes the park header only when the list reports at least one header view.
     */
    private void hideHeader() {
        if (header != null && xListView.getHeaderViewsCount() > 0) {
            xListView.removeHeaderView(header);
        }
    }

    /**
     * Re-adds the park header only when the list reports exactly one header view, which keeps
     * repeated calls from adding it twice.
     */
    private void showHeader() {
        if (header != null && xListView.getHeaderViewsCount() == 1) {
            xListView.addHeaderView(header);
        }
    }

    /**
     * Order matters: getMessage sets id and mClickType first, and everything after depends on
     * them. That includes rpId in setZcBg, the share helper, which layout is shown, the database
     * query and the first comment request.
     */
    private void init() {
        getMessage();
        setZcBg();
        sp = AppConfig.getSharedPreferences(context);
        mUmenShare = new UmenShare(this, id);
        showLayout();
        new ThreadParkData().start();
        // Page 1 is requested here, so the page field itself is not changed.
        loadUrl(1);
    }

    private void initTitleBar() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.tv_header);
        mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_LEFT_IMAGEBUTTON);
        mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_RIGHT_IMAGEBUTTON);
        // Back button: hides the keyboard before finishing so it does not stay up over the
        // previous screen.
        mHeaderLayout.setTitleLeftImageButton("", R.mipmap.back, new HeaderLayout.onLeftImageButtonClickListener() {
            @Override
            public void onClick() {
                UIHelper.hideSoftInput(ParkDetailActivity.this);
                defaultFinish();
            }
        });
        // Share button: records analytics point "2", then shows a bottom sheet of share targets.
        // Its clicks go to OnDialogPlusOnClickListener.
        mHeaderLayout.setTitleRightImageButton("停车场详情", R.mipmap.icon_share, new HeaderLayout.onRightImageButtonClickListener() {
            @Override
            public void onClick() {
                //2 分享
                Utils.MobBuriedPoint(context, "2");
                Holder holder = new ViewHolder(R.layout.include_map_bottom_share);
                final DialogPlus dialogShare = DialogPlus.newDialog(context)
                        .setContentHolder(holder)
                        .setGravity(Gravity.BOTTOM)
                        .setBackgroundColorResourceId(R.color.transparent)
                        .setOnClickListener(new OnDialogPlusOnClickListener())
                        .setOnDismissListener(new OnDismissListener() {
                            @Override
                            public void onDismiss(DialogPlus dialog) {
                                dialog.dismiss();
                            }
                        })
                        .setOnCancelListener(new OnCancelListener() {
                            @Override
                            public void onCancel(DialogPlus dialog) {
                                dialog.dismiss();
                            }
                        })
                        .setExpanded(false)
                        .setCancelable(true)
                        .create();
                dialogShare.show();
                // Runs after show() so that the share tiles exist when they are looked up and
                // resized.
                setBottomDialogPlusFindView();
            }
        });
    }

    private void setBottomDialogPlusFindView() {
        // Each of the six share tiles gets a quarter of the screen width. For example, a 1080 px
        // screen gives 270 px per tile.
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

    /**
     * mClickType 0 shows the park header with the "park here" button. 1 hides the header and shows
     * the comment bar. Any other value leaves both as they are.
     */
    private void showLayout() {
        if (mClickType == 0) {
            showHeader();
            mCommentRl.setVisibility(View.GONE);
            mTextParkStopHere.setVisibility(View.VISIBLE);
        } else if (mClickType == 1) {
            hideHeader();
            mTextParkStopHere.setVisibility(View.GONE);
            mCommentRl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called by the adapter when a comment action is tapped. It scrolls the comment area to the
     * top, then after 500 ms swaps the "park here" button for the comment bar and opens the
     * keyboard on the input.
     */
    @Override
    public void onPlClick() {
        fixFistItemTop();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mTextParkStopHere.setVisibility(View.GONE);
                mCommentRl.setVisibility(View.VISIBLE);
                mEditTextContent.setFocusable(true);
                mEditTextContent.requestFocus();
                UIHelper.showSoftInput(ParkDetailActivity.this);
            }
        }, 500);
    }


    /**
     * Pull-down refresh is disabled in findViews, so nothing is done here.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // The page is incremented only when the delayed task runs, 100 ms later, and then the next
        // page is requested under SERVER_USERPL_MORE_CODE.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page++;
                loadMoreUrl(page);
            }
        }, 100);
    }

    /**
     * Requests one page of comments for this park under SERVER_USERPL_CODE, so parsePl replaces
     * the list. The pin field is built from the locally stored ZcEntry list.
     */
    private void loadUrl(int page) {
        List<ZcEntry> zcEntryList = DataBaseUtil.getZcList(context);
        String pin = StringUtils.getZcBuffer(zcEntryList);
        Request<String> request = NoHttp.createStringRequest("https://api.service.example/DogParkV30/userV50", RequestMethod.POST);
        request.add("param", "userCommentList");
        request.add("phone", appContext.getPhone());
        request.add("token", TokenUtil.getIntance(context).getTokenId());
        request.add("type", 10);
        request.add("style", 1);
        request.add("id", id);
        request.add("page", page);
        request.add("rows", rows);
        request.add("pin", pin);
        CallServer.getRequestInstance().add(context, SERVER_USERPL_CODE, request, callback, true, true, true);
        // Called after the request is queued, once pin has been built from the list.
        DataBaseUtil.deleteZcEntry(context);
    }

    /**
     * Same request as loadUrl, but it is tagged SERVER_USERPL_MORE_CODE so parseMorePl appends the
     * rows. It also passes false instead of true as the fifth CallServer argument.
     */
    private void loadMoreUrl(int page) {
        List<ZcEntry> zcEntryList = DataBaseUtil.getZcList(context);
        String pin = StringUtils.getZcBuffer(zcEntryList);
        Request<String> request = NoHttp.createStringRequest("https://api.service.example/DogParkV30/userV50", RequestMethod.POST);
        request.add("param", "userCommentList");
        request.add("phone", appContext.getPhone());
        request.add("token", TokenUtil.getIntance(context).getTokenId());
        request.add("type", 10);
        request.add("style", 1);
        request.add("id", id);
        request.add("page", page);
        request.add("rows", rows);
        request.add("pin", pin);
        CallServer.getRequestInstance().add(context, SERVER_USERPL_MORE_CODE, request, callback, true, false, true);
        DataBaseUtil.deleteZcEntry(context);
    }


    /**
     * Posts the comment text for this park. An empty input only shows a toast and sends nothing. A
     * reply goes to parseComment.
     */
    private void sendCommentUrl() {
        String content = mEditTextContent.getText().toString();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(context, "评论内容为空！");
        } else {
            Request<String> request = NoHttp.createStringRequest("https://api.service.example/DogParkV30/userV50");
            request.add("param", "userCommentAdd");
            request.add("token", TokenUtil.getIntance(context).getTokenId());
            request.add("type", 10);
            request.add("style", 1);
            request.add("id", id);
            request.add("content", content);
            CallServer.getRequestInstance().add(context, SERVER_SUBMIT_PL, request, callback, true, true, true);
        }
    }

    /**
     * 获取我的位置
     */
    private void setMyLocation() {
        // Registers a listener that keeps only the latest successful fix. Failures are ignored, so
        // mapLocation keeps its last value or stays null.
        mHightAccuracyLocation = Hight_Accuracy_Location.getInstance(context);
        mHightAccuracyLocation.startLocation();
        mHightAccuracyLocation.setmOnLocationListener(new Hight_Accuracy_Location.onLocationListener() {
            @Override
            public void onLocationSuccess(AMapLocation aMapLocation) {
                mapLocation = aMapLocation;
            }

            @Override
            public void onLocationFail() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // "Park here": records analytics point "23", returns RESULT_OK to the caller and
            // closes with a right-slide animation. No intent data is attached.
            case R.id.tv_stoppark_here://就停这儿了
                Utils.MobBuriedPoint(context, "23");//23 停这儿了...
                setResult(RESULT_OK);
                defaultFinish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case R.id.btn_send:
                sendCommentUrl();
                break;
        }
    }

    /**
     * 确认使用高德地图导航
     */
    private void startGaoDeNavi(final LatLng latLng) {
        // Asks for confirmation before leaving the app, and starts AMap navigation only on
        // "continue".
        final ConfirmDialog dialog = new ConfirmDialog(context, "提示",
                "将跳转到导航软件为您服务，是否继续？", "继续", "取消");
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

    /**
     * 确认使用百度地图导航
     */
    private void startBaiduNavi(final LatLng endLatlng) {
        // Without a location fix this method shows nothing, because the route needs a start point.
        if (mapLocation != null) {
            final ConfirmDialog dialog = new ConfirmDialog(context, "提示",
                    "将跳转到导航软件为您服务，是否继续？", "继续", "取消");
            dialog.show();
            dialog.setCancelable(false);
            dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
                @Override
                public void doConfirm() {
                    dialog.dismiss();
                    // 返回的定位信息
                    String s_longlat = AMapUtil.bd_encrypt(new LatLng(mapLocation.getLatitude(), mapLocation.getLongitude()));
                    String e_longlat = AMapUtil.bd_encrypt(new LatLng(endLatlng.latitude, endLatlng.longitude));
                    String origin = "latlng:" + s_longlat + "|name:起点";
                    String destination = "latlng:" + e_longlat + "|name:终点";
                    String url = "intent://map/direction?" +
                            "origin=" + origin +
                            "&destination=" + destination +
                            "&mode=driving" +
                            "&src=com.velnetra.app.ui|停车狗#Intent;" +
                            "scheme=bdapp;package=com.baidu.BaiduMap;end";
                    Intent intent;
                    try {
                        // Parses the intent: URI into an Intent. A malformed URI is only logged,
                        // so the user sees nothing happen.
                        intent = Intent.getIntent(url);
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

    /**
     * 没有安装导航软件
     */
    private void NotNaviSoftware() {
        final ConfirmSingleDialog confirmDialog = new ConfirmSingleDialog(context, "提示",
                "您没有安装高德或百度导航软件，请安装后再使用本功能。", "确定");
        confirmDialog.show();
        confirmDialog.setCancelable(false);
        confirmDialog.setClicklistener(new ConfirmSingleDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                confirmDialog.dismiss();
            }
        });
    }

    /**
     * Opens AMap navigation to the target point with navi style 4. If AMapUtils throws
     * AMapException, it calls getLatestAMapApp instead.
     */
    public void startAMapNavi(LatLng latLng) {
        NaviPara naviPara = new NaviPara();
        naviPara.setTargetPoint(latLng);
        naviPara.setNaviStyle(4);
        try {
            AMapUtils.openAMapNavi(naviPara, getApplicationContext());
        } catch (AMapException e) {
            AMapUtils.getLatestAMapApp(getApplicationContext());
        }
    }

    /**
     * One callback serves all three requests and routes by the request code. An empty body is
     * ignored. Any failure shows the "network not connected" toast, whatever the code.
     */
    private HttpCallBack<String> callback = new HttpCallBack<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            String result = response.get();
            if (!TextUtils.isEmpty(result)) {
                if (what == SERVER_USERPL_CODE) {
                    parsePl(result);
                } else if (what == SERVER_USERPL_MORE_CODE) {
                    parseMorePl(result);
                } else if (what == SERVER_SUBMIT_PL) {
                    parseComment(result);
                }
            }
        }

        @Override
        public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
            ToastUtil.showToast(context, R.string.network_not_connected);
        }
    };

    /**
     * 解析评论
     *
     * @param result
     */
    private void parseComment(String result) {
        // fastjson parse. A malformed body throws and is only logged by the catch below.
        try {
            JSONObject jsonObject = JSON.parseObject(result);
            if (!jsonObject.isEmpty()) {
                int status = jsonObject.getIntValue("status");
                // Status 0 means success: it clears the input and resets paging, sets the
                // AppContext bottom-HTTP flag to true, and reloads page 1 so the new comment shows
                // up. Otherwise the server's "text" message is shown.
                if (status == 0) {
                    ToastUtil.showToast(context, "提交成功！");
                    mEditTextContent.setText("");
                    mEditTextContent.setHint("写评论");
                    mList.clear();
                    page = 1;
                    AppContext.getInstance().setBottomHttp(true);
                    loadUrl(page);
                } else {
                    String text = jsonObject.getString("text");
                    ToastUtil.showToast(context, text);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析用户评论
     *
     * @param result
     */
    private void parsePl(String result) {
        try {
            // Handles the first page: it builds a fresh adapter, fills it with this page's entries
            // plus the vote and comment counts, and decides whether pull-up loading is possible.
            UserPl userPl = JSON.parseObject(result, UserPl.class);
            if (userPl != null) {
                int status = userPl.getStatus();
                if (status == 0) {
                    //获取点赞等评论数
                    int plNum = userPl.getCommentNum();
                    int zanNum = userPl.getLikeNum();
                    int caiNum = userPl.getNolikeNum();
                    List<UserPl.PlEntry> plEntryList = userPl.getList();//每条评论对象集合
                    // mList receives the page's real entries before any placeholder is added, so
                    // the placeholder never reaches the accumulated list used by parseMorePl.
                    mList.addAll(plEntryList);

                    // With no comments, one ListNull entry is added so the adapter still draws a
                    // row.
                    if (ListUtils.isEmpty(plEntryList)) {
                        UserPl up = new UserPl();
                        UserPl.PlEntry plEntry = up.new PlEntry();
                        plEntry.setContent(ListNull);
                        plEntryList.add(plEntry);
                    }
                    // UserZcp carries this park's local action state (doStyle and rpId, from
                    // setZcBg) together with the server's like, dislike and comment counts. The
                    // adapter shows it alongside the comment rows.
                    UserZcp userZcp = new UserZcp();
                    userZcp.setDoStyle(doStyle);
                    userZcp.setRpId(rpId);
                    userZcp.setStyle(1);
                    userZcp.setZanNum(zanNum);
                    userZcp.setCaiNum(caiNum);
                    userZcp.setPlNum(plNum);
                    // A new adapter is created on every first-page load, including the reload
                    // after a post, and it replaces the one made in initData.
                    mAdapter = new UserPlAdapter(context, this);
                    xListView.setAdapter(mAdapter);
                    mAdapter.setOnPlClickLister(this);
                    mAdapter.setFillDataNotify(plEntryList, userZcp);
                    //非默认进入方式时，显示头部并将评论区置顶
                    if (mClickType!=0) {
                        showHeader();
                        fixFistItemTop();
                    }
                    // Compares adapter rows with the server's comment total. For example, 10 rows
                    // against plNum 25 enables pull-up loading. Equal counts, or plNum 0, disable
                    // it. When there are more rows than a non-zero plNum, the setting is left
                    // unchanged.
                    if (mAdapter.getCount() < plNum) {
                        xListView.setPullLoadEnable(true);
                    } else if (mAdapter.getCount() == plNum || plNum == 0) {
                        xListView.setPullLoadEnable(false);
                    }
                    onLoad();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载更多
     *
     * @param result
     */
    private void parseMorePl(String result) {
        // Handles a later page: it appends the entries to mList and refills the existing adapter
        // with the whole accumulated list. Unlike parsePl, no placeholder is added for an empty
        // page.
        try {
            UserPl userPl = JSON.parseObject(result, UserPl.class);
            if (userPl != null) {
                int status = userPl.getStatus();
                if (status == 0) {
                    //获取点赞等评论数
                    int plNum = userPl.getCommentNum();
                    int zanNum = userPl.getLikeNum();
                    int caiNum = userPl.getNolikeNum();
                    List<UserPl.PlEntry> plEntryList = userPl.getList();//每条评论对象集合
                    mList.addAll(plEntryList);
                    UserZcp userZcp = new UserZcp();
                    userZcp.setDoStyle(doStyle);
                    userZcp.setRpId(rpId);
                    userZcp.setStyle(1);
                    userZcp.setZanNum(zanNum);
                    userZcp.setCaiNum(caiNum);
                    userZcp.setPlNum(plNum);
                    // If no adapter exists yet the page is still added to mList but is not shown,
                    // and the load-more spinner is not stopped.
                    if (mAdapter != null) {
                        mAdapter.setFillDataNotify(mList, userZcp);
                        if (mAdapter.getCount() < plNum) {
                            xListView.setPullLoadEnable(true);
                        } else if (mAdapter.getCount() == plNum) {
                            xListView.setPullLoadEnable(false);
                        }
                        onLoad();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scrolls so that list position 2 comes first. When the content is shorter than the visible
     * area, it first stretches the footer so the list can scroll that far.
     */
    private void fixFistItemTop() {
        boolean isShow = isShowFooter(xListView);
        Logger.init().i("isShow:" + isShow);
        if (isShow) {//如果只有一页数据
            int height = getFooterHeight(xListView);
            Logger.init().i("height:" + height);
            ViewGroup.LayoutParams lp = textFooterView.getLayoutParams();
            lp.height = height;
            textFooterView.setLayoutParams(lp);
        }
        // Position 2 is counted over all list rows, header views included.
        xListView.setSelection(2);
    }

    // 返回值控制，true：不满一页显示，false则满一页显示
    private boolean isShowFooter(XListView listView) {
        // Returns true when the measured rows fit within the visible area (one screen or less).
        boolean result = false;
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            // Measures adapter positions 2 up to count-2, so the first two positions and the last
            // one are left out. For example, a count of 6 gives itemcount 5, measures positions 2,
            // 3 and 4, and adds 5 divider heights.
            int itemcount = listAdapter.getCount() - 1;
            int totalHeight = 0;
            for (int i = 2; i < itemcount; i++) {
                View listItem = listAdapter.getView(i, null, listView);
                // measure(0, 0) is an UNSPECIFIED measure in both directions, so each row reports
                // its natural height without a parent constraint.
                listItem.measure(0, 0);
                Logger.init().i("itemHeight:" + i + "   " + listItem.getMeasuredHeight());
                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }
            totalHeight += listView.getDividerHeight() * itemcount; // listView.getDividerHeight()获取子项间分隔符占用的高度
            int totalItemScreenHeight = getItemScreenHeight();
            Logger.init().i("totalHeight:" + totalHeight + "    totalItemScreenHeight:" + totalItemScreenHeight);
            if (totalHeight <= totalItemScreenHeight) {//如果只有一页数据
                result = true;
            }
        }
        return result;
    }

    // 计算使列表充满一屏所需的底部留白高度
    private int getFooterHeight(XListView listView) {
        // Uses the same row measurement as isShowFooter. The footer height is the visible list
        // area minus the rows' height, plus 60 px. For example, 1554 - 900 + 60 = 714.
        int footerHeight = 0;
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int itemcount = listAdapter.getCount() - 1;
            int totalHeight = 0;
            for (int i = 2; i < itemcount; i++) {
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }
            totalHeight += listView.getDividerHeight() * itemcount; // listView.getDividerHeight()获取子项间分隔符占用的高度
            int totalItemScreenHeight = getItemScreenHeight();
            footerHeight = totalItemScreenHeight - totalHeight + 60;
        }
        return footerHeight;
    }

    /**
     * Visible list height: screen height minus the bottom bar, the title bar and the status bar.
     * For example, 1920 - 150 - 144 - 72 = 1554.
     */
    private int getItemScreenHeight() {
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the window's visible frame is taken as the status bar height.
        int statusBarHeight = frame.top;
        //底部按钮那一排高度
        int stopButtonHeight = mCommentRl.getHeight();
        if (mCommentRl.getVisibility() == View.VISIBLE) {
            stopButtonHeight = mCommentRl.getHeight();
        } else if (mTextParkStopHere.getVisibility() == View.VISIBLE) {
            stopButtonHeight = mTextParkStopHere.getHeight();
        }
        //标题栏高度
        int titleHeight = mHeaderLayout.getHeight();
        int toatalItemScreenHeigh = mScreenHeight - stopButtonHeight - titleHeight - statusBarHeight;
        return toatalItemScreenHeigh;
    }

    //读取本停车场的操作状态
    private void setZcBg() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                rpId = id + "P";
                doStyle = DataBaseUtil.getDoing(context, rpId);
            }
        }).start();
    }

    /**
     * 停止刷新和加载更多
     */
    private void onLoad() {
        // Ends both XListView progress states after a page has been applied.
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }

    /**
     * Fills the header from the loaded park, with day and night hours on two lines. A null park
     * leaves the header unchanged.
     */
    private void parseParkInfo(Park p) {
        if (p != null) {
            mTextParkDayTime.setText(p.getDayIn() + "\n" + p.getNight());
            mTextParkAddress.setText(p.getName());
            mTextParkLimit.setText(p.getLimit2());
        }
    }

    //收听点击事件
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        // On every touch-down it hides the keyboard, and 500 ms later it swaps the comment bar
        // back to the "park here" button. It returns false so the list still handles scrolling and
        // clicks.
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    UIHelper.hideSoftInput(ParkDetailActivity.this);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mCommentRl.setVisibility(View.GONE);
                            mTextParkStopHere.setVisibility(View.VISIBLE);
                        }
                    }, 500);
                    break;
            }
            return false;
        }
    };

    //获得参数
    public void getMessage() {
        // With no extras, id and mClickType keep their current values, which start at 0. A missing
        // key also falls back to 0.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getInt("park_id_key", 0);
            mClickType = bundle.getInt(CLICK_TYPE, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /** SSO授权回调 */
        UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Marks the result as cancelled, unlike "park here", which returns RESULT_OK.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(ParkDetailActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
        // Clears the AppContext bottom-HTTP flag whenever the screen becomes visible. parseComment
        // sets it to true after a successful post.
        AppContext.getInstance().setBottomHttp(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ParkDetailActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the location updates started in setMyLocation and closes the shared database if it
        // is still set.
        if (mHightAccuracyLocation != null) {
            mHightAccuracyLocation.locationDestory();
        }
        if (sqLiteDatabase != null) {
            sqLiteDatabase.close();
        }
    }

    /**
     * Routes each share tile to its target through UmenShare, which was built with this park's id
     * in init(). The cancel button only dismisses the sheet.
     */
    private class OnDialogPlusOnClickListener implements OnClickListener {
        @Override
        public void onClick(DialogPlus dialog, View view) {
            switch (view.getId()) {
                //微信朋友圈
                case R.id.layout_wechatmoments:
                    mUmenShare.performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                    break;
                //微信
                case R.id.layout_wechat:
                    mUmenShare.performShare(SHARE_MEDIA.WEIXIN);
                    break;
                //qq
                case R.id.layout_qq:
                    mUmenShare.performShare(SHARE_MEDIA.QQ);
                    break;
                //qq空间
                case R.id.layout_qzone:
                    mUmenShare.performShare(SHARE_MEDIA.QZONE);
                    break;
                //新浪微博
                case R.id.layout_sinaweibo:
                    mUmenShare.performShare(SHARE_MEDIA.SINA);
                    break;
                //短信
                case R.id.layout_shortmessage:
                    mUmenShare.performShare(SHARE_MEDIA.SMS);
                    break;
                case R.id.ib_cancle:
                    dialog.dismiss();
                    break;
            }
        }
    }

    class ThreadParkData extends Thread {
        /**
         * Loads this park's row from the local database and posts it to the handler as
         * GET_PARKINFO_SUCCESS, or posts 292 when no row matches. If the file is missing or the
         * database or cursor is null it returns early and posts nothing, so the header stays empty
         * and no toast is shown.
         */
        public void run() {
            Cursor cur = null;
            try {
                File file = AppConfig.getInstance().getDbFile();
                if (!file.exists()) {
                    return;
                }
                sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(file, null);
                if (sqLiteDatabase == null) {
                    return;
                }

                // 查询当前停车场信息
                String sql = "select address,name,lat,lng,day15,night15,type,limit2,day_in,night from d_map_park where id=" + id;
                cur = SQLiteInstrumentation.rawQuery(sqLiteDatabase, sql, null);
                if (cur == null) {
                    return;
                }
                // When several rows match, each one overwrites p, so the last row wins.
                while (cur.moveToNext()) {
                    // Null text columns become "", so Park never holds null for name, limit2,
                    // dayIn or night.
                    String name = cur.getString(cur.getColumnIndex("name")) == null ? "" : cur.getString(cur.getColumnIndex("name"));
                    double lng = cur.getDouble(cur.getColumnIndex("lng"));
                    double lat = cur.getDouble(cur.getColumnIndex("lat"));
                    String type = cur.getString(cur.getColumnIndex("type"));
                    double day15 = cur.getDouble(cur.getColumnIndex("day15"));
                    double night15 = cur.getDouble(cur.getColumnIndex("night15"));
                    String limit2 = cur.getString(cur.getColumnIndex("limit2")) == null ? "" : cur.getString(cur.getColumnIndex("limit2"));
                    String dayIn = cur.getString(cur.getColumnIndex("day_in")) == null ? "" : cur.getString(cur.getColumnIndex("day_in"));
                    String night = cur.getString(cur.getColumnIndex("night")) == null ? "" : cur.getString(cur.getColumnIndex("night"));

                    // A non-empty name is passed through UT.decrypt before it is stored.
                    if (!StringUtils.isEmpty(name)) {
                        name = UT.decrypt(name);
                    }
                    // These two all-zero limit strings are replaced by the label "普通小型汽车"
                    // (ordinary small car).
                    if ("0.00M高 / 0.00KG重 / 0.00M宽 / 0.00M长".equals(limit2) || "0.00M高 / 0.00KG重 / M宽 / 0.00M长".equals(limit2)) {
                        limit2 = "普通小型汽车";
                    }
                    p = new Park();
                    p.setName(name);
                    p.setLat(lat);
                    p.setLng(lng);
                    p.setDay15(day15);
                    p.setNight15(night15);
                    p.setType(type);
                    p.setLimit2(limit2);
                    p.setDayIn(dayIn);
                    p.setNight(night);
                }
                cur.close();
                // p is a field, so a value left from an earlier init() counts as success even if
                // this query matched no row.
                if (p == null) {
                    handler.sendEmptyMessage(292);
                } else {
                    Message msg = new Message();
                    msg.what = GET_PARKINFO_SUCCESS;
                    msg.obj = p;
                    handler.sendMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cur != null && !cur.isClosed()) {
                    cur.close();
                }
                // The database is closed on every path that opened it. onDestroy closes the static
                // reference again if it is still set.
                if (sqLiteDatabase != null) {
                    sqLiteDatabase.close();
                }
            }
        }

    }

    /**
     * Runs on the main thread and updates the header from the Park sent by ThreadParkData. Code
     * 292 shows the parse-failed toast. The local p shadows the field of the same name.
     */
    private WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case GET_PARKINFO_SUCCESS:
                    Park p = (Park) msg.obj;
                    parseParkInfo(p);
                    break;
                case 292:
                    ToastUtil.showToast(context, R.string.json_parser_failed);
                    break;
            }
            return false;
        }
    });
}
