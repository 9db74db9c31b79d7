/*
 * Lists WzInfo.Msg records in a ListView and lets the user pick the payable ones, those with
 * wzState 0, through a per-row checkbox. initCheckBoxMap must run once the list is filled and
 * before rows are drawn. It builds the position-to-checked map that getView reads, and it
 * preselects every payable record into feeList. Each checkbox click flips the map entry and adds
 * or removes the record in feeList. After initCheckBoxMap and after each toggle, feeList is passed
 * to the registered onCheckBoxListener. A map button on each row opens WzMapActivity with that
 * row's record.
 */
package com.velnetra.app.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnetra.app.ui.R;
import com.velnetra.app.ui.bean.WzInfo;
import com.velnetra.app.ui.ui.WzMapActivity;
import com.velnetra.app.ui.utils.ListUtils;
import com.velnetra.app.ui.utils.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class WzInfoAdapter extends BaseAdapter {

    /**
     * The caller's list is held as given, so getCount and getView read it directly.
     */
    private List<WzInfo.Msg> list;
    private Context mContext;

    /**
     * Current selection in the order records were picked; the listener receives this same list
     * object each time.
     */
    private List<WzInfo.Msg> feeList = new ArrayList<>();//可被缴费选择项
    /**
     * Checked state keyed by list position; it is created only by initCheckBoxMap and has entries
     * only for positions present at that call.
     */
    private Map<Integer, Boolean> mCheckBox_map1;



    public WzInfoAdapter(Context mContext, List<WzInfo.Msg> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * For example, states [0, 1, 0] give map {0: true, 1: false, 2: true} and add records 0 and 2
     * to feeList. On a null or empty list the map stays unset and no callback fires.
     */
    public void initCheckBoxMap() {
        if (!ListUtils.isEmpty(list)) {
            mCheckBox_map1 = new HashMap<Integer, Boolean>();
            for (int i = 0; i < list.size(); i++) {
                WzInfo.Msg msg = list.get(i);
                int wzState = msg.getWzState();
                if ( wzState== 0) {
                    mCheckBox_map1.put(i, true);
                    feeList.add(msg);
                } else {
                    mCheckBox_map1.put(i, false);
                }
            }
           refreshCheckList();
        }
    }

    //计算选择项
    private void refreshCheckList() {
        // With no listener registered yet, the selection is not reported, so set the listener
        // before calling initCheckBoxMap.
        if (mOnCheckBoxListener != null) {
            mOnCheckBoxListener.onInitChecked(feeList);
        }
    }

    //显示多选按钮
    public void showCheckBox() {
        notifyDataSetChanged();
    }

    //更新Adapter数据
    public void updateAdapter(){
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // The first use of a row inflates it and caches its views in a ViewHolder stored as the
        // tag, and later reuses of that row read the tag back.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wzinfo_layout, null);
            viewHolder.cbwz = (CheckBox) convertView.findViewById(R.id.cbox_wz);
            viewHolder.tvWzdate = (TextView) convertView.findViewById(R.id.tv_text_wzdate);
            viewHolder.tvWzAddress = (TextView) convertView.findViewById(R.id.tv_text_wzaddress);
            viewHolder.tvWzReason = (TextView) convertView.findViewById(R.id.tv_text_wzwhy);
            viewHolder.tvDoLegal = (TextView) convertView.findViewById(R.id.tv_text_dolegal);
            viewHolder.tvWzState = (TextView) convertView.findViewById(R.id.tv_text_wzstate);
            viewHolder.btnGoMap = (Button) convertView.findViewById(R.id.btn_go_map);
            viewHolder.lvCheckDefault = (LinearLayout) convertView.findViewById(R.id.layout_check_default);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        WzInfo.Msg	msg = list.get(position);
        if (msg != null) {
            // Listeners are rebuilt on every bind, so a recycled row acts on the record and
            // position it now shows rather than the earlier ones.
            viewHolder.btnGoMap.setTag(position);
            viewHolder.btnGoMap.setFocusable(true);
            viewHolder.btnGoMap.setOnClickListener(new lvLinearLayoutListener(viewHolder,msg,position));

            int wzState = msg.getWzState();
            if (wzState== 0) {
                //可缴费-(可显示缴费选择按钮)
                viewHolder.lvCheckDefault.setVisibility(View.GONE);
                viewHolder.tvWzState.setVisibility(View.GONE);
                showCheckBox(viewHolder.cbwz, true);
                // Unboxes the map entry, which needs initCheckBoxMap to have run on a list that
                // already held this position. Otherwise the map or the entry is null and this line
                // throws.
                boolean is = mCheckBox_map1.get(position);
                viewHolder.cbwz.setChecked(is);
                viewHolder.cbwz.setOnClickListener(new lvLinearLayoutListener(viewHolder,msg,position));
            } else {
                //不可缴费(隐藏缴费选择按钮)
                showCheckBox(viewHolder.cbwz, false);
                // Any nonzero state hides the checkbox and shows the state label row. States 1, 2
                // and 3 each set a fixed label text.
                viewHolder.lvCheckDefault.setVisibility(View.VISIBLE);
                viewHolder.tvWzState.setVisibility(View.VISIBLE);
                if (wzState== 1) {
                    //不可缴费-1
                    viewHolder.tvWzState.setText("不可代办");
                } else if (wzState== 2) {
                    //不可缴费-2
                    viewHolder.tvWzState.setText("代办中");
                } else if (wzState== 3) {
                    //不可缴费-3
                    viewHolder.tvWzState.setText("代办完成");
                }
            }
            //时间
            viewHolder.tvWzdate.setText(msg.getWzTime());
            //地点
            viewHolder.tvWzAddress.setText(msg.getWzAddress());
            //事由
            viewHolder.tvWzReason.setText(msg.getWzDetail());
            //处分
            viewHolder.tvDoLegal.setText(msg.getWzChuFa());

        }
        return convertView;
    }

    /**
     * 点击跳转到地图，或切换多选按钮的选中状态
     */
    class lvLinearLayoutListener implements View.OnClickListener {
        private WzInfo.Msg msg;
        private int position;
        private ViewHolder viewHolder;

        lvLinearLayoutListener(ViewHolder viewHolder, WzInfo.Msg msg, int position) {
            this.viewHolder = viewHolder;
            this.msg = msg;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // One listener class serves both the map button and the checkbox, told apart by
            // comparing the clicked view's id with this holder's views.
            int vid = v.getId();
            if (vid == viewHolder.btnGoMap.getId()) {
                Bundle	 bundle =new Bundle() ;
                bundle.putSerializable("wz_message_object",msg);
                // The record is passed as a Serializable under "wz_message_object". The next line
                // casts mContext to Activity, so this adapter must be built with an Activity
                // context.
                UIHelper.startActivity(mContext,WzMapActivity.class,bundle);
                ((Activity)mContext).overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            }
            if (vid == viewHolder.cbwz.getId()) {
                // For example, position 2 checked becomes map {2: false}, and its record is
                // removed from feeList by equals. setChecked then makes the box match the map
                // whatever state the click left it in.
                if (mCheckBox_map1.get(position)) {
                    mCheckBox_map1.put(position, false);
                    viewHolder.cbwz.setChecked(false);
                    feeList.remove(msg);
                } else {
                    mCheckBox_map1.put(position, true);
                    viewHolder.cbwz.setChecked(true);
                    feeList.add(msg);
                }
                refreshCheckList();
            }
        }
    }


    /**
     * Hidden boxes use GONE, so they take no layout space, and they are also made unfocusable and
     * unclickable.
     */
    private void showCheckBox(CheckBox checkbox, boolean flag) {
        if (flag) {
            checkbox.setVisibility(View.VISIBLE);
            checkbox.setFocusable(true);
            checkbox.setClickable(true);
        } else {
            checkbox.setVisibility(View.GONE);
            checkbox.setFocusable(false);
            checkbox.setClickable(false);
        }
    }

    final static class ViewHolder {
        CheckBox cbwz;
        TextView tvWzAddress;
        TextView tvWzdate;
        TextView tvWzReason;
        TextView tvWzState;
        TextView tvDoLegal;
        Button btnGoMap;
        LinearLayout lvCheckDefault;
    }

    /**对外公布  初始化及CheckBox被点击时，获得选中的项
     */
    private onCheckBoxListener mOnCheckBoxListener;

    /**
     * Called after initCheckBoxMap and after every checkbox toggle, each time with the full
     * current selection.
     */
    public interface onCheckBoxListener {
        public void onInitChecked(List<WzInfo.Msg> list);
    }

    public void setmOnCheckBoxListener(onCheckBoxListener mOnCheckBoxListener) {
        this.mOnCheckBoxListener = mOnCheckBoxListener;
    }

}
