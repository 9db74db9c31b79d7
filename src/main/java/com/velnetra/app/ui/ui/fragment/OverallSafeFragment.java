/*
 * Shows the item list carried by a SafeDataBean argument in a ListView with a fixed header row and
 * no click handling. newInstance stores the bean in the arguments, onCreate takes its list out,
 * findViews looks up the ListView and adds the header, and initVariable wraps the list in an
 * OverallSafeAdapter. initVariable uses listView, so findViews must have run before it.
 */
package com.velnetra.app.ui.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.velnetra.app.ui.R;
import com.velnetra.app.ui.adapter.OverallSafeAdapter;
import com.velnetra.app.ui.bean.SafeDataBean;
import com.velnetra.app.ui.common.base.BaseFragment;

import java.util.List;

public class OverallSafeFragment extends BaseFragment {

    private static final String ARG_PARAM1 = "param1";

    private List<SafeDataBean.BxOneBean> bxOneBeans;

    private OverallSafeAdapter adapter;

    private ListView listView;

    public static OverallSafeFragment newInstance(SafeDataBean param1) {
        OverallSafeFragment fragment = new OverallSafeFragment();

        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    public OverallSafeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments or a bean, bxOneBeans stays null and the adapter is built over null.
        if (getArguments() != null) {
            SafeDataBean safeDataBean = (SafeDataBean) getArguments().getSerializable(ARG_PARAM1);
            if (safeDataBean != null) {
                bxOneBeans = safeDataBean.getList();
            }
        }
    }

    @Override
    protected void initVariable() {

        adapter = new OverallSafeAdapter(mContext, bxOneBeans);
        listView.setAdapter(adapter);
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_overall_safe;
    }

    @Override
    protected void findViews(View view) {
        listView = (ListView) view.findViewById(R.id.listview);
        // The header is added here, before initVariable calls setAdapter, because older ListView
        // versions reject addHeaderView once an adapter is set.
        addHeaderView();
    }

    @Override
    protected void setListensers() {

    }

    private void addHeaderView(){
        View v = LayoutInflater.from(mContext).inflate(R.layout.layout_safest_header, null);
        listView.addHeaderView(v);
    }

}
