/*
 * Shows a chat thread for one token id and lets the user send, delete and page through messages,
 * all through one endpoint whose "param" value picks the action (chatContent, chatAdd or
 * chatContentDel). Each request goes out through CallServer with a request code, and the shared
 * mCallBack sends the response to a parse method chosen by that code. Those parse methods keep
 * mChatMsgBeen as the single list behind the adapter, and mChatId records the chatId of its first
 * message for the next chatContent request. A broadcast carrying a matching id clears mChatId and
 * reloads the thread from scratch.
 */
package com.velnetra.app.ui.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velnetra.app.ui.R;
import com.velnetra.app.ui.adapter.ChatMsgViewAdapter;
import com.velnetra.app.ui.bean.BasicJavaBean;
import com.velnetra.app.ui.bean.ChatMsgBean;
import com.velnetra.app.ui.AppConfig;
import com.velnetra.app.ui.common.base.BaseActivity;
import com.velnetra.app.ui.nohttp.CallServer;
import com.velnetra.app.ui.nohttp.HttpCallBack;
import com.velnetra.app.ui.nohttp.define.JavaBeanBasicRequest;
import com.velnetra.app.ui.utils.DialogUtil;
import com.velnetra.app.ui.utils.ListUtils;
import com.velnetra.app.ui.utils.Logger;
import com.velnetra.app.ui.utils.StringUtils;
import com.velnetra.app.ui.utils.ToastUtil;
import com.velnetra.app.ui.utils.TokenUtil;
import com.velnetra.app.ui.utils.UIHelper;
import com.velnetra.app.ui.utils.Utils;
import com.velnetra.app.ui.xlistview.XListView;
import com.flyco.roundview.RoundButton;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserChatActivity extends BaseActivity implements XListView.IXListViewListener {

    private RoundButton mBtnSend;
    private EditText mEditContent;
    XListView mListView;

    /**
     * Request codes that onSucceed compares against to pick a parser; they must stay distinct, and
     * REFRESH uses 2 while TWO uses 3.
     */
    private static final int SERVER_ZERO_CODE = 0;
    private static final int SERVER_ONE_CODE = 1;
    private static final int SERVER_REFRESH_CODE = 2;
    private static final int SERVER_TWO_CODE = 3;

    /**
     * Action the receiver listens for; senders put the target token id in the "id" string extra.
     */
    public static String REFRESH_SERVER_ACTION = "com.velnetra.app.ui.REFRESH_SERVER_ACTION";
    public static final String TOKEN_ID = "token_id";
    public static final String SHOW_TITLE = "show_title";

    private int mTokenId;
    private String mTitle;

    private ChatMsgViewAdapter mAdapter;
    /**
     * Backing list for the adapter. parseZero and parseRefresh replace it with a new list, while
     * parseOne and parseTwo add to or remove from it in place.
     */
    private List<ChatMsgBean> mChatMsgBeen = new ArrayList<>();
    /**
     * Sent as chatId by each chatContent request. It starts empty and is set to the chatId of the
     * first message whenever a non-empty page arrives.
     */
    private String mChatId = "";
    /**
     * Index from the most recent delItem call, read by parseTwo when the delete response arrives.
     */
    private int mPosition;
    private MyBroadCastReciver mBroadCastReciver;

    @Override
    protected int setContentView() {
        return R.layout.activity_userchat;
    }

    @Override
    protected void findViews() {
        mBtnSend = (RoundButton) findViewById(R.id.btn_send);
        mEditContent = (EditText) findViewById(R.id.edit_content);
        mListView = (XListView) findViewById(R.id.listview);
        if (mListView != null) {
            mListView.setPullLoadEnable(false);
            mListView.setPullRefreshEnable(true);
        }

        // The adapter is created and attached before registerBroadcastReceiver, so a reload
        // triggered by a broadcast always finds mAdapter set.
        mAdapter = new ChatMsgViewAdapter(context);
        mListView.setAdapter(mAdapter);

        ItemOnLongClick();

        // Paired with unregisterReceiver in onDestroy; each activity instance registers exactly
        // one receiver.
        registerBroadcastReceiver();
    }

    @Override
    protected void setListensers() {
        mBtnSend.setOnClickListener(this);
        mListView.setXListViewListener(this);
        // Attached as a touch listener so that any press on the list closes the keyboard.
        mListView.setOnTouchListener(onTouchListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                sendMsg();
                break;
        }
    }

    /**
     * Long-pressing a row opens a full-size dialog whose only action is delete.
     */
    private void ItemOnLongClick() {
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                Logger.init().i("position ====== " + position + " id:" + id);

                View v = LayoutInflater.from(UserChatActivity.this.context).inflate(R.layout.dialog_delete, null);
                TextView tvDelete = (TextView) v.findViewById(R.id.tv_delete);

                final Dialog dialog = new Dialog(UserChatActivity.this.context, R.style.loading_dialog);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setContentView(v, new LinearLayout.LayoutParams(-1, -1));
                dialog.show();

                tvDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        // The long-click position is shifted down by one before being used as an
                        // index into mChatMsgBeen; for example, list position 3 deletes
                        // mChatMsgBeen.get(2).
                        delItem(position - 1);

                    }
                });

                // Reports the long click as not consumed.
                return false;
            }
        });
    }

    @Override
    protected void initVariable() {

        // With no extras, mTokenId stays 0 and mTitle stays null. With extras that lack the keys,
        // the defaults 0 and "" are used.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mTokenId = bundle.getInt(TOKEN_ID, 0);
            mTitle = bundle.getString(SHOW_TITLE, "");
        }

        initTitleBar(mTitle, R.mipmap.back);

        // The first load runs here, after mTokenId is set, because every request carries it.
        initData();
    }

    /**
     * The first load sends the current mChatId, which is "" unless a page already arrived. Its
     * response goes to parseZero, which replaces the whole list.
     */
    private void initData() {

        Request<BasicJavaBean> request = new JavaBeanBasicRequest("http://service.example/api/userChatV50");
        request.add("param", "chatContent");
        request.add("token", TokenUtil.getIntance(context).getTokenId());
        request.add("type", "16");
        request.add("phone", appContext.getPhone());
        request.add("tokenId", mTokenId);
        request.add("chatId", mChatId);

        CallServer.getRequestInstance().add(context, SERVER_ZERO_CODE, request, mCallBack, true, true, true);
    }

    private void sendMsg() {

        String content = mEditContent.getText().toString();
        // Only an empty string is rejected; whitespace-only text is still sent.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(context, "内容不能为空！");
        } else {

            Request<BasicJavaBean> request = new JavaBeanBasicRequest("http://service.example/api/userChatV50");
            request.add("param", "chatAdd");
            request.add("token", TokenUtil.getIntance(context).getTokenId());
            request.add("type", "16");
            request.add("phone", appContext.getPhone());
            request.add("tokenId", mTokenId);
            request.add("content", content);

            // On success, parseOne appends the returned message and clears the input field.
            CallServer.getRequestInstance().add(context, SERVER_ONE_CODE, request, mCallBack, true, false, true);
        }
    }

    private void delItem(int position) {

        mPosition = position;
        // When the list is empty nothing is sent and mPosition keeps the new value unused.
        if (!ListUtils.isEmpty(mChatMsgBeen)) {

            int chatId = mChatMsgBeen.get(position).getChatId();
            // A message whose chatId is 0 cannot be deleted on the server, so only a toast is
            // shown and no request goes out.
            if (chatId == 0) {
                ToastUtil.showToast(context, "这个内容不可以删除哦！");
            } else {
                Request<BasicJavaBean> request = new JavaBeanBasicRequest("http://service.example/api/userChatV50");
                request.add("param", "chatContentDel");
                request.add("token", TokenUtil.getIntance(context).getTokenId());
                request.add("type", "16");
                request.add("phone", appContext.getPhone());
                request.add("tokenId", mTokenId);
                request.add("chatId", chatId);

                CallServer.getRequestInstance().add(context, SERVER_TWO_CODE, request, mCallBack, true, false, true);
            }
        }
    }

    /**
     * Handles the response to a full load. A non-empty "list" array replaces mChatMsgBeen and the
     * view scrolls to the last row. An empty array leaves the current list and adapter as they
     * were.
     */
    private void parseZero(BasicJavaBean bean) {

        if (bean.isSuccess()) {

            JSONObject jsonObject = JSON.parseObject(bean.getData());
            if (!jsonObject.isEmpty()) {
                JSONArray jsonArray = jsonObject.getJSONArray("list");

                String result = jsonArray.toString();
                Logger.init().i("result:" + result);

                mChatMsgBeen = JSON.parseArray(result, ChatMsgBean.class);
                Logger.init().i("size:" + mChatMsgBeen.size());

                if (!ListUtils.isEmpty(mChatMsgBeen)) {

                    // The chatId of the first message, for example 517, becomes the string "517"
                    // sent as chatId by the next chatContent request.
                    mChatId = StringUtils.toString(mChatMsgBeen.get(0).getChatId(), "");

                    mAdapter.refreshData(mChatMsgBeen);
                    mListView.setSelection(mListView.getCount() - 1);
                }
            }

        } else if (bean.isSessionFail()) {
            DialogUtil.goLoginActivity(context);
        } else {
            ToastUtil.showToast(context, bean.getText());
        }
    }

    private void parseOne(BasicJavaBean bean) {

        if (bean.isSuccess()) {

            // The server returns the stored message, so it carries the chatId that a later delete
            // needs.
            ChatMsgBean chatMsgBean = bean.parseData(ChatMsgBean.class);

            mChatMsgBeen.add(chatMsgBean);

            mAdapter.refreshData(mChatMsgBeen);

            mEditContent.setText("");

            mListView.setSelection(mListView.getCount() - 1);

        } else if (bean.isSessionFail()) {
            DialogUtil.goLoginActivity(context);
        } else {
            ToastUtil.showToast(context, bean.getText());
        }
    }

    private void parseTwo(BasicJavaBean bean) {

        if (bean.isSuccess()) {

            // Removes by the index saved in delItem, so the list must not have been reordered
            // between the request and this response.
            mChatMsgBeen.remove(mPosition);
            mAdapter.refreshData(mChatMsgBeen);

        } else if (bean.isSessionFail()) {
            DialogUtil.goLoginActivity(context);
        } else {
            ToastUtil.showToast(context, bean.getText());
        }
    }

    /**
     * Handles a pull-to-refresh page. The fetched messages go in front and the existing ones
     * follow them in the same list object.
     */
    private void parseRefresh(BasicJavaBean bean) {

        if (bean.isSuccess()) {

            JSONObject jsonObject = JSON.parseObject(bean.getData());
            if (!jsonObject.isEmpty()) {
                JSONArray jsonArray = jsonObject.getJSONArray("list");

                String result = jsonArray.toString();
                Logger.init().i("result:" + result);

                List<ChatMsgBean> chatMsgBeanList = JSON.parseArray(result, ChatMsgBean.class);
                Logger.init().i("size:" + chatMsgBeanList.size());

                if (!ListUtils.isEmpty(chatMsgBeanList)) {

                    mChatId = StringUtils.toString(chatMsgBeanList.get(0).getChatId(), "");

                    // older messages go in front of the ones already shown
                    int position = chatMsgBeanList.size();
                    for (int i = 0; i < mChatMsgBeen.size(); i++) {
                        chatMsgBeanList.add(mChatMsgBeen.get(i));
                    }

                    // Clearing the old list is safe because its items were already copied into
                    // chatMsgBeanList.
                    mChatMsgBeen.clear();

                    mChatMsgBeen = chatMsgBeanList;
                    Logger.init().i("mChatMsgBeen ==== " + mChatMsgBeen.size());

                    mAdapter.refreshData(mChatMsgBeen);

                    mListView.setSelection(position);
                }
            }

        } else if (bean.isSessionFail()) {
            DialogUtil.goLoginActivity(context);
        } else {
            ToastUtil.showToast(context, bean.getText());
        }
    }

    /**
     * Sends the same parameters as initData but with SERVER_REFRESH_CODE, so the response goes to
     * parseRefresh and is prepended instead of replacing the list.
     */
    private void refreshData() {

        Request<BasicJavaBean> request = new JavaBeanBasicRequest("http://service.example/api/userChatV50");
        request.add("param", "chatContent");
        request.add("token", TokenUtil.getIntance(context).getTokenId());
        request.add("type", "16");
        request.add("phone", appContext.getPhone());
        request.add("tokenId", mTokenId);
        request.add("chatId", mChatId);

        CallServer.getRequestInstance().add(context, SERVER_REFRESH_CODE, request, mCallBack, true, true, true);
    }

    /**
     * Shows the time of the previous pull, then stores the current time under a per-token key, for
     * example "LAST_TIME42" for token 42. The first pull shows a fixed label, and a stored
     * negative value leaves the label unchanged.
     */
    private void setRefreshTime() {
        String key = "LAST_TIME" + mTokenId;
        SharedPreferences sp = AppConfig.getSharedPreferences(context);
        long lattime = sp.getLong(key, 0);
        if (lattime == 0) {
            mListView.setRefreshTime("刚刚");
        } else if (lattime > 0) {
            mListView.setRefreshTime(Utils.friendlyTime(lattime));
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, new Date().getTime());
        editor.apply();
    }

    private HttpCallBack<BasicJavaBean> mCallBack = new HttpCallBack<BasicJavaBean>() {
        @Override
        public void onSucceed(int what, Response<BasicJavaBean> response) {

            // stopRefresh runs on both success and failure, so the pull header closes whatever the
            // outcome.
            mListView.stopRefresh();

            BasicJavaBean bean = response.get();
            // A null body is ignored, and so is an unknown request code.
            if (bean != null) {
                if (what == SERVER_ZERO_CODE) {
                    parseZero(bean);
                } else if (what == SERVER_ONE_CODE) {
                    parseOne(bean);
                } else if (what == SERVER_REFRESH_CODE) {
                    parseRefresh(bean);
                } else if (what == SERVER_TWO_CODE) {
                    parseTwo(bean);
                }
            }
        }

        @Override
        public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
            mListView.stopRefresh();
        }
    };

    View.OnTouchListener onTouchListener = new View.OnTouchListener(){

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    UIHelper.hideSoftInput(UserChatActivity.this);
                    break;
            }
            // Returning false lets the list still receive the touch for scrolling and
            // pull-to-refresh.
            return false;
        }
    };

    @Override
    public void onRefresh() {

        // The time is recorded before the request is sent, so it is stored even when the request
        // later fails.
        setRefreshTime();
        // The Handler is created on the thread that calls onRefresh. The request goes out 1000 ms
        // later and its response is handled by parseRefresh.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshData();
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(mBroadCastReciver);
    }

    private void registerBroadcastReceiver() {

        mBroadCastReciver = new MyBroadCastReciver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(REFRESH_SERVER_ACTION);
        registerReceiver(mBroadCastReciver, filter);
    }

    public class MyBroadCastReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // getAction is compared against the one action in the filter.
            if (intent.getAction().equals(REFRESH_SERVER_ACTION)) {

                String id = intent.getStringExtra("id");
                String activityName = intent.getStringExtra("activityName");

                Logger.init().i("mTokenId === " + mTokenId + "    " + UserChatActivity.class.getName());
                Logger.init().i("id === " + id + "    activityName:" + activityName);

                try {
                    // The reload happens only when the "id" extra equals mTokenId as text, for
                    // example "42" for token 42. A missing extra does not match.
                    if (String.valueOf(mTokenId).equals(id)) {
                        // Clearing mChatId makes initData send an empty chatId, and parseZero then
                        // replaces the list.
                        mChatId = "";
                        initData();
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }
}
