/*
 * Shows the signed-in user's saved cars in a swipeable list. From it the user can open a car's
 * detail screen, add a car, or delete cars, either one at a time through a swipe menu or several
 * at once in an edit mode with checkboxes. The list query and the delete hit the same endpoint
 * with a different "param" value and share one callback, which routes each response by request
 * code to parseCarMessage or parseDelCar. The paths share several fields: mList backs the adapter,
 * mSelectedCars holds the batch to delete, mPosition is the swiped row and mRightTextFlag marks
 * edit mode. The list is fetched again in every onResume, so returning from the add screen shows
 * the new car.
 */
package com.velnetra.app.ui.activity;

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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.velnetra.app.ui.R;
import com.velnetra.app.ui.adapter.CarManagerAdapter;
import com.velnetra.app.ui.base.BaseActivity;
import com.velnetra.app.ui.bean.UserCar;
import com.velnetra.app.ui.nohttp.CallServer;
import com.velnetra.app.ui.nohttp.HttpCallBack;
import com.velnetra.app.ui.utils.DialogUtil;
import com.velnetra.app.ui.utils.ListUtils;
import com.velnetra.app.ui.utils.ToastUtil;
import com.velnetra.app.ui.utils.TokenUtil;
import com.velnetra.app.ui.utils.UIHelper;
import com.velnetra.app.ui.utils.Utils;
import com.velnetra.app.ui.view.ConfirmDialog;
import com.velnetra.app.ui.view.HeaderLayout;
import com.flyco.roundview.RoundButton;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆管理界面
 */
public class CarManagerActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Request codes are passed as "what" to CallServer and compared in the callback's onSucceed to
     * pick which parser handles the response body.
     */
    private final static int SERVER_QUERY_CODE = 0;
    private final static int SERVER_DEL_CODE = 1;

    private SwipeMenuListView mListView;
    private CarManagerAdapter mAdapter;

    /**
     * Row index of the last swipe-menu delete. parseDelCar removes this index from mList when
     * mSelectedCars is empty, which is what the swipe path leaves it as.
     */
    private int mPosition;
    private CheckBox mCkAll;
    private RoundButton mBtnAdd, mBtnDel;
    private RelativeLayout mRlBottomCk;
    private TextView mTvNum;
    /**
     * True while edit mode is on. The header's right text toggles it, parseCarMessage reapplies it
     * to a freshly built adapter, and a list emptied by deletion resets it to false.
     */
    private boolean mRightTextFlag = false;

    /**
     * Replaced by each successful query. The adapter is built over this same list object, so
     * parseDelCar removes rows from it and then asks the adapter to refresh.
     */
    private List<UserCar.Car> mList;
    /**
     * Filled by the adapter's check listener or by the select-all box. editDel joins its ids, and
     * parseDelCar uses it to find which rows to drop.
     */
    private List<UserCar.Car> mSelectedCars = new ArrayList<>();// 选中车辆列表

    @Override
    protected int setContentView() {
        return R.layout.activity_car_manager;
    }

    @Override
    protected void findViews() {
        initTitleBar();
        initLoadingView();
        // Tapping the loading or failure view retries the query, so the no-network and no-car
        // screens double as a reload button.
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        mBtnAdd = (RoundButton) findViewById(R.id.btn_add);
        mBtnDel = (RoundButton) findViewById(R.id.btn_delete);
        mCkAll = (CheckBox) findViewById(R.id.ck_all);
        mRlBottomCk = (RelativeLayout) findViewById(R.id.rl_bottom_ck);
        mTvNum = (TextView) findViewById(R.id.tv_num);

        mListView = (SwipeMenuListView) findViewById(R.id.listView);
        // 设置listview的可滑动的item菜单
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // 创建一个菜单项
                SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
                // 设置菜单项的背景
                openItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                // 设置菜单项的滑动宽度
                openItem.setWidth(dp2px(90));
                // 设置菜单项的名称
                openItem.setTitle("删除");
                // 设置菜单项的文字大小
                openItem.setTitleSize(16);
                // 设置菜单项的文字颜色
                openItem.setTitleColor(Color.WHITE);

                // 将菜单项添加到listview中
                menu.addMenuItem(openItem);
            }
        };
        mListView.setMenuCreator(creator);

        // 设置listview中的菜单项的点击监听
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // Stored before the request so parseDelCar can remove this row once the
                        // server confirms. mSelectedCars is not filled here, which is how
                        // parseDelCar tells the swipe path from the batch path.
                        mPosition = position;
                        if (!ListUtils.isEmpty(mList)) {
                            UserCar.Car mCar = mList.get(position);
                            if (mCar != null) {
                                String id = String.valueOf(mCar.getCarId());
                                deleteCar(id);
                            }
                        }
                        break;
                }
                return false;
            }
        });

        // 设置全选监听事件
        mCkAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checking the box selects every row and copies all of mList into mSelectedCars.
                // With 3 cars the label reads 选择全部（3） and a delete sends all 3 ids; unchecking
                // clears both the rows and the list.
                if (mCkAll.isChecked()) {
                    mAdapter.checkedAll();
                    mTvNum.setText("选择全部（" + mList.size() + "）");
                    // 重新添加全部数据
                    mSelectedCars.clear();
                    mSelectedCars.addAll(mList);
                } else {
                    mAdapter.cancleAll();
                    mTvNum.setText("选择全部（0）");
                    mSelectedCars.clear();// 清空已选中的车辆
                }
            }
        });
    }

    @Override
    protected void setListensers() {
        // The add and delete buttons share this activity's onClick, which switches on the view id,
        // while list rows go to onItemClick.
        mBtnAdd.setOnClickListener(this);
        mBtnDel.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
    }

    private void initTitleBar() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.tv_header);
        // Two styles are set up: a back button on the left and a text button on the right. The
        // right text stays hidden until a query returns at least one car.
        mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_LEFT_IMAGEBUTTON);
        mHeaderLayout.init(HeaderLayout.HeaderStyle.RIGHT_TEXT);
        // 初始化状态显示不可编辑
        mHeaderLayout.setRightTextDisplay(false);
        mHeaderLayout.setTitleLeftImageButton("违章查询", R.mipmap.back,
                new HeaderLayout.onLeftImageButtonClickListener() {
                    @Override
                    public void onClick() {
                        // RESULT_OK is set both here and in onBackPressed, so the caller gets the
                        // same result whichever way the user leaves.
                        setResult(RESULT_OK);
                        defaultFinish();
                    }
                });
        mHeaderLayout.setRightText("编辑", new HeaderLayout.onRightTextClickListener() {
            @Override
            public void onClick() {
                // The selection is dropped on every toggle, and initCheckAll resets the select-all
                // box and label, so entering or leaving edit mode always starts with nothing
                // checked.
                mSelectedCars.clear(); // 清空已选中的车辆
                if (mRightTextFlag) {// 取消编辑状态
                    mRightTextFlag = false;
                    mHeaderLayout.setRightText("编辑");
                    // The swipe direction changes together with the bottom bar, one value outside
                    // edit mode and the other while editing. parseDelCar restores this first value
                    // when the list empties.
                    mListView.setSwipeDirection(1);
                    mBtnAdd.setVisibility(View.VISIBLE);
                    mRlBottomCk.setVisibility(View.GONE);
                    initCheckAll();
                    if (mAdapter != null) {
                        mAdapter.cancleSelect();
                    }
                } else {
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

    private void initData() {
        // The query sends param "list2" with the token, type 10 and the user's phone, and the
        // result arrives in callback under SERVER_QUERY_CODE.
        Request<String> request = NoHttp.createStringRequest("https://api.service.example/AppV30/userCarV50");
        request.add("param", "list2");
        request.add("token", TokenUtil.getIntance(context).getTokenId());
        request.add("type", 10);
        request.add("phone", appContext.getPhone());
        CallServer.getRequestInstance().add(context, SERVER_QUERY_CODE, request, callback, true,
                true, true);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // 删除车辆信息
            case R.id.btn_delete:
                editDel();
                break;
            // 增加车辆信息
            case R.id.btn_add:
                Utils.MobBuriedPoint(context, "15");
                Bundle bundle = new Bundle();
                // The bundle tells the add screen which class launched it.
                bundle.putString("class_name", CarManagerActivity.class.getSimpleName());
                UIHelper.startActivity(this, AddCarActivity.class, bundle);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            default:
                break;
        }
    }

    /**
     * 编辑状态 删除功能
     */
    private void editDel() {
        if (!ListUtils.isEmpty(mSelectedCars)) {

            // Builds a comma-separated id string. For cars with ids 7, 12 and 30 the loop yields
            // "7,12,30,", and the trailing comma is then cut to give "7,12,30".
            String ids= "";
            for (int i = 0; i < mSelectedCars.size(); i++) {
                UserCar.Car car = mSelectedCars.get(i);
                ids+= car.getCarId()+",";
            }
            if (!TextUtils.isEmpty(ids) && ids.endsWith(",")) {
                // 去除最后一位"，"
                ids = ids.substring(0,ids.length()-1);
            }
            deleteCar(ids);
        } else {
            ToastUtil.showToast(context, "请选择删除项");
        }
    }

    /**
     * 删除车辆请求
     */
    public void deleteCar(final String ids) {

        // Nothing is sent until the user picks confirm. Only doConfirm builds the request, and
        // cancel just closes the dialog with the list untouched.
        final ConfirmDialog dialog = new ConfirmDialog(context, "提示", "您确定要删除吗？", "确定", "取消");
        dialog.show();
        dialog.setCancelable(false);
        dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                dialog.dismiss();
                Request<String> request = NoHttp.createStringRequest("https://api.service.example/AppV30/userCarV50");
                request.add("param", "del");
                request.add("token", TokenUtil.getIntance(context).getTokenId());
                request.add("type", 10);
                request.add("phone", appContext.getPhone());
                // carId holds either one id from the swipe menu or the joined list from editDel;
                // the server response is handled the same way for both.
                request.add("carId", ids);
                CallServer.getRequestInstance().add(context, SERVER_DEL_CODE, request, callback,
                        true, true, true);
            }

            @Override
            public void doCancel() {
                dialog.dismiss();
            }
        });
    }

    /**
     * 复位全选状态
     */
    private void initCheckAll() {
        mCkAll.setChecked(false);
        mTvNum.setText("选择全部（0）");
    }

    private HttpCallBack<String> callback = new HttpCallBack<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            // Hides the loading view for any success, then ignores an empty body. A non-empty body
            // is routed by its request code.
            dismissLoadingView();
            String result = response.get();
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
        public void onFailed(int what, String url, Object tag, Exception exception,
                             int responseCode, long networkMillis) {
            // Any failure, whether query or delete, swaps in the reload view and shows a
            // no-network toast.
            showLoadFailView(R.string.msg_click_reload, R.mipmap.ic_no_net);
            ToastUtil.showToast(context, R.string.network_not_connected);
        }
    };

    /**
     * 解析车辆数据
     */
    private void parseCarMessage(final String result) {
        try {
            // Status 0 means success, -1 sends the user to log in, and anything else shows the
            // server's text; parseDelCar reads the same scheme.
            UserCar mUserCar = JSONObject.parseObject(result, UserCar.class);
            if (mUserCar != null) {
                if (mUserCar.getStatus() == 0) {
                    mList = mUserCar.getCarlist();
                    if (!ListUtils.isEmpty(mList)) {
                        mHeaderLayout.setRightTextDisplay(true);
                        // A new adapter is built on each successful query, so the selection and
                        // the select-all state are reset. If edit mode is on, it is reapplied to
                        // the new rows.
                        mAdapter = new CarManagerAdapter(context, mList);
                        mListView.setAdapter(mAdapter);
                        mSelectedCars.clear();
                        initCheckAll();
                        if (mRightTextFlag) {
                            mAdapter.editSelect();
                        }
                        mAdapter.setOnCheckListener(new CarManagerAdapter.OnCheckListener() {
                            @Override
                            public void onChecked(List<UserCar.Car> selectid) {
                                // Compares the checked count with the list size to keep the
                                // select-all box in step. With 4 cars, checking all 4 ticks it;
                                // unchecking one (4 > 3) clears it while the label shows 3.
                                int m = mList.size();
                                int n = selectid.size();
                                mTvNum.setText("选择全部（" + n + "）");
                                if (m == n) {
                                    mCkAll.setChecked(true);
                                }
                                if (m > n) {
                                    mCkAll.setChecked(false);
                                }
                                // 重新添加选择的数据
                                mSelectedCars.clear();
                                mSelectedCars.addAll(selectid);
                            }
                        });
                    } else {
                        // An empty list hides the edit button and shows the no-car view in place
                        // of the list.
                        mHeaderLayout.setRightTextDisplay(false);
                        showLoadFailView(R.string.wz_no_car, R.mipmap.ic_no_car);
                    }
                } else if (mUserCar.getStatus() == -1) {
                    DialogUtil.goLoginActivity(context);
                } else {
                    mHeaderLayout.setRightTextDisplay(false);
                    ToastUtil.showToast(context, mUserCar.getText());
                }
            }
        } catch (Exception e) {
            // Parse errors are only printed, and the screen stays as it was.
            e.printStackTrace();
        }

    }

    /**
     * 解析删除车辆接口返回结果
     */
    private void parseDelCar(String result) {
        try {
            // Read as a plain JSONObject because only status and text are needed.
            JSONObject jsonObject = JSON.parseObject(result);
            if (!jsonObject.isEmpty()) {
                int status = jsonObject.getIntValue("status");
                String text = jsonObject.getString("text");
                if (status == 0) {
                    // On success the local list is pruned instead of reloaded. Selected cars are
                    // matched to rows by carId, while a swipe delete, which leaves mSelectedCars
                    // empty, removes the row saved in mPosition.
                    if (!ListUtils.isEmpty(mSelectedCars)) {
                        for (int i = 0; i < mSelectedCars.size(); i++) {
                            for (int j = 0; j < mList.size(); j++) {
                                if (mSelectedCars.get(i).getCarId() == mList.get(j).getCarId()) {
                                    mList.remove(j);
                                }
                            }
                        }
                    } else {
                        mList.remove(mPosition);
                    }
                    // 清空已选中的车辆
                    mTvNum.setText("选择全部（0）");
                    mSelectedCars.clear();
                    mAdapter.refreshDel();
                    // When the last car is gone, edit mode is turned off and the screen returns to
                    // the same no-car state an empty query would show.
                    if (mAdapter.getCount() == 0) {// 如果车辆列表为空
                        mRightTextFlag = false;
                        // 向左滑动事件
                        mListView.setSwipeDirection(1);
                        mHeaderLayout.setRightTextDisplay(false);
                        mHeaderLayout.setRightText("编辑");
                        mRlBottomCk.setVisibility(View.GONE);
                        mBtnAdd.setVisibility(View.VISIBLE);
                        showLoadFailView(R.string.wz_no_car, R.mipmap.ic_no_car);
                    }
                } else if (status == -1) {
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
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The tapped position indexes mList directly, and the car's id is passed to the detail
        // screen under "car_id".
        UserCar.Car car = mList.get(position);
        if (car != null) {
            int carId = car.getCarId();
            Bundle bundle = new Bundle();
            bundle.putInt("car_id", carId);
            UIHelper.startActivity(context, WzInfoActivity.class, bundle);
        }
    }

    /**
     * dp转px
     */
    private int dp2px(int dp) {
        // Converts using the display density, so at density 3.0 dp2px(90) gives 270 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
                .getDisplayMetrics());
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        // Runs on first start and on every return from the add or detail screens, so the list is
        // fetched from the server each time the screen becomes visible.
        super.onResume();
        // The analytics page-start and resume calls here are paired with the page-end and pause
        // calls in onPause.
        MobclickAgent.onPageStart(CarManagerActivity.class.getSimpleName());
        MobclickAgent.onResume(this);

        //进入界面时调用
        initData();

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(CarManagerActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
}
