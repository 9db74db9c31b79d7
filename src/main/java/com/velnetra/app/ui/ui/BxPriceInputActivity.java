/*
 * Collects a vehicle number (prefix plus digits), frame number, engine number and owner name, and
 * opens BaoXianPriceActivity with them packed into a CarInputPast. The form is a header of a
 * WrapRecyclerView whose rows are past entries. Those rows are read from the local database on a
 * background thread at each resume and shown through the handler; a footer deletes them. The
 * request in initVariable returns the supported prefixes, which parse and initProVince turn into
 * mProList and the grid opened by showPopBottom. Tapping a past row fills the form and opens the
 * next screen at once.
 */
package com.velnetra.app.ui.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velnetra.app.ui.R;
import com.velnetra.app.ui.adapter.CarInputAdapter;
import com.velnetra.app.ui.adapter.GridProHolder;
import com.velnetra.app.ui.adapter.PopAdapetr;
import com.velnetra.app.ui.bean.CarInputPast;
import com.velnetra.app.ui.bean.Constants;
import com.velnetra.app.ui.bean.Pro;
import com.velnetra.app.ui.common.base.BaseActivity;
import com.velnetra.app.ui.nohttp.CallServer;
import com.velnetra.app.ui.nohttp.HttpCallBack;
import com.velnetra.app.ui.utils.DialogUtil;
import com.velnetra.app.ui.utils.InputLowerToUpper;
import com.velnetra.app.ui.utils.ListUtils;
import com.velnetra.app.ui.utils.Logger;
import com.velnetra.app.ui.utils.ToastUtil;
import com.velnetra.app.ui.utils.TokenUtil;
import com.velnetra.app.ui.utils.UIHelper;
import com.velnetra.app.ui.utils.WeakHandler;
import com.flyco.roundview.RoundButton;
import com.kevin.wraprecyclerview.BaseRecyclerAdapter;
import com.kevin.wraprecyclerview.WrapAdapter;
import com.kevin.wraprecyclerview.WrapRecyclerView;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnBackPressListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BxPriceInputActivity extends BaseActivity implements
        BaseRecyclerAdapter.OnRecyclerViewListener {

    /**
     * Bound by ButterKnife.bind in findViews; the header and footer are attached to its wrap
     * adapter.
     */
    @Bind(R.id.wrap_recyclerview)
    WrapRecyclerView mWrapRecyclerView;

    private WrapAdapter mWrapAdapter;
    /**
     * Inner adapter holding the past-entry rows; mWrapAdapter adds the header and footer around
     * it.
     */
    private CarInputAdapter mAdapter;

    private LinearLayout mSelectProLayout;
    private TextView mCarNumCityText;
    private EditText mCarNumEdit;
    private EditText mCarSbCodeEdit;
    private EditText mCarMontorNumEdit;
    private EditText mCarUserNameEdit;
    private ImageButton mIbBottomArrow;
    private RoundButton mGetPriceBtn;
    private TextView mShowPastText;

    /**
     * Picker choices, one Pro per distinct entry of Constants.PROVNUM, each flagged true if the
     * server listed it; filled by initProVince.
     */
    private List<Pro> mProList = new ArrayList<Pro>();

    /**
     * Past entries, newest first; null until the first load in initData finishes, and replaced by
     * each later load.
     */
    private ArrayList<CarInputPast> mCarInputPasts = null;


    /**
     * Created at the end of initProVince, so it exists only after a successful support reply has
     * been parsed.
     */
    private GridProHolder holder ;

    /**
     * Handles message 0x00, which the loader thread in initData sends only when rows were found.
     */
    private WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case 0x00:

                    if (!ListUtils.isEmpty(mCarInputPasts)) {

                        mAdapter.setItemLists(mCarInputPasts);
                    }
                    mWrapAdapter.notifyDataSetChanged();
                    // The label and footer show only once rows exist; the footer's clear action
                    // hides them again.
                    mShowPastText.setVisibility(View.VISIBLE);

                    mWrapAdapter.setFooterVisibility(true);

                    break;
            }
            return false;
        }
    });

    @Override
    protected int setContentView() {
        return R.layout.activity_input_bxprice;
    }

    @Override
    protected void findViews() {

        ButterKnife.bind(this);
        initTitleBar("保险算价", R.mipmap.back);

        mWrapRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new CarInputAdapter(context);
        mWrapRecyclerView.setAdapter(mAdapter);

        // setAdapter wraps mAdapter, so getAdapter returns the WrapAdapter; it must be read after
        // setAdapter and before the header and footer are added.
        mWrapAdapter = mWrapRecyclerView.getAdapter();

        // Assigns the form views used by setListensers, onClick and intenActivity; they stay null
        // until this runs.
        addHeaderView();
        addFooterView();

    }

    @Override
    protected void setListensers() {

        mSelectProLayout.setOnClickListener(this);
        mGetPriceBtn.setOnClickListener(this);

        mAdapter.setOnRecyclerViewListener(this);

    }

    @Override
    protected void initVariable() {

        // Requests the supported prefixes; the reply, tagged with what 0, reaches callback and
        // then parse.
        Request<String> request = NoHttp.createStringRequest("https://service.example/v30/carSafeV50");
        request.add("param", "support");
        request.add("token", TokenUtil.getIntance(context).getTokenId());
        request.add("type", "16");
        request.add("phone", appContext.getPhone());

        CallServer.getRequestInstance().add(context, 0, request, callback, true, false, false);


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_select_pro:
                showPopBottom();
                break;
            case R.id.btn_get_jq_price:
                intenActivity();
                break;

        }

    }

    @Override
    public void onItemClick(View view, final int position) {
        assignText(position);
    }

    @Override
    public boolean onItemLongClick(int position) {
        return false;
    }


    /**
     * Fills the form from the stored entry and opens BaoXianPriceActivity with it, without the
     * checks in intenActivity. carNo is split after its first character, so "X12345" gives "X" as
     * the prefix and "12345" as the number; carNo needs at least one character or substring
     * throws.
     */
    private void assignText(final int position) {
        if (!ListUtils.isEmpty(mCarInputPasts)) {
            CarInputPast cp = mCarInputPasts.get(position);
            if (cp != null) {

                String carNo = cp.getCarNo();
                String pro = carNo.substring(0,
                        1);
                String cNo = carNo.substring(1,
                        carNo.length());


                mCarNumCityText.setText(pro);
                mCarNumEdit.setText(cNo);
                mCarSbCodeEdit.setText(cp.getFrameNo());
                mCarMontorNumEdit.setText(cp.getEngineNo());
                mCarUserNameEdit.setText(cp.getCarOwner());
                Bundle bundle = new Bundle();
                bundle.putSerializable("carinput_past", cp);
                UIHelper.startActivity(context, BaoXianPriceActivity.class,
                        bundle);
                overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            }
        }
    }


    private void addHeaderView(){
        View view = LayoutInflater.from(this).inflate(R.layout.recycler_carinput_header, null);
        mSelectProLayout = ButterKnife.findById(view, R.id.ll_select_pro);
        mCarNumCityText = ButterKnife.findById(view, R.id.tv_car_number_city);
        mCarNumEdit = ButterKnife.findById(view, R.id.edit_car_number);
        mCarSbCodeEdit = ButterKnife.findById(view, R.id.edit_car_sbcode);
        mCarMontorNumEdit = ButterKnife.findById(view,
                R.id.edit_car_montor);
        mCarUserNameEdit = ButterKnife.findById(view,
                R.id.edit_car_username);
        mIbBottomArrow = ButterKnife.findById(view, R.id.ib_bottom_arrow);
        mGetPriceBtn = ButterKnife.findById(view, R.id.btn_get_jq_price);
        mShowPastText = ButterKnife.findById(view, R.id.tv_show_past);

        // Shows the number in upper case; a transformation method changes only what is displayed,
        // so getText still returns the typed text.
        mCarNumEdit.setTransformationMethod(new InputLowerToUpper());


        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Inflated without a parent, so the root's layout params are not kept; full width and
        // wrapped height are set here instead.
        view.setLayoutParams(lp);

        mWrapAdapter.addHeaderView(view);
    }


    private void addFooterView() {
        View view = LayoutInflater.from(this).inflate(R.layout.recycler_view_item_history_footerview, null);
        TextView tvClear = ButterKnife.findById(view, R.id.tv_clear);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);

        mWrapAdapter.addFooterView(view);

        // Hidden until the handler has rows to show.
        mWrapAdapter.setFooterVisibility(false);

        tvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes the stored rows, then empties the list and hides the label and footer so
                // the screen matches the database.
                clearData();
                mShowPastText.setVisibility(View.GONE);

                mWrapAdapter.setFooterVisibility(false);
                mCarInputPasts.clear();
                mAdapter.setItemLists(mCarInputPasts);
                mWrapAdapter.notifyDataSetChanged();

            }
        });

    }

    /**
     * Queries every CarInputPast row, ordered by _id descending, on a new thread so the database
     * read stays off the main thread. The result replaces mCarInputPasts, and the view update is
     * posted through the handler. This runs on every onResume, so the list is reread each time the
     * screen returns.
     */
    private void initData() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                QueryBuilder<CarInputPast> qb = new QueryBuilder<CarInputPast>(
                        CarInputPast.class).appendOrderDescBy("_id");

                mCarInputPasts = mLiteOrm.query(qb);

                if (!ListUtils.isEmpty(mCarInputPasts)) {
                    handler.sendEmptyMessage(0x00);
                }

            }
        }).start();

    }


    /**
     * Removes all CarInputPast rows; any exception is swallowed, so the footer still clears the
     * list.
     */
    private void clearData() {

        try {

            mLiteOrm.delete(CarInputPast.class);


        } catch (Exception e) {

        }
    }

    /**
     * Checks the fields in order: prefix and number, then frame number, engine number and owner
     * name. The first empty field gets a toast and stops the method. When all are filled, carNo is
     * stored as prefix plus number and the entry is passed under key carinput_past.
     */
    private void intenActivity() {

        String carpro = mCarNumCityText.getText().toString();
        String carnnum = mCarNumEdit.getText().toString();

        if ((!TextUtils.isEmpty(carpro)) && (!TextUtils.isEmpty(carnnum))) {


            String carsbcode = mCarSbCodeEdit.getText().toString();
            if (TextUtils.isEmpty(carsbcode)) {
                ToastUtil.showToast(context,
                        "请填写车辆识别码或车架号！");
            } else {
                String carmontor = mCarMontorNumEdit.getText().toString();

                if (TextUtils.isEmpty(carmontor)) {
                    ToastUtil.showToast(context,
                            "请填写发动机号！");

                } else {

                    String carusername = mCarUserNameEdit.getText().toString();
                    if (TextUtils.isEmpty(carusername)) {
                        ToastUtil.showToast(context,
                                "请填写车主姓名！");

                    } else {

                        Bundle bundle = new Bundle();

                        CarInputPast cp = new CarInputPast();
                        cp.setCarNo(carpro + carnnum);
                        cp.setFrameNo(carsbcode);
                        cp.setEngineNo(carmontor);
                        cp.setCarOwner(carusername);

                        bundle.putSerializable("carinput_past", cp);


                        UIHelper.startActivity(context, BaoXianPriceActivity.class,
                                bundle);
                        overridePendingTransition(R.anim.push_left_in,
                                R.anim.push_left_out);

                    }


                }
            }

        } else {
            ToastUtil.showToast(context, "请填写车牌号码！");
        }
    }


    /**
     * Builds mProList in Constants.PROVNUM order, marking true the prefixes the server listed.
     * Example: with PROVNUM A, B, C and proArr B, Z, the result is A false, B true, C false. Z is
     * not a key and is dropped, and null entries left by parse are dropped the same way. An empty
     * proArr is replaced by PROVNUM, so every prefix is marked true.
     */
    private void initProVince(String[] proArr) {

        Logger.init().i("proArr:" + proArr.length);
        if(proArr.length == 0){

            proArr = Constants.PROVNUM;
        }

        Map<String , Boolean> map = new LinkedHashMap<String, Boolean>();

        for(int i=0;i<Constants.PROVNUM.length;i++){

            String key = Constants.PROVNUM[i];
            map.put(key,false);
        }

        for(int i=0;i<proArr.length;i++){

            Boolean  b = map.get(proArr[i]);
            if(b!=null){

                map.put(proArr[i],true);
            }

        }



        Iterator iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            // Appends to mProList, which is not cleared here.
            mProList.add(new Pro((String) entry.getKey(), (Boolean) entry.getValue()));
        }


        holder = new GridProHolder(8);


    }

    /**
     * Shows the prefix grid in a bottom dialog built from holder and mProList. The arrow shows its
     * off icon while the dialog is open, and each of the three listeners below restores the on
     * icon.
     */
    private void showPopBottom() {

        final DialogPlus dialogPlus =DialogPlus.newDialog(context)
                .setContentHolder(holder)
                .setHeader(R.layout.pro_grid_header)
                .setCancelable(true)
                .setOnItemClickListener(onItemClickListener)
                .setOnDismissListener(onDismissListener)
                .setOnBackPressListener(onBackPressListener)
                .setGravity(Gravity.BOTTOM)
                .setAdapter(new PopAdapetr(context , mProList))
                .setExpanded(false)
                .setPadding(20,40,20, 40).create();

            dialogPlus.show();

        mIbBottomArrow.setImageResource(R.mipmap.icon_bottom_off_arrow);

        }

    /**
     * The tapped position indexes mProList, and that Pro's name becomes the prefix text.
     */
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(DialogPlus dialog, Object item, View view, int position) {

            dialog.dismiss();
            mIbBottomArrow.setImageResource(R.mipmap.icon_bottom_on_arrow);
            Pro pro = mProList.get(position);

            if (pro != null) {
                mCarNumCityText.setText(pro.getName());
            }


        }
    };



    private OnDismissListener onDismissListener = new OnDismissListener() {
        @Override
        public void onDismiss(DialogPlus dialog) {
            mIbBottomArrow.setImageResource(R.mipmap.icon_bottom_on_arrow);
        }
    };

    private OnBackPressListener onBackPressListener = new OnBackPressListener() {
        @Override
        public void onBackPressed(DialogPlus dialogPlus) {
            dialogPlus.dismiss();
            mIbBottomArrow.setImageResource(R.mipmap.icon_bottom_on_arrow);
        }
    };



    /**
     * Only what 0 is handled; on failure nothing happens, so the prefix picker is never built.
     */
    private HttpCallBack<String> callback = new HttpCallBack<String>(){

        @Override
        public void onSucceed(int what, Response<String> response) {

            if (what == 0) {
                String result = response.get();

                if (!TextUtils.isEmpty(result)) {
                    parse(result);
                }
            }

        }

        @Override
        public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {

        }
    };

    /**
     * On status 0, each item's carTop from list goes into proArr at the same index, and an empty
     * item leaves null there; then initProVince builds the picker. Status -1 sends the user to
     * login, and other statuses do nothing. Any exception is swallowed.
     */
    private void parse(String result){

        try {
            JSONObject jsonObect = JSON.parseObject(result);


            if (!jsonObect.isEmpty()) {
                int status = jsonObect.getIntValue("status");

                if (status == 0) {
                    JSONArray jsonArray = jsonObect.getJSONArray("list");
                    int count = jsonArray.size();
                    String[] proArr = new String[count];

                    for (int i = 0; i < count; i++) {

                        JSONObject jsonObj = jsonArray.getJSONObject(i);

                        if (!jsonObj.isEmpty()) {

                            String carTop = jsonObj.getString("carTop");
                            proArr[i] = carTop;

                        }

                    }

                    initProVince(proArr);
                } else if (status == -1) {
                    DialogUtil.goLoginActivity(context);
                }
            }


        } catch (Exception e) {
        }
    }



    /**
     * Starts analytics page timing and reloads the past entries on each resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(BxPriceInputActivity.class.getSimpleName());
        MobclickAgent.onResume(this); // 统计时长
        initData();
    }

    /**
     * Ends the page timing begun in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(BxPriceInputActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
}
