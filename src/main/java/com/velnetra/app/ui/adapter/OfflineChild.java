package com.velnetra.app.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.maps.offlinemap.OfflineMapStatus;
import com.velnetra.app.ui.utils.ToastUtil;

/**
 * One row of the offline-map list: city, package size and download state. A tap starts the download
 * of a city the server offers, pauses a running one and resumes a paused one.
 */
public class OfflineChild implements View.OnClickListener {

    private final Context mContext;
    private final OfflineMapManager amapManager;
    private final View mOffLineChildView;
    private final TextView mCityName;
    private final TextView mCitySize;
    private final TextView mCityState;
    private OfflineMapCity mMapCity;
    private boolean mIsDownload;

    public OfflineChild(Context context, OfflineMapManager amapManager) {
        mContext = context;
        this.amapManager = amapManager;
        float d = context.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding((int) (15 * d), (int) (14 * d), (int) (15 * d), (int) (14 * d));
        mCityName = new TextView(context);
        mCityName.setTextSize(16);
        mCityName.setTextColor(0xff333333);
        row.addView(mCityName, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        mCitySize = new TextView(context);
        mCitySize.setTextColor(0xff888888);
        mCitySize.setPadding(0, 0, (int) (12 * d), 0);
        row.addView(mCitySize);
        mCityState = new TextView(context);
        mCityState.setTextColor(0xff0099ff);
        row.addView(mCityState);
        row.setOnClickListener(this);
        mOffLineChildView = row;
    }

    public View getOffLineChildView() {
        return mOffLineChildView;
    }

    /**
     * Shows the city; isDownload tells whether the server offers its map for download.
     */
    public void setOffLineCity(OfflineMapCity city, boolean isDownload) {
        mMapCity = city;
        mIsDownload = isDownload;
        // A null city blanks the row, and onClick then ignores taps.
        if (city == null) {
            mCityName.setText("");
            mCitySize.setText("");
            mCityState.setText("");
            return;
        }
        mCityName.setText(city.getCity());
        // Bytes to megabytes with one decimal: 10485760 bytes shows "10.0M". The default locale
        // decides the decimal separator.
        mCitySize.setText(String.format("%.1fM", city.getSize() / 1048576d));
        // Shown as a percentage, but only in the LOADING and PAUSE states.
        int complete = city.getcompleteCode();
        switch (city.getState()) {
            case OfflineMapStatus.SUCCESS:
                mCityState.setText("已下载");
                break;
            case OfflineMapStatus.LOADING:
                mCityState.setText("下载中 " + complete + "%");
                break;
            case OfflineMapStatus.UNZIP:
                mCityState.setText("解压中");
                break;
            case OfflineMapStatus.WAITING:
                mCityState.setText("等待中");
                break;
            case OfflineMapStatus.PAUSE:
                mCityState.setText("已暂停 " + complete + "%");
                break;
            case OfflineMapStatus.CHECKUPDATES:
                // Offered cities show the download label, others show "not open yet".
                mCityState.setText(isDownload ? "下载" : "暂未开放");
                break;
            // Every state not listed above is shown as a failed download.
            default:
                mCityState.setText("下载失败");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (mMapCity == null) {
            return;
        }
        switch (mMapCity.getState()) {
            // Finished or unzipping cities ignore taps.
            case OfflineMapStatus.SUCCESS:
            case OfflineMapStatus.UNZIP:
                break;
            case OfflineMapStatus.LOADING:
            case OfflineMapStatus.WAITING:
                // pause() and restart() take no city, so they act on the manager as a whole, not
                // only on this row's city.
                amapManager.pause();
                break;
            case OfflineMapStatus.PAUSE:
                amapManager.restart();
                break;
            // Covers CHECKUPDATES and the failure states. A download only starts when the server
            // offers the city, and an AMapException becomes a network-error toast.
            default:
                if (mIsDownload) {
                    try {
                        amapManager.downloadByCityName(mMapCity.getCity());
                    } catch (AMapException e) {
                        ToastUtil.showToast(mContext, "网络异常");
                    }
                }
                break;
        }
    }
}
