package com.velnetra.app.ui.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velnetra.app.ui.AppConfig;
import com.velnetra.app.ui.AppContext;
import com.velnetra.app.ui.R;
import com.velnetra.app.ui.adapter.MoveCarAdapter;
import com.velnetra.app.ui.bean.Constants;
import com.velnetra.app.ui.bean.MoveCar;
import com.velnetra.app.ui.nohttp.CallServer;
import com.velnetra.app.ui.nohttp.HttpCallBack;
import com.velnetra.app.ui.ui.LoginActivity;
import com.velnetra.app.ui.utils.DialogUtil;
import com.velnetra.app.ui.utils.ToastUtil;
import com.velnetra.app.ui.utils.TokenUtil;
import com.velnetra.app.ui.utils.UIHelper;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * "My one-tap move-car": my cars with the phone number that owners who block them are connected to,
 * each with a switch that turns move-car requests for it on or off and a link to change the number.
 */
public class MyMoveCarFragment extends Fragment implements MoveCarAdapter.OnChildClickListener {

    /** requestCode of the login screen opened to log in (0) or to change a move-car phone (1). */
    private static final int REQUEST_LOGIN = 0;
    private static final int REQUEST_UPDATE_PHONE = 1;

    /**
     * The single callback uses these what values to tell list answers from switch answers, so they
     * must differ.
     */
    private static final int SERVER_LIST_CODE = 0;
    private static final int SERVER_OFFON_CODE = 1;
    private static final String USER_CAR_URL = "http://service.example/api/userCarV50";

    private RecyclerView mRecyclerView;
    private TextView mEmptyView;
    private MoveCarAdapter mAdapter;
    /**
     * Adapter positions index this list, so each time it is replaced it must also be handed to the
     * adapter.
     */
    private List<MoveCar.Mc> mList = new ArrayList<>();
    /**
     * Only the latest toggle is kept. Its answer is applied to whichever position was toggled
     * last.
     */
    private int mSwitchPosition;
    private boolean mSwitchOn;

    public MyMoveCarFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        root.setBackgroundColor(0xfff5f5f5);
        mRecyclerView = new RecyclerView(getActivity());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new MoveCarAdapter(getActivity());
        mAdapter.setOnChildClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        root.addView(mRecyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mEmptyView = new TextView(getActivity());
        mEmptyView.setGravity(Gravity.CENTER);
        mEmptyView.setTextSize(16);
        mEmptyView.setTextColor(0xff888888);
        // Added after the list in a FrameLayout, so when visible it covers the list.
        mEmptyView.setVisibility(View.GONE);
        mEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens login only when logged out. With the "no car" text the click does nothing.
                if (!AppConfig.isLogin(getActivity())) {
                    Bundle bundle = new Bundle();
                    bundle.putInt(Constants.LOGIN_STYLE_CODE, Constants.loginphone_style);
                    UIHelper.startActivity(getActivity(), LoginActivity.class, REQUEST_LOGIN, bundle);
                }
            }
        });
        root.addView(mEmptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Runs each time the view is created, including when the fragment comes back from the back
        // stack.
        refreshData();
        return root;
    }

    /**
     * Loads my move-car entries again (after logging in or changing a number).
     */
    public void refreshData() {
        // Public, so it can be called before onCreateView has built the adapter or after the
        // fragment has left its activity.
        if (getActivity() == null || mAdapter == null) {
            return;
        }
        if (!AppConfig.isLogin(getActivity())) {
            showEmpty("登录后查看我的挪车信息，点击登录");
            return;
        }
        Request<String> request = NoHttp.createStringRequest(USER_CAR_URL);
        request.add("param", "moveList");
        request.add("phone", AppContext.getInstance().getPhone());
        request.add("token", TokenUtil.getIntance(getActivity()).getTokenId());
        request.add("type", "16");
        CallServer.getRequestInstance().add(getActivity(), SERVER_LIST_CODE, request, callback, true, true, true);
    }

    private void showEmpty(String text) {
        // A fresh empty list makes stale adapter positions fail the bounds checks in onClick and
        // onSwitchChange.
        mList = new ArrayList<>();
        mAdapter.setItemLists(mList);
        mAdapter.notifyDataSetChanged();
        mEmptyView.setText(text);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view, int position) {
        // Positions may be stale after the list was replaced.
        if (position < 0 || position >= mList.size()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt(Constants.LOGIN_STYLE_CODE, Constants.update_movephone_style);
        bundle.putSerializable(LoginActivity.MCOBJECT, mList.get(position));
        UIHelper.startActivity(getActivity(), LoginActivity.class, REQUEST_UPDATE_PHONE, bundle);
    }

    @Override
    public void onSwitchChange(int position, boolean status) {
        if (position < 0 || position >= mList.size()) {
            return;
        }
        mSwitchPosition = position;
        mSwitchOn = status;
        Request<String> request = NoHttp.createStringRequest(USER_CAR_URL);
        request.add("param", "moveOffon");
        request.add("carmoveId", mList.get(position).getCarmoveId());
        request.add("offon", status ? 0 : 1);
        request.add("phone", AppContext.getInstance().getPhone());
        request.add("token", TokenUtil.getIntance(getActivity()).getTokenId());
        request.add("type", "16");
        CallServer.getRequestInstance().add(getActivity(), SERVER_OFFON_CODE, request, callback, true, true, true);
    }

    private final HttpCallBack<String> callback = new HttpCallBack<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            String result = response.get();
            if (getActivity() == null || TextUtils.isEmpty(result)) {
                return;
            }
            try {
                JSONObject json = JSON.parseObject(result);
                int status = json.getIntValue("status");
                // An expired session is handled the same way for both requests, before they are
                // told apart.
                if (status == -1) {
                    DialogUtil.goLoginActivity(getActivity());
                    return;
                }
                if (what == SERVER_LIST_CODE) {
                    parseList(status, json);
                } else if (what == SERVER_OFFON_CODE) {
                    // On success the stored offon follows the switch. On any other status the
                    // stored value is kept, and the redraw below puts the switch back.
                    MoveCar.Mc mc = mList.get(mSwitchPosition);
                    if (status == 0) {
                        mc.setOffon(mSwitchOn ? 0 : 1);
                    } else {
                        ToastUtil.showToast(getActivity(), json.getString("text"));
                    }
                    mAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
            // The switch already shows the user's toggle, so redrawing from the unchanged data
            // undoes it.
            if (what == SERVER_OFFON_CODE && mAdapter != null) {
                // the switch goes back to the state that is stored
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    private void parseList(int status, JSONObject json) {
        if (status != 0) {
            ToastUtil.showToast(getActivity(), json.getString("text"));
            return;
        }
        String list = json.getString("list");
        // A missing or empty "list" and an empty array both count as no cars.
        List<MoveCar.Mc> mcs = TextUtils.isEmpty(list) ? null : JSON.parseArray(list, MoveCar.Mc.class);
        if (mcs == null || mcs.isEmpty()) {
            showEmpty(getString(R.string.wz_no_car));
            return;
        }
        // The empty view is hidden only when at least one car arrived.
        mList = mcs;
        mEmptyView.setVisibility(View.GONE);
        mAdapter.setItemLists(mList);
        mAdapter.notifyDataSetChanged();
    }
}
