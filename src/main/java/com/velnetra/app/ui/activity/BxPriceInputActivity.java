/*
 * Collects the vehicle details needed for an insurance quote and opens the quote screen with them.
 * On creation it asks the server for the supported plate provinces ("support"); parse extracts
 * them and initProVince builds mProList in the fixed Constants.PROVNUM order, each entry flagged
 * when supported. initProVince also creates the grid holder that showPopBottom uses for its bottom
 * dialog, so the picker relies on that reply having arrived. Picking an entry writes its name into
 * the plate prefix text. Submitting checks the fields in turn and passes them to
 * BaoXianPriceActivity under its extra keys.
 */
package com.velnetra.app.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velnetra.app.ui.R;
import com.velnetra.app.ui.adapter.GridProHolder;
import com.velnetra.app.ui.adapter.PopAdapetr;
import com.velnetra.app.ui.base.BaseActivity;
import com.velnetra.app.ui.bean.Constants;
import com.velnetra.app.ui.bean.Pro;
import com.velnetra.app.ui.nohttp.CallServer;
import com.velnetra.app.ui.nohttp.HttpCallBack;
import com.velnetra.app.ui.utils.DialogUtil;
import com.velnetra.app.ui.utils.InputLowerToUpper;
import com.velnetra.app.ui.utils.Logger;
import com.velnetra.app.ui.utils.ToastUtil;
import com.velnetra.app.ui.utils.TokenUtil;
import com.velnetra.app.ui.utils.UIHelper;
import com.flyco.roundview.RoundButton;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnBackPressListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BxPriceInputActivity extends BaseActivity {
    private TextView mCarNumCityText;
    private LinearLayout mSelectProLayout;
    /**
     * Holds one entry per province, in PROVNUM order, after the support reply; dialog item
     * positions index straight into it.
     */
    private List<Pro> mProList = new ArrayList<>();
    private ImageButton mIbBottomArrow;
    /**
     * Created in initProVince and reused as the content holder of every bottom dialog.
     */
    private GridProHolder holder;
    private EditText mCarNumEdit;
    private EditText mCarSbCodeEdit;
    private EditText mCarMontorNumEdit;
    private EditText mCarUserNameEdit;
    private RoundButton mGetPriceBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVariable();
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_input_bxprice;
    }

    @Override
    protected void findViews() {
        initTitleBar("保险算价", R.mipmap.back);
        mSelectProLayout = (LinearLayout) findViewById(R.id.ll_select_pro);
        mCarNumCityText = (TextView) findViewById(R.id.tv_car_number_city);
        mCarNumEdit = (EditText) findViewById(R.id.edit_car_number);
        mCarSbCodeEdit = (EditText) findViewById(R.id.edit_car_sbcode);
        mCarMontorNumEdit = (EditText) findViewById(R.id.edit_car_montor);
        mCarUserNameEdit = (EditText) findViewById(R.id.edit_car_username);
        mIbBottomArrow = (ImageButton) findViewById(R.id.ib_bottom_arrow);
        mGetPriceBtn = (RoundButton) findViewById(R.id.btn_get_jq_price);
        // Shows the typed plate in upper case; a transformation method changes only what is
        // displayed, not the text read back by getText.
        mCarNumEdit.setTransformationMethod(new InputLowerToUpper());
    }

    @Override
    protected void setListensers() {
        mSelectProLayout.setOnClickListener(this);
        mGetPriceBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_select_pro:
                showPopBottom();
                break;
            case R.id.btn_get_jq_price:
                intenActivity();
                break;
            default:
                break;
        }
    }

    /**
     * Checks the fields in order: plate prefix and number, frame number, engine number, owner
     * name. The first empty field shows its toast and stops. The plate sent on is prefix plus
     * number; for example, prefix "X" and "A12345" become "XA12345".
     */
    private void intenActivity() {
        String carpro = mCarNumCityText.getText().toString();
        String carnnum = mCarNumEdit.getText().toString();
        if (!TextUtils.isEmpty(carpro) && !TextUtils.isEmpty(carnnum)) {
            String carsbcode = mCarSbCodeEdit.getText().toString();
            if (TextUtils.isEmpty(carsbcode)) {
                ToastUtil.showToast(context, "请填写车辆识别码或车架号！");
            } else {
                String carmontor = mCarMontorNumEdit.getText().toString();
                if (TextUtils.isEmpty(carmontor)) {
                    ToastUtil.showToast(context, "请填写发动机号！");
                } else {
                    String carusername = mCarUserNameEdit.getText().toString();
                    if (TextUtils.isEmpty(carusername)) {
                        ToastUtil.showToast(context, "请填写车主姓名！");
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString(BaoXianPriceActivity.LICENSE_No, carpro + carnnum);
                        bundle.putString(BaoXianPriceActivity.FRAME_NO, carsbcode);
                        bundle.putString(BaoXianPriceActivity.ENGINE_NO, carmontor);
                        bundle.putString(BaoXianPriceActivity.CAROWNER, carusername);
                        UIHelper.startActivity(context, BaoXianPriceActivity.class, bundle);
                        // Slide-left transition for the quote screen opening over this one.
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                }
            }
        } else {
            ToastUtil.showToast(context, "请填写车牌号码！");
        }
    }

    /**
     * Merges the server's supported prefixes into the full PROVNUM list. An empty reply falls back
     * to PROVNUM itself, so every entry is marked supported. For example, a reply of ["P2"]
     * against PROVNUM ["P1", "P2"] yields P1=false and P2=true.
     */
    private void initProVince(String[] proArr) {
        Logger.init().i("proArr:"+proArr.length);
        if (proArr.length == 0) {
            proArr = Constants.PROVNUM;
        }
        // All provinces in order, flagged true when the server supports them
        Map<String, Boolean> map = new LinkedHashMap<>();
        int i = 0;
        for (i = 0; i < Constants.PROVNUM.length; i++) {
            map.put(Constants.PROVNUM[i], false);
        }
        for (i = 0; i < proArr.length; i++) {
            // Names not in PROVNUM are skipped, including null slots left by parse for list items
            // without data.
            if (map.get(proArr[i]) != null) {
                map.put(proArr[i], true);
            }
        }
        // LinkedHashMap iterates in insertion order, so mProList follows PROVNUM order no matter
        // what order the server used.
        for (Map.Entry<String, Boolean> entry : map.entrySet()) {
            mProList.add(new Pro(entry.getKey(), entry.getValue()));
        }
        holder = new GridProHolder(8);
    }

    /**
     * The position indexes mProList, and the name is copied whatever the entry's supported flag
     * is.
     */
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
            dialog.dismiss();
            // Each way the dialog closes (item click, dismiss, back press) restores the arrow that
            // showPopBottom switched to its "off" image.
            mIbBottomArrow.setImageResource(R.mipmap.icon_bottom_on_arrow);
            Pro pro = mProList.get(position);
            if (pro != null) {
                mCarNumCityText.setText(pro.getName());
            }
        }
    };

    private OnDismissListener onDismissListener = new OnDismissListener() {
        @Override
        public void onDismiss(DialogPlus dialog) {
            dialog.dismiss();
            mIbBottomArrow.setImageResource(R.mipmap.icon_bottom_on_arrow);
        }
    };

    private OnBackPressListener onBackPressListener = new OnBackPressListener() {
        @Override
        public void onBackPressed(DialogPlus dialogPlus) {
            dialogPlus.dismiss();
            mIbBottomArrow.setImageResource(R.mipmap.icon_bottom_on_arrow);
        }
    };

    /**
     * Builds a new bottom dialog on each click from the shared holder and the current mProList,
     * then flips the arrow while it is open.
     */
    private void showPopBottom() {
        DialogPlus dialogPlus = DialogPlus.newDialog(context)
                .setContentHolder(holder).setHeader(R.layout.pro_grid_header)
                .setCancelable(true)
                .setOnItemClickListener(onItemClickListener)
                .setOnDismissListener(onDismissListener)
                .setOnBackPressListener(onBackPressListener)
                .setGravity(Gravity.BOTTOM)
                .setAdapter(new PopAdapetr(context, mProList))
                .setExpanded(false)
                .setPadding(20, 40, 20, 40)
                .create();
        dialogPlus.show();
        mIbBottomArrow.setImageResource(R.mipmap.icon_bottom_off_arrow);
    }

    /**
     * Asks for the supported plate provinces; request code 0 is the only one the callback handles.
     */
    private void initVariable() {
        Request<String> request = NoHttp.createStringRequest("http://service.example/api/carSafeV50");
        request.add("param", "support");
        request.add("token", TokenUtil.getIntance(context).getTokenId());
        request.add("type", 10);
        request.add("phone", appContext.getPhone());
        CallServer.getRequestInstance().add(context, 0, request,
                callback, true, false, false);
    }

    private HttpCallBack<String> callback = new HttpCallBack<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            if (what == 0) {
                String result = response.get();
                if (!TextUtils.isEmpty(result)) {
                    parse(result);
                }
            }
        }

        @Override
        public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {

        }
    };

    /**
     * Status 0 carries the province list and status -1 means the session expired; other statuses
     * are ignored. Each list item contributes its "carTop" value. Empty items leave a null slot,
     * which initProVince skips.
     */
    private void parse(String result) {
        try {
            JSONObject jsonObect = JSON.parseObject(result);
            if (!jsonObect.isEmpty()) {
                int status = jsonObect.getIntValue("status");
                if (status == 0) {
                    JSONArray jsonArray = jsonObect.getJSONArray("list");
                    // A reply with an empty list gives a zero-length array, which initProVince
                    // treats as "all provinces".
                    int count = jsonArray.size();
                    String[] proArr = new String[count];
                    for (int i = 0; i < count; i++) {
                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        if (!jsonObj.isEmpty()) {
                            String carTop = jsonObj.getString("carTop");
                            proArr[i] = carTop;
                        }
                    }
                    initProVince(proArr);
                } else if (status == -1) {
                    DialogUtil.goLoginActivity(context);
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page tracking, paired with the page end and pause in onPause.
        MobclickAgent.onPageStart(BxPriceInputActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(BxPriceInputActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
}
