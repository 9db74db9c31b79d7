/*
 * Chooses the push token for this device and keeps the server in step with it. On construction it
 * compares the token saved in SharedPreferences under "data_token" with the current JPush
 * registration ID. It picks one of them, or a random local ID when both are empty, and when the
 * pick differs from the saved value it sends a tokenUpd request with the new token, the old token
 * and the user's phone. The reply handler writes the token to storage only when the server returns
 * status 0, so a failed upload leaves the saved value unchanged and the comparison repeats when an
 * instance is next built.
 */
package com.velnetra.app.ui.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velnetra.app.ui.AppConfig;
import com.velnetra.app.ui.AppContext;
import com.velnetra.app.ui.nohttp.CallServer;
import com.velnetra.app.ui.nohttp.HttpCallBack;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

/**
 * 获取 token
 */
public class TokenUtil {

    private static TokenUtil tokenUtil;
    private Context mContext;
    /**
     * Empty until the constructor runs getToken; after that it holds the chosen token, which
     * parseData also writes to storage.
     */
    private String tokenId = "";// tokenId

    public TokenUtil(Context context) {
        mContext = context;
        tokenId = getToken(context);
    }

    public String getTokenId() {
        return tokenId;
    }

    /**
     * Built once under the class lock, and the Context from the first call is the one kept for
     * storage.
     */
    public static TokenUtil getIntance(Context context) {
        if (tokenUtil == null) {
            synchronized (TokenUtil.class) {
                if (tokenUtil == null) {
                    tokenUtil = new TokenUtil(context);
                }
            }
        }
        return tokenUtil;
    }


    /**
     * Example: saved "" with JPush "abc" returns "abc" and uploads it with oldtoken "". Saved
     * "abc" with JPush "" keeps "abc" and sends nothing. Saved "abc" with JPush "xyz" returns
     * "xyz" and uploads it with oldtoken "abc".
     */
    private String getToken(Context context) {
        mContext = context;
        SharedPreferences sp = AppConfig.getSharedPreferences(context);
        // 从 SharedPreferences 拿取上次保存的 token 值
        String oldRegId = sp.getString("data_token", "");
        // 从 Api 拿取最新的
        String newRegId = JPushInterface.getRegistrationID(context);
        // 当上次保存的 tokenId 为空时
        if (StringUtils.isEmpty(oldRegId)) {
            if (StringUtils.isEmpty(newRegId)) {
                tokenId = StringUtils.getRandomTokenId();// 本地随机生成
            } else {
                tokenId = newRegId;
            }
            save(context, tokenId, oldRegId);// 保存值
        } else {
            // 当上次保存的 tokenId 不为空时
            if (StringUtils.isEmpty(newRegId)) {
                tokenId = oldRegId;
            } else {
                if (!oldRegId.equals(newRegId)) {
                    tokenId = newRegId;
                    save(context, newRegId, oldRegId);// 保存新的 token 值
                } else {
                    tokenId = oldRegId;
                }
            }
        }
        return tokenId;
    }


    /**
     * 保存到服务器
     *
     * @param context
     * @param newRegId
     * @param oldRegId
     */
    private void save(Context context, String newRegId, String oldRegId) {
        Request<String> request = NoHttp.createStringRequest("http://app-server.example/v30/userV50");
        request.add("param", "tokenUpd");
        request.add("token", newRegId);
        request.add("oldtoken", oldRegId);
        request.add("type", "16");
        request.add("phone", AppContext.getInstance().getPhone());// 手机号
        // Request id 0 is the value onSucceed checks before routing the reply to parseData.
        CallServer.getRequestInstance().add(context, 0, request, callback, false, false, false);
    }

    private HttpCallBack<String> callback = new HttpCallBack<String>() {

        @Override
        public void onSucceed(int what, Response<String> response) {
            if (what == 0) {
                String result = response.get();
                parseData(result);
            }
        }

        @Override
        public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {

        }
    };

    /***
     * 解析数据
     *
     * @param result
     */
    private void parseData(String result) {
        if (!StringUtils.isEmpty(result)) {
            try {
                JSONObject obj = JSON.parseObject(result);
                if (null != obj) {
                    int status = obj.getIntValue("status");
                    if (status == 0) { // 上传成功
                        SharedPreferences sp = AppConfig.getSharedPreferences(mContext);
                        SharedPreferences.Editor editor = sp.edit();
                        // Stores the tokenId field rather than the value that was sent. The two
                        // match because save is only called with the tokenId that was just
                        // assigned.
                        editor.putString("data_token", tokenId);
                        editor.apply();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
