/*
 * Shows the user's registered cars for the violation lookup screen and lets them open one or add
 * another. init() shows a loading dialog and starts an AccessNetwork thread that fetches the car
 * list; the reply comes back through the WeakHandler, on the main thread's callback, as a message
 * whose what is MSG_GET_CAR_DATA, 291 or 292. parseCarMessage turns the JSON carlist into mList
 * and binds it to a new WzQueryAdapter. Tapping a row opens WzInfoActivity for that car, and the
 * add controls open AddCarActivity. Returning from either with RESULT_OK calls init() again, so
 * the list is reloaded from the server rather than patched locally.
 */
package com.velnetra.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velnetra.app.ui.R;
import com.velnetra.app.ui.adapter.WzQueryAdapter;
import com.velnetra.app.ui.base.BaseActivity;
import com.velnetra.app.ui.engine.AccessNetwork;
import com.velnetra.app.ui.engine.SendToken;
import com.velnetra.app.ui.utils.DialogUtil;
import com.velnetra.app.ui.utils.ListUtils;
import com.velnetra.app.ui.utils.StringUtils;
import com.velnetra.app.ui.utils.UIHelper;
import com.velnetra.app.ui.utils.WeakHandler;
import com.velnetra.app.ui.view.HeaderLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 违章查询
 */
public class WzQueryActivity extends BaseActivity {

    private static final int MSG_GET_CAR_DATA = 0x01;
    /**
     * 01 and 02 are octal literals in Java, with values 1 and 2, so onActivityResult matches them
     * as plain ints.
     */
    private static final int INTENT_REQUEST_CODE_WZINFO = 01;
    private static final int INTENT_REQUEST_CODE_ADDCAR = 02;

    /**
     * Each element is a single-entry map from carId to carNum, one per car row. It is null until
     * the first successful reply, and a fresh list replaces it on every reload.
     */
    private List<Map<Integer, String>> mList = null;
    private WzQueryAdapter mWzQueryAdapter;
    private ListView mListView;
    private TextView mTvAdd;

    private HeaderLayout mHeaderLayout;

    private WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Dismissed before the switch so that the dialog opened by init() closes for a success
            // and for either failure code.
            dismissLoadingDialog();
            switch (msg.what) {
                case MSG_GET_CAR_DATA:
                    // The raw response body arrives as msg.obj and is parsed here on the handler's
                    // thread, so the list can be bound to the ListView directly.
                    parseCarMessage((String) msg.obj);
                    break;
                // Code 291 gets the network-not-connected toast and code 292 the JSON-parse-failed
                // toast. Both leave a tap-to-reload view, whose click listener is set up in
                // initViews.
                case 291:
                    UIHelper.showToast(context, R.string.network_not_connected);
                    showLoadFailView(R.string.msg_click_reload, R.mipmap.ic_no_net);
                    break;
                case 292:
                    UIHelper.showToast(context, R.string.json_parser_failed);
                    showLoadFailView(R.string.msg_click_reload, R.mipmap.ic_no_net);
                    break;
            }

            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wz_query);
        initViews();
        initEvents();
        init();
    }

    @Override
    protected void initViews() {
        initTitleBar();
        initLoadingView();
        mListView = (ListView)findViewById(R.id.listView);
        mTvAdd = (TextView)findViewById(R.id.btn_add);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // mList is still null before the first reply, so the empty check keeps a tap from
                // reaching mList.get.
                if(!ListUtils.isEmpty(mList)){
                    Map<Integer, String> map = mList.get(arg2);
                    if(null != map && map.size()>0){
                        // Reads the first entry and breaks immediately. Because each map holds
                        // exactly one carId, this is just how that car's id is extracted.
                        Iterator<Map.Entry<Integer, String>> iterator =  map.entrySet().iterator();
                        while(iterator.hasNext()){
                            Map.Entry<Integer, String> entry = iterator.next();
                            int carId = entry.getKey();
                            String value = entry.getValue();
                            Bundle bundle = new Bundle();
                            // The car's id is passed under the key car_id. WzInfoActivity is
                            // started with a request code, so its RESULT_OK can trigger a reload.
                            bundle.putInt("car_id",carId);
                            UIHelper.startActivity(WzQueryActivity.this, WzInfoActivity.class,INTENT_REQUEST_CODE_WZINFO, bundle);
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            break;
                        }
                    }
                }
            }
        });
        // Tapping the failure view retries the whole request by calling init() again.
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                init();
            }
        });
    }

    private void initTitleBar() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.tv_header);
        mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_LEFT_IMAGEBUTTON);
        mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_RIGHT_IMAGEBUTTON);
        mHeaderLayout.setTitleLeftImageButton("", R.mipmap.back, new HeaderLayout.onLeftImageButtonClickListener() {
            @Override
            public void onClick() {
                defaultFinish();
            }
        });

        // This right header button and the btn_add view both open AddCarActivity with the same
        // request code, so both paths lead to the same reload.
        mHeaderLayout.setTitleRightImageButton("违章查询", R.mipmap.ic_add, new HeaderLayout.onRightImageButtonClickListener() {
            @Override
            public void onClick() {

                UIHelper.showActivity(WzQueryActivity.this, AddCarActivity.class,INTENT_REQUEST_CODE_ADDCAR);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
    }

    @Override
    protected void initEvents() {
    	mTvAdd.setOnClickListener(this);
    }

    public void init() {

        showLoadingDialog("加载中...");
        // The list request is param=list with type=12, plus the current token and the session id.
        // Both are read on each call, so a retry uses whatever values are current.
        String params = "param=list&token="+SendToken.getToken(context)+"&type=12&session="+appContext.getSessionId();
        // The reply is delivered to handler with what set to MSG_GET_CAR_DATA, which routes it to
        // parseCarMessage.
        new Thread(new AccessNetwork(context, "GET", "https://app.parking.example/DogParkV30/userCarV40",params, handler, MSG_GET_CAR_DATA, 0)).start();
    }

    private void parseCarMessage(String result) {
        // An empty result is ignored. The dialog has already been dismissed, so the screen simply
        // keeps its previous content.
        if (!StringUtils.isEmpty(result)) {
            try {

                JSONObject obj = JSON.parseObject(result);

                if (obj != null) {
                    // A status of 0 rebuilds the list. A status of -1 goes to the login flow, and
                    // any other status shows the server's text as a toast.
                    int status = obj.getIntValue("status");
                    String text = obj.getString("text");
                    if (status == 0) {
                        mList = new ArrayList<Map<Integer,String>>();
                        JSONArray jsonArray = obj.getJSONArray("carlist");
                        int length = jsonArray.size();
                        for (int i = 0; i < length; i++) {
                            JSONObject JsonObj = jsonArray.getJSONObject(i);
                            if (JsonObj != null) {
                                int carId = JsonObj.getIntValue("carId");
                                String carNum = JsonObj.getString("carNum");
                                Map<Integer,String> map = new HashMap<Integer,String>();
                                // For example, a carlist of
                                // [{"carId":7,"carNum":"A1"},{"carId":9,"carNum":"B2"}] yields
                                // mList [{7:"A1"},{9:"B2"}], in server order. A repeated carId
                                // still gets its own row.
                                map.put(carId, carNum);
                                mList.add(map);
                            }
                        }
                        // 加载列表数据
                        if (!ListUtils.isEmpty(mList)) {
                            // A new adapter is built on every reload, taking mList, instead of
                            // refreshing the old adapter in place.
                            mWzQueryAdapter = new WzQueryAdapter(context,appContext,mList);
                            mListView.setAdapter(mWzQueryAdapter);
                            mWzQueryAdapter.setmOnDelItemlistener(new WzQueryAdapter.onDelItemListener() {
                                @Override
                                public void onDelSuccess() {
                                    // The adapter performs the delete itself. Here the list is
                                    // only redrawn, and once no rows remain the no-car view
                                    // replaces it.
                                    mWzQueryAdapter.notifyDataSetChanged();
                                    if(mWzQueryAdapter.getCount()<=0){
                                        showLoadFailView(R.string.wz_no_car,R.mipmap.ic_no_car);
                                    }

                                }
                            });
                        }else {
                            // A successful reply with no usable cars shows the no-car view instead
                            // of an empty list.
                            showLoadFailView(R.string.wz_no_car,R.mipmap.ic_no_car);
                        }

                    }else if (status == -1) {
                        DialogUtil.goLoginActivity(context,appContext);
                    } else {
                        UIHelper.showToast(context, text);
                    }

                }
            } catch (Exception e) {
                // Any parse or field-access exception ends here and is only printed. No toast or
                // failure view is shown for it.
                e.printStackTrace();
            }
        }
    }

    
    @Override
    public void onClick(View v) {
    	switch(v.getId()){
    	case R.id.btn_add:
            UIHelper.showActivity(this, AddCarActivity.class,INTENT_REQUEST_CODE_ADDCAR);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    		break;
    	default:
    		break;
    	}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            // Request code 0 also reloads on RESULT_OK, alongside the two codes this screen starts
            // activities with.
            case 0:
                if (resultCode == RESULT_OK) {
                   init();
                }
                break;
            case INTENT_REQUEST_CODE_WZINFO:
                if(resultCode == RESULT_OK){
                    init();
                }
                break;
            case INTENT_REQUEST_CODE_ADDCAR:
                if(resultCode == RESULT_OK){
                    init();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Umeng analytics resume and pause calls are paired here so that page time is tracked
        // while the activity is in the foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);   
    }
}
