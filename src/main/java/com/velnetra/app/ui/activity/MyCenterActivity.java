/*
 * Shows the user-center screen: a header with the avatar and login button above a three-column
 * grid of feature entries, which open other screens. On every resume, init requests the red-dot
 * counts from the server and refreshes the header from the stored phone and avatar URL. A new
 * avatar comes from the gallery or the camera, sometimes via cropping, and is held in mBitmap.
 * upLoadImage turns it into a hex string on a worker thread, and handler posts it to the server.
 * Both network calls share callback, which routes each response by its request code to
 * parseUserMessage or parseUploadImg.
 */
package com.velnetra.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velnetra.app.ui.AppConfig;
import com.velnetra.app.ui.AppContext;
import com.velnetra.app.ui.R;
import com.velnetra.app.ui.adapter.MyCenterAdapter;
import com.velnetra.app.ui.base.BaseActivity;
import com.velnetra.app.ui.base.BaseRecyclerAdapter;
import com.velnetra.app.ui.bean.Constants;
import com.velnetra.app.ui.bean.MyCenterBean;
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
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;
import com.zbar.lib.CaptureActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心
 *
 */
public class MyCenterActivity extends BaseActivity implements
        BaseRecyclerAdapter.OnItemClickListener {
    //头像数据已转换完成
    public static final int INIT_IMAGE_BYTES_OK = 0;
    /**
     * 上传头像请求码
     */
    private static final int SERVER_UPLOAD_CODE = 1;

    /**
     * Request code for LoginActivity, also reused when opening ServiceActivity, so returning from
     * either can trigger a reload in onActivityResult.
     */
    private static final int INTENT_REQUEST_CODE_LOGIN = 4;

    /**
     * A result with RESULT_OK under this request code reloads the screen through init.
     */
    private static final int INTENT_REQUEST_CODE_REFRESH = 5;
    //充电
    public static final int POWER_CODE = 1;
    /**
     * Request code for the self-center query; callback's onSucceed treats what == 0 as this
     * request.
     */
    private static final int SERVER_USER_CODE = 0;
    /**
     * Assigned to the most recently created instance in onCreate.
     */
    public static Activity mActivity;

    private MyCenterAdapter mAdapter;
    // 拍照保存的绝对路径
    private String mCameraImagePath;
    //圆形头像
    private CircleImageView mHeadIm;
    private Button mLoginBtn;

    private Bitmap mBitmap;


    private String mUphone;

    private String mImageUrl;

    private RecyclerView xRecyclerView;
    /**
     * Parallel to drawables by index; the titles also serve as keys in getOtherPager and
     * setRedPoint, so changing a string changes which item gets a red dot and where a tap goes.
     */
    private String[] titles = {"优惠卡券", "离线地图", "停车记录", "充电桩", "上岗证查询",
            "车险投保", "设置", "", ""};

    /**
     * The last two entries are 0, matching the two empty titles, so those grid cells have no icon
     * resource.
     */
    private int[] drawables = {R.mipmap.icon_sale,
            R.mipmap.icon_offline_map, R.mipmap.icon_stoprecord,
            R.mipmap.icon_power, R.mipmap.icon_query_card,
            R.mipmap.icon_chexian_tb, R.mipmap.icon_set, 0, 0};
    private List<MyCenterBean> mList;
    /**
     * Receives the hex-encoded avatar from the upload worker thread and builds the upload request
     * from it.
     */
    private WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {

                case INIT_IMAGE_BYTES_OK:
                    // The hex string produced by upLoadImage from mBitmap.
                    String mImgBytes =(String) msg.obj;

                    // The avatar goes up as a form field of a POST, together with the phone read
                    // by setUser, so mUphone must already be set.
                    Request<String> request = NoHttp.createStringRequest("http://server.example/app/userV50", RequestMethod.POST);
                    request.add("param", "userimg");
                    request.add("phone", mUphone);
                    request.add("userImg", mImgBytes);
                    request.add("token", TokenUtil.getIntance(MyCenterActivity.this.context).getTokenId());
                    request.add("type", String.valueOf(10));
                    // Tagged with SERVER_UPLOAD_CODE, so the response is handled by
                    // parseUploadImg.
                    CallServer.getRequestInstance().add(MyCenterActivity.this.context, SERVER_UPLOAD_CODE, request, callback, true, true, true);
                    break;
            }
            return false;
        }
    });
    private SlideBottomPanel mSbv;

    private Button mBtnTakePhoto;
    private Button mBtnPickPhoto;
    private Button mBtnCancle;

    private SharedPreferences sp;
    /**
     * Shared by the self-center query and the avatar upload; the what value tells them apart.
     */
    private HttpCallBack<String> callback = new HttpCallBack<String>() {


        @Override
        public void onSucceed(int what, Response<String> response) {
            String result = response.get();

            // An empty body is silently ignored, so neither parser runs.
            if (!TextUtils.isEmpty(result)) {
                if (what == 0) {
                    parseUserMessage(result);

                } else if (what == 1) {
                    parseUploadImg(result);
                }
            }
        }

        @Override
        public void onFailed(int what, String url, Object tag, Exception exception, int responseCode,
                             long networkMillis) {
            // Every failure of either request shows the same toast, and nothing is retried.
            ToastUtil.showToast(context, R.string.network_not_connected);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assigned on every creation, so it points at the newest instance.
        mActivity = this;
        isShowAnim(true);

        // Must be assigned before initVariable, which reads "show_power" from it.
        sp = AppConfig.getSharedPreferences(this.context);
        initVariable();
    }

    /**
     * Builds the grid list, attaches it to the adapter and adds the header. It relies on
     * xRecyclerView having been assigned in findViews.
     */
    private void initVariable() {
        mList = new ArrayList<MyCenterBean>();
        // When the flag is absent it defaults to false, which gives the shorter six-item list
        // without the charging entry.
        boolean isShowPower = sp.getBoolean("show_power", false);
        if (isShowPower) {
            initData(true);
        } else {
            initData(false);
        }
        // The adapter receives mList, so later setPoint changes on its beans show up after
        // notifyDataSetChanged.
        mAdapter = new MyCenterAdapter(context);
        mAdapter.addDatas(mList);
        xRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        setHeader(xRecyclerView);
    }


    @Override
    protected int setContentView() {
        return R.layout.activity_mycenter;
    }

    @Override
    protected void findViews() {
        initTitleBar("个人中心", R.mipmap.back);
        initLoadingView();
        mHeadIm = (CircleImageView) findViewById(R.id.image_head);
        mLoginBtn = (Button) findViewById(R.id.btn_login);
        mSbv = (SlideBottomPanel) findViewById(R.id.sbv);
        mBtnTakePhoto = (Button) findViewById(R.id.btn_take_photo);
        mBtnPickPhoto = (Button) findViewById(R.id.btn_pick_photo);
        mBtnCancle = (Button) findViewById(R.id.btn_take_cancel);

        xRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // Three columns: the six-item list fills two rows, and the nine-item list fills three.
        xRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));
    }


    @Override
    protected void setListensers() {
        mBtnTakePhoto.setOnClickListener(this);
        mBtnPickPhoto.setOnClickListener(this);
        mBtnCancle.setOnClickListener(this);
    }

    /**
     * Inflates the header into the adapter and rebinds mHeadIm and mLoginBtn to the header's
     * views, replacing the ones found in findViews, so all later header updates go to the header.
     */
    private void setHeader(RecyclerView view) {
        View header = LayoutInflater.from(this).inflate(R.layout.layout_mycenter_header, view, false);
        mAdapter.setHeaderView(header);
        mHeadIm = (CircleImageView) header.findViewById(R.id.image_head);
        mLoginBtn = (Button) header.findViewById(R.id.btn_login);

        // When logged out, tapping the avatar opens login. When logged in, it slides up the panel
        // holding the take-photo, pick-photo and cancel buttons.
        mHeadIm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                // The same LoginActivity opens in one of two modes: phone login when logged out,
                // phone change when logged in.
                Bundle bundle = new Bundle();
                if (!AppConfig.isLogin(context)) {
                    bundle.putInt("login_style_code", Constants.loginphone_style);
                } else {
                    bundle.putInt("login_style_code", Constants.updatephone_style);
                }
                UIHelper.startActivity(MyCenterActivity.this, LoginActivity.class, INTENT_REQUEST_CODE_LOGIN, bundle);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                Utils.MobBuriedPoint(MyCenterActivity.this.context, "5");
            }
        });

    }


    /**
     * With isPower false, six beans are added with ids 0 to 5, skipping titles[3] and the two
     * empty titles. For example, bean id 3 carries titles[4], the card-query entry. With isPower
     * true, all nine titles are added, including the two empty ones.
     */
    private void initData(boolean isPower) {
        if (isPower) {
            for (int i = 0; i < titles.length; i++) {
                mList.add(new MyCenterBean(i, titles[i], drawables[i], false));
            }
        } else {
            mList.add(new MyCenterBean(0, titles[0], drawables[0], false));
            mList.add(new MyCenterBean(1, titles[1], drawables[1], false));
            mList.add(new MyCenterBean(2, titles[2], drawables[2], false));
            // The id no longer matches the index into titles here, which is why taps are resolved
            // by title and not by id.
            mList.add(new MyCenterBean(3, titles[4], drawables[4], false));
            mList.add(new MyCenterBean(4, titles[5], drawables[5], false));
            mList.add(new MyCenterBean(5, titles[6], drawables[6], false));
        }

    }

    /**
     * Sets or clears the red dot on the coupon, offline-map and settings items, chosen by title. A
     * count above zero shows the dot; zero or a negative count clears it. Items with other titles
     * are left untouched.
     */
    private void setRedPoint(int card, int offmap, int setup) {
        if (!ListUtils.isEmpty(mList)) {
            int count = mList.size();
            for (int i = 0; i < count; i++) {
                MyCenterBean mb = mList.get(i);
                String title = mb.getTitle();
                if (title.equals("优惠卡券")) {
                    if (card > 0) {
                        mb.setPoint(true);
                    } else {
                        mb.setPoint(false);
                    }
                } else if (title.equals("离线地图")) {
                    if (offmap > 0) {
                        mb.setPoint(true);
                    } else {
                        mb.setPoint(false);
                    }
                } else if (title.equals("设置")) {
                    if (setup > 0) {
                        mb.setPoint(true);
                    } else {
                        mb.setPoint(false);
                    }
                }
            }
            // Runs only when the list has items; a single refresh covers all dot changes.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends the self-center query under SERVER_USER_CODE and refreshes the header right away,
     * without waiting for the response.
     */
    private void init() {
        Request<String> request = NoHttp.createStringRequest("http://server.example/app/userV50");
        request.add("param", "selfCenter");
        request.add("token", TokenUtil.getIntance(this.context).getTokenId());
        // The type is passed as the int 10 here, while the upload request passes the string "10".
        request.add("type", 10);
        request.add("phone", appContext.getPhone());
        CallServer.getRequestInstance().add(this.context, SERVER_USER_CODE, request, callback, true, true, true);

        setUser();
    }

    /**
     * Reads the phone and avatar URL from appContext, then picks the header state: phone plus URL
     * loads the image, phone alone shows the placeholder, and no phone shows "请登录" with the
     * default head.
     */
    private void setUser() {
        // Only when sp is set are mUphone and mImageUrl refreshed; otherwise the earlier values
        // stay.
        if (sp != null) {
            mUphone = appContext.getPhone();
            mImageUrl = appContext.getuImageUrl();
        }

        if (!StringUtils.isEmpty(mUphone)) {
            mLoginBtn.setText(mUphone);

            if (!StringUtils.isEmpty(mImageUrl)) {
                Logger.init().i("mImageUrl:" + mImageUrl);
                // The placeholder shows until Glide finishes loading the URL into the round view.
                Glide.with(this).load(mImageUrl).asBitmap().placeholder(R.mipmap.icon_head_pic).into(mHeadIm);
            } else {
                setSystemImage2();

            }

        } else {
            mLoginBtn.setText("请登录");
            setSystemImage();
        }


    }

    private void setSystemImage() {
        mHeadIm.setImageResource(R.mipmap.icon_head_default);
    }

    private void setSystemImage2() {
        mHeadIm.setImageResource(R.mipmap.icon_head_pic);
    }


    /**
     * 解析个人信息
     *
     * @param json
     */
    private void parseUserMessage(String json) {
        try {
            // A body that is not valid JSON throws, which the catch block swallows, so the dots
            // stay as they were.
            JSONObject jsonObject = JSON.parseObject(json);
            if (!jsonObject.isEmpty()) {
                int status = jsonObject.getIntValue("status");
                String text = jsonObject.getString("text");
                if (status == 0) {

                    // If redObj is missing, the isEmpty call throws and the catch block ends
                    // handling without changing the dots.
                    JSONObject redObj = jsonObject.getJSONObject("redObj");
                    if (!redObj.isEmpty()) {
                        int card = redObj.getIntValue("card");
                        int offmap = redObj.getIntValue("offmap");
                        int setup = redObj.getIntValue("setup");
                        // The settings count is also stored app-wide, where other screens can read
                        // it.
                        AppContext.getInstance().setSetupNum(setup);
                        setRedPoint(card,offmap,setup);
                    }


                } else if (status == -1) {
                    // Status -1 logs the account out, then setUser re-reads the stored values so
                    // the header follows the logout.
                    AppConfig.exitAcount(this.context);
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
     * 解析头像信息
     *
     * @param json
     */
    private void parseUploadImg(String json) {
        try {
            JSONObject jsonObject = JSON.parseObject(json);
            if (!jsonObject.isEmpty()) {
                int status = jsonObject.getIntValue("status");
                String text = jsonObject.getString("text");
                if (status == 0) {
                    // The server returns the stored image URL, not the image itself.
                    String userImg = jsonObject.getString("userImg");
                    // The header shows the local mBitmap decoded earlier, and the returned URL is
                    // saved for later loads through Glide.
                    if (mBitmap != null) {

                        mHeadIm.setImageBitmap(mBitmap);
                        SaveUserMessage(userImg);

                    }

                } else if (status == -1) {
                    DialogUtil.goLoginActivity(this.context);

                } else {
                    ToastUtil.showToast(context, text);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 保存用户信息
     */

    public void SaveUserMessage(String userImg) {

        // Writes the URL under "data_uimg" with apply(), which persists it asynchronously, and
        // also updates appContext so setUser picks it up without rereading preferences.
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("data_uimg", userImg);
        editor.apply();
        appContext.setuImageUrl(userImg);

    }

    @Override
    public void onItemClick(int position, Object data) {

        // The tapped position is passed straight to getOtherPager, which reads mList at that
        // position.
        getOtherPager(position);
    }


    private void getOtherPager(int position) {
        AppConfig.isLogin(this.context);
        // Navigation is chosen by title, so the shorter and longer lists both route correctly. The
        // empty titles match no branch, so tapping them does nothing.
        String title = mList.get(position).getTitle();
        if (title.equals(titles[0])) {
            UIHelper.showActivity(context, CounponActivity.class);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            Utils.MobBuriedPoint(this.context, "7");
        } else if (title.equals(titles[1])) {
            UIHelper.showActivity(context, OfflineMapActivity.class);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            Utils.MobBuriedPoint(this.context, "10");
        } else if (title.equals(titles[2])) {
            UIHelper.showActivity(context, StopRecordActivity.class);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else if (title.equals(titles[3])) {
            //充电桩
            setResult(POWER_CODE);
            // Sends POWER_CODE back to the caller and closes, with no new screen opened here.
            defaultFinish();
        } else if (title.equals(titles[4])) {

            //扫一扫查询上岗证
            UIHelper.showActivity(this.context, CaptureActivity.class);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else if (title.equals(titles[5])) {
            //车险投保
            UIHelper.showActivity(this.context, BxPriceInputActivity.class);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else if (title.equals(titles[6])) {
            // Uses the login request code, so a result of RESULT_OK or POWER_CODE from settings
            // reloads this screen.
            UIHelper.showActivity(this, ServiceActivity.class, INTENT_REQUEST_CODE_LOGIN);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            Utils.MobBuriedPoint(this.context, "6");
        }
    }

    @Override
    public void onClick(View v) {
        // Every button hides the bottom panel first, so it never stays open behind the camera or
        // gallery.
        switch (v.getId()) {
            //拍照
            case R.id.btn_take_photo:
                mSbv.hide();
                // The path of the photo file is kept so that the camera result in case 1 can hand
                // it to the cropper.
                mCameraImagePath = PhotoUtils.takePicture(this);
                break;
            //从相册选择照片
            case R.id.btn_pick_photo:
                mSbv.hide();
                PhotoUtils.selectPhoto(this);
                break;
            //取消
            case R.id.btn_take_cancel:
                mSbv.hide();
                break;
        }
    }



    /**
     * 回调方法，从第三方接收返回值
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request codes 0, 1 and 2 are the ones handled for the gallery, camera and crop
        // results.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0: // 调用相册后返回
                // A cancelled pick or one without a URI returns early, leaving mBitmap unchanged.
                if (data == null || resultCode != RESULT_OK
                        || data.getData() == null)
                    return;
                if (!FileUtils.isSdcardExist()) {
                    ToastUtil.showToast(context, "SD卡不可用,请检查");
                    break;
                }

                Uri uri = data.getData();

                // Resolves the picked content URI to a file path through the "_data" media column.
                String[] proj = {"_data"};
                Cursor cursor = managedQuery(uri, proj, null, null, null);
                if (null != cursor) {
                    int column_index = cursor.getColumnIndexOrThrow("_data");
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        String picPath = cursor.getString(column_index);
                        // The managed cursor is closed by hand only below API level 14.
                        if (Integer.parseInt(Build.VERSION.SDK) < 14) {
                            cursor.close();
                        }

                        // Only paths ending in .png, .PNG, .jpg or .JPG are accepted. Other names,
                        // for example ".jpeg", are rejected with a toast.
                        if (picPath == null
                                || (!picPath.endsWith(".png") && !picPath.endsWith(".PNG") && !picPath.endsWith(".jpg") && !picPath.endsWith(".JPG"))) {
                            ToastUtil.showToast(context, "选择图片文件不正确");
                            return;
                        }
                        mBitmap = PhotoUtils.getBitmapFromFile(picPath);
                        if (mBitmap != null) {
                            // 图片过大时先裁剪
                            if (PhotoUtils.bitmapIsLarge(mBitmap)) {
                                // An oversized image goes to the cropper, and the full decode is
                                // recycled at once. The upload then happens only when the crop
                                // result arrives in case 2.
                                PhotoUtils.cropPhoto(this, MyCenterActivity.this, picPath);
                                if (!mBitmap.isRecycled()) {
                                    mBitmap.recycle();
                                    System.gc();
                                }
                                break;
                            } else {
                                // A small enough image uploads directly without cropping.
                                upLoadImage();
                            }
                        }
                    }
                }
                break;
            case 1: // 照相机程序返回的,再次调用图片剪辑程序去修剪图片
                if (resultCode == RESULT_OK) {
                    if (mCameraImagePath != null) {
                        PhotoUtils.cropPhoto(this, MyCenterActivity.this, mCameraImagePath);

                    }
                    // The path is cleared after use; it is only ever sent to the cropper.
                    mCameraImagePath = null;
                }
                break;
            case 2: // 调用图片剪辑程序后返回的
                if (resultCode == RESULT_OK) {

                    // The cropper returns the file path of the cropped image in the "path" extra.
                    String path = data.getStringExtra("path");

                    if (path != null) {
                        mBitmap = PhotoUtils.getBitmapFromFile(path);
                        // 请求网络
                        PhotoUtils.deleteImageFile(path);
                        // The cropped file is deleted right after decoding, so mBitmap holds the
                        // only copy when the upload runs.
                        upLoadImage();
                    }

                }
                break;

            case INTENT_REQUEST_CODE_LOGIN:// 登录后返回
                // Besides RESULT_OK, POWER_CODE from the child screen also triggers a reload.
                if (resultCode == RESULT_OK || resultCode == POWER_CODE) {
                    init();

                }
                break;
            case INTENT_REQUEST_CODE_REFRESH:// 需要刷新时返回
                if (resultCode == RESULT_OK) {
                    init();
                }
                break;


        }
    }


    /**
     * 在后台线程把头像转成十六进制字符串，再交给 handler 上传
     */
    private void upLoadImage() {
        // Offline, it shows a toast and does nothing else. Online, it converts mBitmap to bytes
        // and then to a hex string on a new thread, because encoding a large image can be slow.
        // The string goes to handler as INIT_IMAGE_BYTES_OK, and handler sends the actual request.
        if (!NetUtil.isNetConnect(this.context)) {
            ToastUtil.showToast(this.context, R.string.network_not_connected);
        } else {
            // Runs off the UI thread. mBitmap is read here while onActivityResult may replace it,
            // so the image sent is whatever mBitmap holds when the thread runs.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (mBitmap != null) {
                        byte[] bytes = ImageTool.bitmapToBytes(mBitmap);
                        String mImgBytes = ImageTool.byte2hex(bytes);
                        if (!StringUtils.isEmpty(mImgBytes)) {
                            Message msg = new Message();
                            msg.what = INIT_IMAGE_BYTES_OK;
                            msg.obj = mImgBytes;
                            // An empty conversion sends no message, so no upload happens and no
                            // error is shown.
                            handler.sendMessage(msg);
                        }
                    }

                }
            }).start();
        }


    }

    /**
     * 点击物理返回键处理
     */
    @Override
    public void onBackPressed() {
        // The first back press closes an open photo panel; only a second press leaves the screen.
        if (mSbv.isPanelShowing()) {
            mSbv.hide();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(MyCenterActivity.class.getSimpleName()); //统计页面
        MobclickAgent.onResume(this);          //统计时长
        // Reloads the red dots and the header every time the screen comes to the front, including
        // after returning from login or the cropper.
        init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the analytics page and session opened in onResume, keeping the start and end
        // calls paired.
        MobclickAgent.onPageEnd(MyCenterActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
}
