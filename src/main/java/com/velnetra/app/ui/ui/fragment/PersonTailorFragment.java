/*
 * Lets the user tailor a plan from the SafeDataBean list, where type 1 rows are switched on or off
 * and type 0 rows take an amount from a list of options. A tapped option row opens a DialogPlus
 * picker built on MyHolder, which writes the chosen value into the row's bean and asks the host to
 * update its bottom text. The adapter reports checkbox changes through onChecked and option
 * changes through onSelectOption. Each of these rebuilds its own half of the plan string, joins it
 * with the other half and hands the result to the host. The host must be a BaoXianPriceActivity,
 * because every call to it goes through a cast.
 */
package com.velnetra.app.ui.ui.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velnetra.app.ui.R;
import com.velnetra.app.ui.adapter.PersonTailorAdapter;
import com.velnetra.app.ui.bean.SafeDataBean;
import com.velnetra.app.ui.common.base.BaseFragment;
import com.velnetra.app.ui.ui.BaoXianPriceActivity;
import com.velnetra.app.ui.utils.Logger;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.HolderAdapter;
import com.orhanobut.dialogplus.OnBackPressListener;
import com.orhanobut.dialogplus.OnCancelListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.OnHolderListener;
import com.orhanobut.dialogplus.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PersonTailorFragment extends BaseFragment implements PersonTailorAdapter.OnWightClickListener {

    private static final String ARG_PARAM1 = "param1";

    /**
     * The adapter shows this same list, and onClick changes its elements in place before asking
     * the adapter to redraw.
     */
    private List<SafeDataBean.BxOneBean> bxOneBeans;

    private PersonTailorAdapter adapter;

    private ListView listView;

    public static PersonTailorFragment newInstance(SafeDataBean param1) {
        PersonTailorFragment fragment = new PersonTailorFragment();

        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    public PersonTailorFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            SafeDataBean safeDataBean = (SafeDataBean) getArguments().getSerializable(ARG_PARAM1);
            if (safeDataBean != null) {
                bxOneBeans = safeDataBean.getList();
            }
        }
    }

    @Override
    protected void initVariable() {

        adapter = new PersonTailorAdapter(mContext, bxOneBeans);
        listView.setAdapter(adapter);
        // The listener is set after the adapter reported its first selection, so both halves start
        // from the plan on screen: every change is then sent with the whole plan.
        adapter.setOnWightClickListener(this);
        // Seeds both halves from the starting data and skips any amount of "0". A type 1 row with
        // code A and amount "5" adds "A:1,", and a type 0 row with code B and amount "50000" adds
        // "B:50000,".
        if (bxOneBeans != null) {
            for (SafeDataBean.BxOneBean bxOneBean : bxOneBeans) {
                if (bxOneBean.getType() == 1 && !"0".equals(bxOneBean.getAmount())) {
                    changeItemKind1 += bxOneBean.getKindCode() + ":1,";
                } else if (bxOneBean.getType() == 0 && !"0".equals(bxOneBean.getAmount())) {
                    changeItemKind2 += bxOneBean.getKindCode() + ":" + bxOneBean.getAmount() + ",";
                }
            }
        }

    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_person_tailor;
    }

    @Override
    protected void findViews(View view) {
        listView = (ListView) view.findViewById(R.id.listview);
        addHeaderView();
    }

    @Override
    protected void setListensers() {

    }

    private void addHeaderView(){
        View v = LayoutInflater.from(mContext).inflate(R.layout.layout_safest_header, null);
        listView.addHeaderView(v);
    }

    @Override
    public void onClick(int position) {
        // position indexes bxOneBeans directly, so it must be a data index and not a ListView
        // index that counts the header.
        final SafeDataBean.BxOneBean bxOneBean = bxOneBeans.get(position);
        if (bxOneBean != null) {
            // The row must have a non-null option list, because size() is called on it without a
            // check. showValList is built in the same order, so a dialog position also indexes
            // optionSelects.
            final List<SafeDataBean.BxOneBean.OptionSelect> optionSelects = bxOneBean.getOptionArray();
            List<String> showValList = new ArrayList<>();
            for (int i = 0, length = optionSelects.size(); i < length; i++) {
                SafeDataBean.BxOneBean.OptionSelect optionSelect = optionSelects.get(i);
                String showVal = optionSelect.getShowVal();
                showValList.add(showVal);
            }
            // DialogPlus inflates its content through this holder, and the holder's ListView then
            // receives the ArrayAdapter of display values.
            MyHolder holder = new MyHolder();
            final DialogPlus dialog = DialogPlus.newDialog(mContext)
                    .setAdapter(new ArrayAdapter<String>(mContext, R.layout.item_bx_dialogplus_layout, R.id.tv_text, showValList))
                    .setContentHolder(holder)
                    .setCancelable(true)
                    .setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss(DialogPlus dialog) {
                            // Dismissal by any route resets the arrow position that is set after
                            // the dialog is shown.
                            adapter.setArrowPosition(-100);
                        }
                    })
                    .setOnCancelListener(new OnCancelListener() {
                        @Override
                        public void onCancel(DialogPlus dialog) {
                        }
                    })
                    .setOnBackPressListener(new OnBackPressListener() {
                        @Override
                        public void onBackPressed(DialogPlus dialog) {
                            // The back key only closes the dialog and leaves the row unchanged.
                            dialog.dismiss();
                        }
                    })
                    .setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                            // This position belongs to the dialog list and hides the row position
                            // of onClick. MyHolder adds no header, so it matches optionSelects one
                            // to one.
                            dialog.dismiss();
                            SafeDataBean.BxOneBean.OptionSelect optionSelect = optionSelects.get(position);
                            if (optionSelect != null) {
                                String showVal = optionSelect.getShowVal();
                                String realVal = optionSelect.getRealVal();
                                bxOneBean.setShowVal(showVal);
                                // The real value becomes the row's amount and the display value
                                // becomes its label. This path updates only the bean and the
                                // bottom text, and the plan string is rebuilt only in onChecked
                                // and onSelectOption.
                                bxOneBean.setAmount(realVal);
                                adapter.refreshData(bxOneBeans);
                                Logger.init().i("OnItemClickListener    changeBottomText ...");
                                ((BaoXianPriceActivity)getActivity()).changeBottomText();
                            }
                        }
                    })
                    .create();
            dialog.show();
            ListView listView = (ListView) holder.getInflatedView();
            ListAdapter myListAdapter = listView.getAdapter();
            // The list height is the sum of each row measured with unspecified specs (measure(0,
            // 0)). Eight rows of 120 px give 960 px, which on a 1920 px screen is capped to 640 px
            // below.
            int totalHeight = 0;
            if (myListAdapter != null) {
                int itemcount = myListAdapter.getCount();
                for (int i = 0; i < itemcount; i++) {
                    View itemLayout = myListAdapter.getView(i, null, listView);
                    itemLayout.measure(0, 0);
                    totalHeight += itemLayout.getMeasuredHeight();
                }
                Logger.init().i("totalHeight:" + totalHeight);
            }
            // Cap the dialog list at a third of the screen height
            int fh = mScreenHeight/3;
            if (totalHeight > fh) {
                totalHeight = fh;
            }
            ViewGroup.LayoutParams lp = listView.getLayoutParams();
            // The width is forced to the full screen width, whatever the dialog layout asks for.
            lp.height = totalHeight;
            lp.width = mScreenWidth;
            listView.setLayoutParams(lp);
            // Marks the tapped row while the dialog is open, and onDismiss resets the mark.
            adapter.setArrowPosition(position);
        }
    }

    /**
     * The joined plan sent to the host, with entries like "code:value" separated by commas and no
     * trailing comma.
     */
    private String changeItemKind = "";

    /**
     * The checked half, one "code:1," per checked kind, always ending in a comma when it is not
     * empty.
     */
    private String changeItemKind1 = "";

    /**
     * The option half, one "code:value," per kind whose value is not "0".
     */
    private String changeItemKind2 = "";

    @Override
    public void onChecked(int position, Map<String, Boolean> map) {
        // The map gives a checked state per kind code, and only true entries are kept. Map
        // iteration order decides the order of entries.
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, Boolean> entrySet : map.entrySet()) {
            String kingCode = entrySet.getKey();
            boolean isChecked = entrySet.getValue();
            if (isChecked) {
                sb.append(kingCode).append(":").append("1").append(",");
            }
        }
        // Saved before the option half is appended, so this field holds only checked entries. With
        // {A=true, C=false} and an option half of "B:50000,", it becomes "A:1," and the plan
        // becomes "A:1,B:50000".
        changeItemKind1 = sb.toString();
        sb.append(changeItemKind2);
        changeItemKind = sb.toString();
        // Strips the single trailing comma, and when both halves are empty the plan is "".
        if (changeItemKind.endsWith(",")) {
            changeItemKind = changeItemKind.substring(0, changeItemKind.length() - 1);
        }
        ((BaoXianPriceActivity)getActivity()).changeKingValue(changeItemKind);
        // Only checkbox changes refresh the bottom text from here, while option changes do so in
        // the dialog's item click.
        Logger.init().i("onChecked    changeBottomText ...");
        ((BaoXianPriceActivity)getActivity()).changeBottomText();
    }

    @Override
    public void onSelectOption(Map<String, String> map) {
        // The same rebuild with the halves in the other order: option entries first, then the
        // checked half.
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entrySet : map.entrySet()) {
            String kingCode = entrySet.getKey();
            String realVal = entrySet.getValue();
            Logger.init().i("onSelectOption kingCode:"+kingCode+" realVal:"+realVal);
            // Options with the real value "0" count as not chosen and are left out, as in the
            // initial seed.
            if (!"0".equals(realVal)) {
                sb.append(kingCode).append(":").append(realVal).append(",");
            }
        }
        changeItemKind2 = sb.toString();
        sb.append(changeItemKind1);
        changeItemKind = sb.toString();
        if (changeItemKind.endsWith(",")) {
            changeItemKind = changeItemKind.substring(0, changeItemKind.length() - 1);
        }
        ((BaoXianPriceActivity)getActivity()).changeKingValue(changeItemKind);
    }

    /**
     * Only the adapter gets the new list, and bxOneBeans and the plan halves keep their earlier
     * values. It must not be called before initVariable has created the adapter.
     */
    public void refresh(List<SafeDataBean.BxOneBean> bxOneBeans2) {
        adapter.refreshData2(bxOneBeans2);
    }

    /**
     * Content holder for DialogPlus that inflates its own ListView and forwards item clicks and
     * key events to the listeners DialogPlus registers. getView must run before setAdapter,
     * addHeader or addFooter, because those use the listView it creates.
     */
    class MyHolder implements HolderAdapter, AdapterView.OnItemClickListener {

        private ListView listView;

        private OnHolderListener listener;

        private View headerView;

        private View footerView;

        @Override
        public void setAdapter(BaseAdapter adapter) {
            listView.setAdapter(adapter);
        }

        @Override
        public void setOnItemClickListener(OnHolderListener listener) {
            this.listener = listener;
        }

        @Override
        public void addHeader(View headerView) {
            if (headerView != null) {
                listView.addHeaderView(headerView);
                this.headerView = headerView;
            }
        }

        @Override
        public void addFooter(View footerView) {
            if (footerView != null) {
                listView.addFooterView(footerView);
                this.footerView = footerView;
            }
        }

        @Override
        public void setBackgroundResource(int colorResource) {
            // Kept until getView applies it as a color resource, so it must be set before getView.
            // A value of 0 is not a valid resource id for getColor.
            backgroundColor = colorResource;
        }

        private int backgroundColor;

        @Override
        public View getView(LayoutInflater inflater, ViewGroup parent) {
            View view = inflater.inflate(R.layout.dialogplus_bx_list, parent, false);
            listView = (ListView) view.findViewById(R.id.listview);
            listView.setBackgroundColor(parent.getResources().getColor(backgroundColor));
            listView.setOnItemClickListener(this);
            listView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int i, KeyEvent keyEvent) {
                    // Key events are only forwarded, and a missing key listener fails with an
                    // explicit exception instead of being ignored.
                    if (keyListener == null) {
                        throw new NullPointerException("keyListener should not be null");
                    }
                    return keyListener.onKey(view, i, keyEvent);
                }
            });
            return view;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Passes the adapter item at the clicked position, and headers are included in that
            // position count.
            listener.onItemClick(parent.getItemAtPosition(position), view, position);
        }

        private View.OnKeyListener keyListener;

        @Override
        public void setOnKeyListener(View.OnKeyListener keyListener) {
            this.keyListener = keyListener;
        }

        @Override
        public View getInflatedView() {
            // Null until getView has run.
            return listView;
        }

        @Override
        public View getHeader() {
            return headerView;
        }

        @Override
        public View getFooter() {
            return footerView;
        }
    }

}
