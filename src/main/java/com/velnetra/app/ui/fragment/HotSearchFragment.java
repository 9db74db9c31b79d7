package com.velnetra.app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velnetra.app.ui.R;
import com.velnetra.app.ui.adapter.SearchViewAdapter;
import com.velnetra.app.ui.bean.PlaceSearch;
import com.velnetra.app.ui.common.base.BaseFragment;
import com.velnetra.app.ui.ui.SearchMapActivity;
import com.velnetra.app.ui.utils.LiteOrmUtil;
import com.velnetra.app.ui.utils.UIHelper;
import com.velnetra.app.ui.view.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Hot searches: the places chosen most often from the search, counted over the saved search history
 * (most chosen first); picking one returns it to the map like a history entry.
 */
public class HotSearchFragment extends BaseFragment implements SearchViewAdapter.OnRecyclerViewListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * At most ten places are shown.
     */
    private static final int MAX_COUNT = 10;

    private RecyclerView mRecyclerView;
    private final List<PlaceSearch> mList = new ArrayList<>();

    public HotSearchFragment() {
    }

    public static HotSearchFragment newInstance(String param1, String param2) {
        HotSearchFragment fragment = new HotSearchFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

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
        // The list is filled before the adapter is created, and the adapter is handed this same
        // list object.
        loadHotPlaces();
        SearchViewAdapter adapter = new SearchViewAdapter(mList);
        adapter.setOnRecyclerViewListener(this);
        mRecyclerView.setAdapter(adapter);
    }

    private void loadHotPlaces() {
        mList.clear();
        List<PlaceSearch> history;
        try {
            history = LiteOrmUtil.getInstance(mContext).getLiteOrm().query(PlaceSearch.class);
        } catch (Exception e) {
            e.printStackTrace();
            // If the query fails, the list stays empty.
            return;
        }
        // one entry per place, with how often it was chosen; later rows are newer
        final Map<String, Integer> counts = new LinkedHashMap<>();
        final Map<String, PlaceSearch> places = new LinkedHashMap<>();
        final Map<String, Integer> lastIndex = new LinkedHashMap<>();
        for (int i = 0; i < history.size(); i++) {
            PlaceSearch ps = history.get(i);
            // Braces are stripped for display and for the fallback key, so "{Mall}" and "Mall"
            // count as one place.
            String title = ps.getTitle() == null ? "" : ps.getTitle().replace("{", "").replace("}", "");
            // Places are matched by poilId. Only rows without one fall back to the cleaned title.
            String key = ps.getPoilId() != null && ps.getPoilId().length() > 0 ? ps.getPoilId() : title;
            Integer count = counts.get(key);
            counts.put(key, count == null ? 1 : count + 1);
            // Keeps the latest row index of each place for breaking ties.
            lastIndex.put(key, i);
            PlaceSearch place = new PlaceSearch();
            place.setPoilId(ps.getPoilId());
            place.setTitle(title);
            place.setAddress(ps.getAddress());
            place.setLat(ps.getLat());
            place.setLng(ps.getLng());
            // Each put replaces the earlier copy, so the latest row's details are kept.
            places.put(key, place);
        }
        List<String> keys = new ArrayList<>(counts.keySet());
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                // Most chosen first; equal counts put the more recently chosen first. Example: A
                // chosen 3 times, B twice (last at row 5) and C twice (last at row 9) gives A, C,
                // B.
                int byCount = counts.get(b) - counts.get(a);
                return byCount != 0 ? byCount : lastIndex.get(b) - lastIndex.get(a);
            }
        });
        for (int i = 0; i < keys.size() && i < MAX_COUNT; i++) {
            mList.add(places.get(keys.get(i)));
        }
    }

    @Override
    public void onItemClick(int position) {
        PlaceSearch ps = mList.get(position);
        Activity activity = getActivity();
        // This only acts when hosted in SearchMapActivity; elsewhere a tap does nothing.
        if (ps != null && activity instanceof SearchMapActivity) {
            UIHelper.hideSoftInput(activity);
            Intent intent = new Intent();
            intent.putExtra(SearchFragment.mPlaceSeacgKey, ps);
            // Uses SearchFragment's key and result code, so the caller handles a hot place like a
            // history entry.
            activity.setResult(SearchFragment.INTENT_ITEM_SEARCH_FRAGMENT_CODE, intent);
            activity.finish();
        }
    }

    @Override
    public boolean onItemLongClick(int position) {
        // Long presses are not consumed.
        return false;
    }
}
