/*
 * A popup that shows the strings in Constants.PROVNUM in a grid and reports the tapped one.
 * initViews binds the root and the grid, initEvents wires clicks to them, and init fills the array
 * and attaches the adapter, so each later step relies on fields set by the earlier ones. Tapping a
 * cell dismisses the popup and hands that cell's string to the registered listener. Tapping the
 * root layout only dismisses.
 */
package com.velnetra.app.ui.windowpopup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnetra.app.ui.R;
import com.velnetra.app.ui.bean.Constants;
import com.velnetra.app.ui.utils.StringUtils;

/**
 * description:弹出车牌省份
 */
public class BjNumWindow extends BasePopupWindow implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    private LinearLayout mRelayRoot;
    private GridView gridView;
    private Context context;
    /**
     * Assigned in init. The adapter reads it for the count, the items and the text, so the adapter
     * is attached only after it is set.
     */
    private String provNums[];
    private onBjNumItemClickListener mOnBjNumItemClickListener;

    public BjNumWindow(Context context, int width, int height) {
        super(LayoutInflater.from(context).inflate(R.layout.include_gridview_bjnum, null), width, height);
        this.context = context;
    }

    @Override
    public void initViews() {
        mRelayRoot = (LinearLayout) findViewById(R.id.addcar_relay_root);
        gridView = (GridView) findViewById(R.id.addcar_gridview);
    }

    @Override
    public void initEvents() {
        mRelayRoot.setOnClickListener(this);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void init() {
        provNums = Constants.PROVNUM;
        BjNumAdapter adapter = new BjNumAdapter();
        gridView.setAdapter(adapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addcar_relay_root:
                dismiss();
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent instanceof GridView) {
            dismiss();
            // Resolves through BjNumAdapter.getItem, so the value is provNums[position]. The popup
            // is already dismissed before the listener runs.
            String provNum = (String) parent.getItemAtPosition(position);
            if (mOnBjNumItemClickListener != null) {
                mOnBjNumItemClickListener
                        .OnBjNumTtemClick(provNum);
            }
        }
    }

    public interface onBjNumItemClickListener {
        void OnBjNumTtemClick(String provNum);
    }

    public void setmOnBjNumItemClickListener(
            onBjNumItemClickListener mOnBjNumItemClickListener) {
        this.mOnBjNumItemClickListener = mOnBjNumItemClickListener;
    }

    class BjNumAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The count equals the array length, so an empty array gives an empty grid.
            return provNums.length;
        }

        @Override
        public Object getItem(int position) {
            return provNums[position];
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View convertView2 = View.inflate(context,
                    R.layout.gridview_bjnum_item, null);
            TextView textView = (TextView) convertView2
                    .findViewById(R.id.item_bjnum_tv);
            textView.setText(provNums[position]);
            ViewHolder holder;
            // A row is inflated only when the grid offers no recycled view. A recycled view
            // carries its ViewHolder in the tag, so the text view is not looked up again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context,
                        R.layout.gridview_bjnum_item, null);
                holder.tvTitle = (TextView) convertView
                        .findViewById(R.id.item_bjnum_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String titleText = provNums[position];
            // An empty entry skips setText, so a recycled cell keeps the text it last showed.
            if (!StringUtils.isEmpty(titleText)) {
                holder.tvTitle.setText(titleText);
            }
            return convertView;
        }
    }

    /**
     * Holds a row's TextView on the row's tag so recycled rows reuse it.
     */
    static final class ViewHolder {
        TextView tvTitle;
    }

}
