/*
 * Shows the usage-rules screen. On creation it opens a loading dialog and starts a background GET
 * request for the makeRule text, handing AccessNetwork the handler and GET_DATA_SUCCESS. The
 * handler closes the dialog, then renders the reply through parseData or shows a toast for a
 * failure code.
 */
package com.velnetra.app.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velnetra.app.ui.R;
import com.velnetra.app.ui.common.base.BaseActivity;
import com.velnetra.app.ui.engine.AccessNetwork;
import com.velnetra.app.ui.engine.SendToken;
import com.velnetra.app.ui.utils.DialogUtil;
import com.velnetra.app.ui.utils.StringUtils;
import com.velnetra.app.ui.utils.UIHelper;
import com.velnetra.app.ui.utils.WeakHandler;

/**
 * 使用规则
 */
public class UseRuleActivity extends BaseActivity {

    private static final int GET_DATA_SUCCESS = 0;
    private TextView mRulesTv;
    private String result;
    /**
     * Holds the most recently parsed reply and is replaced on each parseData call.
     */
    private JSONObject obj = null;

    /**
     * Every message first closes the loading dialog opened in init, so the dialog is dismissed on
     * success and on both failure codes alike. Any other code is ignored after that.
     */
    private WeakHandler handler = new WeakHandler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			closeDialog();
			switch (msg.what) {
            case GET_DATA_SUCCESS:
            	parseData((String) msg.obj);
				break;
            // Codes 291 and 292 are handled only by a fixed toast each, and nothing else changes
            // on screen.
            case 291:
            	UIHelper.showToast(context,R.string.network_not_connected);
            	break;
            case 292:
            	UIHelper.showToast(context,R.string.json_parser_failed);
            	break;
            }

			return false;
		}
	});

    @Override
    protected int setContentView() { return R.layout.activity_use_rule; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_rule);
        findViews();
        setListensers();
        init();
    }

    @Override
    protected void findViews() {
        initTitleBar("使用规则", R.mipmap.back);
        mRulesTv = (TextView)findViewById(R.id.tv_rules);

    }

    @Override
    protected void setListensers() {
    }

    private void init(){
        showDialog("加载中...");
        // Builds the query from the stored token and the current session id. The handler later
        // reads the makeRule field that this request names.
        String params = "param=makeRule&token="+SendToken.getToken(context)+"&type=12&session="+appContext.getSessionId();
        new Thread(new AccessNetwork(context, "GET", "http://app.parking.example/DogParkV30/volumeV40", params, handler,GET_DATA_SUCCESS, 0)).start();

    }

    // 解析数据
    private void parseData(String result) {
        // Null or empty text is ignored and leaves the view unchanged. Any parse or field error is
        // caught and only printed, so no toast appears in that case.
        if (!StringUtils.isEmpty(result)) {
            try {
                obj = JSON.parseObject(result);
                if (obj != null) {
                    int status = obj.getIntValue("status");
                    String text = obj.getString("text");
                    // Status 0 shows the rules, -1 sends the user to the login screen, and any
                    // other value shows the server's text field as a toast.
                    if (status == 0) {
                        String makeRule = obj.getString("makeRule") ;
                        // An empty makeRule keeps whatever text the view already holds.
                        if(!StringUtils.isEmpty(makeRule)){
                            // The marker |*-^| separates paragraphs. For example, "A|*-^|B"
                            // becomes "A", a blank line, then "B".
                            if(makeRule.indexOf("|*-^|")!=-1){
                                makeRule = makeRule.replace("|*-^|","\n\n");
                            }
                            mRulesTv.setText(makeRule);
                        }
                    }else if (status == -1) {
                        DialogUtil.goLoginActivity(context,appContext);
                    } else {
                        UIHelper.showToast(context, text);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
     }


}
