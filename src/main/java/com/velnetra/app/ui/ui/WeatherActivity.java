/*
 * Shows the weather for a latitude/longitude pair taken from the starting intent, falling back to
 * built-in defaults. findViews builds a grid RecyclerView inside a WrapAdapter that carries an
 * inflated header and footer, and fills it with placeholder days. initVariable then sends the
 * weather request. The shared callback parses the JSON reply into the header (current, today and
 * tomorrow), the footer (four index texts) and one grid column per later day. Pull-to-refresh and
 * a tap on the load-failure view both send the same request again, so findViews must have created
 * the adapters and views before any reply arrives.
 */
package com.velnetra.app.ui.ui;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.velnetra.app.ui.R;
import com.velnetra.app.ui.adapter.WeatherAdapter;
import com.velnetra.app.ui.bean.Weather;
import com.velnetra.app.ui.bean.WeatherAfter;
import com.velnetra.app.ui.common.base.BaseActivity;
import com.velnetra.app.ui.nohttp.CallServer;
import com.velnetra.app.ui.nohttp.HttpCallBack;
import com.velnetra.app.ui.utils.ListUtils;
import com.velnetra.app.ui.utils.ToastUtil;
import com.velnetra.app.ui.utils.TokenUtil;
import com.bumptech.glide.Glide;
import com.kevin.wraprecyclerview.WrapAdapter;
import com.kevin.wraprecyclerview.WrapRecyclerView;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 天气界面
 *
 */
public class WeatherActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * 天气界面顶部下拉刷新的控件
     */
    @Bind(R.id.swipe_container)
    SwipeRefreshLayout mSwipeLayout;

    /**
     * 天气界面后几天天气WrapRecyclerView
     */
    @Bind(R.id.recyclerview)
    WrapRecyclerView mWrapRecyclerView;

    /**
     * recyclerView后几天的天气的适配器
     */
    private WeatherAdapter mAdapter;

    /**
     * recyclerView外部包装类，用于添加头部和尾部
     */
    private WrapAdapter mWrapAdapter;

    /**
     * 传入的纬度的key
     */
    public static final String mLatStr = "lat.str";

    /**
     * 传入的经度的key
     */
    public static final String mLngStr = "lng.str";

    /**
     * 网络的回调
     */
    private HttpCallBack<String> callback = new HttpCallBack<String>() {
        // On success it hides the loading view, parses only a non-empty body and always stops the
        // refresh spinner.
        @Override
        public void onSucceed(int what, Response<String> response) {
            dismissLoadingView();
            String result = response.get();
            // An empty body skips parsing, so the placeholders or the previous data stay on
            // screen.
            if (!TextUtils.isEmpty(result)) {
                parseWeather(result);
            }
            mSwipeLayout.setRefreshing(false);
        }

        @Override
        public void onFailed(int what, String url, Object tag, Exception e, int responseCode, long networkMillis) {
            // Failure stops the spinner and shows the reload view; tapping it runs initData
            // through the click listener set in findViews.
            mSwipeLayout.setRefreshing(false);
            showLoadFailView(R.string.msg_click_reload, R.mipmap.ic_no_net);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS exists only from KitKat (API 19) on, so older devices keep the
        // normal status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 天气界面头部
     */
    private ImageView mIvWrBig,mIvToday,mIvTomorrow;

    /**
     * 天气界面头部
     */
    private TextView mTvWrCur,
            mTvTodayDate,mTvTodayWr,mTvTodayTemp,
            mTvTomorrowDate,mTvTomorrowWr,mTvTomorrowTemp,
            mTvCurData,mTvCityName;
    /**
     * 天气界面底部
     */
    private TextView mTvAir,mTvPlay,mTvCleanCar,mTvUlt;

    /**
     * 天气返回按钮
     */
    private LinearLayout mLayoutBack;

    /**
     * Number of later-day columns, and of placeholder items set before any data arrives.
     */
    private final static int gCount = 6;//默认配置6天

    /**
     * Used when the intent carries no lat.str or lng.str extra, because initVariable passes these
     * fields as the getDoubleExtra defaults.
     */
    private double mLat = 40.141358;//默认配置按经纬度默认的数据
    private double mLng = 116.656725;//默认配置按经纬度默认的数据

    @Override
    protected int setContentView() {
        return R.layout.activity_weather;
    }

    @Override
    protected void findViews() {
        ButterKnife.bind(this);
        // gCount columns in vertical orientation, so six days fill one row with one column per
        // day.
        mWrapRecyclerView.setLayoutManager(new GridLayoutManager(context, gCount, GridLayoutManager.VERTICAL, false));
        mAdapter = new WeatherAdapter(context);
        mWrapRecyclerView.setAdapter(mAdapter);
        // The cast relies on WrapRecyclerView returning its wrapping WrapAdapter. Header, footer
        // and every change notification go through this wrapper rather than through mAdapter.
        mWrapAdapter = (WrapAdapter) mWrapRecyclerView.getAdapter();//获取适配器
        // Must come after mWrapAdapter is assigned, because setData notifies it.
        setData();
        addHeaderView();//添加头部
        addFooterView();//添加尾部
        initLoadingView();
        // The loading view doubles as a retry button after showLoadFailView.
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initData();
            }
        });
        if (mSwipeLayout != null) {
            mSwipeLayout.setColorSchemeResources(R.color.color_lan_bg);//刷新进度条的颜色
        }
    }

    /**
     * 填充数据
     */
    private void setData() {
        // Six "--" entries make the grid show its full width of empty days until the first reply
        // is parsed.
        List<WeatherAfter> lists = new ArrayList<>();
        for (int i = 0; i < gCount; i++) {
            lists.add(new WeatherAfter("--", "--", "--", "--"));
        }
        mAdapter.setItemLists(lists);
        mWrapAdapter.notifyDataSetChanged();
    }

    @Override
    protected void setListensers() {
        // Registers this activity so that a pull-down calls onRefresh.
        mSwipeLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initVariable() {
        // A missing extra returns the current field value, so the defaults survive. Both
        // coordinates are read before initData so that the request carries them.
        mLat = getIntent().getDoubleExtra(mLatStr, mLat);
        mLng = getIntent().getDoubleExtra(mLngStr, mLng);
        initData();
    }

    /**
     * 添加头部
     */
    private void addHeaderView() {
        // Inflated with no parent. The child views are kept in fields because setHeaderViewData
        // writes to them on every successful reply.
        View headView = LayoutInflater.from(this).inflate(R.layout.recycler_weather_header, null);
        mIvWrBig = ButterKnife.findById(headView, R.id.iv_weather_big);
        mTvWrCur = ButterKnife.findById(headView, R.id.tv_weather_cur);

        mTvTodayDate =  ButterKnife.findById(headView, R.id.tv_today_date);
        mTvTodayWr =  ButterKnife.findById(headView, R.id.tv_today_weather);
        mTvTodayTemp =  ButterKnife.findById(headView, R.id.tv_today_temperature);
        mIvToday =  ButterKnife.findById(headView, R.id.iv_today);

        mTvTomorrowDate =  ButterKnife.findById(headView, R.id.tv_tomorrow_date);
        mTvTomorrowWr =  ButterKnife.findById(headView, R.id.tv_tomorrow_weather);
        mTvTomorrowTemp =  ButterKnife.findById(headView, R.id.tv_tomorrow_temperature);
        mIvTomorrow =  ButterKnife.findById(headView, R.id.iv_tomorrow);

        mTvCurData =  ButterKnife.findById(headView, R.id.tv_date);
        mTvCityName = ButterKnife.findById(headView, R.id.tv_city);

        // The back control sits inside the scrolling header rather than in a toolbar, and it
        // closes the activity through defaultFinish.
        mLayoutBack = ButterKnife.findById(headView, R.id.header_layout_left_imagebuttonlayout);
        mLayoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultFinish();
            }
        });

        // The header lives in the wrapper, not in mAdapter, so the item lists only ever hold later
        // days.
        mWrapAdapter.addHeaderView(headView);
    }

    /**
     * 添加尾部
     */
    private void addFooterView() {
        // These four fields are written, in order, from the life string in setFooterViewData.
        View footView =  LayoutInflater.from(this).inflate(R.layout.recycler_weather_footer, null);
        mTvAir = (TextView) footView.findViewById(R.id.tv_air_condition);
        mTvPlay = (TextView) footView.findViewById(R.id.tv_play_condition);
        mTvCleanCar = (TextView) footView.findViewById(R.id.tv_cleacar_condition);
        mTvUlt = (TextView) footView.findViewById(R.id.tv_ult_condition);
        mWrapAdapter.addFooterView(footView);
    }

    @Override
    public void onRefresh() {
        // The Handler is created on the UI thread inside the refresh callback, so the request is
        // sent 2000 ms after the pull while the spinner keeps running. The callback stops the
        // spinner when the reply comes back.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadUrl(false);
            }
        }, 2000);

    }

    /**
     * 网络请求
     */
    private void loadUrl(boolean flag) {
        // Sends the phone, current coordinates, token and a fixed type value. initData passes true
        // and onRefresh passes false as flag, which goes to CallServer as its sixth argument.
        Request<String> request = NoHttp.createStringRequest("https://app.example/ServiceV30/weatherV50");
        request.add("phone",appContext.getPhone());
        request.add("lng", mLng);
        request.add("lat", mLat);
        request.add("token", TokenUtil.getIntance(context).getTokenId());
        request.add("type", "16");
        // The request is queued with what = 0, and the shared callback handles both outcomes.
        CallServer.getRequestInstance().add(context, 0, request, callback, true, flag, true);//异步请求方式
    }

    private void initData() {
        loadUrl(true);
    }

    /**
     * 解析天气数据
     * @param result
     */
    private void parseWeather(String result) {
        // Any exception thrown while parsing is caught here, including a missing message, a null
        // string or fewer than four comma parts. Views already set before the throw keep their new
        // values.
        try {
            Weather weather = JSON.parseObject(result, Weather.class);
            if (weather != null) {
                int status = weather.getStatus();
                // Only status 0 fills the screen; any other status shows the server's text as a
                // toast.
                if (status == 0) {
                    Weather.Message message = weather.getWeatherMes();//获取数据
                    // The grid reads its second day from getTwo2, while the header reads tomorrow
                    // from getTwo. Each grid string is "week,url,temp,date"; for example "W,U,T,D"
                    // splits into four parts that fill one WeatherAfter.
                    String two = message.getTwo2();
                    String three = message.getThree();
                    String four = message.getFour();
                    String five = message.getFive();
                    String six = message.getSix();
                    String seven = message.getSeven();

                    mTvCurData.setText(weather.getDate());//日期
                    mTvCityName.setText(weather.getAddress());//城市名称

                    setHeaderViewData(message);//设置头部天气天气数据
                    setFooterViewData(message);//设置最底部天气指数

                    List<WeatherAfter> lists = new ArrayList<>();
                    // A string without a comma is skipped, so the list can end up shorter than
                    // gCount.
                    if (two.contains(",")) {
                        String[] twoArr = TextUtils.split(two, ",");
                        WeatherAfter after = new WeatherAfter();
                        after.setWeek(twoArr[0]);
                        after.setUrl(twoArr[1]);
                        after.setTemp(twoArr[2]);
                        after.setDate(twoArr[3]);
                        lists.add(after);
                    }

                    if (three.contains(",")) {
                        String[] threeArr = TextUtils.split(three, ",");
                        WeatherAfter after = new WeatherAfter();
                        after.setWeek(threeArr[0]);
                        after.setUrl(threeArr[1]);
                        after.setTemp(threeArr[2]);
                        after.setDate(threeArr[3]);
                        lists.add(after);
                    }

                    if (four.contains(",")) {
                        String[] threeArr = TextUtils.split(four, ",");
                        WeatherAfter after = new WeatherAfter();
                        after.setWeek(threeArr[0]);
                        after.setUrl(threeArr[1]);
                        after.setTemp(threeArr[2]);
                        after.setDate(threeArr[3]);
                        lists.add(after);
                    }

                    if (five.contains(",")) {
                        String[] threeArr = TextUtils.split(five, ",");
                        WeatherAfter after = new WeatherAfter();
                        after.setWeek(threeArr[0]);
                        after.setUrl(threeArr[1]);
                        after.setTemp(threeArr[2]);
                        after.setDate(threeArr[3]);
                        lists.add(after);
                    }

                    if (six.contains(",")) {
                        String[] threeArr = TextUtils.split(six, ",");
                        WeatherAfter after = new WeatherAfter();
                        after.setWeek(threeArr[0]);
                        after.setUrl(threeArr[1]);
                        after.setTemp(threeArr[2]);
                        after.setDate(threeArr[3]);
                        lists.add(after);
                    }

                    if (seven.contains(",")) {
                        String[] threeArr = TextUtils.split(seven, ",");
                        WeatherAfter after = new WeatherAfter();
                        after.setWeek(threeArr[0]);
                        after.setUrl(threeArr[1]);
                        after.setTemp(threeArr[2]);
                        after.setDate(threeArr[3]);
                        lists.add(after);
                    }
                    // With no parsable days the grid keeps its current items.
                    if (!ListUtils.isEmpty(lists)) {
                        // Worked example: if only four day strings contain commas, size is 4, so
                        // the span count becomes 4 and the four days spread over one row.
                        int size = lists.size();
                        // When the day count differs from gCount, the grid gets one column per
                        // returned day while keeping the same adapter, header and footer.
                        if (size == gCount) {
                            mAdapter.setItemLists(lists);//数据显示
                            mWrapAdapter.notifyDataSetChanged();
                        } else {
                            ((GridLayoutManager) mWrapRecyclerView.getLayoutManager()).setSpanCount(size);
                            mAdapter.setItemLists(lists);//数据显示
                            mWrapAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // getText supplies the message for the non-success status.
                    ToastUtil.showToast(context, weather.getText());
                }
            }

        } catch (Exception e) {
            // Parsing errors are only printed; no failure view is shown for them.
            e.printStackTrace();
        }
    }

    /**
     * 设置头部天气天气数据
     * @param message
     */
    private void setHeaderViewData(Weather.Message message) {
        // cur is "text,url". one and two are "date,temp,weather,url", which is a different field
        // order from the grid strings.
        String cur = message.getCur();
        String one = message.getOne();
        String two = message.getTwo();
        if (cur.contains(",")) {
            String[] curStr = TextUtils.split(cur, ",");
            mTvWrCur.setText(curStr[0]);
            String urlStr = curStr[1];
            // The same default icon is used while loading and when the image URL fails.
            Glide.with(this).load(urlStr).placeholder(R.mipmap.ic_weather_big_default).error(R.mipmap.ic_weather_big_default).into(mIvWrBig);
        }
        if (one.contains(",")) {
            String[] oneStr = TextUtils.split(one, ",");
            mTvTodayDate.setText(oneStr[0]);
            mTvTodayTemp.setText(oneStr[1]);
            mTvTodayWr.setText(oneStr[2]);
            String urlStr = oneStr[3];
            Glide.with(this).load(urlStr).placeholder(R.mipmap.ic_weather_small_default).error(R.mipmap.ic_weather_small_default).into(mIvToday);
        }
        if (two.contains(",")) {
            String[] twoStr = TextUtils.split(two, ",");
            mTvTomorrowDate.setText(twoStr[0]);
            mTvTomorrowTemp.setText(twoStr[1]);
            mTvTomorrowWr.setText(twoStr[2]);
            String urlStr = twoStr[3];
            Glide.with(this).load(urlStr).placeholder(R.mipmap.ic_weather_small_default).error(R.mipmap.ic_weather_small_default).into(mIvTomorrow);
        }
    }

    /**
     * 设置最底部天气指数
     * @param message
     */
    private void setFooterViewData(Weather.Message message) {
        // life is four comma-separated texts for mTvAir, mTvPlay, mTvCleanCar and mTvUlt; a string
        // without a comma leaves the footer unchanged.
        String life = message.getLife();
        if (life.contains(",")) {
            String[] lifeStr = TextUtils.split(life, ",");
            mTvAir.setText(lifeStr[0]);
            mTvPlay.setText(lifeStr[1]);
            mTvCleanCar.setText(lifeStr[2]);
            mTvUlt.setText(lifeStr[3]);
        }
    }

}
