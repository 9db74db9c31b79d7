/*
 * Screen with one pay button that asks a server for payment order parameters and hands them to the
 * WeChat SDK. A click builds a query string and runs AccessNetwork on a new thread. AccessNetwork
 * is given a WeakHandler built on payReply, which forwards any message it gets to handler. On
 * status 0 the handler fills the shared PayReq, stores the order number in AppContext.out_trade_no
 * and sends the request. Any other status shows the server's text, and message codes 291 and 292
 * show network and parse error toasts.
 */
package com.velnetra.app.ui.wxapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velnetra.app.ui.AppContext;
import com.velnetra.app.ui.AppManager;
import com.velnetra.app.ui.R;
import com.velnetra.app.ui.engine.AccessNetwork;
import com.velnetra.app.ui.engine.SendToken;
import com.velnetra.app.ui.utils.UIHelper;
import com.velnetra.app.ui.utils.WeakHandler;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WxPayActivity extends Activity {
    /**
     * Created when the field is initialised, with this activity as context. onCreate registers it
     * before the pay button is wired, so no request can be sent before registration.
     */
    private final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
    /**
     * One request object is reused across clicks, and each successful reply overwrites all seven
     * of its fields.
     */
    private PayReq req;// 支付必须信息
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AppManager.getAppManager().addActivity(this);
        context = this;
        setContentView(R.layout.activity_wxpay);

        // Created before the button listener is set, so the reply handler always finds it
        // assigned.
        req = new PayReq();
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        Button payBtn = (Button) findViewById(R.id.btn_pay);
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Amount and ids are fixed at 1, so the string reads
                // "param=unifiedorder&total_fee=1&ids=1&token=" followed by the value from
                // SendToken.getToken.
                String paramUrl = "param=unifiedorder&total_fee=" + 1 + "&ids=" + 1 + "&token=" + SendToken.getToken(context);
                // Each tap starts its own thread, so repeated taps send repeated order requests.
                Thread thread = new Thread(new AccessNetwork(context, "GET", "https://app.payserver.example/DogPark/wXAPPServlet", paramUrl, new WeakHandler(payReply), 0, 0));
                thread.start();
            }
        });

    }

    /**
     * Message code that the reply handler treats as a response carrying the body as a String in
     * obj.
     */
    private final int INTERNET_OK = 0;

    /**
     * handleMessage is also called directly by payReply, so it runs on whatever thread delivers to
     * that callback.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INTERNET_OK:

                    String result = (String) msg.obj;

                    try {
                        JSONObject jobject = JSON.parseObject(result);
                        // A null parse result is skipped without any message to the user.
                        if (jobject != null) {
                            // getIntValue gives 0 when "status" is absent, so a reply without a
                            // status takes the payment branch.
                            int statu = jobject.getIntValue("status");
                            String text = jobject.getString("text");
                            if (statu == 0) {  //stator==0表示微信支付所需参数，
                                String appid = jobject.getString("appid");
                                String partnerid = jobject.getString("partnerid");
                                String prepayid = jobject.getString("prepayid");
                                String packageValue = jobject.getString("package");
                                String noncestr = jobject.getString("noncestr");
                                String timestamp = jobject.getString("timestamp");
                                String sign = jobject.getString("sign");
                                //微信订单号
                                String out_trade_no = jobject.getString("out_trade_no");
                                // The order number goes into the static AppContext field before
                                // the payment request is sent.
                                AppContext.out_trade_no = out_trade_no;
                                req.appId = appid;
                                req.partnerId = partnerid;
                                req.prepayId = prepayid;
                                req.packageValue = packageValue;
                                req.nonceStr = noncestr;
                                req.timeStamp = timestamp;
                                req.sign = sign;
                                if (req != null) {
                                    msgApi.sendReq(req);
                                }

                            } else {
                                UIHelper.showToast(context, text);
                            }
                        }
                    } catch (Exception e) {
                        // Any parse or field error is only printed; the user sees no toast.
                        e.printStackTrace();
                    }
                    break;
                case 291:
                    UIHelper.showToast(context, R.string.network_not_connected);
                    break;
                case 292: //Local Json parser Failed!!!
                    UIHelper.showToast(context, R.string.json_parser_failed);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Adapts handler to Handler.Callback by passing each message straight to handleMessage and
     * reporting it as handled.
     */
    private final Handler.Callback payReply = m -> { handler.handleMessage(m); return true; };
}
