/*
 * Shows a list of `PlaceSearch` results given to it from outside through `refreshAdapter`.
 * `initVariable` only prepares the RecyclerView; the adapter is created on the first refresh and
 * reused after that. Tapping a row returns that place to `SearchMapActivity` as its result and
 * finishes it. The result key and code are public so `HistorySerachFragment` can return its taps
 * the same way.
 */
package com.velnetra.app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnetra.app.ui.R;
import com.velnetra.app.ui.ui.SearchMapActivity;
import com.velnetra.app.ui.adapter.SearchViewAdapter;
import com.velnetra.app.ui.common.base.BaseFragment;
import com.velnetra.app.ui.bean.PlaceSearch;
import com.velnetra.app.ui.utils.UIHelper;
import com.velnetra.app.ui.view.DividerItemDecoration;

import java.util.List;

public class SearchFragment extends BaseFragment implements SearchViewAdapter.OnRecyclerViewListener {
  private RecyclerView mRecyclerView;
  private SearchViewAdapter mAdapter;
  /**
   * Same list object the adapter was last given; it is replaced on every refresh and stays null
   * until the first one.
   */
  private List<PlaceSearch> mList;
  /**
   * Intent extra key for the tapped `PlaceSearch`; `HistorySerachFragment` uses it too.
   */
  public static final String mPlaceSeacgKey = "place_search_key";
  /**
   * Passed as the result code, not a request code, in `setResult`.
   */
  public static final int INTENT_ITEM_SEARCH_FRAGMENT_CODE = 1;

  @Override
  protected int setContentView() {
    return R.layout.fragment_search;
  }

  @Override
  protected void findViews(View rootView) {
    mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview_search);
  }

  @Override
  protected void setListensers() {

  }

  @Override
  protected void initVariable() {
    isShowAnim(false);
    mRecyclerView.setHasFixedSize(true);
    mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, 1));
    mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
  }

  /**
   * The first call creates the adapter and attaches it; later calls give the new list to the
   * existing adapter and notify it. Needs `mRecyclerView` from `findViews`.
   */
  public void refreshAdapter(List<PlaceSearch> placeSearches) {
    mList =  placeSearches;
    if(mAdapter == null){
      mAdapter = new SearchViewAdapter(placeSearches);
      mAdapter.setOnRecyclerViewListener(this);
      mRecyclerView.setAdapter(mAdapter);
    }else{

      mAdapter.refreshData(placeSearches);
      mAdapter.notifyDataSetChanged();
    }

  }

  @Override
  public void onItemClick(int position) {
    // Indexes `mList`, which is the same list most recently handed to the adapter.
    PlaceSearch ps =  mList.get(position);
    if(ps != null){
      Activity activity = getActivity();
      // Taps are ignored unless the host is `SearchMapActivity`.
      if(activity instanceof SearchMapActivity){
        UIHelper.hideSoftInput(activity);
        Intent intent = new Intent();
        intent.putExtra(mPlaceSeacgKey, ps);
        activity.setResult(INTENT_ITEM_SEARCH_FRAGMENT_CODE,intent);
        activity.finish();
      }
    }
  }

  @Override
  public boolean onItemLongClick(int position) {
    return false;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  public void onDetach() {
    super.onDetach();

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }
}
