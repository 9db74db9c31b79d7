// Stand-in for the WeChat SDK's API: the app's link to the WeChat client.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    /** True when the request was handed to the WeChat client. */
    boolean sendReq(BaseReq req);
}
