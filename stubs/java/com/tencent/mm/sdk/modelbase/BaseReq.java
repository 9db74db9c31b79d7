// Stand-in for the WeChat SDK's request base: what IWXAPI.sendReq hands to the WeChat client.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
