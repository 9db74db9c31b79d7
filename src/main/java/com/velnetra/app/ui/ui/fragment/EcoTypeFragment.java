/*
 * Reads a `SafeDataBean` from the fragment arguments and shows its `BxOneBean` entries in a
 * ListView through `EcoAdapter`, under the shared header layout. `onCreate` pulls the data,
 * `findViews` finds the list and adds the header, and `initVariable` attaches the adapter.
 */
package com.velnetra.app.ui.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.velnetra.app.ui.R;
import com.velnetra.app.ui.adapter.EcoAdapter;
import com.velnetra.app.ui.common.base.BaseFragment;
import com.velnetra.app.ui.bean.SafeDataBean;

import java.util.List;

public class EcoTypeFragment extends BaseFragment {
  /**
   * Argument key written by `newInstance` and read in `onCreate`.
   */
  private static final String ARG_PARAM1 = "param1";
  private ListView listView;

  private EcoAdapter adapter;
  /**
   * Stays null when there are no arguments or the bean is missing, and is passed to the adapter as
   * is.
   */
  private List<SafeDataBean.BxOneBean> bxOneBeans;
  /**
   * Use this factory method to create a new instance of
   * this fragment using the provided parameters.
   *
   * @return A new instance of fragment EcoTypeFragment.
   */
  public static EcoTypeFragment newInstance(SafeDataBean data) {
    EcoTypeFragment fragment = new EcoTypeFragment();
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
        bxOneBeans = data.getList();
      }
    }
  }

  @Override
  protected void initVariable() {
    adapter = new EcoAdapter(mContext,bxOneBeans);
    listView.setAdapter(adapter);
  }

  @Override
  protected int setContentView() {
    return R.layout.fragment_eco_type;
  }

  @Override
  protected void findViews(View rootView) {
    listView = (ListView) rootView.findViewById(R.id.listview);
    // The header is added here, before `initVariable` sets the adapter; older Android ListView
    // versions need that order.
    addHeaderView();

  }
  private void addHeaderView() {
     View view = LayoutInflater.from(mContext).inflate(R.layout.layout_safest_header, null);
     listView.addHeaderView(view);
  }
  @Override
  protected void setListensers() {

  }
}
