/*
 * Shows one road's parking-violation detail: a header with address, penalty standard, six-month
 * count, danger stars and two bar charts (per hour and per weekday), above a paged list of user
 * comments, with a bottom bar that either offers a stop-here button or a comment box. initVariable
 * sizes the bars from the screen, reads the intent extras, then sends the comment-list request and
 * the road-detail request together. Detail responses go to mCallBack. String responses go to
 * callback, which picks a parser by the request's what code: list page, posted comment or reply.
 * mList is the comment list shared with the adapter, and mCommentId, the last entry's id, is the
 * paging cursor sent with each list request. The activity finishes with RESULT_STOP_HERE_CODE or
 * RESULT_NEARBY_PARK_CODE, and onPause broadcasts a refresh when a comment was posted during the
 * visit.
 */
package com.velnetra.app.ui.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velnetra.app.ui.R;
import com.velnetra.app.ui.adapter.BarAdapter;
import com.velnetra.app.ui.adapter.UserPlAdapter;
import com.velnetra.app.ui.bean.Bar;
import com.velnetra.app.ui.bean.BasicJavaBean;
import com.velnetra.app.ui.bean.ColumnTime;
import com.velnetra.app.ui.bean.ColumnWeek;
import com.velnetra.app.ui.bean.RoadInfo;
import com.velnetra.app.ui.bean.UserPl;
import com.velnetra.app.ui.AppContext;
import com.velnetra.app.ui.common.base.BaseActivity;
import com.velnetra.app.ui.engine.UmenShare;
import com.velnetra.app.ui.nohttp.CallServer;
import com.velnetra.app.ui.nohttp.HttpCallBack;
import com.velnetra.app.ui.nohttp.define.JavaBeanBasicRequest;
import com.velnetra.app.ui.utils.DensityUtil;
import com.velnetra.app.ui.utils.DialogUtil;
import com.velnetra.app.ui.utils.ListUtils;
import com.velnetra.app.ui.utils.Logger;
import com.velnetra.app.ui.utils.StringUtils;
import com.velnetra.app.ui.utils.ToastUtil;
import com.velnetra.app.ui.utils.TokenUtil;
import com.velnetra.app.ui.utils.UIHelper;
import com.velnetra.app.ui.utils.Utils;
import com.velnetra.app.ui.view.HeaderLayout;
import com.velnetra.app.ui.xlistview.XListView;
import com.flyco.roundview.RoundLinearLayout;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.Holder;
import com.orhanobut.dialogplus.OnCancelListener;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Serves as the XListView listener and as the adapter's comment click callback. Fields such as
 * context, appContext, mScreenWidth, mScreenHeight and mHeaderLayout come from BaseActivity.
 * initVariable uses views bound in findViews, so it has to run after it.
 */
public class WzDetailActivity extends BaseActivity implements XListView.IXListViewListener, UserPlAdapter.OnPlClickLister {
    //来自进入点击条件
    public static final int CLICK_ONE_TYPE = 1;

    public static final int CLICK_TWO_TYPE = 2;

    public static final int CLICK_THREE_TYPE = 3;
    public static final int CLICK_ZERO_TYPE = 0;

    /**
     * Both codes are set just before finishing. RESULT_STOP_HERE_CODE carries the RoadInfo under
     * ROADINFO_OBJECT, while RESULT_NEARBY_PARK_CODE carries no intent.
     */
    public static final int RESULT_STOP_HERE_CODE = 1;//这里就是停车点
    public static final int RESULT_NEARBY_PARK_CODE = 2;//这里老地方停车

    /**
     * Intent extra keys; getMessage reads the road id under its own literal key instead.
     */
    public static final String ROADINFO_OBJECT = "roadinfo_object";
    public static final String CLICK_TYPE = "click_type";
    public static final String ADDRESS = "address";


    /**
     * what codes handed to CallServer and passed back to the callbacks. The detail request also
     * uses SERVER_ONE_CODE, but it is answered through mCallBack, so it never reaches parseOne.
     */
    private static final int SERVER_ONE_CODE = 0;
    private static final int SERVER_TWO_CODE = 1;
    private static final int SERVER_THREE_CODE = 2;
    //评论
    private static final int COMMENT_ROAD_TYPE = 0;
    private static final int COMMENT_USER_TYPE = 1;


    @Bind(R.id.xlistview)
    XListView xListView;
    /**
     * Set true by onLoadMore. parseOne then skips repositioning the list, so loading a page does
     * not jump the view.
     */
    private boolean isLoadMore;

    private UserPlAdapter mAdapter;
    private RecyclerView recyclerView;
    private RecyclerView recyclerView2;

    /**
     * Chart defaults. initVariable overwrites mParentBarHeight and mBarWidth from the screen size,
     * and the bar builders rewrite the child and text colors for every bar.
     */
    private int mParentBarHeight = 160;
    private int mBarWidth = 55;
    /**
     * Headroom added to the largest count, so even the tallest bar stays below the full parent
     * height.
     */
    private int mThreshold = 10;
    private int mParentColor = Color.parseColor("#F0F0F0");
    private int mChildColor = Color.parseColor("#019BFF");
    private int mTopTextColor = Color.parseColor("#828282");
    private int mBottomTextColor = Color.parseColor("#828282");

    //控件
    private View mHeaderView;
    /**
     * Header views, looked up once in addHeaderView and filled by parseDetal once the detail
     * arrives.
     */
    private TextView mTextAddress;
    private TextView mTextCfBiaoZhun;
    private TextView mTexTMonth6Punish;
    private TextView mTextWzDateTime;
    private TextView mTextDanger;
    private ImageView mImStar;
    private TextView mTextHourPercent;
    private TextView mTextWeekPercent;

    //尾部
    private TextView mFootTextView;

    /**
     * Comments shown by the adapter. On the first page an empty placeholder entry is put at index
     * 0, and the last entry's comment id becomes the paging cursor.
     */
    private List<UserPl.PlEntry> mList = new ArrayList<>();
    //底部布局
    @Bind(R.id.rl_bottom_comment)
    RelativeLayout mCommentRl;
    @Bind(R.id.tv_stop_here)
    TextView mTvStopHere;
    @Bind(R.id.edittext_content)
    EditText mEditTextContent;

    /**
     * Empty for the first page. After each page it holds the last loaded comment's id and is sent
     * as commentId for the next one. parseTwo resets it so the list reloads from the start.
     */
    private String mCommentId = "";//评论者的id,用来分页的只属性
    /**
     * Set from the tapped comment in onCommentReplyClick and sent as id in the reply request.
     */
    private String mCommentReplyId = "";//被回复评论的id

    //头部传递的值
    private int mClickType;
    private String mAddress;
    private RoadInfo mRoadInfo;
    //数据传递
    private int mRoadId;
    /**
     * Starts in road-comment mode.
     */
    private int COMMENT_TYPE = COMMENT_ROAD_TYPE;

    //软键盘对XListView 点击隐藏
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    UIHelper.hideSoftInput(WzDetailActivity.this);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mCommentRl.setVisibility(View.GONE);
                            mTvStopHere.setVisibility(View.VISIBLE);
                        }
                    }, 500);
                    break;
            }
            return false;
        }
    };

    //网络请求
    private HttpCallBack<BasicJavaBean> mCallBack = new HttpCallBack<BasicJavaBean>() {
        // On success the data is parsed into RoadInfo and fills the header. A failed session opens
        // the login flow, and any other failure shows the server's text.
        @Override
        public void onSucceed(int what, Response<BasicJavaBean> response) {

            BasicJavaBean data = response.get();
            if (data != null) {
                if (data.isSuccess()) {
                    RoadInfo roadInfo = data.parseData(RoadInfo.class);
                    parseDetal(roadInfo);
                } else if (data.isSessionFail()) {
                    DialogUtil.goLoginActivity(context);
                } else {
                    ToastUtil.showToast(context, data.getText());
                }
            }

        }

        // Failures of the detail request are not reported, so the header keeps its layout
        // defaults.
        @Override
        public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {

        }
    };

    /**
     * Shared by every string request. An empty body is ignored; otherwise the what code selects
     * parseOne, parseTwo or parseThree.
     */
    private HttpCallBack<String> callback = new HttpCallBack<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            String result = response.get();
            Logger.init().i("result:" + result);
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
            // Every failed string request shows a network toast. A failed list request also stops
            // the loading indicators, restores the header and puts back the stop-here button, so
            // the screen does not stay in comment mode.
            ToastUtil.showToast(context, com.velnetra.app.ui.R.string.network_not_connected);
            if (what == SERVER_ONE_CODE) {
                onLoad();
                showHeader();

                mCommentRl.setVisibility(View.GONE);
                mTvStopHere.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected int setContentView() {
        return R.layout.activity_wz_detail;
    }

    @Override
    protected void findViews() {
        // Binding has to come first, because the steps below use xListView and the bound bottom
        // views.
        ButterKnife.bind(this);

        initTitleBar();
        // Both pull actions start disabled. parseOne turns load-more on while comments remain.
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(false);
        xListView.setOnTouchListener(onTouchListener);

        // The header and footer are added here, before initData attaches the adapter.
        addHeaderView();

        addFooter();

    }

    @Override
    protected void setListensers() {
        xListView.setXListViewListener(this);
    }

    @Override
    protected void initVariable() {
        //柱形图的布局
        mBarWidth = (int) ((mScreenWidth - 20) / 9 * 0.5f);
        //总高度
        mParentBarHeight = mScreenHeight / 10;
        //获得数据
        initData();
    }

    //头布局
    private void addHeaderView() {
        // Inflated with no parent, so the list owns it once it is added below.
        mHeaderView = LayoutInflater.from(context).inflate(R.layout.item_wz_headerview,null);
        mTextAddress = (TextView) ButterKnife.findById(mHeaderView, R.id.tv_road__adress);
        mTextCfBiaoZhun = (TextView) ButterKnife.findById(mHeaderView, R.id.tv_chufa_biaozhun);
        mTexTMonth6Punish = (TextView) ButterKnife.findById(mHeaderView, R.id.tv_month6_count);
        mTextWzDateTime = (TextView) ButterKnife.findById(mHeaderView, R.id.tv_datetime_punish);
        mTextHourPercent = (TextView) ButterKnife.findById(mHeaderView, R.id.tv_hour_percent);
        mTextWeekPercent = (TextView) ButterKnife.findById(mHeaderView, R.id.tv_week_percent);
        mTextDanger = (TextView) ButterKnife.findById(mHeaderView, R.id.tv_danger);
        mImStar = (ImageView) ButterKnife.findById(mHeaderView, R.id.image_road_star);
        recyclerView = (RecyclerView) ButterKnife.findById(mHeaderView, R.id.recyclerview);
        recyclerView2 = (RecyclerView) ButterKnife.findById(mHeaderView, R.id.recyclerview2);
        RoundLinearLayout mLayoutNearByPark = (RoundLinearLayout) ButterKnife.findById(mHeaderView,R.id.layout_nearby_park);

        xListView.addHeaderView(mHeaderView);
        // The hourly chart scrolls sideways. parseDetal later scrolls it so the current hour is
        // near the left edge.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        //滚动事件
        recyclerView.setOnTouchListener(onTouchListener);
        //滚动事件
        recyclerView2.setOnTouchListener(onTouchListener);


        //老地方停车
        mLayoutNearByPark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_NEARBY_PARK_CODE);
                defaultFinish();
                overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
            }
        });

    }

    //尾部空白区域
    private void addFooter() {
        //底部

        View footer = LayoutInflater.from(context).inflate(R.layout.footer_place, null);
        mFootTextView = (TextView) ButterKnife.findById(footer, R.id.tv_content);
        xListView.addFooterView(footer);
    }

    /**
     * Removes mHeaderView when the list reports at least one header view.
     */
    private void hideHeader() {
        if(mHeaderView != null) {
            if(xListView.getHeaderViewsCount() > 0) {
                xListView.removeHeaderView(mHeaderView);
            }
        }
    }

    /**
     * Re-adds mHeaderView only when the list counts exactly one header view. Any other count
     * leaves the list unchanged.
     */
    private void showHeader() {
        if(mHeaderView != null) {
            if(xListView.getHeaderViewsCount() == 1) {
                xListView.addHeaderView(mHeaderView);
            }
        }
    }

    //标题栏
    private void initTitleBar() {
        // The left button hides the keyboard before finishing. The right button records an
        // analytics event and opens a bottom share dialog.
        mHeaderLayout = (HeaderLayout) findViewById(R.id.tv_header);
        if (mHeaderLayout != null) {
            mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_LEFT_IMAGEBUTTON);
            mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_RIGHT_IMAGEBUTTON);
            mHeaderLayout.setTitleLeftImageButton("", R.mipmap.back, new HeaderLayout.onLeftImageButtonClickListener() {
                @Override
                public void onClick() {
                    UIHelper.hideSoftInput(WzDetailActivity.this);
                    defaultFinish();
                }
            });
            mHeaderLayout.setTitleRightImageButton("违章详情", R.mipmap.icon_share, new HeaderLayout.onRightImageButtonClickListener() {
                @Override
                public void onClick() {
                    Utils.MobBuriedPoint(context, "2");
                    // A bottom sheet with a transparent background. Item clicks go to
                    // OnDialogPlusOnClickListener, and both dismiss and cancel just dismiss it.
                    Holder holder = new ViewHolder(R.layout.include_map_bottom_share);
                    DialogPlus dialogShare = DialogPlus.newDialog(context)
                            .setContentHolder(holder)
                            .setGravity(Gravity.BOTTOM)
                            .setBackgroundColorResId(R.color.transparent)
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
                    //底部分享事件
                    setBottomDialogPlusFindView();
                }
            });
        }
    }

    //底部分享dialog
    private void setBottomDialogPlusFindView() {

        //每一个分类项的宽度
        int indicatorWidth = mScreenWidth / 4;
        //朋友圈
        LinearLayout layoutwm = (LinearLayout) findViewById(R.id.layout_wechatmoments);
        ViewGroup.LayoutParams layoutwm_Params = layoutwm.getLayoutParams();
        layoutwm_Params.width = indicatorWidth;
        layoutwm.setLayoutParams(layoutwm_Params);
        //微信
        LinearLayout layoutwt = (LinearLayout) findViewById(R.id.layout_wechat);
        ViewGroup.LayoutParams layoutwt_Params = layoutwt.getLayoutParams();
        layoutwt_Params.width = indicatorWidth;
        layoutwt.setLayoutParams(layoutwt_Params);
        //QQ空间
        LinearLayout layoutqzone = (LinearLayout) findViewById(R.id.layout_qzone);
        ViewGroup.LayoutParams layoutqzone_Params = layoutqzone.getLayoutParams();
        layoutqzone_Params.width = indicatorWidth;
        layoutqzone.setLayoutParams(layoutqzone_Params);
        //微博
        LinearLayout layoutsin = (LinearLayout) findViewById(R.id.layout_sinaweibo);
        ViewGroup.LayoutParams layoutsin_Params = layoutsin.getLayoutParams();
        layoutsin_Params.width = indicatorWidth;
        layoutsin.setLayoutParams(layoutsin_Params);
        //QQ互聊
        LinearLayout layoutqq = (LinearLayout) findViewById(R.id.layout_qq);
        ViewGroup.LayoutParams layoutqq_Params = layoutqq.getLayoutParams();
        layoutqq_Params.width = indicatorWidth;
        layoutqq.setLayoutParams(layoutqq_Params);
        //短信
        LinearLayout layoutsm = (LinearLayout) findViewById(R.id.layout_shortmessage);
        ViewGroup.LayoutParams layoutsm_Params = layoutsm.getLayoutParams();
        layoutsm_Params.width = indicatorWidth;
        layoutsm.setLayoutParams(layoutsm_Params);

    }


    // 下拉刷新
    @Override
    public void onRefresh() {

    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // Marks paging. loadUrl sends the current mCommentId, so the request continues after the
        // last loaded comment.
        isLoadMore = true;
        loadUrl();
    }

    /**
     * Adapter callback for writing a road comment. The list is repositioned first. After 500 ms
     * the activity switches to road-comment mode, shows the comment bar, focuses the field, sets
     * the hint and raises the keyboard.
     */
    @Override
    public void onPlClick() {
        //修正高度
        fixFistItemTop();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                COMMENT_TYPE = COMMENT_ROAD_TYPE;

                mCommentRl.setVisibility(View.VISIBLE);

                mTvStopHere.setVisibility(View.GONE);

                mEditTextContent.setFocusable(true);
                mEditTextContent.requestFocus();

                mEditTextContent.setHint("写评论");

                UIHelper.showSoftInput(WzDetailActivity.this);

            }
        }, 500);

    }

    @Override
    public void onCommentReplyClick(UserPl.PlEntry item) {
        if (item != null) {
            mCommentReplyId = item.getCommentId();

            COMMENT_TYPE = COMMENT_USER_TYPE;

            mCommentRl.setVisibility(View.VISIBLE);
            mTvStopHere.setVisibility(View.GONE);
            mEditTextContent.setFocusable(true);
            mEditTextContent.requestFocus();
            mEditTextContent.setHint("回复" + item.getName());
            //弹出软键盘
            UIHelper.showSoftInput(WzDetailActivity.this);
        }

    }

    @Override
    public void onCommentReplyRootViewClick() {
        UIHelper.hideSoftInput(WzDetailActivity.this);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mCommentRl.setVisibility(View.GONE);

                mTvStopHere.setVisibility(View.VISIBLE);
            }
        }, 500);
    }

    //加载数据
    private void initData() {
        // The extras have to be read first. The road id feeds the share link, the adapter and both
        // requests, and the click type drives showLayout.
        getMessage();
        //url
        mUmenShare = new UmenShare(this, "http://share.example/DogPark/page/detail/road/" + mRoadId + ".jsp?from=singlemessage&isappinstalled=1");

        //展示根据点击不同显示不一样
        showLayout();
        //评论列表url
        mAdapter = new UserPlAdapter(context, this,mRoadId, CLICK_TWO_TYPE, 0);

        xListView.setAdapter(mAdapter);

        mAdapter.setOnPlClickLister(this);
        //加载url
        loadUrl();
        //加载详情
        loadDetail();
    }

    //showLayout
    private void showLayout() {
        // Type zero shows the header and the stop-here button. Types one to three remove the
        // header and open the comment bar, and types two and three also prefill the field with a
        // sentence built from mAddress and put the cursor at its end. Any other value changes
        // nothing.
        switch (mClickType) {
            case CLICK_ZERO_TYPE:
                showHeader();
                mCommentRl.setVisibility(View.GONE);

                mTvStopHere.setVisibility(View.VISIBLE);
                break;
            case CLICK_ONE_TYPE:
                hideHeader();
                mTvStopHere.setVisibility(View.GONE);
                mCommentRl.setVisibility(View.VISIBLE);
                break;
            case CLICK_TWO_TYPE:
                hideHeader();
                mTvStopHere.setVisibility(View.GONE);

                mCommentRl.setVisibility(View.VISIBLE);
                String addressText = "我在" + mAddress + "被贴条了！";
                mEditTextContent.setText(addressText);
                mEditTextContent.setSelection(addressText.length());
                break;
            case CLICK_THREE_TYPE:
                hideHeader();

                mTvStopHere.setVisibility(View.GONE);

                mCommentRl.setVisibility(View.VISIBLE);
                String noTicketText = "我在" + mAddress + "没有被贴条！";
                mEditTextContent.setText(noTicketText);
                mEditTextContent.setSelection(noTicketText.length());
                break;
        }
    }

    //获得评论数据
    private void loadUrl() {

        // Fetches one page of comments for the road, with mCommentId as the cursor. The reply
        // comes back under SERVER_ONE_CODE and goes to parseOne.
        Request<String> request = NoHttp.createStringRequest("https://comments.example/DogParkV30/userV50", RequestMethod.GET);
        request.add("param", "userCommentListNew");
        request.add("phone", appContext.getPhone());
        request.add("token", TokenUtil.getIntance(context).getTokenId());
        request.add("type", "16");
        request.add("style", 0);
        request.add("id", mRoadId);//该路段的id
        request.add("commentId", mCommentId);//该评论者的id
        CallServer.getRequestInstance().add(context, SERVER_ONE_CODE, request, callback, true, true, true);
    }

    //加载详情
    private void loadDetail() {

        // Fetches the road detail, parsed as BasicJavaBean and handled by mCallBack.
        Request<BasicJavaBean> rj = new JavaBeanBasicRequest("https://api.example/DogParkV30/mapV50");

        rj.add("param", "roadDetail");

        rj.add("phone", appContext.getPhone());

        rj.add("token", TokenUtil.getIntance(context).getTokenId());

        rj.add("type", "16");

        rj.add("phone", appContext.getPhone());

        rj.add("dogparkVersion", UIHelper.getVersion(context));

        rj.add("rId", mRoadId);

        CallServer.getRequestInstance().add(context, SERVER_ONE_CODE, rj, mCallBack, true, true, true);
    }


    //发送评论请求
    private void sendCommentUrl() {

        // Empty text shows a toast and sends nothing. Whitespace-only text is still sent, because
        // isEmpty does not trim.
        String content = mEditTextContent.getText().toString();

        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(context, "评论内容为空！");
        } else {

            // A new road comment goes out with the road id under SERVER_TWO_CODE, and parseTwo
            // handles the answer.
            if (COMMENT_TYPE == COMMENT_ROAD_TYPE) {
                Request<String> request = NoHttp.createStringRequest("https://comments.example/DogParkV30/userV50");
                request.add("param", "userCommentAdd");
                request.add("token", TokenUtil.getIntance(context).getTokenId());
                request.add("type", "16");
                request.add("style", 0);
                request.add("id", mRoadId);
                request.add("content", content);
                request.add("phone", appContext.getPhone());
                CallServer.getRequestInstance().add(context, SERVER_TWO_CODE, request, callback, true, true, true);
            } else if (COMMENT_TYPE == COMMENT_USER_TYPE) {
                // A reply goes out with the target comment id under SERVER_THREE_CODE, and
                // parseThree handles the answer.
                Request<String> request = NoHttp.createStringRequest("https://comments.example/DogParkV30/userV50");
                request.add("param", "userCommentReply");
                request.add("token", TokenUtil.getIntance(context).getTokenId());
                request.add("type", "16");
                request.add("id", mCommentReplyId);
                request.add("content", content);
                request.add("phone", appContext.getPhone());
                CallServer.getRequestInstance().add(context, SERVER_THREE_CODE, request, callback, true, true, true);
            }

        }
    }

    //解析头部
    private void parseDetal(RoadInfo roadInfo) {
        // A null result leaves the header unchanged. Otherwise mRoadInfo is kept for the stop-here
        // result and the header and charts are filled.
        if (roadInfo != null) {

            mRoadInfo = roadInfo;
            //详情
            mTextAddress.setText(roadInfo.getAddressName());
            mTexTMonth6Punish.setText(roadInfo.getWzSum()+"次");
            // Each space becomes a newline plus a space, so the date and time sit on separate
            // lines. getDatetime must not return null here.
            String wzDateTime = roadInfo.getDatetime();
            if(wzDateTime.contains(" ")) {
                wzDateTime = wzDateTime.replace(" ", "\n ");
            }
            mTextWzDateTime.setText(wzDateTime);
            mTextDanger.setText(roadInfo.getIsActivityText());
            mTextCfBiaoZhun.setText(roadInfo.getCfbz());
            int dl = roadInfo.getDangerLevel();
            // Levels 1 to 5 map to star icons, and any other level falls back to one star.
            int icon = getDangerLeverResource(dl);
            mImStar.setBackgroundResource(icon);
            int curHour = roadInfo.getHourCur();
            ArrayList<ColumnTime> columnTimes = roadInfo.getColumnTimes();

            if (!ListUtils.isEmpty(columnTimes)) {
                //获得数据
                List<Bar> barList = initTimeBarData(columnTimes,curHour);
                recyclerView.setAdapter(new BarAdapter(barList));
                //设置高度
                int recyclerHeight = DensityUtil.dip2px(context, 40);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
                // The chart is the bar area (a tenth of the screen, the same as mParentBarHeight)
                // plus 40 dp. At 1920 px and density 3 that is 192 + 120 = 312 px.
                layoutParams.height = (mScreenHeight / 10) + recyclerHeight;
                recyclerView.setLayoutParams(layoutParams);
                //设置项
                int position = 0;
                int hour = roadInfo.getHourCur();
                // Scrolls so the current hour is the fourth visible bar. Hour 14 scrolls to
                // position 11, and hours 0 to 3 stay at position 0.
                if(hour > 3){
                    position = hour - 3;
                }
                //滑动到特定位置
                recyclerView.scrollToPosition(position);
                //当前小时
                int hournum = columnTimes.get(hour).getNum();
                //总数6个月
                int total = roadInfo.getWzSum();
                //占比
                String percent = StringUtils.getPercent(hournum, total);
                //显示
                mTextHourPercent.setText(hour + "点违章占比" + percent + "，违章" + hournum + "次");
            }
            int curWeek = roadInfo.getWeekCur();
            ArrayList<ColumnWeek> columnWeeks = roadInfo.getColumnWeeks();

            if (!ListUtils.isEmpty(columnWeeks)) {
                //获得数据
                List<Bar> barList = initWeekBarData(columnWeeks,curWeek);
                recyclerView2.setAdapter(new BarAdapter(barList));
                //设置高度
                int recyclerHeight = DensityUtil.dip2px(context, 40);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerView2.getLayoutParams();
                layoutParams.height = (mScreenHeight / 10) + recyclerHeight;
                recyclerView2.setLayoutParams(layoutParams);

                //显示GridLayoutManager

                int count = columnWeeks.size();
                // One column per weekday entry, so all the bars sit in a single row.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(context, count,GridLayoutManager.VERTICAL, false);
                gridLayoutManager.setSmoothScrollbarEnabled(true);
                recyclerView2.setLayoutManager(gridLayoutManager);
                recyclerView2.setHasFixedSize(true);
                //show
                recyclerView2.setLayoutParams(layoutParams);
                //中国星期系统中的星期天是7,西方的是1 所以减去
                Calendar cal = Calendar.getInstance();
                cal.setTime(new Date());
                //获得星期
                int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
                int weeknum;
                String week;
                //根据返回的结果确定
                if (w == 0) {
                    weeknum = columnWeeks.get(count-1).getNum();
                    week = columnWeeks.get(count-1).getWeekM();
                } else {
                    weeknum = columnWeeks.get(w - 1).getNum();
                    week = columnWeeks.get(w - 1).getWeekM();
                }
                int total = roadInfo.getWzSum();

                String percent = StringUtils.getPercent(weeknum, total);

                mTextWeekPercent.setText(week + "处罚占比" + percent);
            }

        }
    }

    //解析2
    private void parseTwo(String result) {
        try {
            // Result of posting a road comment. Parse errors are printed and otherwise ignored.
            JSONObject jsonObject = JSON.parseObject(result);
            if (!jsonObject.isEmpty()) {
                int status = jsonObject.getIntValue("status");
                if (status == 0) {
                    ToastUtil.showToast(context, "提交成功！");
                    mEditTextContent.setText("");
                    // Clearing mList and mCommentId makes parseOne treat the reload as a first
                    // page and add the placeholder again.
                    mList.clear();
                    mCommentId = "";
                    // Marks that a comment was posted, so onPause broadcasts a refresh for this
                    // road.
                    AppContext.getInstance().setBottomHttp(true);
                    loadUrl();
                } else {
                    String text = jsonObject.getString("text");
                    ToastUtil.showToast(context, text);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //解析1
    private void parseOne(String result) {
        try {

            // Only status 0 updates anything. Other statuses and parse errors are swallowed.
            UserPl userPl = JSON.parseObject(result, UserPl.class);

            if (userPl != null) {
                int status = userPl.getStatus();

                if (status == 0) {

                    int plNum = userPl.getCommentNum();

                    // On the first page the list is empty, so an empty entry is inserted at index
                    // 0 before the fetched comments.
                    if (ListUtils.isEmpty(mList) && ListUtils.isEmpty(mList)) {
                        //先插入一个空的对象
                        UserPl.PlEntry plEntry = userPl.new PlEntry();
                        mList.add(plEntry);
                    }

                    List<UserPl.PlEntry> plEntryList = userPl.getList();

                    mList.addAll(plEntryList);

                    if (!ListUtils.isEmpty(mList)) {
                        //获得评论id
                        int index = mList.size() - 1;
                        // The cursor is the last entry's id. A page with no new entries leaves it
                        // pointing at the previous last entry.
                        mCommentId = mList.get(index).getCommentId();

                    }
                    Logger.init().i("mCommentId:" + mCommentId);
                    mAdapter.setFillDataNotify(userPl, mList);

                    // For non-zero click types the header was removed in showLayout and comes back
                    // once comments arrive. The first load also repositions the list, but paging
                    // does not.
                    if (mClickType != CLICK_ZERO_TYPE) {
                        //为了显示头部
                        showHeader();
                        if (!isLoadMore) {
                            //修正高度
                            fixFistItemTop();
                        }
                    }
                    // Load-more stays on while the adapter count, which includes the placeholder,
                    // does not exceed the comment total. With plNum 25, a count of 11 keeps it on
                    // and a count of 26 turns it off.
                    if (mAdapter.getCount() <= plNum) {
                        //还有更多评论时允许上拉加载（getCount()含头部一项）
                        xListView.setPullLoadEnable(true);
                    } else if (mAdapter.getCount() > plNum || plNum == 0) {
                        xListView.setPullLoadEnable(false);
                    }

                    // Stops the indicators in both branches.
                    onLoad();

                    Logger.init().i("count:" + mAdapter.getCount() + "   plNum:" + plNum);
                }
            }

        } catch (Exception e) {

        }
    }

    //解析3
    private void parseThree(String result) {
        // Reply result. The data object gives the target comment id, the reply text and a phone
        // field shown as the name. The reply is added to the first entry whose comment id matches,
        // creating its others list if it has none. If nothing matches, the reply is not shown
        // locally, but the field is still cleared and the toast still shown.
        try {
            JSONObject jsonObject = JSON.parseObject(result);
            if (!jsonObject.isEmpty()) {
                int status = jsonObject.getIntValue("status");
                if (status == 0) {

                    String data = jsonObject.getString("data");

                    JSONObject jsonObj = JSON.parseObject(data);
                    if (!jsonObj.isEmpty()) {
                        String id = jsonObj.getString("id");
                        String content = jsonObj.getString("content");
                        String name = jsonObj.getString("phone");
                        // These objects exist only to create the inner-class instances. plEntry is
                        // then reused as the loop variable.
                        UserPl userPl = new UserPl();
                        UserPl.PlEntry plEntry = userPl.new PlEntry();
                        UserPl.PlEntry.Other other = plEntry.new Other();
                        other.setContent(content);
                        other.setName(name);
                        for (int i = 0; i < mList.size(); i++) {
                            // 取出评论
                            plEntry = mList.get(i);
                            String commentId = plEntry.getCommentId();
                            //获得对应评论的另外评论
                            if (id.equals(commentId)) {
                                List<UserPl.PlEntry.Other> others = plEntry.getOthers();
                                if (ListUtils.isEmpty(others)) {
                                    List<UserPl.PlEntry.Other> newOthers = new ArrayList<>();
                                    newOthers.add(other);
                                    plEntry.setOthers(newOthers);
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

    //修正高度
    private void fixFistItemTop() {

        // Runs after 50 ms. If every comment fits on screen, the footer is stretched to fill the
        // rest of the height. The list then selects position 2, and the padding gives it enough
        // height to scroll there even when there are few comments.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                boolean isShow = isShowFooter(xListView);

                if (isShow) {
                    //获得最后一个空白的高度
                    int height = getFooterHeight(xListView);

                    ViewGroup.LayoutParams lp = mFootTextView.getLayoutParams();
                    lp.height = height;
                    mFootTextView.setLayoutParams(lp);
                }

                xListView.setSelection(2);
            }
        }, 50);

    }

    //确定尾部是否显示
    private boolean isShowFooter(XListView listView) {
        // Because the list has headers and a footer, getAdapter returns the wrapping adapter,
        // whose positions include them. The loop measures positions 2 up to count-2, adds the
        // divider height times count-1, and reports true when that total fits in
        // getItemScreenHeight.
        boolean isShow = false;
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int itemcount = listAdapter.getCount() - 1;
            //列表项的总高度之和
            int totalHeight = 0;
            for (int i = 2; i < itemcount; i++) {
                View listItem = listAdapter.getView(i, null, listView);
                //计算子项view的宽度和高度
                listItem.measure(0, 0);
                //统计所有子项的总高度
                totalHeight += listItem.getMeasuredHeight();
            }
            //加上分割线的总高度等于实际的总高度
            totalHeight += listView.getDividerHeight() * (itemcount);
            //获得正常的显示区域高度
            int totalItemScreenHeight = getItemScreenHeight();
            //确定
            if (totalHeight <= totalItemScreenHeight) {
                isShow = true;
            }
        }
        return isShow;
    }

    //获得空白高度
    private int getFooterHeight(XListView listView) {

        // Uses the same measurement as isShowFooter. The footer gets the leftover height plus 60
        // px: a 1554 px area holding 900 px of rows gives 714.
        int footerHeight = 0;

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int itemcount = listAdapter.getCount() - 1;
            //列表项的总高度之和
            int totalHeight = 0;
            for (int i = 2; i < itemcount; i++) {
                View listItem = listAdapter.getView(i, null, listView);
                //计算子项view的宽度和高度
                listItem.measure(0, 0);
                //统计所有子项的总高度
                totalHeight += listItem.getMeasuredHeight();
            }

            //加上分割线的总高度等于实际的总高度
            totalHeight += listView.getDividerHeight() * (itemcount);

            //获得正常的显示区域高度
            int totalItemScreenHeight = getItemScreenHeight();

            //获得布局的高度
            footerHeight = (totalItemScreenHeight - totalHeight) + 60;
        }

        return footerHeight;
    }

    //item的实际显示屏高度。就是屏幕高度-状态条栏高度-停车布局的高度-标题栏的高度
    private int getItemScreenHeight() {
        // 应用区域
        Rect frame = new Rect();
        // The top of the visible frame is taken as the status bar height.
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        //状态栏高度
        int statusBarHeight = frame.top;
        // Height of the visible bottom control. The comment bar is checked first, then the
        // stop-here button, and the comment bar's height is used if neither is visible.
        int stopButtonHeight = mCommentRl.getHeight();
        if (mCommentRl.getVisibility() == View.VISIBLE) {
            stopButtonHeight = mCommentRl.getHeight();
        } else if (mTvStopHere.getVisibility() == View.VISIBLE) {
            stopButtonHeight = mTvStopHere.getHeight();
        }
        //标题栏高度
        int titleHeight = mHeaderLayout.getHeight();
        // For example 1920 - 150 - 144 - 72 = 1554 px left for list rows.
        int toatalItemScreenHeigh = mScreenHeight - stopButtonHeight - titleHeight - statusBarHeight;
        return toatalItemScreenHeigh;
    }

    //结束刷新
    private void onLoad() {
        // Stops both indicators. Called after each list page and after a failed request.
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }

    //获得安全等级对应的图片
    private int getDangerLeverResource(int dgerlevel) {
        int icon = R.mipmap.icon_star_1;
        if (dgerlevel == 1) {
            icon = R.mipmap.icon_star_1;
        } else if (dgerlevel == 2) {
            icon = R.mipmap.icon_star_2;
        } else if (dgerlevel == 3) {
            icon = R.mipmap.icon_star_3;
        } else if (dgerlevel == 4) {
            icon = R.mipmap.icon_star_4;
        } else if (dgerlevel == 5) {
            icon = R.mipmap.icon_star_5;
        }
        return icon;
    }

    /**
     * Send posts a comment or a reply according to COMMENT_TYPE. Stop-here records an analytics
     * event and finishes with RESULT_STOP_HERE_CODE and mRoadInfo, which is still null if the
     * detail has not arrived.
     */
    @OnClick({R.id.btn_send, R.id.tv_stop_here})
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_send:

                sendCommentUrl();
                break;
            case R.id.tv_stop_here:
                Utils.MobBuriedPoint(context, "27");
                Intent intent = new Intent();
                intent.putExtra(ROADINFO_OBJECT, mRoadInfo);
                setResult(RESULT_STOP_HERE_CODE, intent);
                defaultFinish();
                break;
        }
    }
    //基础数据

    /**
     * 构建小时数据
     *
     * @param columnTimes
     */
    private List<Bar> initTimeBarData(ArrayList<ColumnTime> columnTimes,int curHour) {
        //结果
        List<Bar> barList = new ArrayList<>();
        //最大值
        int max = getMax(columnTimes);
        //最大值在加上10
        int maxF = max + mThreshold;
        // Each hour becomes one bar whose height is num/(max+10) of the parent height. With max
        // 30, num 20 and a 192 px parent, the bar is 20/40 × 192 = 96 px.
        for (int i = 0; i < columnTimes.size(); i++) {
            //id
            int id = columnTimes.get(i).getTid();
            //值
            int num = columnTimes.get(i).getNum();
            //小时字符串
            String text = columnTimes.get(i).getTimeM();
            //当前小时
            String hour = curHour + "点";
            // The current hour is found by comparing the label with curHour followed by the same
            // suffix character, and gets the highlight colors. The shared color fields are
            // rewritten for every bar and copied into it by the setters below.
            if(text.equals(hour)){
                mChildColor = Color.parseColor("#FE8101");
                mTopTextColor = Color.parseColor("#FE8101");
                mBottomTextColor = Color.parseColor("#FE8101");
            }else{
                mChildColor = Color.parseColor("#019BFF");
                mTopTextColor = Color.parseColor("#828282");
                mBottomTextColor = Color.parseColor("#828282");
            }
            //根据数据动态高度
            int childHeight = (int)((float)num / maxF * mParentBarHeight);
            //组装实体
            Bar bar = new Bar();
            bar.setId(id);
            bar.setParentBackgroundColor(mParentColor);//父背景色
            bar.setChildBackgroundColor(mChildColor);//子条形背景色
            bar.setChildHeight(childHeight); //子条形图高度
            bar.setParentHeight(mParentBarHeight); //父布局高度
            bar.setChildWidth(mBarWidth); //子条形图宽度
            bar.setParentWidth(mBarWidth); //父布局宽度
            bar.setTopTextColor(mTopTextColor); //条形图上部的字体颜色
            bar.setBottomTextColor(mBottomTextColor);//条形图底部的字体颜色
            bar.setTopText(num + "次");
            bar.setBottomText(text);
            barList.add(bar);
        }
        return barList;
    }

    /**
     * 构建周数据
     */
    private List<Bar> initWeekBarData(ArrayList<ColumnWeek> columnWeeks,int curWeek) {
        Logger.init().i("curWeek == " + curWeek);
        //结果
        List<Bar> barList = new ArrayList<>();
        //最大值
        int max = getMax2(columnWeeks);
        //最大值在加上10
        int maxF = max + mThreshold;
        for (int i = 0; i < columnWeeks.size(); i++) {
            //索引
            int id = columnWeeks.get(i).getWid();
            //值
            int num = columnWeeks.get(i).getNum();
            //字符串星期X
            String text = columnWeeks.get(i).getWeekM();
            // curWeek is treated as a 1-based index, so curWeek 3 highlights index 2.
            if(curWeek -1 == i){
                mChildColor = Color.parseColor("#FE8101");
                mTopTextColor = Color.parseColor("#FE8101");
                mBottomTextColor = Color.parseColor("#FE8101");
            }else{
                mChildColor = Color.parseColor("#019BFF");
                mTopTextColor = Color.parseColor("#828282");
                mBottomTextColor = Color.parseColor("#828282");
            }

            //根据数据动态高度
            int childHeight = (int)((float)num / maxF * mParentBarHeight);
            //组装实体
            Bar bar = new Bar();
            bar.setId(id);
            bar.setParentBackgroundColor(mParentColor);//父背景色
            bar.setChildBackgroundColor(mChildColor);//子条形背景色
            bar.setChildHeight(childHeight); //子条形图高度
            bar.setParentHeight(mParentBarHeight); //父布局高度
            bar.setChildWidth(mBarWidth); //子条形图宽度
            bar.setParentWidth(mBarWidth); //父布局宽度
            bar.setTopTextColor(mTopTextColor); //条形图上部的字体颜色
            bar.setBottomTextColor(mBottomTextColor);//条形图底部的字体颜色
            bar.setTopText(num + "次");
            bar.setBottomText(text);
            barList.add(bar);
        }
        return barList;
    }

    /**
     * Returns Integer.MIN_VALUE for an empty list. parseDetal only builds charts from lists that
     * are not empty.
     */
    public int getMax(ArrayList<ColumnTime> columnTimes) {
        int max = Integer.MIN_VALUE;
        for (int i = 0; i < columnTimes.size(); i++) {
            //值
            int num = columnTimes.get(i).getNum();
            if (num > max) {
                max = num;
            }
        }
        return max;
    }

    /**
     * Same maximum search over the weekday counts.
     */
    public int getMax2(ArrayList<ColumnWeek> columnWeeks) {
        int max = Integer.MIN_VALUE;
        for (int i = 0; i < columnWeeks.size(); i++) {
            //值
            int num = columnWeeks.get(i).getNum();
            if (num > max) {
                max = num;
            }
        }
        return max;
    }

    //获取数据
    private void getMessage() {
        //获取message
        Bundle bundle = getIntent().getExtras();
        // With no extras the road id and click type stay 0 and mAddress stays null. With extras
        // present but incomplete, they fall back to 0, 0 and an empty string.
        if (bundle != null) {
            mRoadId = bundle.getInt("traffic_id_key", 0);
            mClickType = bundle.getInt(CLICK_TYPE, 0);
            mAddress = bundle.getString(ADDRESS, "");
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(WzDetailActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
        // Clears the posted-comment flag each time the page resumes. parseTwo sets it again after
        // a successful post.
        AppContext.getInstance().setBottomHttp(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(WzDetailActivity.class.getSimpleName());
        MobclickAgent.onPause(this);

        // When a comment was posted, broadcasts a refresh action carrying the road id, so a
        // receiver can update that road.
        if (AppContext.getInstance().getBottomHttp()) {
            Logger.init().i("WzDetailActivity ..... onPause");
            Intent intent = new Intent();
            intent.setAction("com.velnetra.app.ui.REFRESH_BOTTOM_ROAD_INFO");
            intent.putExtra("id", mRoadId);
            context.sendBroadcast(intent);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.init().i("WzDetailActivity ..... onDestroy");
    }

    //友盟分享
    private UmenShare mUmenShare;

    //分享点击事件
    private class OnDialogPlusOnClickListener implements OnClickListener {
        /**
         * Maps each share item's view id to a share target through mUmenShare. Cancel dismisses
         * the dialog, and the share items leave it open.
         */
        @Override
        public void onClick(DialogPlus dialog, View view) {
            switch (view.getId()) {
                case R.id.ib_cancle:
                    dialog.dismiss();
                    break;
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
                default:
                    break;
            }
        }
    }

}
