/*
 * Shows the user's cars fetched from a server, lets each one be deleted by a swipe button or
 * several at once in an edit mode, and opens a query page when a row is tapped. The list is
 * reloaded on every onResume and after a retry tap, and both the list request and the delete
 * request report to one shared callback that picks a parser by request code. The fields mList,
 * mSelectedCars, mPosition and mRightTextFlag are shared between the swipe menu, the header
 * toggle, the select-all box and the parsers. A successful delete is applied to mList locally,
 * without a new fetch.
 */
package com.velnetra.app.ui.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.velnetra.app.ui.R;
import com.velnetra.app.ui.adapter.CarManagerAdapter;
import com.velnetra.app.ui.bean.UserCar;
import com.velnetra.app.ui.common.base.BaseActivity;
import com.velnetra.app.ui.nohttp.CallServer;
import com.velnetra.app.ui.nohttp.HttpCallBack;
import com.velnetra.app.ui.ui.dialog.ConfirmDialog;
import com.velnetra.app.ui.utils.DialogUtil;
import com.velnetra.app.ui.utils.ListUtils;
import com.velnetra.app.ui.utils.ToastUtil;
import com.velnetra.app.ui.utils.TokenUtil;
import com.velnetra.app.ui.utils.UIHelper;
import com.velnetra.app.ui.utils.Utils;
import com.velnetra.app.ui.view.HeaderLayout;
import com.flyco.roundview.RoundButton;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles row taps itself as the list's item-click listener, registered in setListensers.
 */
public class CarManagerActivity extends BaseActivity implements AdapterView.OnItemClickListener {


    @Bind(R.id.listView)
    SwipeMenuListView mListView;
    /**
     * Replaced with a new adapter on every successful list load.
     */
    private CarManagerAdapter mAdapter;
    /**
     * Holds the server's car list from the last successful load and is shrunk in place by
     * parseDelCar.
     */
    private  List<UserCar.Car> mList;
    /**
     * Row of the last swipe delete; parseDelCar removes this index when no cars are selected.
     */
    private int mPosition;
    /**
     * True while edit mode (checkboxes and bottom bar) is showing; flipped by the header's right
     * text.
     */
    private boolean mRightTextFlag = false;
    @Bind(R.id.btn_add)
    RoundButton mBtnAdd ;
    @Bind(R.id.ck_all)
    CheckBox mCkAll ;
    @Bind(R.id.rl_bottom_ck)
    RelativeLayout mRlBottomCk ;
    @Bind(R.id.tv_num)
    TextView mTvNum ;
    /**
     * 已经选择的车辆
     */

    private List<UserCar.Car> mSelectedCars = new ArrayList<>();

    @Override
    protected int setContentView() {
        return R.layout.activity_car_manager;
    }

    /**
     * Request codes are passed as `what` to CallServer and come back in the callback to choose the
     * parser.
     */
    private static final int SERVER_QUERY_CODE = 0;
    private static final int SERVER_DEL_CODE = 1;

    @Override
    protected void findViews() {
        // Binding has to come first, because the calls below and the listeners use the bound
        // views.
        ButterKnife.bind(this);
        initTitleBar();
        initLoadingView();
        // Tapping the loading or failure view sends the list request again.
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        //创建删除按钮
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
                openItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                // The 90 dp width is turned into pixels by dp2px for the current screen density.
                openItem.setWidth(dp2px(90));
                openItem.setTitle("删除");
                openItem.setTitleSize(16);
                openItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(openItem);
            }
        };
        mListView.setMenuCreator(creator);

        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu swipeMenu, int index) {
                // Index 0 is the only item the creator adds, the delete button.
                switch (index) {
                    case 0:
                        // Saved so that parseDelCar knows which row to drop once the server
                        // confirms the delete.
                        mPosition = position;
                        if (!ListUtils.isEmpty(mList)) {
                            UserCar.Car mCar =  mList.get(position);
                            if (mCar != null) {
                                String id = String.valueOf(mCar.getCarId());
                                deleteCar(id);
                            }
                        }
                        break;
                }
                // Returning false lets the swipe menu close after the click.
                return false;
            }
        });

        mCkAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked already holds the new state here, so checked means the user has just
                // selected all.
                if (mCkAll.isChecked()) {
                    // With three cars loaded, i is 3 and the label shows 3; a null list counts as
                    // 0.
                    int i = mList == null ? 0:mList.size();
                    mAdapter.checkedAll();
                    mTvNum.setText("选择全部（"+i+"）");
                    mSelectedCars.clear();
                    // mSelectedCars is kept in step with the adapter's selection and is what
                    // editDel deletes.
                    mSelectedCars.addAll(mList);
                } else {
                    mAdapter.cancleAll();
                    mTvNum.setText("选择全部（0）");
                    mSelectedCars.clear();
                }
            }
        });

    }



    @Override
    protected void setListensers() {
        mListView.setOnItemClickListener(this);
    }



    @Override
    protected void initVariable() {




    }

    /**
     * 请求数据
     */
    private void initData() {

        // List and delete requests use the same endpoint and differ only in the "param" value and
        // the carId field.
        Request<String> request = NoHttp.createStringRequest("https://carapi.example/api/userCarV50");
        request.add("param", "list2");
        request.add("token", TokenUtil.getIntance(context).getTokenId());
        request.add("type", "16");
        request.add("phone", appContext.getPhone());
        // SERVER_QUERY_CODE sends the response to parseCarMessage.
        CallServer.getRequestInstance().add(context, SERVER_QUERY_CODE, request, callback, true, true, true);
    }

    /**
     * 初始化Title
     */
    private void initTitleBar() {
        // mHeaderLayout is not declared here, so it comes from BaseActivity.
        mHeaderLayout = (HeaderLayout) findViewById(R.id.tv_header);
        mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_LEFT_IMAGEBUTTON);
        mHeaderLayout.init(HeaderLayout.HeaderStyle.RIGHT_TEXT);
        // The right-hand text stays hidden until parseCarMessage finds at least one car.
        mHeaderLayout.setRightTextDisplay(false);
        mHeaderLayout.setTitleLeftImageButton("违章查询", R.mipmap.back,
                new HeaderLayout.onLeftImageButtonClickListener() {

                    @Override
                    public void onClick() {
                        // The result is set to RESULT_OK both here and in onBackPressed, so the
                        // caller gets the same result either way.
                        setResult(RESULT_OK);
                        defaultFinish();
                    }
                });
        mHeaderLayout.setRightText("编辑", new HeaderLayout.onRightTextClickListener() {
            @Override
            public void onClick() {
                // The selection is cleared on every toggle, so choices never carry over from one
                // mode to the next.
                mSelectedCars.clear();

                // Leaving edit mode: normal swipe direction, add button shown, bottom select bar
                // hidden, adapter checkboxes turned off.
                if (mRightTextFlag) {
                    mRightTextFlag = false;
                    mHeaderLayout.setRightText("编辑");
                    mListView.setSwipeDirection(1);
                    mBtnAdd.setVisibility(View.VISIBLE);
                    mRlBottomCk.setVisibility(View.GONE);
                    initCheckAll();
                    if (mAdapter != null) {
                        mAdapter.cancleSelect();
                    }
                } else {
                    // Entering edit mode: the label becomes the cancel text, the swipe direction
                    // changes, and the add button gives way to the select-all bar.
                    mRightTextFlag = true;
                    mHeaderLayout.setRightText("取消");
                    mListView.setSwipeDirection(2);
                    mBtnAdd.setVisibility(View.GONE);
                    mRlBottomCk.setVisibility(View.VISIBLE);
                    initCheckAll();
                    if (mAdapter != null) {
                        mAdapter.editSelect();
                    }

                }
            }
        });
    }



    /**
     * ButterKnife routes clicks on the delete and add buttons to this method.
     */
    @OnClick({R.id.btn_delete,R.id.btn_add})
    @Override
    public void onClick(View v) {


        switch (v.getId()) {

            case R.id.btn_delete:
                editDel();
                break;
            case R.id.btn_add:
                // Records an analytics event before opening the add screen.
                Utils.MobBuriedPoint(context, "15");
                Bundle bundle = new Bundle();
                // Passes this activity's simple class name to AddCarActivity under "class_name".
                bundle.putString("class_name", CarManagerActivity.class.getSimpleName());
                UIHelper.startActivity(this, AddCarActivity.class,bundle);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
        }
    }

    /**
     * 批量删除
     */
    private void editDel() {
        if (!ListUtils.isEmpty(mSelectedCars)) {
            // Builds the id string. For selected cars 12 and 7 the loop gives "12,7,", and the
            // trim below leaves "12,7".
            String ids = "";
            for (int i = 0; i < mSelectedCars.size(); i++) {
                UserCar.Car car = mSelectedCars.get(i);
                ids += car.getCarId() +",";
            }
            // Removes the trailing comma that the loop leaves after the last id.
            if (!TextUtils.isEmpty(ids) &&ids.endsWith(",") ) {
                ids = ids.substring(0,ids.length() - 1);
            }
            deleteCar(ids);
        } else {
            ToastUtil.showToast(context, "请选择删除项");
        }
    }

    /**
     * 删除车辆
     * @param ids 以逗号分隔的车辆id
     */
    public void deleteCar(final String ids) {
        // Nothing is sent until the user confirms, and setCancelable(false) stops the back key
        // from closing the dialog.
        final ConfirmDialog dialog = new ConfirmDialog(context, "提示", "您确定要删除吗？", "确定", "取消");
        dialog.show();
        dialog.setCancelable(false);
        dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {

            @Override
            public void doConfirm() {
                dialog.dismiss();
                // The delete request carries one id or a comma-separated list in "carId", and
                // SERVER_DEL_CODE sends its reply to parseDelCar.
                Request<String> request = NoHttp.createStringRequest("https://carapi.example/api/userCarV50");
                request.add("param", "del");
                request.add("token", TokenUtil.getIntance(context).getTokenId());
                request.add("type", "16");
                request.add("phone", appContext.getPhone());
                request.add("carId",ids);
                CallServer.getRequestInstance().add(context, SERVER_DEL_CODE, request, callback, true, true, true);
            }

            @Override
            public void doCancel() {
                dialog.dismiss();
            }
        });
    }

    /**
     * 初始化checkbox
     */
    private void initCheckAll() {
        mCkAll.setChecked(false);
        mTvNum.setText("选择全部（0）");
    }






    /**
     * One callback serves both requests; `what` holds the code given to CallServer.
     */
    private HttpCallBack<String> callback = new HttpCallBack<String>() {

        @Override
        public void onSucceed(int what, Response<String> response) {

            // The loading view is dismissed for either request before the body is looked at.
            dismissLoadingView();

            String result = response.get();
            // An empty body is ignored, with no message and no change to the list.
            if (!TextUtils.isEmpty(result)) {

                if (what == SERVER_QUERY_CODE) {
                    parseCarMessage(result);
                }

                if (what == SERVER_DEL_CODE) {
                    parseDelCar(result);
                }
            }
        }

        @Override
        public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
            // Any failure, for a list or a delete request, shows the no-network view and a toast.
            showLoadFailView(R.string.msg_click_reload, R.mipmap.ic_no_net);
            ToastUtil.showToast(context, R.string.network_not_connected);
        }
    };

    /**
     * 解析车辆信息
     * @param result
     */
    private void parseCarMessage(String result) {
        try {

            // Status 0 means success, -1 sends the user to log in, and any other value shows the
            // server's text.
            UserCar userCar = JSONObject.parseObject(result, UserCar.class);

            if (userCar != null) {

                if (userCar.getStatus() == 0) {
                    //成功

                    mList = userCar.getCarlist();
                    // An empty or null list hides the edit text and shows the no-car view instead
                    // of the list.
                    if (!ListUtils.isEmpty(mList)) {
                        mHeaderLayout.setRightTextDisplay(true);
                        //设置适配器、
                        mAdapter = new CarManagerAdapter(context, mList);
                        mListView.setAdapter(mAdapter);
                        mSelectedCars.clear();
                        initCheckAll();
                        // If the reload happens while in edit mode, for example on returning to
                        // the screen, checkboxes are turned back on.
                        if (mRightTextFlag) {
                            mAdapter.editSelect();
                        }
                        mAdapter.setOnCheckListener(new CarManagerAdapter.OnCheckListener() {
                            @Override
                            public void onChecked(List<UserCar.Car> selectid) {
                                // With 4 cars and 4 selected, select-all is checked; with 4 cars
                                // and 3 selected, it is unchecked.
                                int m = mList.size();
                                int n = selectid.size();
                                mTvNum.setText("选择全部（"+n+"）");
                                if (m == n) {
                                    mCkAll.setChecked(true);
                                }
                                if (m > n) {
                                    mCkAll.setChecked(false);
                                }
                                // The adapter's current selection replaces the local copy, so
                                // editDel sends exactly what is checked.
                                mSelectedCars.clear();
                                mSelectedCars.addAll(selectid);
                            }
                        });

                    } else {
                        mHeaderLayout.setRightTextDisplay(false);
                        showLoadFailView(R.string.wz_no_car,R.mipmap.ic_no_car);
                    }

                }  else if (userCar.getStatus() ==-1){
                    //token失效
                    DialogUtil.goLoginActivity(context);
                } else {
                    mHeaderLayout.setRightTextDisplay(false);
                    ToastUtil.showToast(context, userCar.getText());
                }
            }
        } catch (Exception e) {
            // Parse errors are only printed and the screen stays as it was.
            e.printStackTrace();
        }
    }

    /**
     * 解析删除车辆
     * @param result
     */
    private void parseDelCar(String result) {
        try {
            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(result);
            if (!jsonObject.isEmpty()) {
                int status = jsonObject.getIntValue("status");
                String text = jsonObject.getString("text");
                if (status == 0) {

                    // A batch delete removes every list entry whose id matches a selected car; a
                    // swipe delete has no selection and removes the saved row instead.
                    if (!ListUtils.isEmpty(mSelectedCars)) {
                        for (int i = 0; i < mSelectedCars.size(); i++) {
                            for (int j = 0; j < mList.size();j++) {
                                if (mSelectedCars.get(i).getCarId() == mList.get(j).getCarId()) {
                                    mList.remove(j);
                                }
                            }

                        }
                    } else {
                        mList.remove(mPosition);
                    }

                    // After any successful delete, the counter and the selection go back to empty.
                    mTvNum.setText("选择全部（0）");
                    mSelectedCars.clear();
                    mAdapter.refreshDel();

                    // If the last car was removed, edit mode is closed and the no-car view is
                    // shown.
                    if (mAdapter.getCount() == 0) {
                        mRightTextFlag = false;
                        mListView.setSwipeDirection(1);
                        mHeaderLayout.setRightTextDisplay(false);
                        mHeaderLayout.setRightText("编辑");
                        mRlBottomCk.setVisibility(View.GONE);
                        mBtnAdd.setVisibility(View.VISIBLE);
                        showLoadFailView(R.string.wz_no_car,R.mipmap.ic_no_car);
                    }


                }  else if (status ==-1){
                    //token失效
                    DialogUtil.goLoginActivity(context);
                } else {
                    ToastUtil.showToast(context, text);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The tapped position indexes mList directly, so it relies on the list having no header
        // rows.
        UserCar.Car car = mList.get(position);
        if (car != null) {

            Bundle bundle = new Bundle();
            // The detail page gets the car's URL and plate number.
            bundle.putString(WzQueryWebActivity.WEB_URL, car.getUrl());
            bundle.putString(WzQueryWebActivity.CAR_NUM, car.getCarNum());
            UIHelper.startActivity(context, WzQueryWebActivity.class, bundle);
        }
    }

    private int dp2px(int dp) {
        // At density 2.0, 90 dp becomes 180 px; the cast drops any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    @Override
    public void onBackPressed() {
        // Matches the header back button, so the caller sees RESULT_OK on either way out.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Page start and resume are reported to analytics, paired with the end and pause calls in
        // onPause.
        MobclickAgent.onPageStart(CarManagerActivity.class.getSimpleName());
        MobclickAgent.onResume(this);

        // Reloading on every resume makes a car added in AddCarActivity show up on return.
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the analytics page view opened in onResume.
        MobclickAgent.onPageEnd(CarManagerActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

}
