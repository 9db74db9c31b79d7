package com.velnetra.app.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnetra.app.ui.bean.UserCar;

import java.util.ArrayList;
import java.util.List;

/**
 * My cars: plate number and count of unseen violations; in edit mode each row gets a check box and the
 * listener hears the checked cars after every change.
 */
public class CarManagerAdapter extends BaseAdapter {

    public interface OnCheckListener {
        void onChecked(List<UserCar.Car> selectid);
    }

    private final Context mContext;
    private final List<UserCar.Car> mList;
    /**
     * Holds the Car objects themselves. contains, remove and retainAll match them with UserCar.Car
     * equality.
     */
    private final List<UserCar.Car> mSelected = new ArrayList<>();
    private boolean mEditMode;
    private OnCheckListener mOnCheckListener;

    public CarManagerAdapter(Context context, List<UserCar.Car> list) {
        mContext = context;
        mList = list;
    }

    public void setOnCheckListener(OnCheckListener listener) {
        mOnCheckListener = listener;
    }

    /** Edit mode on: rows show check boxes, none checked. */
    public void editSelect() {
        mEditMode = true;
        mSelected.clear();
        notifyDataSetChanged();
    }

    /** Edit mode off. */
    public void cancleSelect() {
        mEditMode = false;
        mSelected.clear();
        notifyDataSetChanged();
    }

    public void checkedAll() {
        mSelected.clear();
        // Only redraws. The check listener is removed while rows are rebound, so onChecked is not
        // called here or in cancleAll.
        mSelected.addAll(mList);
        notifyDataSetChanged();
    }

    public void cancleAll() {
        mSelected.clear();
        notifyDataSetChanged();
    }

    /** After deleting: forgets checked cars that are no longer listed and redraws. */
    public void refreshDel() {
        // Drops checked cars that are no longer in mList, so later callbacks do not report deleted
        // cars.
        mSelected.retainAll(mList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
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
        Holder holder;
        if (convertView == null) {
            float d = mContext.getResources().getDisplayMetrics().density;
            holder = new Holder();
            LinearLayout row = new LinearLayout(mContext);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding((int) (15 * d), (int) (15 * d), (int) (15 * d), (int) (15 * d));
            holder.check = new CheckBox(mContext);
            // Without this the check box takes focus and the list row no longer gets item clicks.
            holder.check.setFocusable(false);
            row.addView(holder.check);
            holder.carNum = new TextView(mContext);
            holder.carNum.setTextSize(17);
            holder.carNum.setTextColor(0xff333333);
            row.addView(holder.carNum, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            holder.num = new TextView(mContext);
            holder.num.setTextColor(0xfff93f25);
            row.addView(holder.num);
            convertView = row;
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final UserCar.Car car = mList.get(position);
        String carNum = car.getCarNum() == null ? "" : car.getCarNum();
        // A marker goes after the first two characters: "AB12345" shows as "AB▪12345". Shorter or
        // null numbers are shown as they are, or as empty text.
        holder.carNum.setText(carNum.length() > 2 ? carNum.substring(0, 2) + "▪" + carNum.substring(2) : carNum);
        // Zero or fewer unseen violations shows no number.
        holder.num.setText(car.getNum() > 0 ? String.valueOf(car.getNum()) : "");
        // Cleared before setChecked, so restoring a recycled row's state does not change mSelected
        // or call the listener.
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setVisibility(mEditMode ? View.VISIBLE : View.GONE);
        holder.check.setChecked(mSelected.contains(car));
        holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Guard keeps a car from being added twice.
                    if (!mSelected.contains(car)) {
                        mSelected.add(car);
                    }
                } else {
                    mSelected.remove(car);
                }
                if (mOnCheckListener != null) {
                    // A copy is passed, so the listener cannot change the adapter's selection.
                    mOnCheckListener.onChecked(new ArrayList<>(mSelected));
                }
            }
        });
        return convertView;
    }

    private static class Holder {
        CheckBox check;
        TextView carNum;
        TextView num;
    }
}
