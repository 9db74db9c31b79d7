package com.velnetra.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.velnetra.app.ui.R;
import com.velnetra.app.ui.adapter.OverallSafeAdapter;
import com.velnetra.app.ui.base.BaseFragment;
import com.velnetra.app.ui.bean.SafeDataBean;

import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link OverallSafeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class OverallSafeFragment extends BaseFragment {
  /**
   * Same flow as EcoTypeFragment: items come in through newInstance, are read in onCreate and
   * shown under the shared header.
   */
  private static final String ARG_PARAM1 = "param1";
  private ListView listView;
  private OverallSafeAdapter adapter;
  private List<SafeDataBean.BxOneBean> bxOneBeans;

  /**
   * Use this factory method to create a new instance of
   * this fragment using the provided parameters.
   *
   * @return A new instance of fragment OverallSafeFragment.
   */
  public static OverallSafeFragment newInstance(SafeDataBean data) {
    OverallSafeFragment fragment = new OverallSafeFragment();
    Bundle args = new Bundle();
    args.putSerializable(ARG_PARAM1, data);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      SafeDataBean data = (SafeDataBean) getArguments().getSerializable(ARG_PARAM1);
      if(data != null){
        // bxOneBeans stays null when no bean was passed; the adapter gets whatever this leaves.
        bxOneBeans = data.getList();
      }
    }
  }

  @Override
  protected void initVariable() {
    adapter = new OverallSafeAdapter(mContext,bxOneBeans);
    listView.setAdapter(adapter);
  }

  @Override
  protected int setContentView() {
    return R.layout.fragment_overall_safe;
  }

  @Override
  protected void findViews(View rootView) {
    listView = (ListView) rootView.findViewById(R.id.listview);
    // The header must be added before initVariable sets the adapter.
    addHeaderView();

  }

  @Override
  protected void setListensers() {

  }

  private void addHeaderView() {
    View view = LayoutInflater.from(mContext).inflate(R.layout.layout_safest_header, null);
    listView.addHeaderView(view);
  }
}
