// Stand-in for the WeChat SDK's factory. WeChat pay is billing, and no WeChat client is here: sendReq reaches no
// client and nothing is paid. Only a test may say a client is there (setClientInstalled); the requests handed to
// it are kept (sentRequests). A payment result never comes back.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
    private static volatile boolean clientInstalled;
    private static final List<BaseReq> sent = new ArrayList<>();

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(appId);
    }

    /** For tests only. */
    public static void setClientInstalled(boolean installed) {
        clientInstalled = installed;
    }

    public static List<BaseReq> sentRequests() {
        synchronized (sent) {
            return new ArrayList<>(sent);
        }
    }

    private static class Api implements IWXAPI {
        private String appId;

        Api(String appId) {
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return clientInstalled;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!clientInstalled || appId == null || req == null)
                return false;
            synchronized (sent) {
                sent.add(req);
            }
            return true;
        }
    }
}
