package com.velnetra.app.ui.windowpopup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Drop-down list under an anchor view; a picked row is reported and closes the menu, and the dismiss
 * listener hears every close.
 */
public class PopMenu {

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onFooterClick();
    }

    public interface OnPopMenuDismissListener {
        void dismiss();
    }

    private final ArrayList<String> itemList = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private final PopupWindow popupWindow;
    private OnItemClickListener onItemClickListener;
    private OnPopMenuDismissListener onPopMenuDismissListener;

    public PopMenu(Context context) {
        final float d = context.getResources().getDisplayMetrics().density;
        // Resource id 0 is never used, because getView builds its own rows and never inflates.
        adapter = new ArrayAdapter<String>(context, 0, itemList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows keep their styling; only the text is reset.
                TextView tv = (TextView) convertView;
                if (tv == null) {
                    tv = new TextView(getContext());
                    tv.setGravity(Gravity.CENTER);
                    tv.setTextSize(16);
                    tv.setTextColor(0xff333333);
                    tv.setPadding(0, (int) (12 * d), 0, (int) (12 * d));
                }
                tv.setText(getItem(position));
                return tv;
            }
        };
        ListView listView = new ListView(context);
        listView.setBackgroundColor(0xffffffff);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
                // Closing after a pick also fires the dismiss listener.
                dismiss();
            }
        });
        // 180dp wide and focusable. The transparent background lets an outside tap close the menu.
        popupWindow = new PopupWindow(listView, (int) (180 * d), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (onPopMenuDismissListener != null) {
                    onPopMenuDismissListener.dismiss();
                }
            }
        });
    }

    /**
     * Shows these rows (replacing the ones shown before).
     */
    public void addItems(ArrayList<String> items) {
        // Replaces all rows; a null list throws before anything changes.
        itemList.clear();
        itemList.addAll(items);
        adapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setPopMenuDismissListener(OnPopMenuDismissListener listener) {
        onPopMenuDismissListener = listener;
    }

    /**
     * Opens the menu centred under the anchor.
     */
    public void showAsDropDown(View parent) {
        // The x offset centres the popup under the anchor. For example, a 400 px anchor and a 360
        // px popup give 20 px. A wider popup gives a negative offset.
        popupWindow.showAsDropDown(parent, (parent.getWidth() - popupWindow.getWidth()) / 2, 0);
        popupWindow.update();
    }

    private void dismiss() {
        popupWindow.dismiss();
    }
}
