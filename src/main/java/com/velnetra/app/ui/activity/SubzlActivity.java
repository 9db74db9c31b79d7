/*
 * Lets a user attach two photos, a notice slip and a vehicle licence, to the record named by the
 * volumeParkId extra, then submit that record for review or give it up. Each photo comes from the
 * camera or the gallery through onActivityResult, is scaled to 512 pixels wide, hex-encoded and
 * posted on a worker thread. That upload and the detail, submit and give-up requests all report
 * back through one WeakHandler, whose callback picks a parse method by message code. The row the
 * user taps sets id, which later serves as both the list index and the imgType sent to the server.
 * When opened from CounponActivity, the screen first loads existing descriptions, upload states
 * and image URLs.
 */
package com.velnetra.app.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velnetra.app.ui.R;
import com.velnetra.app.ui.adapter.PictureAdapter;
import com.velnetra.app.ui.common.base.BaseActivity;
import com.velnetra.app.ui.bean.Picture;
import com.velnetra.app.ui.engine.AccessNetwork;
import com.velnetra.app.ui.engine.SendToken;
import com.velnetra.app.ui.utils.DialogUtil;
import com.velnetra.app.ui.utils.FileUtils;
import com.velnetra.app.ui.utils.GetPostUtil;
import com.velnetra.app.ui.utils.ImageTool;
import com.velnetra.app.ui.utils.NetWorkUtils;
import com.velnetra.app.ui.utils.PhotoUtils;
import com.velnetra.app.ui.utils.StringUtils;
import com.velnetra.app.ui.utils.UIHelper;
import com.velnetra.app.ui.utils.WeakHandler;
import com.velnetra.app.ui.ui.CounponActivity;
import com.velnetra.app.ui.ui.dialog.ConfirmDialog;
import com.velnetra.app.ui.ui.dialog.ConfirmSingleDialog;
import com.velnetra.app.ui.view.HeaderLayout;
import com.velnetra.app.ui.view.SlideBottomPanel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class SubzlActivity extends BaseActivity {

    /**
     * Message codes carried back to the handler. The callback matches msg.what against these and
     * against the literal codes 291 and 292, so all six values must stay distinct.
     */
    private static final int UPLOAD_OK = 0x00;
    private static final int SUBMIT_OK = 0x01;
    private static final int GET_DETAIL_SUCCESS = 0x02;
    private static final int GIVEUP_OK = 0x03;

    private SlideBottomPanel mSbv;
    private ListView mListView;
    private Button mBtnTakePhoto, mBtnPickPhoto, mBtnCancle;
    private View mHeaderView, mFooterView;
    private Button mSubmitBtn, mGiveUpuseBtn;//提交审核按钮
    private PictureAdapter adapter;//大头车底适配器

    private List<Picture> pictures;
    private LinearLayout mDefaultTipLayout, mImgDesTipLayout;
    private LinearLayout mSureMessageLayout;//是新申请还是被贴纸条，提示
    private TextView mImgDesTipTv, mParkCarMsgTv;
    /**
     * titles, ids, images and bitmapArrs are parallel arrays indexed 0 and 1. initData builds one
     * Picture per index, so list position, Picture id and server imgType all coincide. A third
     * entry would also need bitmapArrs enlarged and decoded in initData.
     */
    private String[] titles = {"告知单", "行驶证"};
    private int[] ids = {0, 1};
    private int[] images = {R.mipmap.bg_gaozhidan, R.mipmap.bg_xingshizheng};
    private Bitmap[] bitmapArrs = new Bitmap[2];
    private String mCameraImagePath;

    /**
     * Static, so it is shared by every instance of this activity. It is set just before an upload
     * thread starts and cleared when the reply is handled or the worker throws. ItemClickListener
     * refuses new picks while it is true.
     */
    public static boolean isuploading = false;//是否正在上传
    /**
     * Built up in parseDetailSuccess with one line per server description.
     */
    private String imgDescribe = "";//图片说明
    private Bitmap mBitmap = null;
    /**
     * Starts at 1, so submission is refused until an upload or detail reply sets it to 0.
     */
    private int submitButton = 1;//0 显示有按钮 1不显示
    /**
     * Stays -1 until a row is tapped; upLoadImage uses it as an index into pictures.
     */
    private int id = -1;//大头车底图片id
    /**
     * Compared with CounponActivity's full class name to choose between detail mode and first-time
     * mode.
     */
    private String className="";//class name

    private int mid;//车辆id
    private String parkCarMes;//提示消息
    /**
     * Holds the last parsed reply; each parse method overwrites it.
     */
    private JSONObject obj = null;

    /**
     * Every outcome first dismisses the loading dialog, so each request that shows one must finish
     * by sending a message here. Parsing runs in this callback rather than on the worker thread
     * that sent the message.
     */
    private WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            dismissLoadingDialog();
            switch (msg.what) {
                case UPLOAD_OK://上传图片
                    // Cleared before parsing, so rows become pickable again even if the reply is
                    // empty or malformed.
                    isuploading = false;
                    parseUploadImg((String) msg.obj);
                    break;
                case SUBMIT_OK://提交审核
                    parseSubmitData((String) msg.obj);
                    break;
                case GET_DETAIL_SUCCESS://请求上传信息，如果是贴条者切换页面执行
                    parseDetailSuccess((String) msg.obj);
                    break;
                case GIVEUP_OK://放弃使用
                    parseGiveUp((String) msg.obj);
                    break;
                // These two codes have no named constant here; each only shows the matching
                // string-resource toast.
                case 292://解析失败
                    UIHelper.showToast(context, R.string.json_parser_failed);
                    break;
                case 291://网络未连接
                    UIHelper.showToast(context, R.string.network_not_connected);
                    break;
            }
            return false;
        }
    });

    private NetWorkUtils mNetWorkUtils;

    @Override
    protected int setContentView() { return R.layout.activity_ziliao_sub; }

    @Override
    protected void initVariable() { mNetWorkUtils = new NetWorkUtils(context); }

    private void showLoadingDialog(String msg) { showDialog(msg); }

    private void dismissLoadingDialog() { closeDialog(); }

    /**
     * findViews must run before setListensers, because the submit and give-up buttons only exist
     * once addFooterView has inflated the footer. init runs last because it needs the list view
     * and the header's views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ziliao_sub);
        findViews();
        setListensers();
        init();
    }

    @Override
    protected void findViews() {
        initTitleBar();
        // Header and footer are added here, before init calls setAdapter; older platform versions
        // reject addHeaderView once an adapter is set.
        mSbv = (SlideBottomPanel) findViewById(R.id.sbv);
        mListView = (ListView) findViewById(R.id.listview);
        mBtnTakePhoto = (Button) findViewById(R.id.btn_take_photo);
        mBtnPickPhoto = (Button) findViewById(R.id.btn_pick_photo);
        mBtnCancle = (Button) findViewById(R.id.btn_take_cancel);
        addHeaderView();//添加头部试图
        addFooterView();//底部试图
    }

    @Override
    protected void setListensers() {
        mListView.setOnItemClickListener(new ItemClickListener());
        mBtnTakePhoto.setOnClickListener(this);
        mBtnPickPhoto.setOnClickListener(this);
        mBtnCancle.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
        mGiveUpuseBtn.setOnClickListener(this);
    }

    private void initTitleBar() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.tv_header);
        mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_LEFT_IMAGEBUTTON);
        // The title bar's back image opens the same exit confirmation as the hardware back key.
        mHeaderLayout.setTitleLeftImageButton(
                "上传资料", R.mipmap.back,
                new HeaderLayout.onLeftImageButtonClickListener() {
                    @Override
                    public void onClick() {
                        showDialog();//弹窗
                    }
                });
    }

    private void addHeaderView() {
        LayoutInflater lif = LayoutInflater.from(this);
        try {
            mHeaderView = lif.inflate(R.layout.picture_item_header, mListView, false);
            mSureMessageLayout = (LinearLayout) mHeaderView.findViewById(R.id.layout_sure_message);
            mDefaultTipLayout = (LinearLayout) mHeaderView.findViewById(R.id.layout_defalut_tips);
            mImgDesTipLayout = (LinearLayout) mHeaderView.findViewById(R.id.layout_imgdescribe);
            mImgDesTipTv = (TextView) mHeaderView.findViewById(R.id.tv_imgdescribe);
            mParkCarMsgTv = (TextView) mHeaderView.findViewById(R.id.tv_parkcar_msg);
            // Passing false for isSelectable keeps the header out of item clicks, yet it still
            // takes list position 0. That is why ItemClickListener reads items through
            // parent.getAdapter() and not through the pictures list.
            mListView.addHeaderView(mHeaderView, null, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addFooterView() {
        LayoutInflater lif = LayoutInflater.from(this);
        try {
            mFooterView = lif.inflate(R.layout.picture_item_footer, mListView, false);
            mSubmitBtn = (Button) mFooterView.findViewById(R.id.btn_submit_shenhe);
            mGiveUpuseBtn = (Button) mFooterView.findViewById(R.id.btn_giveup_use);
            mListView.addFooterView(mFooterView, null, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        // Extras must be read first, because mid, parkCarMes and className decide the mode and the
        // request parameters below.
        getMessage();//接收消息

        initData();//数据初始化
        adapter = new PictureAdapter(pictures, context);
        adapter.setListView(mListView);
        mListView.setAdapter(adapter);

        // Example: a class_name extra equal to CounponActivity's full class name takes this
        // branch, hides the first-time tips and fetches saved details. Any other value, including
        // the "" default, shows the tips instead.
        if(className.equals(CounponActivity.class.getName())) {
            //已上传资料页面切换进来
            mSureMessageLayout.setVisibility(View.GONE);
            mDefaultTipLayout.setVisibility(View.GONE);
            mImgDesTipLayout.setVisibility(View.VISIBLE);
            //加载数据
            showLoadingDialog("加载中...");
            // Every request to this endpoint sends the same token, type=12, record id and session.
            // The handler and GET_DETAIL_SUCCESS passed to AccessNetwork make the reply arrive as
            // that message code.
            String params = "param=detail&token=" + SendToken.getToken(context) + "&type=12&id="+mid+"&session=" + appContext.getSessionId();
            new Thread(new AccessNetwork(context, "GET", "http://app.parking.example/DogParkV30/volumeV40", params, handler, GET_DETAIL_SUCCESS, 0)).start();


        } else {
            mSureMessageLayout.setVisibility(View.VISIBLE);
            mDefaultTipLayout.setVisibility(View.VISIBLE);
            mImgDesTipLayout.setVisibility(View.GONE);
            if (!StringUtils.isEmpty(parkCarMes)) {
                // String.replace is literal, not a regex, so each exact occurrence of the
                // five-character token "|^-*|" becomes a line break.
                mParkCarMsgTv.setText(parkCarMes.replace("|^-*|", "\n"));
            }
        }
    }

    /**
     * Each Picture is built with id equal to its index, state 0 and an empty URL, and shows its
     * placeholder bitmap until a real image replaces it.
     */
    private void initData() {
        bitmapArrs[0] = BitmapFactory.decodeResource(getResources(),R.mipmap.bg_gaozhidan);
        bitmapArrs[1] = BitmapFactory.decodeResource(getResources(),R.mipmap.bg_xingshizheng);
        pictures = new ArrayList<Picture>();
        for (int i = 0; i < images.length; i++) {
            Picture picture = new Picture(ids[i],0,"",titles[i],bitmapArrs[i]);
            pictures.add(picture);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_take_photo:
                mSbv.hide();
                // The returned path is kept until the camera result arrives; case 1 in
                // onActivityResult then decodes it and clears it.
                mCameraImagePath = PhotoUtils.takePicture(this);

                break;

            case R.id.btn_pick_photo:
                mSbv.hide();
                PhotoUtils.selectPhoto(this);
                break;

            case R.id.btn_take_cancel:
                mSbv.hide();
                break;
            case R.id.btn_submit_shenhe://提交审核
                // Submission goes ahead only after a server reply has set submitButton to 0;
                // otherwise an "incomplete upload" toast is shown.
                if(submitButton==0) {
                    showLoadingDialog("提交中...");
                    //网络地址
                    String params = "param=submitCheck&token=" + SendToken.getToken(context) + "&type=12&id="+mid+"&session=" + appContext.getSessionId();
                    new Thread(new AccessNetwork(context, "GET", "http://app.parking.example/DogParkV30/volumeV40", params, handler, SUBMIT_OK, 0)).start();
                }else{
                    UIHelper.showToast(context,"资料上传不完整哦，提交失败");
                }
                break;
            case R.id.btn_giveup_use://放弃使用
                ConfirmDialog confirmDialog = new ConfirmDialog(context, "提示", "您确定放弃使用停车保险券？", "确定", "取消");
                confirmDialog.show();
                confirmDialog.setCancelable(false);
                confirmDialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
                    @Override
                    public void doConfirm() {
                        confirmDialog.dismiss();
                        showLoadingDialog("提交中...");

                        // Uses the same parameter layout as the other requests, with
                        // param=giveUpVolume; the reply comes back as GIVEUP_OK.
                        String params = "param=giveUpVolume&token=" + SendToken.getToken(context) + "&type=12&id="+mid+"&session=" + appContext.getSessionId();
                        new Thread(new AccessNetwork(context, "GET", "http://app.parking.example/DogParkV30/volumeV40", params, handler, GIVEUP_OK, 0)).start();
                    }

                    @Override
                    public void doCancel() {
                        confirmDialog.dismiss();
                    }
                });

                break;

        }
    }

    /**
     * 解析上传图片
     * @param result
     */
    private void parseUploadImg(String result) {
        if (!StringUtils.isEmpty(result)) {
            try {
                obj = JSON.parseObject(result);
                if (obj != null) {
                    int status = obj.getIntValue("status");
                    String text = obj.getString("text");
                    if (status == 0) {
                        obj.getString("img");//返回url;
                        // The server's answer replaces the local flag, so submitting becomes
                        // possible once the server reports both pictures present.
                        submitButton = obj.getIntValue("submitButton");//0 显示按钮 ；1不显示按钮
                        int imgType = obj.getIntValue("imgType");
                        Picture picture = pictures.get(imgType);
                        picture.setBitmap(mBitmap);//当前上传图片
                        picture.setImgurl("");
                        adapter.notifyDataSetChanged();
                    } else if (status == -1) {
                        DialogUtil.goLoginActivity(context, appContext);
                    } else {
                        UIHelper.showToast(context, text);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 提交信息
     * @param result
     */
    private void parseSubmitData(String result) {
        if (!StringUtils.isEmpty(result)) {
            try {
                obj = JSON.parseObject(result);
                if (obj != null) {
                    int status = obj.getIntValue("status");
                    String text = obj.getString("text");
                    if (status == 0) {
                        //成功！

                        final ConfirmSingleDialog confirmDialog = new ConfirmSingleDialog(context,"资料提交成功","审核结果我们会在本应用内通知您,或去个人中心-活动优惠券中查看。","知道了");
                        confirmDialog.show();
                        confirmDialog.setCancelable(false);
                        confirmDialog.setClicklistener(new ConfirmSingleDialog.ClickListenerInterface() {
                            @Override
                            public void doConfirm() {
                                confirmDialog.dismiss();
                                setResult(RESULT_OK);
                                defaultFinish();
                            }

                        });
                    } else if (status == -1) {
                        DialogUtil.goLoginActivity(context, appContext);
                    } else {
                        UIHelper.showToast(context, text);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解析贴条者到上传资料页面详情信息
     * @param result
     */
    private void parseDetailSuccess(String result) {
        if (!StringUtils.isEmpty(result)) {
            try {
                obj = JSON.parseObject(result);
                if (obj != null) {
                    int status = obj.getIntValue("status");
                    String text = obj.getString("text");
                    if (status == 0) {
                        //成功
                        submitButton = obj.getIntValue("submitButton");//0 显示提交按钮 ； 1不显示

                        // A non-empty server message reveals the notice block that init hid in
                        // detail mode.
                        parkCarMes = obj.getString("parkCarMes");
                        if (!StringUtils.isEmpty(parkCarMes)) {
                            mSureMessageLayout.setVisibility(View.VISIBLE);
                            mParkCarMsgTv.setText(parkCarMes.replace("|^-*|", "\n"));
                        }

                        JSONObject jsonobj = obj.getJSONObject("detailObj");
                        //解析图片说明
                        JSONArray jsonarr2 = jsonobj.getJSONArray("imgDescribeArray");
                        int i=0;
                        JSONObject job=null;
                        for(i=0;i<jsonarr2.size();i++)
                        {
                            job=(JSONObject)jsonarr2.get(i);
                            // Each description is followed by a newline; entries "a" and "b" give
                            // "a\nb\n", which then fills mImgDesTipTv.
                            imgDescribe = imgDescribe + job.getString("imgDescribe") + "\n";
                        }
                        if (!StringUtils.isEmpty(imgDescribe)) {
                            mImgDesTipLayout.setVisibility(View.VISIBLE);
                            mImgDesTipTv.setText(imgDescribe);
                        }
                        JSONArray jsonarr = jsonobj.getJSONArray("imgArray");
                        for (i = 0; i < jsonarr.size(); i++) {
                            JSONObject jobj = jsonarr.getJSONObject(i);
                            String imageUrl = jobj.getString("img");
                            int img_state = jobj.getIntValue("img_state");
                            //显示是否上传成功标记
                            Picture picture = pictures.get(i);
                            picture.setImg_state(img_state);

                            if (!StringUtils.isEmpty(imageUrl)) {
                                picture.setImgurl(imageUrl);
                            }

                        }
                        adapter.notifyDataSetChanged();
                    } else if (status == -1) {
                        DialogUtil.goLoginActivity(context, appContext);
                    } else {
                        UIHelper.showToast(context, text);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 放弃使用
     * @param result
     */
    private void parseGiveUp(String result) {
        if (!StringUtils.isEmpty(result)) {
            try {
                obj = JSON.parseObject(result);
                if (obj != null) {
                    int status = obj.getIntValue("status");
                    String text = obj.getString("text");
                    if (status == 0) {
                        //成功
                        if (className.equals(CounponActivity.class.getName())) {
                            setResult(RESULT_OK);
                        }
                        defaultFinish();
                    } else if (status == -1) {
                        DialogUtil.goLoginActivity(context, appContext);
                    } else {
                        UIHelper.showToast(context, text);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 选择图片回调结束
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0://相册上传

                if (data == null) {
                    return;
                }
                if (resultCode == RESULT_OK) {
                    if (data.getData() != null) {

                        if (!FileUtils.isSdcardExist()) {
                            UIHelper.showToast(context, "SD卡不可用,请检查");
                            return;
                        }
                        Uri uri = data.getData();
                        String[] proj = {MediaStore.Images.Media.DATA};
                        // The content URI is resolved to a file path through the MediaStore DATA
                        // column; a null cursor ends processing without any message.
                        Cursor cursor = managedQuery(uri, proj, null, null, null);
                        if (cursor == null) {
                            return;
                        }
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                            String picPath = cursor.getString(column_index);
                            // From API 14 on, managed cursors are left for the activity to close;
                            // closing one manually there can break the activity's later requery.
                            if (Integer.parseInt(Build.VERSION.SDK) < 14) {
                                cursor.close();
                            }
                            // Only names ending in .png, .PNG, .jpg or .JPG pass; for example
                            // "a.jpeg" or "a.Jpg" is rejected with a toast.
                            if (picPath == null || !(picPath.endsWith(".png") || picPath.endsWith(".PNG") || picPath.endsWith(".jpg") || picPath.endsWith(".JPG"))) {
                                UIHelper.showToast(context, "选择图片文件不正确");
                                return;
                            }
                            mBitmap = PhotoUtils.getBitmapFromFile(picPath);
                            if (mBitmap != null) {
                                upLoadImage();//更新提交
                            }
                        }
                    }
                }
                break;
            case 1://拍照
                if (resultCode == RESULT_OK) {
                    // Without a stored path nothing is uploaded. The path is cleared either way,
                    // so a later result cannot reuse an old shot.
                    if (mCameraImagePath != null) {
                        mBitmap = PhotoUtils.getBitmapFromFile(mCameraImagePath);
                        upLoadImage();
                    }
                    mCameraImagePath = null;
                }
                break;

            default:
                break;
        }
    }

    /**
     * 更新图片
     */
    private synchronized void upLoadImage() {
        NetWorkUtils.NetWorkState mState = mNetWorkUtils.getConnectState();
        if (mState == NetWorkUtils.NetWorkState.NONE) {
            UIHelper.showToast(context, R.string.network_not_connected);
            return;
        }
        isuploading = true;
        Picture item = pictures.get(id);
        adapter.updateItemData(item);

        adapter.startTask();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // pc is the factor that maps the current width to 512. A 2048-wide bitmap
                    // gives 0.25, and a 256-wide one gives 2.0.
                    float pc = 512f / mBitmap.getWidth();
                    mBitmap = ImageTool.resize_img(mBitmap, pc);
                    byte[] bytes = ImageTool.bitmapToBytes(mBitmap);
                    //图片转成2进制流
                    String mImgBytes = GetPostUtil.byte2hex(bytes);
                    if (!StringUtils.isEmpty(mImgBytes)) {
                        //网络地址
                        String params = "param=uploadimg&id="+mid+"&imgType="+id+"&userImg=" + mImgBytes + "&token=" + SendToken.getToken(context) + "&type=12&session=" + appContext.getSessionId();
                        String result = GetPostUtil.sendPost("http://app.parking.example/DogParkV30/volumeV40", params);
                        // The reply, even if null or empty, goes to the handler as UPLOAD_OK;
                        // parseUploadImg ignores an empty one.
                        Message msg = new Message();
                        msg.what = UPLOAD_OK;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    } else {
                        UIHelper.showToast(context, "选择图片文件不正确");
                        isuploading = false;
                        adapter.stopProgressBar();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    isuploading = false;
                }
            }
        }).start();
    }

    /**
     * The isRecycled check keeps a bitmap from being recycled twice.
     */
    private void destoryBimap(Bitmap bm) {
        if (bm != null && !bm.isRecycled()) {
            bm.recycle();
        }
    }

    /**
     * 拍照完后保存至系统
     */
    private void savePicToSystem() {
        if (!StringUtils.isEmpty(mCameraImagePath)) {
            Bitmap bmp = PhotoUtils.getBitmapFromFile(mCameraImagePath);
            if (bmp != null) {
                PhotoUtils.saveImageToGallery(context, bmp);
            }
        }
    }

    /** 接收获取的消息 */
    private void getMessage() {
        // Without extras, mid stays 0, parkCarMes stays null and className stays "", which selects
        // first-time mode.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mid = bundle.getInt("volumeParkId", 0);
            parkCarMes = bundle.getString("parkCarMes", "");
            className=bundle.getString("class_name","");
        }
    }

    //item点击事件
    class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long arg3) {
            if (!isuploading) {
                Picture picture = (Picture) parent.getAdapter().getItem(position);
                if(picture!=null)
                {
                    // The picture id (0 or 1) is kept for upLoadImage as both the row index and
                    // imgType, and the photo-source panel then opens.
                    id = picture.getId();
                    mSbv.show();
                }
            } else {
                UIHelper.showToast(context, "正在上传，请稍等");
            }
        }
    }

    private void showDialog() {
        // Only the confirm button, labelled "退出", closes the screen; cancelling just dismisses the
        // dialog.
        ConfirmDialog confirmDialog = new ConfirmDialog(context, "提示", "您必须在被贴条12小时内按要求上传资料才能使用“停车保险券”处理违章。如果离开本页，您可以随时在“个人中心-优惠活动券”中上传资料。", "退出", "取消");
        confirmDialog.show();
        confirmDialog.setCancelable(false);
        confirmDialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                confirmDialog.dismiss();
                defaultFinish();
            }

            @Override
            public void doCancel() {
                confirmDialog.dismiss();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always opens the exit confirmation and is reported as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void onBackPressed() {
        // A showing photo-source panel is hidden first, before normal back handling applies.
        if (mSbv.isPanelShowing()) {
            mSbv.hide();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each return to this screen clears every notification shown by the push library; the push
        // and analytics calls pair with those in onPause.
        JPushInterface.onResume(this);
        JPushInterface.clearAllNotifications(context);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the most recently decoded or resized upload bitmap.
        destoryBimap(mBitmap);//释放
    }
}
