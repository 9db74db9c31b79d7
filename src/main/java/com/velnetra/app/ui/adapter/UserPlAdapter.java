/*
 * Shows a header of zan, cai and comment counters, followed by comment rows, in a ListView, and
 * lets the user toggle the zan or cai state. Callers supply the counter object and the entry list
 * through setFillDataNotify; refresh can later swap only the list. getView draws position 0 with
 * the header layout and every other position as a comment row, which may include a block of nested
 * replies. Clicks on the zan or cai area go to zan or cai. Those methods update the icons, the
 * counts and the shared UserPl at once, then post the change to the server. Other clicks are
 * forwarded to an OnPlClickLister.
 */
package com.velnetra.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velnetra.app.ui.R;
import com.velnetra.app.ui.bean.UserPl;
import com.velnetra.app.ui.AppContext;
import com.velnetra.app.ui.nohttp.CallServer;
import com.velnetra.app.ui.utils.DensityUtil;
import com.velnetra.app.ui.utils.ListUtils;
import com.velnetra.app.ui.utils.Logger;
import com.velnetra.app.ui.utils.StringUtils;
import com.velnetra.app.ui.utils.TokenUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.Request;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.liushui.textstyleplus.StyleBuilder;
import org.liushui.textstyleplus.TextStyleItem;

public class UserPlAdapter extends BaseAdapter {
    /**
     * These are view type ids. getViewTypeCount reports TYPE_COUNT, and for ListView's per-type
     * recycling each id must lie between 0 and TYPE_COUNT - 1.
     */
    private static final int TYPE__HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_COUNT = 2;

    private Context mContext;
    private Activity mActivity;
    private LayoutInflater inflater;
    private List<UserPl.PlEntry> mPlEntries;
    private OnPlClickLister onPlClickLister;
    /**
     * Each getView call writes this and reads it only within that call, so it carries no state
     * from one position to the next.
     */
    private int mCurrentType;
    /**
     * Holds the header's counters and its highlight. It must be non-null before position 0 is
     * drawn. zan and cai change this object directly, so the caller's object sees their changes.
     */
    private UserPl mUserPl;
    private int mRoadId;
    private int mParkId;
    /**
     * Holds ROAD_STYLE or PARK_STYLE. It decides whether zan and cai build the pin from mRoadId
     * with flag 0 or from mParkId with flag 1.
     */
    private int mStyle;

    public static final int ROAD_STYLE = 0;
    public static final int PARK_STYLE = 1;
    public static final int mPlaceValue = 2;

    /**
     * Only the id that matches Style is used later. The context supplies the inflater, the
     * resources and the request token; the activity scopes the Glide loads.
     */
    public UserPlAdapter(Context context, Activity activity, int roadId, int parkId, int Style) {
        this.mContext = context;
        this.mActivity = activity;
        this.mRoadId = roadId;
        this.mParkId = parkId;
        this.mStyle = Style;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Sets the header model and the rows together, then redraws. Call this before the list is
     * shown, because getView reads mUserPl when it draws the header.
     */
    public void setFillDataNotify(UserPl userPl, List<UserPl.PlEntry> plEntries) {
        this.mUserPl = userPl;
        this.mPlEntries = plEntries;
        this.notifyDataSetChanged();
    }

    /**
     * Replaces only the rows; the header keeps the mUserPl from the last setFillDataNotify.
     */
    public void refresh(List<UserPl.PlEntry> list) {
        this.mPlEntries = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Nothing is added for the header, so position 0 shares index 0 with the list. With 5
        // entries, positions 0 to 4 show the header and then the entries at indices 1 to 4.
        return mPlEntries == null ? 0 : mPlEntries.size();
    }

    @Override
    public Object getItem(int position) {
        // This throws if called before any list is set, because mPlEntries is null until then.
        return mPlEntries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is a header; every other position is a comment row.
        return position == 0 ? TYPE__HEADER : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // With two types, ListView hands back only a convertView of the same type. The tag cast in
        // getView therefore always meets the holder class stored for that type.
        return TYPE_COUNT;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        mCurrentType = getItemViewType(position);
        if (mCurrentType == TYPE__HEADER) {
            final HeaderViewHolder finalHeaderViewHolder;
            // A new view stores its holder as the tag. A recycled view reuses that holder, so
            // ButterKnife binding runs once per inflated view.
            if (convertView == null) {
                final View headView = inflater.inflate(R.layout.item_user_pl_header, null);
                finalHeaderViewHolder = new HeaderViewHolder(headView);
                headView.setTag(finalHeaderViewHolder);
                convertView = headView;
            } else {
                finalHeaderViewHolder = (HeaderViewHolder) convertView.getTag();
            }
            // A highlight of 0 selects neither icon, 1 selects the zan icon and 2 selects the cai
            // icon. Any other value leaves the icons as the recycled view last showed them.
            int highLight = mUserPl.getHighlight();
            if (highLight == 0) {
                finalHeaderViewHolder.ivZan.setImageResource(R.mipmap.ic_zan_default);
                finalHeaderViewHolder.ivCai.setImageResource(R.mipmap.ic_cai_default);
            } else if (highLight == 1) {
                finalHeaderViewHolder.ivZan.setImageResource(R.mipmap.ic_zan_selected);
                finalHeaderViewHolder.ivCai.setImageResource(R.mipmap.ic_cai_default);
            } else if (highLight == 2) {
                finalHeaderViewHolder.ivZan.setImageResource(R.mipmap.ic_zan_default);
                finalHeaderViewHolder.ivCai.setImageResource(R.mipmap.ic_cai_selected);
            }
            finalHeaderViewHolder.tvZan.setText(StringUtils.toString(mUserPl.getLikeNum(), ""));
            finalHeaderViewHolder.tvCai.setText(StringUtils.toString(mUserPl.getNolikeNum(), ""));
            finalHeaderViewHolder.tvPl.setText(StringUtils.toString(mUserPl.getCommentNum(), ""));

            // The listeners are set on every bind, so each closure holds the holder of the view
            // now shown. zan and cai read the state from mUserPl, not from the holder's texts.
            finalHeaderViewHolder.layoutZan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppContext.getInstance().setBottomHttp(true);
                    zan(finalHeaderViewHolder);
                }
            });
            finalHeaderViewHolder.layoutCai.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppContext.getInstance().setBottomHttp(true);
                    cai(finalHeaderViewHolder);
                }
            });
            // With no listener registered, the click is only logged, and setBottomHttp is called
            // only when a listener exists.
            finalHeaderViewHolder.layoutPl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.init().i("onPlClick");
                    if (onPlClickLister != null) {
                        Logger.init().i("onPlClick onPlClickLister");
                        AppContext.getInstance().setBottomHttp(true);
                        onPlClickLister.onPlClick();
                    }
                }
            });
        } else if (mCurrentType == TYPE_ITEM) {
            final ItemViewHolder finalItemViewHolder;
            // Uses the same recycling pattern as the header, with its own holder type.
            if (convertView == null) {
                View itemView = inflater.inflate(R.layout.item_user_pl, null);
                finalItemViewHolder = new ItemViewHolder(itemView);
                itemView.setTag(finalItemViewHolder);
                convertView = itemView;
            } else {
                finalItemViewHolder = (ItemViewHolder) convertView.getTag();
            }
            // A null entry skips all binding. A recycled row then keeps the texts, image, reply
            // block and click handlers of the entry it last showed.
            if (mPlEntries.get(position) != null) {
                finalItemViewHolder.tvName.setText(mPlEntries.get(position).getName());
                finalItemViewHolder.tvDate.setText(mPlEntries.get(position).getTime());
                finalItemViewHolder.tvContent.setText(mPlEntries.get(position).getContent());
                // Loads the avatar as a Bitmap so that setResource can wrap it. The placeholder
                // shows until the load finishes.
                Glide.with(mActivity)
                        .load(mPlEntries.get(position).getUimg())
                        .asBitmap()
                        .placeholder(R.mipmap.icon_head_pic)
                        .into(new BitmapImageViewTarget(finalItemViewHolder.ivHeader) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                // Replaces the target's default bitmap display: the avatar is
                                // drawn as a circular RoundedBitmapDrawable built from the
                                // adapter's resources.
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                finalItemViewHolder.ivHeader.setImageDrawable(circularBitmapDrawable);
                            }
                        });
                // All nested replies go into a single TextView. When ListUtils.isEmpty reports the
                // replies empty, the view is hidden instead.
                List<UserPl.PlEntry.Other> others = mPlEntries.get(position).getOthers();
                if (!ListUtils.isEmpty(others)) {
                    finalItemViewHolder.tvChild.setVisibility(View.VISIBLE);
                    StyleBuilder sb = new StyleBuilder();
                    int count = others.size();
                    for (int i = 0; i < count; i++) {
                        // Names are coloured #ababab and contents #4f4f4f. Both use the size that
                        // DensityUtil.dip2px returns for 12.
                        TextStyleItem styleItemName = new TextStyleItem(others.get(i).getName() + "：")
                                .setTextColor(Color.parseColor("#ababab"))
                                .setTextSize(DensityUtil.dip2px(mContext, 12));
                        TextStyleItem styleItemContent = new TextStyleItem(others.get(i).getContent())
                                .setTextColor(Color.parseColor("#4f4f4f"))
                                .setTextSize(DensityUtil.dip2px(mContext, 12));
                        // A line break follows every reply except the last. With two replies A and
                        // B, the text is A's name, "：", A's content, a break, then B's name, "："
                        // and B's content.
                        if (i == count - 1) {
                            sb.addStyleItem(styleItemName).addStyleItem(styleItemContent);
                        } else {
                            sb.addStyleItem(styleItemName).addStyleItem(styleItemContent).newLine();
                        }
                    }
                    sb.show(finalItemViewHolder.tvChild);
                } else {
                    finalItemViewHolder.tvChild.setVisibility(View.GONE);
                }

                // position is captured as final. The entry is looked up at click time, from
                // whatever list mPlEntries holds then.
                finalItemViewHolder.llpl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onPlClickLister != null) {
                            onPlClickLister.onCommentReplyClick(mPlEntries.get(position));
                        }
                    }
                });
                // A click on the reply block passes no entry; the listener only receives
                // onCommentReplyRootViewClick.
                finalItemViewHolder.tvChild.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onPlClickLister != null) {
                            onPlClickLister.onCommentReplyRootViewClick();
                        }
                    }
                });
            }
        }

        return convertView;
    }

    /**
     * Toggles the zan state: from 0 it selects zan, from 1 it clears zan, and from 2 it moves the
     * selection from cai to zan. The counts are read from mUserPl, adjusted, written to both text
     * views and back to mUserPl, and then sent to the server. The UI changes before any reply
     * arrives, and nothing here reverts it.
     */
    public void zan(HeaderViewHolder finalHeaderViewHolder) {
        String pin = "";
        int highLight = mUserPl.getHighlight();
        int afterLikeNum = mUserPl.getLikeNum();
        int afterNolikeNum = mUserPl.getNolikeNum();
        // pin has the form id|flag|like change|nolike change, with flag 0 for road and 1 for park.
        // The last two fields are the intended deltas; clamping at 0 can make the local change
        // smaller. If mStyle matches neither style, pin stays empty and the counts are written
        // back unchanged.
        if (mStyle == ROAD_STYLE) {
            if (highLight == 0) {
                //未点
                pin = mRoadId + "|0|1|0";
                afterLikeNum++;
                finalHeaderViewHolder.ivZan.setImageResource(R.mipmap.ic_zan_selected);
                finalHeaderViewHolder.ivCai.setImageResource(R.mipmap.ic_cai_default);
                mUserPl.setHighlight(1);
            } else if (highLight == 1) {
                //顶
                pin = mRoadId + "|0|-1|0";
                // Decrements stop at 0. A likeNum of 0 stays 0, while the pin still carries -1.
                if (((afterLikeNum - 1) < 0)) {
                    afterLikeNum = 0;
                } else {
                    afterLikeNum--;
                }
                finalHeaderViewHolder.ivZan.setImageResource(R.mipmap.ic_zan_default);
                finalHeaderViewHolder.ivCai.setImageResource(R.mipmap.ic_cai_default);
                mUserPl.setHighlight(0);
            } else if (highLight == 2) {
                //踩
                pin = mRoadId + "|0|1|-1";
                // Example: highlight 2, likeNum 5 and nolikeNum 3 give likeNum 6, nolikeNum 2,
                // highlight 1 and pin roadId|0|1|-1.
                afterLikeNum++;
                if (((afterNolikeNum - 1) < 0)) {
                    afterNolikeNum = 0;
                } else {
                    afterNolikeNum--;
                }
                finalHeaderViewHolder.ivZan.setImageResource(R.mipmap.ic_zan_selected);
                finalHeaderViewHolder.ivCai.setImageResource(R.mipmap.ic_cai_default);
                mUserPl.setHighlight(1);
            }
        } else if (mStyle == PARK_STYLE) {
            if (highLight == 0) {
                //未点
                pin = mParkId + "|1|1|0";
                afterLikeNum++;
                finalHeaderViewHolder.ivZan.setImageResource(R.mipmap.ic_zan_selected);
                finalHeaderViewHolder.ivCai.setImageResource(R.mipmap.ic_cai_default);
                mUserPl.setHighlight(1);
            } else if (highLight == 1) {
                //顶
                pin = mParkId + "|1|-1|0";
                if (((afterLikeNum - 1) < 0)) {
                    afterLikeNum = 0;
                } else {
                    afterLikeNum--;
                }
                finalHeaderViewHolder.ivZan.setImageResource(R.mipmap.ic_zan_default);
                finalHeaderViewHolder.ivCai.setImageResource(R.mipmap.ic_cai_default);
                mUserPl.setHighlight(0);
            } else if (highLight == 2) {
                //踩
                pin = mParkId + "|1|1|-1";
                afterLikeNum++;
                if (((afterNolikeNum - 1) < 0)) {
                    afterNolikeNum = 0;
                } else {
                    afterNolikeNum--;
                }
                finalHeaderViewHolder.ivZan.setImageResource(R.mipmap.ic_zan_selected);
                finalHeaderViewHolder.ivCai.setImageResource(R.mipmap.ic_cai_default);
                mUserPl.setHighlight(1);
            }
        }
        // The texts come from the adjusted locals, so they match the values written to mUserPl
        // just after.
        finalHeaderViewHolder.tvZan.setText(String.valueOf(afterLikeNum));
        finalHeaderViewHolder.tvCai.setText(String.valueOf(afterNolikeNum));
        mUserPl.setLikeNum(afterLikeNum);
        mUserPl.setNolikeNum(afterNolikeNum);

        // The request carries the action name, the token, the phone and the pin; type is fixed at
        // 16 for both zan and cai.
        String url = "http://app-server.example/ServerV30/userV50";
        Request<String> request = NoHttp.createStringRequest(url);
        request.add("param", "userCommentClick");/*接口参数*/
        request.add("token", TokenUtil.getIntance(mContext).getTokenId());
        request.add("type", "16");
        request.add("phone", AppContext.getInstance().getPhone());
        request.add("pin", pin);
        // The request is sent with what set to 1 and a null listener, so nothing in this adapter
        // reacts to the server's answer.
        CallServer.getRequestInstance().add(mContext, 1, request, null, false, false, false);
    }

    /**
     * Mirrors zan for cai: from 0 it selects cai, from 2 it clears cai, and from 1 it moves the
     * selection from zan to cai. Decrements are clamped at 0, and the same request is posted with
     * this branch's pin.
     */
    public void cai(HeaderViewHolder finalHeaderViewHolder) {
        String pin = "";
        int highLight = mUserPl.getHighlight();
        int afterLikeNum = mUserPl.getLikeNum();
        int afterNolikeNum = mUserPl.getNolikeNum();
        if (mStyle == ROAD_STYLE) {
            if (highLight == 0) {
                //未点
                pin = mRoadId + "|0|0|1";
                afterNolikeNum++;
                finalHeaderViewHolder.ivZan.setImageResource(R.mipmap.ic_zan_default);
                finalHeaderViewHolder.ivCai.setImageResource(R.mipmap.ic_cai_selected);
                mUserPl.setHighlight(2);
            } else if (highLight == 1) {
                //顶
                pin = mRoadId + "|0|-1|1";
                if (((afterLikeNum - 1) < 0)) {
                    afterLikeNum = 0;
                } else {
                    afterLikeNum--;
                }
                // Example: highlight 1, likeNum 4 and nolikeNum 0 give likeNum 3, nolikeNum 1,
                // highlight 2 and pin roadId|0|-1|1.
                afterNolikeNum++;
                finalHeaderViewHolder.ivZan.setImageResource(R.mipmap.ic_zan_default);
                finalHeaderViewHolder.ivCai.setImageResource(R.mipmap.ic_cai_selected);
                mUserPl.setHighlight(2);
            } else if (highLight == 2) {
                //踩
                pin = mRoadId + "|0|0|-1";
                if (((afterNolikeNum - 1) < 0)) {
                    afterNolikeNum = 0;
                } else {
                    afterNolikeNum--;
                }
                finalHeaderViewHolder.ivZan.setImageResource(R.mipmap.ic_zan_default);
                finalHeaderViewHolder.ivCai.setImageResource(R.mipmap.ic_cai_default);
                mUserPl.setHighlight(0);
            }
        } else if (mStyle == PARK_STYLE) {
            if (highLight == 0) {
                //未点
                pin = mParkId + "|1|0|1";
                afterNolikeNum++;
                finalHeaderViewHolder.ivZan.setImageResource(R.mipmap.ic_zan_default);
                finalHeaderViewHolder.ivCai.setImageResource(R.mipmap.ic_cai_selected);
                mUserPl.setHighlight(2);
            } else if (highLight == 1) {
                //顶
                pin = mParkId + "|1|-1|1";
                if (((afterLikeNum - 1) < 0)) {
                    afterLikeNum = 0;
                } else {
                    afterLikeNum--;
                }
                afterNolikeNum++;
                finalHeaderViewHolder.ivZan.setImageResource(R.mipmap.ic_zan_default);
                finalHeaderViewHolder.ivCai.setImageResource(R.mipmap.ic_cai_selected);
                mUserPl.setHighlight(2);
            } else if (highLight == 2) {
                //踩
                pin = mParkId + "|1|0|-1";
                if (((afterNolikeNum - 1) < 0)) {
                    afterNolikeNum = 0;
                } else {
                    afterNolikeNum--;
                }
                finalHeaderViewHolder.ivZan.setImageResource(R.mipmap.ic_zan_default);
                finalHeaderViewHolder.ivCai.setImageResource(R.mipmap.ic_cai_default);
                mUserPl.setHighlight(0);
            }
        }
        finalHeaderViewHolder.tvZan.setText(String.valueOf(afterLikeNum));
        finalHeaderViewHolder.tvCai.setText(String.valueOf(afterNolikeNum));
        mUserPl.setLikeNum(afterLikeNum);
        mUserPl.setNolikeNum(afterNolikeNum);

        String url = "http://app-server.example/ServerV30/userV50";
        Request<String> request = NoHttp.createStringRequest(url);
        request.add("param", "userCommentClick");/*接口参数*/
        request.add("token", TokenUtil.getIntance(mContext).getTokenId());
        request.add("type", "16");
        request.add("phone", AppContext.getInstance().getPhone());
        request.add("pin", pin);
        CallServer.getRequestInstance().add(mContext, 1, request, null, false, false, false);
    }

    /**
     * Holds the header views. The fields must stay non-private and non-final because the
     * ViewBinder assigns them directly.
     */
    class HeaderViewHolder {
        @Bind(R.id.layout_zan)
        LinearLayout layoutZan;
        @Bind(R.id.layout_cai)
        LinearLayout layoutCai;
        @Bind(R.id.layout_pl)
        LinearLayout layoutPl;
        @Bind(R.id.iv_park_zan)
        ImageView ivZan;
        @Bind(R.id.iv_park_cai)
        ImageView ivCai;
        @Bind(R.id.iv_park_pl)
        ImageView ivPl;
        @Bind(R.id.tv_park_zan)
        TextView tvZan;
        @Bind(R.id.tv_park_cai)
        TextView tvCai;
        @Bind(R.id.tv_park_pl)
        TextView tvPl;

        /**
         * Fills the fields through ButterKnife.bind, once per inflated header view.
         */
        public HeaderViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holds the views of one comment row. ivHeader is a CircleImageView, yet it receives the
     * circular drawable from the Glide target in getView.
     */
    class ItemViewHolder {
        @Bind(R.id.ll_pl)
        RelativeLayout llpl;
        @Bind(R.id.iv_header)
        CircleImageView ivHeader;
        @Bind(R.id.tv_date)
        TextView tvDate;
        @Bind(R.id.tv_content)
        TextView tvContent;
        @Bind(R.id.tv_name)
        TextView tvName;
        @Bind(R.id.tv_child)
        TextView tvChild;

        public ItemViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * A null listener is allowed; every call site checks for null before using it.
     */
    public void setOnPlClickLister(OnPlClickLister onPlClickLister) {
        this.onPlClickLister = onPlClickLister;
    }

    /**
     * Receives three kinds of click: the header's comment area, a row's reply block, and a comment
     * row, which comes with its entry. Each is called from a click listener that getView sets.
     */
    public interface OnPlClickLister {
        void onPlClick();

        void onCommentReplyRootViewClick();

        void onCommentReplyClick(UserPl.PlEntry plEntry);
    }
}
