/*
 * Loads the saved place searches from LiteOrm, highest `_id` first, and shows them in a
 * RecyclerView. `initVariable` sets up the list and calls `initData`, which runs the query.
 * `initData` then posts `INIT_SUCCESS`, and the handler builds and attaches the adapter when that
 * message is processed. Tapping a row hands that `PlaceSearch` back to `SearchMapActivity` as its
 * result and finishes it. Clicking the footer deletes every stored record, clears the shared list
 * and posts `CLEAR_SUCCESS` so the adapter hides its footer.
 */
package com.velnetra.app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnetra.app.ui.R;
import com.velnetra.app.ui.ui.SearchMapActivity;
import com.velnetra.app.ui.adapter.HistorySearchAdapter;
import com.velnetra.app.ui.common.base.BaseFragment;
import com.velnetra.app.ui.bean.PlaceSearch;
import com.velnetra.app.ui.utils.LiteOrmUtil;
import com.velnetra.app.ui.utils.UIHelper;
import com.velnetra.app.ui.utils.WeakHandler;
import com.velnetra.app.ui.view.DividerItemDecoration;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link HistorySerachFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HistorySerachFragment extends BaseFragment {
  /**
   * Keys under which `newInstance` stores its two string arguments; nothing in this class reads
   * them back.
   */
  private static final String ARG_PARAM1 = "param1";
  private static final String ARG_PARAM2 = "param2";
  /**
   * 加载数据成功
   */
  public static final int INIT_SUCCESS = 0;
  /**
   * Posted after the footer click has cleared the data, so the handler can hide the adapter's
   * footer.
   */
  public static final int CLEAR_SUCCESS = 1;
  /**
   * Work is posted here instead of done inline, so the adapter is attached, or its footer hidden,
   * only when the message is processed.
   */
  private WeakHandler handler = new WeakHandler(new Handler.Callback() {
    @Override
    public boolean handleMessage(Message msg) {
      switch (msg.what) {
        case INIT_SUCCESS:
          // The adapter gets the same list object held in `mList`, so `clearAllData` empties the
          // adapter's data too.
          mAdapter = new HistorySearchAdapter(mList);
          mAdapter.setOnRecyclerViewListener(new mOnRecyclerViewListener());
          mRecyclerView.setAdapter(mAdapter);
          break;
        case CLEAR_SUCCESS:
          // `mAdapter` is non-null only after `INIT_SUCCESS` has been handled; the footer click
          // that sends this message comes from that adapter.
          mAdapter.hiddleFooter();
          break;
      }
      return false;
    }
  });
  private RecyclerView mRecyclerView;
  private HistorySearchAdapter mAdapter;
  /**
   * Raw list of `PlaceSearch` records; elements are cast when read in `onItemClick`.
   */
  private ArrayList mList;
  private LiteOrm liteOrm;

  @Override
  protected int setContentView() {
    return R.layout.fragment_history_search;
  }

  @Override
  protected void findViews(View rootView) {
    mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview_history);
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
    // Runs after the layout manager is set, and needs `mRecyclerView` from `findViews`.
    initData();
  }

  private void initData() {
    // Kept in a field so `clearAllData` can reuse the same instance.
    liteOrm = LiteOrmUtil.getInstance(mContext).getLiteOrm();
    // Gives `mList` a non-null empty list if the query below throws, so `clearAllData` can still
    // call `clear()`.
    mList = new ArrayList();
    try {
      // Descending `_id` puts the rows with the largest ids at position 0.
      QueryBuilder qb = new QueryBuilder(PlaceSearch.class).appendOrderDescBy("_id");
      // The cast assumes LiteOrm returns an `ArrayList`.
      mList = (ArrayList) liteOrm.query(qb);

      // Sent only after a successful query; if the query throws, no adapter is ever attached.
      handler.sendEmptyMessage(INIT_SUCCESS);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void clearAllData() {
    try {
      // Deletes every `PlaceSearch` row, then empties the in-memory list; if the delete throws,
      // the list is left as it was.
      liteOrm.deleteAll(PlaceSearch.class);
      mList.clear();
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  class mOnRecyclerViewListener implements HistorySearchAdapter.OnRecyclerViewListener {
    @Override
    public void onItemClick(int position) {
      // The position indexes `mList` directly, so adapter rows must match the list's order.
      PlaceSearch ps = (PlaceSearch) mList.get(position);
      if (ps != null) {
        Activity activity = getActivity();
        // Taps are ignored unless the host is `SearchMapActivity`.
        if (activity instanceof SearchMapActivity) {
          UIHelper.hideSoftInput(activity);
          Intent intent = new Intent();
          intent.putExtra(SearchFragment.mPlaceSeacgKey, ps);
          // The result uses `SearchFragment`'s key and code, so the caller reads history taps and
          // search taps the same way.
          activity.setResult(SearchFragment.INTENT_ITEM_SEARCH_FRAGMENT_CODE, intent);
          activity.finish();
        }
      }
    }

    @Override
    public boolean onItemLongClick(int position) {
      return false;
    }

    @Override
    public void onFooterViewClick() {
      clearAllData();
      // Sent even when `clearAllData` caught an exception.
      handler.sendEmptyMessage(CLEAR_SUCCESS);

    }
  }

  public HistorySerachFragment() {
    // Required empty public constructor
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

  /**
   * Use this factory method to create a new instance of
   * this fragment using the provided parameters.
   *
   * @param param1 Parameter 1.
   * @param param2 Parameter 2.
   * @return A new instance of fragment HistorySerachFragment.
   */
  public static HistorySerachFragment newInstance(String param1, String param2) {
    HistorySerachFragment fragment = new HistorySerachFragment();
    Bundle args = new Bundle();
    args.putString(ARG_PARAM1, param1);
    args.putString(ARG_PARAM2, param2);
    fragment.setArguments(args);
    return fragment;
  }

}
