/*
 * Displays a list of coverage items using two row layouts: items of type 0 or 2 show a name, a
 * premium, a value box and an arrow, and items of type 1 show a checkbox. Two maps keyed by kind
 * code hold state shared between the rows and the listener: kingMap holds the amounts of type-0
 * items, and map holds the checked state of type-1 items. Both maps are filled from the list at
 * construction and on refresh, and kingMap is then pushed to the listener through onSelectOption.
 * Taps on a value box report the row position, and the arrow icon points differently on the row
 * chosen by setArrowPosition. Toggling a checkbox flips its entry in map, reports the map to the
 * listener, and resets every item's premium to "0.0".
 */
package com.velnetra.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnetra.app.ui.R;
import com.velnetra.app.ui.bean.SafeDataBean;
import com.velnetra.app.ui.utils.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonTailorAdapter extends BaseAdapter {
    private static final int TYPE_YES_CLAIM = 0; // 有免赔
    private static final int TYPE_NO_CLAIM = 1;  // 无免赔
    /**
     * ListView keeps a separate pool of recycled views per view type, so this count must cover
     * every value getItemViewType returns for real rows.
     */
    private static final int TYPE_COUNT = 2;     // 种类两种
    /**
     * Overwritten at the start of every getView call and read only inside that call.
     */
    private int currentType;// 当前条目的类型
    private LayoutInflater inflater;
    private List<SafeDataBean.BxOneBean> bxOneBeans;
    /**
     * Checked state of each type-1 row, keyed by kind code. getView unboxes the value directly, so
     * every type-1 row's kind code must have an entry before the row is drawn.
     */
    private Map<String, Boolean> map = new HashMap<String, Boolean>();
    /**
     * Amount of each type-0 item, keyed by kind code. The "" + amount concatenation turns a null
     * amount into the string "null".
     */
    private Map<String, String> kingMap = new HashMap<String, String>();
    private Context context;
    private OnWightClickListener onWightClickListener;
    public static final int position_default = -100;
    /**
     * The default of -100 matches no row position, so no row shows the alternate arrow until
     * setArrowPosition is called.
     */
    private int mPosition = position_default;// 控制箭头

    public PersonTailorAdapter(Context context, List<SafeDataBean.BxOneBean> bxOneBeans) {
        this.context = context;
        this.bxOneBeans = bxOneBeans;
        inflater = LayoutInflater.from(context);
        // The listener is not set yet here: the fragment takes the first selection from the list.
        initCheckBoxMap();
    }

    /**
     * Adds or overwrites entries in both maps and never removes any, so kind codes from an earlier
     * list stay in the maps. For type-1 items an amount of "0" starts the box unchecked, and any
     * other amount, such as "50000", starts it checked; such items need a non-null amount, since
     * equals is called on it.
     */
    private void initCheckBoxMap() {
        if (bxOneBeans != null) {
            int size = bxOneBeans.size();
            for (int i = 0; i < size; i++) {
                SafeDataBean.BxOneBean bxOneBean = bxOneBeans.get(i);
                int type = bxOneBean.getType();
                String amount = bxOneBean.getAmount();
                String kingCode = bxOneBean.getKindCode();
                if (type == 0) {
                    kingMap.put(kingCode, "" + amount);
                } else if (type == 1) {
                    if (amount.equals("0")) {
                        map.put(kingCode, false);
                    } else {
                        map.put(kingCode, true);
                    }

                }
            }
            // Sends the rebuilt kingMap to the listener. This call has no effect during
            // construction, because no listener is set then.
            selectOption();
        }
    }

    /**
     * Rebuilds both maps from the new list, so the checkbox states reset from the amounts, then
     * redraws.
     */
    public void refreshData2(List<SafeDataBean.BxOneBean> bxOneBeans) {
        this.bxOneBeans = bxOneBeans;
        initCheckBoxMap();
        notifyDataSetChanged();
    }

    /**
     * Updates only kingMap and keeps the current checkbox states. Any type-1 kind code in the new
     * list must already be in map. With a null list it stores null and returns without redrawing.
     */
    public void refreshData(List<SafeDataBean.BxOneBean> bxOneBeans) {
        this.bxOneBeans = bxOneBeans;
        if (bxOneBeans != null) {
            int size = bxOneBeans.size();
            for (int i = 0; i < size; i++) {
                SafeDataBean.BxOneBean bxOneBean = bxOneBeans.get(i);
                int type = bxOneBean.getType();
                String amount = bxOneBean.getAmount();

                String kingCode = bxOneBean.getKindCode();
                if (type == 0) {
                    Logger.init().i("kingCode:" + kingCode + "  amount:" + amount);
                    kingMap.put(kingCode, "" + amount);
                }
            }
            selectOption();
            notifyDataSetChanged();
        }
    }


    /**
     * Row position whose arrow shows the alternate icon; passing position_default clears the
     * choice.
     */
    public void setArrowPosition(int position) {
        mPosition = position;
        notifyDataSetChanged();
    }

    /**
     * 透传回家选组合项
     */
    private void selectOption() {
        // The listener receives the adapter's own kingMap instance, so later refreshes change the
        // map it holds.
        Logger.init().i("selectOption ......");
        if (onWightClickListener != null) {
            onWightClickListener.onSelectOption(kingMap);
        }
    }

    /**
     * 将项目保费设置为0
     */
    private void setPremium() {
        // Writes "0.0" into the bean objects of the list that was passed in, so the caller sees
        // these changes too.
        if (bxOneBeans != null) {
            int size = bxOneBeans.size();
            for (int i = 0; i < size; i++) {
                SafeDataBean.BxOneBean bxOneBean = bxOneBeans.get(i);
                bxOneBean.setPremium("0.0");
            }
            notifyDataSetChanged();
        }
    }

    /**
     * A null list shows as empty; getItem and getView assume a non-null list.
     */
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
        // Types 0 and 2 share one layout; getView hides the value box for type 2.
        int type = bxOneBeans.get(position).getType();
        if (type == 0 || type == 2) {
            return TYPE_YES_CLAIM;
        } else if (1 == type) {
            return TYPE_NO_CLAIM;
        } else {
            return 100;
        }
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 你可以打印 position 看看和 listview 的 item id 是否一致
        final SafeDataBean.BxOneBean bxOneBean = bxOneBeans.get(position);
        // The view type decides both the layout and the holder class found in a recycled
        // convertView's tag.
        currentType = getItemViewType(position);

        if (currentType == TYPE_YES_CLAIM) {
            YesClaimViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new YesClaimViewHolder();
                // Inflated with no parent, so the root layout parameters in the XML are not
                // applied.
                convertView = inflater.inflate(R.layout.item_yesclaim_type, null);
                viewHolder.kindnameText = (TextView) convertView.findViewById(R.id.tv_kindname);
                viewHolder.showvalText = (TextView) convertView.findViewById(R.id.tv_showval);
                viewHolder.premiumText = (TextView) convertView.findViewById(R.id.tv_premium);
                viewHolder.arrowImageButton = (ImageButton) convertView.findViewById(R.id.ib_arrow);
                viewHolder.showvalLayout = (LinearLayout) convertView.findViewById(R.id.ll_showval);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (YesClaimViewHolder) convertView.getTag();
            }

            int type = bxOneBean.getType();
            final String kingCode = bxOneBean.getKindCode();
            String kingName = bxOneBean.getKindName();
            String premium = bxOneBean.getPremium();
            String showVal = bxOneBean.getShowVal();
            String amount = bxOneBean.getAmount();

            // 设置名字
            viewHolder.kindnameText.setText(kingName);
            // 设置保费
            viewHolder.premiumText.setText("" + premium);

            // Only type-0 rows set the value text. A recycled view on a type-2 row keeps its old
            // text, but its value box is hidden there.
            if (type == 0) {
                viewHolder.showvalText.setText(showVal);
            }
            viewHolder.arrowImageButton.setVisibility(View.VISIBLE);
            // 选装的时候不计免赔的显示,然后下拉框隐藏
            if (bxOneBeans.get(position).getType() == 2) {
                // INVISIBLE keeps the box's space, so type-2 rows line up with type-0 rows.
                viewHolder.showvalLayout.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.showvalLayout.setVisibility(View.VISIBLE);
            }
            // 根据箭头的位置切换箭头的方向
            if (mPosition != position) {
                // For example, after setArrowPosition(3), row 3 gets the off arrow and every other
                // row gets the on arrow.
                viewHolder.arrowImageButton.setImageResource(R.mipmap.icon_bottom_on_arrow);
            } else {
                viewHolder.arrowImageButton.setImageResource(R.mipmap.icon_bottom_off_arrow);
            }
            // 设置弹出框的点击事件
            viewHolder.showvalLayout.setOnClickListener(new View.OnClickListener() {
                // A new listener is created on each bind so that it captures this row's current
                // position.
                @Override
                public void onClick(View v) {
                    if (onWightClickListener != null) {
                        onWightClickListener.onClick(position);
                    }
                }
            });

        } else if (currentType == TYPE_NO_CLAIM) {
            NoClaimViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new NoClaimViewHolder();
                convertView = inflater.inflate(R.layout.item_noclaim_type, null);
                viewHolder.kindnameCheckBox = (CheckBox) convertView.findViewById(R.id.checkbox_kindname);
                viewHolder.premiumText = (TextView) convertView.findViewById(R.id.tv_premium);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (NoClaimViewHolder) convertView.getTag();
            }

            final String kingCode = bxOneBean.getKindCode();
            // 绘制CheckBox图标
            viewHolder.kindnameCheckBox.setButtonDrawable(R.drawable.checkbox_lv);
            viewHolder.kindnameCheckBox.setClickable(true);
            // The checked state comes from map rather than from the recycled view, so a reused
            // checkbox always shows its own row's state.
            viewHolder.kindnameCheckBox.setChecked(map.get(kingCode));
            viewHolder.kindnameCheckBox.setText(bxOneBean.getKindName());
            viewHolder.premiumText.setText(bxOneBean.getPremium());


            viewHolder.kindnameCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 最新状态
                    boolean checked = map.get(kingCode);
                    // The flipped state is read back from map, not from the CheckBox, so map stays
                    // the single source of truth. onChecked then receives the live map.
                    map.put(kingCode, !checked);
                    if (onWightClickListener != null) {
                        onWightClickListener.onChecked(position, map);
                    }
                    // 设置保费为0
                    setPremium();
                }
            });
        }
        return convertView;
    }

    public void setOnWightClickListener(OnWightClickListener onWightClickListener) {
        this.onWightClickListener = onWightClickListener;
    }

    /**
     * Callbacks for the host: onClick for a tap on a row's value box, onChecked after a checkbox
     * toggle, and onSelectOption with kingMap after the maps are built.
     */
    public interface OnWightClickListener {
        /**
         * 下拉框被点击
         */
        void onClick(int position);

        /**
         * 不计免赔被选中
         */
        void onChecked(int position, Map<String, Boolean> map);

        /**
         * 选中项回调
         *
         * @param MselectMap 被选中的数据返回
         */
        void onSelectOption(Map<String, String> MselectMap);
    }

    /**
     * Cached views for rows of type 0 or 2, stored in the row view's tag.
     */
    class YesClaimViewHolder {
        TextView kindnameText;
        TextView showvalText;
        TextView premiumText;
        ImageButton arrowImageButton;
        LinearLayout showvalLayout;
    }

    /**
     * Cached views for rows of type 1.
     */
    class NoClaimViewHolder {
        CheckBox kindnameCheckBox;
        TextView premiumText;
    }
}
