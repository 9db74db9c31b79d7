/*
 * A bottom panel that shows another user's avatar, name and online state, with a button that opens
 * a chat screen for that user. setData caches the chat entry and fills the views. The button click
 * reads that cached entry to build the Bundle for UserChatActivity and does nothing until a
 * non-null entry has been set.
 */
package com.velnetra.app.ui.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velnetra.app.ui.R;
import com.velnetra.app.ui.bean.RoadMarkerBean;
import com.velnetra.app.ui.engine.GlideCircleTransform;
import com.velnetra.app.ui.ui.UserChatActivity;
import com.velnetra.app.ui.utils.UIHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.flyco.roundview.RoundButton;

public class UserChatView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private ImageView mIvHead;
    private TextView mTvOnline;
    private TextView mTvName;
    private RoundButton mBtnLeaveMsg;
    /**
     * Set only by setData with a non-null chat; the leave-message click is ignored while it is
     * null.
     */
    private RoadMarkerBean.Chat mChat;


    public UserChatView(Context context) {
        super(context, null);
        // This constructor inflates and binds the views.
        mContext = context;
        init();
    }

    public UserChatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserChatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }


    private void init() {
        // Inflated with no parent, so the layout root's own layout_ attributes are ignored and
        // addView gives it default LinearLayout params.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.include_map_chat_bottom, null);
        addView(contentView);
        initView();
        setListener();
    }

    private void initView() {
        mIvHead = ButterKnife.findById(this, R.id.iv_head);
        mTvOnline = ButterKnife.findById(this, R.id.tv_online);
        mTvName = ButterKnife.findById(this, R.id.tv_showname);
        mBtnLeaveMsg = ButterKnife.findById(this, R.id.btn_leave_msg);
    }

    private void setListener() {
        mBtnLeaveMsg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_leave_msg:
                if (mChat != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("token_id", mChat.getUserId());
                    bundle.putString("show_title", mChat.getShowName());
                    // The transition call after this casts the stored constructor context to
                    // Activity, so this view must be built with an Activity context or the click
                    // throws ClassCastException.
                    UIHelper.startActivity(mContext, UserChatActivity.class, bundle);
                    ((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
                break;
        }
    }

    /**
     * A null chat leaves every view and the cached entry unchanged.
     */
    public void setData(Activity context,RoadMarkerBean.Chat chat) {
        if (chat != null) {
            mChat = chat;
            CharSequence onlineStr=context.getText(R.string.tcg_ta_noonline);
            // State 0 selects the tcg_ta_online text; any other value keeps the tcg_ta_noonline
            // text.
            if (chat.getState()==0){
                onlineStr=context.getText(R.string.tcg_ta_online);
            }
            mTvOnline.setText(onlineStr);
            mTvName.setText(chat.getShowName());
            // A null or empty image URL shows the bundled head icon directly. Otherwise Glide
            // loads the URL with that icon as placeholder and crops the result to a circle.
            if (TextUtils.isEmpty(chat.getUimg())){
                mIvHead.setImageResource(R.mipmap.icon_head_pic);
            }else{
                Glide.with(context)
                        .load(chat.getUimg())
                        .placeholder(R.mipmap.icon_head_pic)
                        .transform(new BitmapTransformation[]{new GlideCircleTransform(mContext)}).into(mIvHead);
            }
        }
    }
}
