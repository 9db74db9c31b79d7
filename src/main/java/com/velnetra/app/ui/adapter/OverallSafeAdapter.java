/*
 * Lists SafeDataBean.BxOneBean entries in a ListView using two row layouts chosen by each bean's
 * type. Types 0 and 2 get a text row with kind name, shown value and premium. Type 1 gets a row
 * whose kind name sits in a non-interactive CheckBox beside the premium. getItemViewType maps the
 * bean type to a layout type, and getView inflates or reuses the matching holder and fills it from
 * the bean.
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

public class OverallSafeAdapter extends BaseAdapter {
    private List<SafeDataBean.BxOneBean> bxOneBeans;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Written on each getView call and read only within that same call.
     */
    private int currentType;
    private final static int TYPE_YES_CLAIM = 0;//上段 有索赔的
    private final static int TYPE_NO_CLAIM = 1;//下段 无索赔的
    /**
     * Must equal the number of distinct layout types, so the ListView keeps a separate pool of
     * recycled views for each type.
     */
    private final static int TYPE_COUNT = 2;    //类型数量

    public OverallSafeAdapter(Context context, List<SafeDataBean.BxOneBean> bxOneBeans) {
        this.context = context;
        this.bxOneBeans = bxOneBeans;
        inflater = LayoutInflater.from(context);
    }

    @Override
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

    @Override
    public int getItemViewType(int position) {
        int type;
        // Type 2 shares the claim layout with type 0, and getView later hides its shown-value
        // block. For example, a bean of type 2 yields layout type 0 with ll_showval invisible.
        switch (bxOneBeans.get(position).getType()) {
            case 0:
                type = TYPE_YES_CLAIM;
                break;
            case 1:
                type = TYPE_NO_CLAIM;
                break;
            case 2:
                type = TYPE_YES_CLAIM;
                break;
            default:
                type = 100;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SafeDataBean.BxOneBean bean = bxOneBeans.get(position);
        currentType = getItemViewType(position);
        // Casting the tag to this holder relies on the ListView passing back only views of the
        // same layout type, which getViewTypeCount and getItemViewType arrange.
        if (currentType == TYPE_YES_CLAIM) {
            YesClaimViewHolder holder;
            if (convertView == null) {
                holder = new YesClaimViewHolder();
                convertView = inflater.inflate(R.layout.item_yesclaim_type, null);
                holder.kindnameText = (TextView) convertView.findViewById(R.id.tv_kindname);
                holder.showvalText = (TextView) convertView.findViewById(R.id.tv_showval);
                holder.premiumText = (TextView) convertView.findViewById(R.id.tv_premium);
                holder.showvalLayout = (LinearLayout) convertView.findViewById(R.id.ll_showval);
                convertView.setTag(holder);
            } else {
                holder = (YesClaimViewHolder) convertView.getTag();
            }
            holder.kindnameText.setText(bean.getKindName());
            holder.showvalText.setText(bean.getShowVal());
            holder.premiumText.setText(bean.getPremium());
            // INVISIBLE rather than GONE keeps the block's space in the row while hiding its
            // content.
            if (bean.getType() == 2) {
                holder.showvalLayout.setVisibility(View.INVISIBLE);
            } else {
                holder.showvalLayout.setVisibility(View.VISIBLE);
            }
        } else if (currentType == TYPE_NO_CLAIM) {
            NoClaimViewHolder holder;
            if (convertView == null) {
                holder = new NoClaimViewHolder();
                convertView = inflater.inflate(R.layout.item_noclaim_type, null);
                holder.kindnameCheckBox = (CheckBox) convertView.findViewById(R.id.checkbox_kindname);
                holder.premiumText = (TextView) convertView.findViewById(R.id.tv_premium);
                convertView.setTag(holder);
            } else {
                holder = (NoClaimViewHolder) convertView.getTag();
            }
            // The CheckBox only displays state: with clicks and focus off, the user cannot toggle
            // it and it does not take focus.
            holder.kindnameCheckBox.setClickable(false);
            holder.kindnameCheckBox.setFocusable(false);
            holder.kindnameCheckBox.setText(bean.getKindName());
            holder.premiumText.setText(bean.getPremium());
            if (bean.getType() == 1) {
                holder.kindnameCheckBox.setButtonDrawable(R.drawable.checkbox_lv2);
                // Only an amount of exactly "0" shows unchecked. Any other string, such as "0.00",
                // an empty string or null, shows checked.
                if ("0".equals(bean.getAmount())) {
                    holder.kindnameCheckBox.setChecked(false);
                } else {
                    holder.kindnameCheckBox.setChecked(true);
                }
            }
        }
        return convertView;

    }


    class YesClaimViewHolder {
        TextView kindnameText;
        TextView showvalText;
        TextView premiumText;
        LinearLayout showvalLayout;
    }

    class NoClaimViewHolder {
        CheckBox kindnameCheckBox;
        TextView premiumText;
    }

}
