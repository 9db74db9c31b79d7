/*
 * Shows the strings from Constants.PROVNUM as a grid inside a popup and reports the tapped string
 * to a registered listener. initViews finds the root layout and the grid. initEvents attaches
 * click handlers to both, and init points provNums at the array and gives the grid an adapter that
 * reads it. initEvents and init both use views that initViews assigns, so initViews must run
 * first. Tapping the root dismisses the popup; tapping a cell dismisses it and then passes that
 * cell's string on.
 */
package com.velnetra.app.ui.widowpopup;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnetra.app.ui.R;
import com.velnetra.app.ui.bean.Constants;
import com.velnetra.app.ui.utils.StringUtils;
import com.velnetra.app.ui.windowpopup.BasePopupWindow;

public class BjNumWindow extends BasePopupWindow implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "BjNumWindow";
    private RelativeLayout mRelayRoot;
    private Context context;
    private GridView localGridView;
    private onBjNumItemClickListener mOnBjNumItemClickListener;
    /**
     * Shared with the inner adapter, which reads its length and elements. It stays null until init
     * assigns it, and the adapter is only created after that assignment.
     */
    private String[] provNums;

    public BjNumWindow(Context context, int dw, int dh) {
        // The layout is inflated with no parent and passed to the base class along with the dw and
        // dh sizes.
        super(LayoutInflater.from(context).inflate(R.layout.include_gridview_bjnum, null), dw, dh);
        // Kept for the adapter, which inflates each grid cell from it.
        this.context = context;
    }

    @Override
    public void initViews() {
        mRelayRoot = (RelativeLayout) findViewById(R.id.addcar_relay_root);
        localGridView = (GridView) findViewById(R.id.addcar_gridview);
    }

    @Override
    public void initEvents() {
        mRelayRoot.setOnClickListener(this);
        localGridView.setOnItemClickListener(this);
    }

    @Override
    public void init() {
        provNums = Constants.PROVNUM;
        BjNumAdapter adapter = new BjNumAdapter();
        localGridView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addcar_relay_root:
                dismiss();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // Only clicks from a GridView are handled; any other adapter view wired here is ignored.
        if (parent instanceof GridView) {
            dismiss();
            // The item comes from BjNumAdapter.getItem, so it is the provNums entry at that
            // position; for example, position 0 yields provNums[0].
            String string = (String) parent.getItemAtPosition(position);
            // With no listener set, the tap still closes the popup but the selection is dropped.
            if (mOnBjNumItemClickListener != null) {
                mOnBjNumItemClickListener.OnBjNumTtemClick(string);
            }
        }
    }

    public void setmOnBjNumItemClickListener(onBjNumItemClickListener mOnBjNumItemClickListener) {
        this.mOnBjNumItemClickListener = mOnBjNumItemClickListener;
    }

    /**
     * Callback that receives the string of the tapped grid cell.
     */
    public interface onBjNumItemClickListener {
        public void OnBjNumTtemClick(String provnum);
    }

    class BjNumAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One cell per array entry, so an empty array gives an empty grid.
            return BjNumWindow.this.provNums.length;
        }

        @Override
        public Object getItem(int position) {
            return BjNumWindow.this.provNums[position];
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the row id.
            return position;
        }

        @Override
        public View getView(int position, View converView, ViewGroup parent) {
            View item = View.inflate(BjNumWindow.this.context,
                    R.layout.gridview_bjnum_item, null);
            TextView text = (TextView) item
                    .findViewById(R.id.item_bjnum_tv);
            text.setText(BjNumWindow.this.provNums[position]);

            ViewHolder holder = null;
            Log.i(TAG, "position>>>>" + position);
            // A recycled view is reused with its cached holder. Only a fresh view is inflated, has
            // its TextView looked up and stores that view as its tag.
            if (converView == null) {
                holder = new ViewHolder();
                converView = View.inflate(BjNumWindow.this.context,
                        R.layout.gridview_bjnum_item, null);
                holder.tvTitle = (TextView) converView
                        .findViewById(R.id.item_bjnum_tv);
                converView.setTag(holder);
            } else {
                holder = (ViewHolder) converView.getTag();
            }
            String titleText = BjNumWindow.this.provNums[position];
            Log.i(TAG, "titleText>>>>" + titleText);
            // An entry that StringUtils.isEmpty rejects leaves the label untouched, so a recycled
            // cell keeps whatever text it showed before.
            if (!StringUtils.isEmpty(titleText)) {
                holder.tvTitle.setText(titleText);
            }
            return converView;
        }
    }

    /**
     * Caches each cell's label view so recycled cells skip the findViewById lookup.
     */
    static final class ViewHolder {
        TextView tvTitle;
    }
}
