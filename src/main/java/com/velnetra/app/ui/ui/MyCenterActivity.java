/*
 * Shows the personal-center screen: a header with the avatar and login button sits above a
 * three-column grid of entries, and each entry opens another activity. On every resume the
 * activity asks the server for badge counts and marks the matching grid items with red points.
 * Tapping the avatar while logged in opens a bottom panel to take or pick a photo. The camera,
 * gallery and crop results return through onActivityResult, and a posted Runnable hex-encodes the
 * cropped bitmap, which the WeakHandler then sends as a POST upload. Both requests share one
 * callback, which routes each response by request code to its parse method.
 */
package com.velnetra.app.ui.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velnetra.app.ui.R;
import com.velnetra.app.ui.adapter.MyCenterAdapter;
import com.velnetra.app.ui.bean.Constants;
import com.velnetra.app.ui.bean.MyCenterBean;
import com.velnetra.app.ui.AppConfig;
import com.velnetra.app.ui.AppContext;
import com.velnetra.app.ui.common.base.BaseActivity;
import com.velnetra.app.ui.nohttp.CallServer;
import com.velnetra.app.ui.nohttp.HttpCallBack;
import com.velnetra.app.ui.utils.DialogUtil;
import com.velnetra.app.ui.utils.FileUtils;
import com.velnetra.app.ui.utils.ImageTool;
import com.velnetra.app.ui.utils.ListUtils;
import com.velnetra.app.ui.utils.Logger;
import com.velnetra.app.ui.utils.NetUtil;
import com.velnetra.app.ui.utils.PhotoUtils;
import com.velnetra.app.ui.utils.StringUtils;
import com.velnetra.app.ui.utils.ToastUtil;
import com.velnetra.app.ui.utils.TokenUtil;
import com.velnetra.app.ui.utils.UIHelper;
import com.velnetra.app.ui.utils.Utils;
import com.velnetra.app.ui.utils.WeakHandler;
import com.velnetra.app.ui.view.SlideBottomPanel;
import com.bumptech.glide.Glide;
import com.kevin.wraprecyclerview.BaseRecyclerAdapter;
import com.kevin.wraprecyclerview.WrapAdapter;
import com.kevin.wraprecyclerview.WrapRecyclerView;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;
import com.zbar.lib.CaptureActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyCenterActivity extends BaseActivity implements BaseRecyclerAdapter.OnRecyclerViewListener {
    /**
     * The message "what" the handler checks to start the upload; it shares the value 0 with
     * SERVER_USER_CODE, but the two are read in separate places.
     */
    public static final int INIT_IMAGE_BYTES_OK = 0;
    /**
     * Request codes passed to CallServer and echoed back as "what" in the callback, so onSucceed
     * can tell the user-info reply from the upload reply.
     */
    private static final int SERVER_USER_CODE = 0;
    private static final int SERVER_UPLOAD_CODE = 1;
    /**
     * Activity request codes 3 and 4 sit above the 0, 1 and 2 handled as photo results in
     * onActivityResult, so the cases stay distinct.
     */
    private static final int INTENT_REQUEST_CODE_LOGIN = 3;
    private static final int INTENT_REQUEST_CODE_SET = 4;

    @Bind(R.id.sbv)
    SlideBottomPanel mSbv;     //底部滑动菜单
    @Bind(R.id.recyclerview)
    WrapRecyclerView mWrapRecyclerView;

    private WrapAdapter mWrapAdapter;
    private SharedPreferences sp;
    private MyCenterAdapter mAdapter;
    private CircleImageView mHeadIm;
    Button mLoginBtn;
    private String mUphone;
    private String mImageUrl;

    /**
     * titles, drawables, mClasses and mMobBuriedPoints are parallel arrays indexed together in
     * initData, so all four must keep the same length (nine); a shorter one throws
     * ArrayIndexOutOfBoundsException. The ninth, blank entry has a transparent drawable and a null
     * class, which makes nine cells, three full rows of three, and clicks on it do nothing.
     */
    private String[] titles = {"优惠卡券", "离线地图", "停车记录", "停车管理员查询", "保险算价", "一键挪车", "天气", "设置", ""};
    private int[] drawables = {R.mipmap.icon_sale, R.mipmap.icon_offline_map, R.mipmap.icon_stoprecord, R.mipmap.icon_query_card,R.mipmap.icon_chexian_tb, R.mipmap.icon_move_car, R.mipmap.icon_mycenter_weather, R.mipmap.icon_set, R.color.transparent};
    private Class<?>[] mClasses = {CounponActivity.class, OfflineMapActivity.class, StopRecordActivity.class, CaptureActivity.class,BxPriceInputActivity.class,CarMovedActivity.class,WeatherActivity.class,SetActivity.class,null};
    /**
     * Analytics event ids, sent through Utils.MobBuriedPoint when the matching entry opens its
     * activity.
     */
    private String[] mMobBuriedPoints = {"7", "10", "33", "34","35","36","3", "6", ""};

    private List<MyCenterBean> mList = new ArrayList<>();

    /**
     * Default coordinates, used when the starting intent carries no "lat.str"/"lng.str" extras;
     * they are forwarded to WeatherActivity under the same keys.
     */
    private double mLocationLat = 40.141358 ;
    private double mLocationLng = 116.656725 ;

    public static Activity mActivity;

    @Override
    protected int setContentView() {
        return R.layout.activity_mycenter;
    }

    @Override
    protected void findViews() {
        ButterKnife.bind(this);
        initTitleBar("个人中心", R.mipmap.back);
        initLoadingView();
        mAdapter = new MyCenterAdapter(context);
        // Three columns: nine items fill three rows below the header.
        mWrapRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        mWrapRecyclerView.setAdapter(mAdapter);
        // The cast relies on WrapRecyclerView having wrapped mAdapter in a WrapAdapter inside
        // setAdapter; header views and refresh notifications go through this wrapper.
        mWrapAdapter = (WrapAdapter) mWrapRecyclerView.getAdapter();
        // The header must be added here, before initVariable, because setUser writes into
        // mLoginBtn and mHeadIm.
        addHeaderView();
    }

    @Override
    protected void setListensers() {
        mAdapter.setOnRecyclerViewListener(this);
    }

    @Override
    protected void initVariable() {
        // Relies on findViews having already created mAdapter, mWrapAdapter and the header views.
        mActivity = this;
        isShowAnim(true);
        Bundle bundle =  getIntent().getExtras();
        if (bundle != null)
        {
            // Each getDouble falls back to the current default when its key is absent.
            mLocationLat = bundle.getDouble("lat.str",mLocationLat);
            mLocationLng = bundle.getDouble("lng.str",mLocationLng);
        }
        sp = AppConfig.getSharedPreferences(context);
        // Builds the list and fills the header before the adapter receives the list; the server
        // badge counts arrive later, from the request init() sends in onResume.
        initData();
        mAdapter.setItemLists(mList);
        mWrapAdapter.notifyDataSetChanged();
    }

    private void addHeaderView() {
        // Inflated with a null parent because WrapAdapter takes ownership of the view as a header
        // row.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_mycenter_header, null);
        mHeadIm = ButterKnife.findById(view, R.id.image_head);
        mLoginBtn = ButterKnife.findById(view, R.id.btn_login);
        mWrapAdapter.addHeaderView(view);
        mHeadIm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not logged in opens the login screen with request code 3, so a successful login
                // comes back to onActivityResult and refreshes the header; logged in, it opens the
                // photo panel instead.
                if (!AppConfig.isLogin(context)) {
                    UIHelper.showActivity(MyCenterActivity.this, LoginActivity.class, INTENT_REQUEST_CODE_LOGIN);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    mSbv.show();
                }
            }
        });

        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The style code tells LoginActivity whether to log in or to change the phone
                // number, depending on the current login state.
                if (!AppConfig.isLogin(context)) {
                    bundle.putInt("login_style_code", Constants.loginphone_style);       //登录
                } else {
                    bundle.putInt("login_style_code", Constants.updatephone_style);      //修改手机号
                }
                UIHelper.startActivity(MyCenterActivity.this, LoginActivity.class, INTENT_REQUEST_CODE_LOGIN, bundle);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                Utils.MobBuriedPoint(context, "5");
            }
        });
    }

    private void initData() {
        // Ids are the array index 0 to 8, and every red point starts off false until
        // parseUserMessage reports counts.
        for (int i = 0; i < titles.length; i++) {
            mList.add(new MyCenterBean(i, titles[i], drawables[i], false, mMobBuriedPoints[i],mClasses[i]));
        }
        setUser();
    }

    /**
     * @param num1 优惠卡券，num2 离线地图，num3 设置，num4 天气
     *             给每个view设置红点
     */
    private void setRedPoint(int num1, int num2, int num3, int num4) {
        // Matches items by title against the same titles array, so the mapping survives
        // reordering, but only the four titles checked below change; for example card=2, offmap=0
        // turns the first item's point on and the second's off.
        if (!ListUtils.isEmpty(mList)) {
            int count = mList.size();
            for (int i = 0; i < count; i++) {
                MyCenterBean mb = mList.get(i);
                String title = mb.getTitle();
                if (title.equals(titles[0])) {
                    if (num1 > 0)
                        mb.setPoint(true);
                    else mb.setPoint(false);
                } else if (title.equals(titles[1])) {
                    if (num2 > 0)
                        mb.setPoint(true);
                    else mb.setPoint(false);
                } else if (title.equals(titles[7])) {
                    if (num3 > 0)
                        mb.setPoint(true);
                    else mb.setPoint(false);
                } else if (title.equals(titles[6])) {
                    if (num4 > 0)
                        mb.setPoint(true);
                    else mb.setPoint(false);
                }
            }
            // Hands the list back and notifies the wrapper so the header offset is respected when
            // rows redraw.
            mAdapter.setItemLists(mList);
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    /*************************************** 网络请求 *************************************************/

    private void init() {
        // Fetches this user's badge counts with the current token and phone; the reply goes to
        // parseUserMessage via SERVER_USER_CODE.
        Request<String> request = NoHttp.createStringRequest("https://service.example/ServiceV30/userV50");
        request.add("param", "selfCenter");
        request.add("token", TokenUtil.getIntance(context).getTokenId());
        request.add("type", "16");
        request.add("phone", appContext.getPhone());
        CallServer.getRequestInstance().add(context, SERVER_USER_CODE, request, callback, true, false, true);
    }

    /**
     * 设置用户登录的显示和头像
     */
    private void setUser() {
        // Reads phone and avatar URL from appContext each time, so it reflects changes made by
        // login, settings or the avatar upload.
        mUphone = appContext.getPhone();
        mImageUrl = appContext.getuImageUrl();
        Logger.init().i("setUser =========>>>>>>>>>>>>>>>>>>>>>>>>>>>> mUphone："+mUphone+"  mImageUrl:"+mImageUrl);
        // An empty phone is treated as logged out: the button shows the login prompt and the
        // default head picture.
        if (!StringUtils.isEmpty(mUphone)) {
            mLoginBtn.setText(mUphone);
            // The placeholder shows while Glide loads mImageUrl.
            Glide.with(this).load(mImageUrl).asBitmap().placeholder(R.mipmap.icon_head_pic).into(mHeadIm);
        } else {
            mLoginBtn.setText("请登录");
            mHeadIm.setImageResource(R.mipmap.icon_head_pic);
        }
    }

    /***
     * 解析用户信息
     *
     * @param result
     */
    private void parseUserMessage(String result) {
        try {
            JSONObject jsonObject = JSON.parseObject(result);
            // Any parse failure, including a reply without "redObj", ends in the catch below and
            // leaves the red points unchanged.
            if (!jsonObject.isEmpty()) {
                int status = jsonObject.getIntValue("status");
                String text = jsonObject.getString("text");
                if (status == 0) {
                    JSONObject redObj = jsonObject.getJSONObject("redObj");
                    if (!redObj.isEmpty()){
                        int card = redObj.getIntValue("card");
                        int offmap = redObj.getIntValue("offmap");
                        int setup = redObj.getIntValue("setup");
                        int weather = redObj.getIntValue("weather");
                        // The setup count is also stored on AppContext so other screens can read
                        // it.
                        AppContext.getInstance().setSetupNum(setup);
                        Logger.init().i("card:"+card + "  offmap:" + offmap + "   setup:" + setup + "   weather:"+weather);
                        setRedPoint(card, offmap, setup,weather);
                    }
                } else if (status == -1) {
                    // Status -1 clears the account, then setUser redraws the header from the
                    // updated appContext.
                    AppConfig.exitAcount(context);
                    setUser();
                } else {
                    ToastUtil.showToast(context, text);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * [上传头像]
     */
    private void parseUploadImg(String result) {
        try {
            JSONObject jsonObject = JSON.parseObject(result);
            if (!jsonObject.isEmpty()) {
                int status = jsonObject.getIntValue("status");
                String text = jsonObject.getString("text");
                // On success the server returns the new avatar URL, which is persisted and cached
                // in memory.
                if (status == 0) {
                    String userImg = jsonObject.getString("userImg");
                    SaveUserMessage(userImg);
                } else if (status == -1) {
                    // Status -1 sends the user to log in instead of clearing the account as
                    // parseUserMessage does.
                    DialogUtil.goLoginActivity(context);
                } else {
                    ToastUtil.showToast(context, text);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void SaveUserMessage(String userImg) {
        SharedPreferences.Editor editor = sp.edit();
        // The key "data_uimg" is where the stored avatar URL is kept; apply writes it
        // asynchronously.
        editor.putString("data_uimg", userImg);  //用户imageurl
        editor.apply();
        // Updating appContext lets the next setUser call load the new avatar.
        appContext.setuImageUrl(userImg);
    }

    /**
     * [网络回调]
     */
    private HttpCallBack<String> callback = new HttpCallBack<String>() {

        @Override
        public void onSucceed(int what, Response<String> response) {
            // Empty bodies are ignored for both request codes.
            String result = response.get();
            if (!TextUtils.isEmpty(result)) {
                if (what == SERVER_USER_CODE) {
                    parseUserMessage(result);
                } else if (what == SERVER_UPLOAD_CODE) {
                    parseUploadImg(result);
                }
            }
        }

        @Override
        public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
            // Only upload failures show a toast; a failed badge request stays silent and keeps the
            // current points.
            if (what == SERVER_UPLOAD_CODE) {
                ToastUtil.showToast(context, R.string.network_not_connected);
            }
        }
    };

    @Override
    public void onItemClick(View view, int position) {
        getOtherPager(position);
    }

    @Override
    public boolean onItemLongClick(int position) {
        return false;
    }

    private  void getOtherPager(int position) {
        // The position indexes mList directly, and the blank ninth entry's null class falls
        // through with no action.
        Class<?> _class = mList.get(position).getAclass();
        if (_class != null) {
            // One-key car moving requires login. Without it, LoginActivity gets the target's
            // simple name under "class_name" and request code 3, and the analytics event is sent
            // only on the logged-in path.
            if (_class == CarMovedActivity.class) {
                if (AppConfig.isLogin(context)) {
                    UIHelper.showActivity(context, _class);
                    Utils.MobBuriedPoint(context, mList.get(position).getMobBuriedPoint());         //跳转到一键挪车
                }else{
                    Bundle bundle = new Bundle();
                    bundle.putString("class_name",CarMovedActivity.class.getSimpleName());
                    UIHelper.startActivity(this,LoginActivity.class,INTENT_REQUEST_CODE_LOGIN,bundle);
                }
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            } else if(_class == WeatherActivity.class){
                // Passes the screen's coordinates on under the same keys initVariable reads.
                Bundle bundle =  new Bundle();
                bundle.putDouble("lat.str",mLocationLat);
                bundle.putDouble("lng.str",mLocationLng);
                UIHelper.startActivity(this,_class,bundle);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }else if (_class == SetActivity.class) {
                // Started with request code 4 so that returning with RESULT_OK refreshes the
                // header in onActivityResult.
                UIHelper.showActivity(this, _class, INTENT_REQUEST_CODE_SET);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                Utils.MobBuriedPoint(context, mList.get(position).getMobBuriedPoint());
            } else {
                // All other entries, including CaptureActivity for the parking-attendant query,
                // open plainly and send their analytics id.
                UIHelper.showActivity(context, _class);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                Utils.MobBuriedPoint(context, mList.get(position).getMobBuriedPoint());
            }
        }
    }

    /**************************************************** 调用系统设置头像 ***********************************************************/

    private Bitmap mHeadBitmap = null;
    /**
     * Set when a crop result arrives.
     */
    private boolean mIsCrop = false;

    @Override
    @OnClick({R.id.btn_take_photo, R.id.btn_pick_photo, R.id.btn_take_cancel})
    public void onClick(View v) {
        // Every option first hides the panel; the camera and gallery results then come back
        // through onActivityResult.
        switch (v.getId()) {
            case R.id.btn_take_photo:
                mSbv.hide();
                PhotoUtils.getoSystemCamera(this);
                break;
            case R.id.btn_take_cancel:
                mSbv.hide();
                break;
            case R.id.btn_pick_photo:
                mSbv.hide();
                PhotoUtils.getoSystemPhoto(this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Logger.init().i("requestCode:"+requestCode+"   resultCode:"+resultCode);
        Uri uri;
        switch (requestCode) {
            // Cases 0 and 1 both pass an image Uri to PhotoUtils.startPhotoZoom, whose result
            // returns as case 2.
            case 0:
                if (resultCode == RESULT_OK && intent != null) {
                    uri = intent.getData();
                    PhotoUtils.startPhotoZoom(this, uri);
                }
                break;
            case 1:
                if (resultCode == RESULT_OK){
                    // When the returned intent has no data Uri, the image is read from
                    // "userImage.jpg" in the cache directory.
                    if (intent != null && intent.getData() != null) {
                        PhotoUtils.startPhotoZoom(this, intent.getData());
                    } else {
                        uri = Uri.fromFile(new File(FileUtils.getCachePath(context), "userImage.jpg"));
                        PhotoUtils.startPhotoZoom(this, uri);
                    }
                }
                break;
            case 2:
                if (resultCode == RESULT_OK && intent != null) {
                    mIsCrop = true;
                    // The cropped image arrives as a Bitmap in the "data" extra. It is shown
                    // immediately from its bytes, then mRunnable is posted to upload it, and
                    // onPause recycles it later.
                    mHeadBitmap = (Bitmap) intent.getParcelableExtra("data");
                    if (mHeadBitmap != null) {
                        byte[] bytes = ImageTool.bitmapToBytes(mHeadBitmap);
                        Glide.with(this).load(bytes).asBitmap().into(mHeadIm);
                        mHandler.post(mRunnable);
                    }
                }
                break;
            // Login and settings results only refresh the header, and only on RESULT_OK.
            case INTENT_REQUEST_CODE_LOGIN:
                if(resultCode == RESULT_OK)
                    setUser();
                break;
            case INTENT_REQUEST_CODE_SET:
                if (resultCode == RESULT_OK)
                    setUser();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the open photo panel first and leaves the activity only when the panel is
        // hidden.
        if (mSbv.isPanelShowing()) {
            mSbv.hide();
        } else {
            super.onBackPressed();
        }
    }

    /**************************************************** Handler更新UI ***********************************************************/

    private WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case INIT_IMAGE_BYTES_OK:              //上传头像
                    String mImgBytes = (String) msg.obj;
                    // Builds the upload POST from the hex string in msg.obj; its reply reaches
                    // parseUploadImg via SERVER_UPLOAD_CODE.
                    Request<String> request = NoHttp.createStringRequest("https://service.example/ServiceV30/userV50", RequestMethod.POST);
                    request.add("param", "userimg");
                    request.add("phone", appContext.getPhone());
                    request.add("userImg", mImgBytes);
                    request.add("token", TokenUtil.getIntance(context).getTokenId());
                    request.add("type", String.valueOf("16"));
                    CallServer.getRequestInstance().add(context, SERVER_UPLOAD_CODE, request, callback, true, false, true);
                    break;
            }
            // Returning false lets the Handler run its own handleMessage as well.
            return false;
        }
    });

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Without a connection it only shows a toast and no upload is attempted.
            if (!NetUtil.isNetConnect(context)) {
                ToastUtil.showToast(context, R.string.network_not_connected);
            } else {
                byte[] bytes = ImageTool.bitmapToBytes(mHeadBitmap);
                // The bitmap is converted again to bytes and then to a hex string, which becomes
                // the "userImg" form field.
                String mImgBytes = ImageTool.byte2hex(bytes);
                if (!StringUtils.isEmpty(mImgBytes)) {
                    Message msg = new Message();
                    msg.what = INIT_IMAGE_BYTES_OK;
                    msg.obj = mImgBytes;
                    mHandler.sendMessage(msg);
                }
            }
        }
    };

    /******************************************** activity生命周期方法 *******************************************************/

    /**
     * 友盟统计用户：MobclickAgent.onResume(this);
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(MyCenterActivity.class.getSimpleName()); // 统计页面
        MobclickAgent.onResume(this);              //友盟统计
        // Requests the badge counts on every resume, so returning from any entry updates the red
        // points.
        init();
    }

    /**
     * [onPause释放资源]
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(MyCenterActivity.class.getSimpleName()); // 保证 onPageEnd 在 MobclickAgent.onPause 之前调用
        MobclickAgent.onPause(this);
        // Removes a pending upload Runnable so that it does not run after the bitmap below is
        // recycled.
        mHandler.removeCallbacks(mRunnable);
        if (mHeadBitmap != null && !mHeadBitmap.isRecycled())  //回收Bitmap
        {
            mHeadBitmap.recycle();
            mHeadBitmap = null;
        }
    }

}
