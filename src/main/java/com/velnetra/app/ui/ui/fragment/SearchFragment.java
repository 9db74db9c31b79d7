/*
 * Shows place search results in a RecyclerView and returns the tapped place to SearchMapActivity.
 * ButterKnife binds the view in findViews, initVariable sets the layout manager and divider, and
 * refreshAdapter is called from outside with each new result list. A tap puts the chosen
 * PlaceSearch into a result Intent and finishes the activity, and onDestroyView releases the
 * binding.
 */
package com.velnetra.app.ui.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velnetra.app.ui.R;
import com.velnetra.app.ui.adapter.SearchViewAdapter;
import com.velnetra.app.ui.bean.PlaceSearch;
import com.velnetra.app.ui.common.base.BaseFragment;
import com.velnetra.app.ui.ui.SearchMapActivity;
import com.velnetra.app.ui.utils.UIHelper;
import com.velnetra.app.ui.view.DividerItemDecoration;

import java.util.List;

public class SearchFragment extends BaseFragment implements SearchViewAdapter.OnRecyclerViewListener{

    public static final int INTENT_ITEM_SEARCH_FRAGMENT_CODE = 1;

    public static final String mPlaceSeacgKey = "place_search_key";

    @Bind(R.id.recyclerview_search)
    RecyclerView mRecyclerView;

    private List<PlaceSearch> mList;

    private SearchViewAdapter mAdapter;

    @Override
    protected int setContentView() {
        return R.layout.fragment_search;
    }

    @Override
    protected void findViews(View view) {
        ButterKnife.bind(this, view);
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

    public void refreshAdapter(List<PlaceSearch> placeSearches){
        this.mList=placeSearches;
        // The first call creates and attaches the adapter, and later calls reuse it. The adapter
        // is attached again whenever the RecyclerView holds a different adapter or none.
        if(mAdapter==null) {
            mAdapter = new SearchViewAdapter(placeSearches);
            mAdapter.setOnRecyclerViewListener(this);
            mRecyclerView.setAdapter(mAdapter);
        }else{
            mAdapter.refreshData(placeSearches);
            if(mRecyclerView.getAdapter()!=mAdapter) {
                mRecyclerView.setAdapter(mAdapter);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(int position) {
        // mList is the list from the latest refreshAdapter call, so clicks are only valid after
        // that call.
        PlaceSearch ps = mList.get(position);
        if(ps!=null){
            Activity activity = getActivity();
            // Under any other host a tap does nothing.
            if(activity instanceof SearchMapActivity) {
                UIHelper.hideSoftInput(activity);
                Intent intent = new Intent();
                intent.putExtra(mPlaceSeacgKey, ps);
                // The result code is this constant (1), not Activity.RESULT_OK (-1), so the caller
                // must compare against INTENT_ITEM_SEARCH_FRAGMENT_CODE.
                activity.setResult(INTENT_ITEM_SEARCH_FRAGMENT_CODE, intent);
                activity.finish();
            }
        }
    }

    @Override
    public boolean onItemLongClick(int position) {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets mRecyclerView to null, so refreshAdapter must not be called after the
        // view is destroyed.
        ButterKnife.unbind(this);
    }

}
