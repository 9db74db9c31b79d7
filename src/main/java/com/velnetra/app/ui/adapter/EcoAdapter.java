/*
 * Lists SafeDataBean.BxOneBean entries in a ListView, using two row layouts chosen from each
 * bean's type code. Types 0 and 2 use the claim layout, which shows kind name, shown value and
 * premium. Type 1 uses the no-claim layout, which shows a read-only check box and premium.
 * getItemViewType and getViewTypeCount tell ListView which recycled rows it may pass back, and
 * getView reuses their tagged holders instead of searching the view tree again.
 */
package com.velnetra.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnetra.app.ui.R;
import com.velnetra.app.ui.bean.SafeDataBean;

import java.util.List;

public class EcoAdapter extends BaseAdapter {

    private static final int TYPE_YES_CLAIM = 0; //有理赔
    private static final int TYPE_NO_CLAIM = 1; //无理赔
    /**
     * Must equal the number of distinct values getItemViewType can return, here 0 and 1.
     */
    private static final int TYPE_COUNT = 2;

    /**
     * Only read within the getView call that sets it. No state carries over from one row to the
     * next.
     */
    private int currentType;
    private Context context;
    private LayoutInflater inflater;
    private List<SafeDataBean.BxOneBean> bxOneBeans;

    public EcoAdapter(Context context, List<SafeDataBean.BxOneBean> bxOneBeans) {
        this.context = context;
        this.bxOneBeans = bxOneBeans;
        inflater = LayoutInflater.from(context);
    }

    /**
     * A null list counts as empty, but getItem, getItemViewType and getView still need a non-null
     * list whenever the count is above zero.
     */
    public int getCount() {
        return bxOneBeans == null ? 0 : bxOneBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return bxOneBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    //添加类型方法
    public int getItemViewType(int position) {
        // For example, type 2 maps to TYPE_YES_CLAIM and type 1 maps to TYPE_NO_CLAIM.
        int type = bxOneBeans.get(position).getType();
        if (0 == type || 2 == type) {
            return TYPE_YES_CLAIM;
        } else if (1 == type) {
            return TYPE_NO_CLAIM;
        }
        // Any other type falls back to the claim layout, keeping the result within 0 to
        // TYPE_COUNT - 1 as ListView requires.
        return TYPE_YES_CLAIM;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SafeDataBean.BxOneBean personalSafeBean = bxOneBeans.get(position);
        // ListView only hands back a convertView of this same view type, so the tag cast in each
        // branch matches the holder stored there.
        currentType = getItemViewType(position);
        if (currentType == TYPE_YES_CLAIM) {
            YesClaimViewHolder yesClaimViewHolder;
            if (convertView == null) {
                yesClaimViewHolder = new YesClaimViewHolder();
                // On the first use, the holder is filled once and stored as the row's tag.
                // Recycled rows skip every findViewById call.
                convertView = inflater.inflate(R.layout.item_yesclaim_type, null);
                yesClaimViewHolder.kindnameText = (TextView) convertView.findViewById(R.id.tv_kindname);
                yesClaimViewHolder.showvalText = (TextView) convertView.findViewById(R.id.tv_showval);
                yesClaimViewHolder.premiumText = (TextView) convertView.findViewById(R.id.tv_premium);
                yesClaimViewHolder.showvalLayout = (LinearLayout) convertView.findViewById(R.id.ll_showval);
                convertView.setTag(yesClaimViewHolder);
            } else {
                yesClaimViewHolder = (YesClaimViewHolder) convertView.getTag();
            }
            yesClaimViewHolder.kindnameText.setText(personalSafeBean.getKindName());
            yesClaimViewHolder.showvalText.setText(personalSafeBean.getShowVal());
            yesClaimViewHolder.premiumText.setText(personalSafeBean.getPremium());
            // A type 2 row hides the shown-value section with INVISIBLE, not GONE, so it still
            // takes its space and the columns stay aligned with other rows. A recycled row must
            // set VISIBLE again, otherwise it would keep the hidden state from its earlier bean.
            if (personalSafeBean.getType() == 2) {
                yesClaimViewHolder.showvalLayout.setVisibility(View.INVISIBLE);
            } else {
                yesClaimViewHolder.showvalLayout.setVisibility(View.VISIBLE);
            }

        } else if (currentType == TYPE_NO_CLAIM) {
            NoClaimViewHolder noClaimViewHolder;
            if (convertView == null) {
                noClaimViewHolder = new NoClaimViewHolder();
                convertView = inflater.inflate(R.layout.item_noclaim_type, null);
                noClaimViewHolder.kindnameCheckBox = (CheckBox) convertView.findViewById(R.id.checkbox_kindname);
                noClaimViewHolder.premiumText = (TextView) convertView.findViewById(R.id.tv_premium);
                convertView.setTag(noClaimViewHolder);
            } else {
                noClaimViewHolder = (NoClaimViewHolder) convertView.getTag();
            }
            //通过设置checkbox来模拟实现字符串前的➖与❌
            //无理赔类型设置为enable为false,即不让去点击它
            noClaimViewHolder.kindnameCheckBox.setClickable(false);
            noClaimViewHolder.kindnameCheckBox.setFocusable(false);
            noClaimViewHolder.kindnameCheckBox.setText(personalSafeBean.getKindName());
            noClaimViewHolder.premiumText.setText(personalSafeBean.getPremium());
            // Only type 1 maps to this layout, so this test always passes in this branch.
            if (personalSafeBean.getType() == 1) { //没有理赔的情况
                noClaimViewHolder.kindnameCheckBox.setButtonDrawable(R.drawable.checkbox_lv2);
                // Only the exact string "0" unchecks the box. Null or any other amount, such as
                // "5000", leaves it checked, and the constant-first equals avoids a
                // NullPointerException on null.
                if ("0".equals(personalSafeBean.getAmount())) {
                    noClaimViewHolder.kindnameCheckBox.setChecked(false);
                } else {
                    noClaimViewHolder.kindnameCheckBox.setChecked(true);
                }
            }
        }
        // Any row that reaches neither branch is returned as passed in, but getItemViewType only
        // ever returns the two handled types.
        return convertView;
    }

    /**
     * Cached children of a claim-layout row, kept in its tag.
     */
    class YesClaimViewHolder {
        TextView kindnameText;
        TextView showvalText;
        TextView premiumText;
        LinearLayout showvalLayout;
    }

    /**
     * Cached children of a no-claim row, kept in its tag.
     */
    class NoClaimViewHolder {
        CheckBox kindnameCheckBox;
        TextView premiumText;
    }

}
