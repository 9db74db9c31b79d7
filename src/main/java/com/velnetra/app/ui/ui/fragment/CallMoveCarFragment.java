package com.velnetra.app.ui.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velnetra.app.ui.AppConfig;
import com.velnetra.app.ui.AppContext;
import com.velnetra.app.ui.R;
import com.velnetra.app.ui.bean.Constants;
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

/**
 * "Notify the owner to move the car": the plate number of the car that blocks me is sent to the
 * server, which notifies that car's owner. A link leads to my own move-car settings (the other tab).
 */
public class CallMoveCarFragment extends Fragment implements View.OnClickListener {

    /**
     * Gets the tab index to switch to. This fragment only ever passes MY_MOVE_CAR_TAB.
     */
    public interface OnCallListener {
        void onChanageContent(int postion);
    }

    /**
     * The what value for the only request this fragment sends, so the callback does not check it.
     */
    private static final int SERVER_CALL_CODE = 0;
    /** Tab of "my one-tap move-car". */
    private static final int MY_MOVE_CAR_TAB = 1;

    private OnCallListener mOnCallListener;
    private EditText mCarNumEdit;
    private Button mCallBtn;
    private TextView mMyMoveCarText;

    public CallMoveCarFragment() {
    }

    public void setOnCallListener(OnCallListener listener) {
        mOnCallListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        float d = getResources().getDisplayMetrics().density;
        int pad = (int) (16 * d);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(0xfff5f5f5);

        TextView tip = new TextView(getActivity());
        tip.setText("输入挡住您的车辆的车牌号码，我们将通知车主挪车");
        tip.setTextColor(0xff4f4f4f);
        root.addView(tip);

        mCarNumEdit = new EditText(getActivity());
        mCarNumEdit.setHint("车牌号码，如京A12345");
        mCarNumEdit.setSingleLine(true);
        // AllCaps upper-cases letters as they are typed or pasted. LengthFilter stops input at 8
        // characters, which with the length check below allows 7 or 8.
        mCarNumEdit.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(8)});
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = pad;
        root.addView(mCarNumEdit, lp);

        mCallBtn = new Button(getActivity());
        mCallBtn.setText("通知车主挪车");
        mCallBtn.setOnClickListener(this);
        // The same LayoutParams object serves the field and the button; a later change to it
        // affects both.
        root.addView(mCallBtn, lp);

        mMyMoveCarText = new TextView(getActivity());
        mMyMoveCarText.setText("设置我的挪车电话");
        mMyMoveCarText.setTextColor(0xff0099ff);
        mMyMoveCarText.setGravity(Gravity.CENTER);
        mMyMoveCarText.setPadding(0, pad, 0, pad);
        mMyMoveCarText.setOnClickListener(this);
        root.addView(mMyMoveCarText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onClick(View v) {
        if (v == mMyMoveCarText) {
            if (mOnCallListener != null) {
                mOnCallListener.onChanageContent(MY_MOVE_CAR_TAB);
            }
        } else if (v == mCallBtn) {
            callOwner();
        }
    }

    private void callOwner() {
        // Spaces count toward the 8-character filter, so they are trimmed before the length check.
        String carNum = mCarNumEdit.getText().toString().trim().toUpperCase();
        if (TextUtils.isEmpty(carNum)) {
            ToastUtil.showToast(getActivity(), R.string.addcar_check_carnumber);
            return;
        }
        // Counts characters, not bytes: "京A12345" is 7 and passes.
        if (carNum.length() < 7) {
            ToastUtil.showToast(getActivity(), R.string.addcar_check_carnumcount);
            return;
        }
        // Logged out: the login screen opens and nothing is sent. The plate stays in the field,
        // but the request is not repeated after login.
        if (!AppConfig.isLogin(getActivity())) {
            Bundle bundle = new Bundle();
            bundle.putInt(Constants.LOGIN_STYLE_CODE, Constants.loginphone_style);
            UIHelper.startActivity(getActivity(), LoginActivity.class, 0, bundle);
            return;
        }
        UIHelper.hideSoftInput(getActivity());
        Request<String> request = NoHttp.createStringRequest("http://service.example/api/userCarV50");
        request.add("param", "moveCall");
        request.add("carnum", carNum);
        request.add("phone", AppContext.getInstance().getPhone());
        request.add("token", TokenUtil.getIntance(getActivity()).getTokenId());
        // Every userCarV50 request from both move-car fragments sends type "16".
        request.add("type", "16");
        CallServer.getRequestInstance().add(getActivity(), SERVER_CALL_CODE, request, callback, true, true, true);
    }

    private final HttpCallBack<String> callback = new HttpCallBack<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            String result = response.get();
            // The answer may arrive after the fragment has left its activity. Toasts and the login
            // path need an activity.
            if (getActivity() == null || TextUtils.isEmpty(result)) {
                return;
            }
            try {
                JSONObject json = JSON.parseObject(result);
                int status = json.getIntValue("status");
                // -1 means the session is gone. On 0 the field is cleared and the server text, or
                // a default, is shown. Any other status keeps the plate so it can be corrected.
                if (status == -1) {
                    DialogUtil.goLoginActivity(getActivity());
                } else if (status == 0) {
                    mCarNumEdit.setText("");
                    String text = json.getString("text");
                    ToastUtil.showToast(getActivity(), TextUtils.isEmpty(text) ? "已通知车主挪车" : text);
                } else {
                    ToastUtil.showToast(getActivity(), json.getString("text"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // This fragment shows nothing on network failure; the plate stays in the field.
        @Override
        public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
        }
    };
}
