/*
 * Feeds a ListView of offline-map cities. The constructor turns each supplied city into a display
 * name with the suffix "市" and records its download flag under that same name. getView then uses
 * the name to read the flag and to look up the AMap OfflineMapCity, which it hands to a reused
 * OfflineChild row.
 */
package com.velnetra.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.velnetra.app.ui.bean.OfflineCity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfflineMapAdapter extends BaseAdapter {
	private Context mContext;
	private OfflineMapManager amapManager;
	/**
	 * Sets the row order and row count; its entries match the cities list index for index.
	 */
	private List<String> mList;
	private List<OfflineCity.City> mCities;
	/**
	 * Keyed by the suffixed name. If two cities share a name, the later flag wins and both rows
	 * show it.
	 */
	Map<String, Boolean> isdownloadMap;

	public OfflineMapAdapter(Context context, OfflineMapManager aManager,
			List<OfflineCity.City> cities) {
		this.mContext = context;
		this.amapManager = aManager;
		this.mCities = cities;
		mList = new ArrayList<String>();
		isdownloadMap = new HashMap<>();
		for (int i = 0; i < cities.size(); i++) {
			OfflineCity.City city = cities.get(i);
			mList.add(city.getCity()+"市");
			// Only a loadOffon of exactly 1 counts as downloaded; 0 or any other value maps to
			// false.
			if (city.getLoadOffon() == 1) {
				isdownloadMap.put(city.getCity()+"市", true);
			} else {
				isdownloadMap.put(city.getCity()+"市", false);
			}
		}
	}
	/**
	 * Changes no state; it only makes the list redraw every row from current manager data.
	 */
	public void setFinishPause() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			OfflineChild offLineChild = new OfflineChild(mContext, amapManager);
			convertView = offLineChild.getOffLineChildView();
			viewHolder.mOfflineChild = offLineChild;
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();
		String cityName = (String) getItem(position);
		boolean isdown = isdownloadMap.get(cityName);
		
		OfflineMapCity offlineMapCity = amapManager.getItemByCityName(cityName);
		viewHolder.mOfflineChild.setOffLineCity(offlineMapCity,isdown);
		return convertView;
	}
	public final class ViewHolder {
		public OfflineChild mOfflineChild;
	}
}
