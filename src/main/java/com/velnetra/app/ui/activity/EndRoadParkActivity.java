/*
 * Shows the end-of-parking summary. It reads parking type, duration and coordinates from the
 * launching Intent, crops a previously saved map image, and looks up the section's road name and
 * ticket count in a local SQLite file. It then fills in a title image and a message. For types 2
 * and 3 it also reports the ticket state to a server on a background thread. Each time the window
 * gains focus it screenshots the scroll view to a file and prepares share content, and the
 * slide-up panel sends each platform icon to UmenShareImage.performShare.
 */
package com.velnetra.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velnetra.app.ui.AppConfig;
import com.velnetra.app.ui.R;
import com.velnetra.app.ui.common.base.BaseActivity;
import com.velnetra.app.ui.bean.Constants;
import com.velnetra.app.ui.engine.SendToken;
import com.velnetra.app.ui.engine.UmenShareImage;
import com.velnetra.app.ui.utils.GetPostUtil;
import com.velnetra.app.ui.utils.NetWorkUtils;
import com.velnetra.app.ui.utils.PhotoUtils;
import com.velnetra.app.ui.utils.StringUtils;
import com.velnetra.app.ui.view.SlideBottomPanel;
import com.velnetra.ed.UT;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;

/*****
 * 用户停车结束</br>
 *
 */
@SuppressLint("NewApi")
public class EndRoadParkActivity extends BaseActivity {
	
	private UmenShareImage umens;
	
	private  ImageView mImRoadParkMap;
	private  Button mShareBtn;
	private  Button mZhiWenBtn;
	private  TextView mTvContent;
	private RelativeLayout mLayoutRoot;
	/**
	 * Read from the preferences key current_time_wzid; it is -99 when the key is absent, which
	 * then matches no row and leaves the defaults.
	 */
	private int mSectionId;
	private SharedPreferences sp;
   private   SQLiteDatabase sqLiteDatabase;
	
	
	// 停车状态
	private int roadpark_type = 0;
	private long roadpark_time = 0;
	private String locationStr = "";//非直营路停车的定位位置
	private double lat;
	private double lng;
	private ImageView  mImTitleEnd;
	private SlideBottomPanel mSbv;
	private ScrollView mScrollView;
	private  ImageView  mImWechat;
	private  ImageView  mImWechatmoments;
	private  ImageView  mImSinaweibo;
	private  ImageView  mImQzone;
	private  ImageView  mImQQ;
	private  ImageView  mImShortmessage;
	/**
	 * Title images by outcome: index 0 for type 0, index 1 for types 1 and 3, index 2 for type 2.
	 */
	private  int imtitle[]={R.mipmap.ic_tao_yaoyao,R.mipmap.ic_dangc_zhuahuo,R.mipmap.ic_find_space};

	private NetWorkUtils mNetWorkUtils;

	@Override
	protected int setContentView() { return R.layout.activity_roadpark_end; }

	@Override
	protected void initVariable() { mNetWorkUtils = new NetWorkUtils(context); }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_roadpark_end);
		// The order matters: setListensers needs the views that findViews found, and init writes
		// into those same views.
		findViews();
		setListensers();
		init();
	}

	@Override
	protected void findViews() {
		initTitleBar("停车结束", R.mipmap.back);
		mSbv = (SlideBottomPanel) findViewById(R.id.sbv);
		mLayoutRoot = (RelativeLayout) findViewById(R.id.layout_root);
		mShareBtn = (Button) findViewById(R.id.btn_roadpark_end_share);
		 mZhiWenBtn =(Button) findViewById(R.id.btn_zhiwen);
		mTvContent = (TextView) findViewById(R.id.tv_roadpark_end_content);
		mImRoadParkMap = (ImageView) findViewById(R.id.im_roadpark_map);
		mImTitleEnd = (ImageView) findViewById(R.id.im_title_end);
		mScrollView = (ScrollView) findViewById(R.id.srcllview);
		mImWechat = (ImageView) findViewById(R.id.im_icon_wechat);
		mImWechatmoments = (ImageView) findViewById(R.id.im_icon_wechatmoments);
		mImSinaweibo = (ImageView) findViewById(R.id.im_icon_sinaweibo);
		mImQzone = (ImageView) findViewById(R.id.im_icon_qzone);
		mImQQ = (ImageView) findViewById(R.id.im_icon_qq);
		mImShortmessage = (ImageView) findViewById(R.id.im_icon_shortmessage);
	
	}

	@Override
	protected void setListensers() {
		mShareBtn.setOnClickListener(this);
		mZhiWenBtn.setOnClickListener(this);
		mImWechat.setOnClickListener(this);
		 mImWechatmoments.setOnClickListener(this);
		mImSinaweibo.setOnClickListener(this);
		mImQzone.setOnClickListener(this);
		mImQQ.setOnClickListener(this);
		mImShortmessage.setOnClickListener(this);
	}

	private void init() {
		// getMessage must run first so that roadpark_type, roadpark_time, locationStr, lat and lng
		// are set before the text is built and the status is sent.
		getMessage();
		umens = new UmenShareImage(this);
		sp = AppConfig.getSharedPreferences(context);
		//获取停车关联的section_id
		mSectionId = sp.getInt("current_time_wzid", -99);
		// roadpark_time is multiplied by 1000 before formatting, so a stored 5400 is passed on as
		// 5400000.
		String DuringTime = StringUtils.formatDuring(roadpark_time * 1000);
		String address_name = "";
		int wzsum =0;
		
		//获取停车结束bitmap背景
		Bitmap bitmap = PhotoUtils.getBitmapFromFile(PhotoUtils.IMAGE_PATH
				+ UmenShareImage.temp_filename);
		
		if (bitmap != null) {
			int w = bitmap.getWidth();
			bitmap.getHeight();
			int y=(int) (15*mDensity);
			// The edge length is half the image width plus 15 density units; for example, w = 1080
			// and mDensity = 3 give 540 + 45 = 585.
			Bitmap bp=centerSquareScaleBitmap( bitmap,w/2+y);
			mImRoadParkMap.setImageBitmap(bp);
		}
		
		//查询违章路段和次数
		if (Constants.dbfile.exists()) {
			Cursor cur = null;
            try {
                sqLiteDatabase= SQLiteDatabase.openOrCreateDatabase(
                        Constants.dbfile, null);
				String sql = "SELECT address_name,wzsum FROM d_map_road WHERE id = "
						+ mSectionId;
				cur = sqLiteDatabase.rawQuery(sql, null);
				if (cur != null) {
					// If several rows match, the last one wins; if none match, the defaults
					// remain.
					while (cur.moveToNext()) {
						address_name = UT.decrypt(cur.getString(cur
								.getColumnIndex("address_name")));
						wzsum = cur.getInt(cur.getColumnIndex("wzsum"));
					}
					cur.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cur != null && !cur.isClosed()) {
					cur.close();
				}
                // Closing in finally releases the database handle even when the query throws.
                if(sqLiteDatabase != null)
                {
                    sqLiteDatabase.close();
                }
			}
        }
		
		//匹配内容
		if (roadpark_type == 0) {
			mImTitleEnd.setImageResource(imtitle[0]);
			mTvContent.setText("今天在“" + address_name + "”停车" + DuringTime
					+ "，没有被贴条，节省了一顿饭钱。\n此地半年内有" + wzsum
					+ "辆车在这里被贴条，你真幸运！");
		} else if (roadpark_type == 1) {
			mImTitleEnd.setImageResource(imtitle[1]);
			mTvContent
					.setText("今天在“" + address_name + "”停车" + DuringTime
							+ "，被警察叔叔贴条了。为了省一顿饭钱，被罚了200，赔了。\n此地半年内有" + wzsum
							+ "辆车在这里被贴，下次坚决不停这了。");
		} else if (roadpark_type == 2) {
			mImTitleEnd.setImageResource(imtitle[2]);
			mTvContent
			.setText("今天在“" + locationStr + "”停车" + DuringTime
					+ "，没有被贴条。");
			// Only the location-based types report to the server: type 2 sends 0 and type 3 sends
			// 1.
			sendNoLativeRoadParkTieStatus(0);
			
		} else if (roadpark_type == 3){
			mImTitleEnd.setImageResource(imtitle[1]);
			mTvContent
			.setText("今天在“" + locationStr + "”停车" + DuringTime
					+ "，被警察叔叔贴条了,为了省一顿饭钱，被罚了200，赔了。");
			sendNoLativeRoadParkTieStatus(1);
		}
		
		
	}
	
	
	/**
	 * 发送非直营路停车上传停车状态
	 * @param tieType 贴条状态
	 */
	public void sendNoLativeRoadParkTieStatus(final int tieType) {
		// Nothing is sent when there is no connection, and nothing here retries later.
		if (mNetWorkUtils.getConnectState() != NetWorkUtils.NetWorkState.NONE) {
			// The parameters and token are built on the calling thread. The coordinates are 0 when
			// the Intent lacked them, and type is always 12.
			final String params = "param=notRelation&lat="+lat+"&lng="+lng+"&tieType="+tieType+"&token="+SendToken.getToken(context)+"&type="+12;
			// The GET runs on a new thread so the UI thread does not wait; its response is
			// ignored.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					GetPostUtil.sendGet("https://api.parking.example/DogParkV30/tieTiaoStateV30", params);
					
				}
			}).start();

		}
	}
	
	/**
	 * 裁剪bitmap的下半部分
	 */
	public Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
		// Returns null for a null bitmap or a non-positive edge, and returns the input unchanged
		// unless both sides are larger than edgeLength.
		if (null == bitmap || edgeLength <= 0) {
			return null;
		}
		Bitmap result = bitmap;
		int widthOrg = bitmap.getWidth();
		int heightOrg = bitmap.getHeight();
		if (widthOrg > edgeLength && heightOrg > edgeLength) {
			// The scaled sizes keep the aspect ratio with the shorter side set to edgeLength, and
			// serve only to choose the crop origin; the crop is cut from the unscaled bitmap. For
			// example, 1080x1920 with edge 600 gives longerEdge = 1152000 / 1080 = 1066,
			// scaledWidth 600 and scaledHeight 1066.
			long longerEdge = (int) (edgeLength * Math.max(widthOrg, heightOrg) / Math
					.min(widthOrg, heightOrg));
			int scaledWidth = widthOrg > heightOrg ? (int) longerEdge
					: edgeLength;
			int scaledHeight = widthOrg > heightOrg ? edgeLength
					: (int) longerEdge;
			int xTopLeft = (scaledWidth - edgeLength) / 2;
			// The y origin moves past the centred square by half an edge plus 20 density units,
			// taking the lower part. Continuing the example with mDensity 3: 233 + 300 + 60 = 593,
			// and xTopLeft is 0.
			int yTopLeft = (scaledHeight - edgeLength) / 2
					+ edgeLength / 2
					+ (int) (mDensity * 20);
			// If createBitmap throws, result stays null and the caller receives null.
			result = null;
			try {
				result = Bitmap.createBitmap(bitmap, xTopLeft, yTopLeft,
						widthOrg, edgeLength);
			} catch (Exception e) {
			}
		}
		return result;
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_icon_wechat:
			// Each share icon first hides the panel, then shares to its platform.
			mSbv.hide();
			umens.performShare(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.im_icon_wechatmoments:
			mSbv.hide();
			umens.performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		case R.id.im_icon_sinaweibo:
			mSbv.hide();
			umens.performShare(SHARE_MEDIA.SINA);
			break;
		case R.id.im_icon_qzone:
			mSbv.hide();
			umens.performShare(SHARE_MEDIA.QZONE);
			break;
		case R.id.im_icon_qq:
			mSbv.hide();
			umens.performShare(SHARE_MEDIA.QQ);
			break;
		case R.id.im_icon_shortmessage:
			mSbv.hide();
			umens.performShare(SHARE_MEDIA.SMS);
			break;
		// Both buttons only open the share panel; the sharing itself happens from the icons.
		case R.id.btn_zhiwen:
			mSbv.show();
			break;
		case R.id.btn_roadpark_end_share:
			mSbv.show();
			break;
		default:
			break;
		}
	}

	/** 获取Intent传入的停车信息 */
	private void getMessage() {
		// Without extras, every field keeps its initializer; a missing key falls back to 0 or an
		// empty string.
		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			roadpark_type = mBundle.getInt("roadpark_type", 0);
			roadpark_time = mBundle.getLong("roadpark_time", 0);
			locationStr = mBundle.getString("roadpark_nolative_location", ""); 
			lat = mBundle.getDouble("nolative_roadpark_nolative_lat", 0);
			lng = mBundle.getDouble("nolative_roadpark_nolative_lng", 0);
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// This runs on every focus gain, so returning to the screen rewrites the screenshot file;
		// the file is saved before setShareContent is called.
		if (hasFocus) {
			if (mScrollView != null) {
				Bitmap bitmap1 = PhotoUtils.takeScreenShotByScrollView(
						mScrollView, R.color.word_pink);
				PhotoUtils.savePhotoToSDCard(bitmap1,
						UmenShareImage.filename);
				umens.setShareContent();
			}
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}


	@Override
	public void onBackPressed() {
		// Back first closes an open share panel, and only leaves the screen when the panel is
		// hidden.
		if (mSbv.isPanelShowing()) {
			mSbv.hide();
		} else {
			super.onBackPressed();
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}


	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database field again on destroy, in case it is still open.
		if(sqLiteDatabase != null)
		{
			sqLiteDatabase.close();
		}
	}
}
