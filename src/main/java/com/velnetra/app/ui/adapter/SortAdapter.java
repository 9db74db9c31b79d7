package com.velnetra.app.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.velnetra.app.ui.bean.Cars;
import com.velnetra.app.ui.engine.CharacterParser;

import java.util.List;

/**
 * Brand rows grouped by index letter: the first row of each letter carries the letter as a heading.
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {

    private final Context mContext;
    private List<Cars> mList;

    public SortAdapter(Context context, List<Cars> list) {
        mContext = context;
        mList = list;
    }

    /**
     * Shows the given (filtered) list.
     */
    public void updateListView(List<Cars> list) {
        // The list is not copied; later changes to the caller's list show up on the next refresh.
        mList = list;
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
            holder = new Holder();
            // Sizes are in dp converted to px, e.g. 15 dp at density 2.0 gives 30 px.
            float d = mContext.getResources().getDisplayMetrics().density;
            LinearLayout root = new LinearLayout(mContext);
            root.setOrientation(LinearLayout.VERTICAL);
            holder.letter = new TextView(mContext);
            holder.letter.setBackgroundColor(0xfff0f0f0);
            holder.letter.setTextColor(0xff888888);
            holder.letter.setPadding((int) (15 * d), (int) (4 * d), 0, (int) (4 * d));
            root.addView(holder.letter);
            LinearLayout row = new LinearLayout(mContext);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding((int) (15 * d), (int) (10 * d), (int) (15 * d), (int) (10 * d));
            holder.logo = new ImageView(mContext);
            row.addView(holder.logo, new LinearLayout.LayoutParams((int) (36 * d), (int) (36 * d)));
            holder.name = new TextView(mContext);
            holder.name.setTextSize(16);
            holder.name.setTextColor(0xff333333);
            holder.name.setPadding((int) (12 * d), 0, 0, 0);
            row.addView(holder.name);
            root.addView(row);
            convertView = root;
            // The holder is stored on the root so recycled rows skip building the layout again.
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Cars cars = mList.get(position);
        int section = getSectionForPosition(position);
        // Only the first row of a letter shows the heading, so rows with the same letter must be
        // next to each other (list sorted by letter), or later rows of that letter get none.
        if (position == getPositionForSection(section)) {
            holder.letter.setVisibility(View.VISIBLE);
            // The section is the letter's char code, e.g. 66 gives "B".
            holder.letter.setText(String.valueOf((char) section));
        } else {
            // GONE rather than INVISIBLE, so rows without a heading take no space and a recycled
            // row drops its old heading.
            holder.letter.setVisibility(View.GONE);
        }
        holder.name.setText(cars.getCarBrandName());
        // Finds the drawable by name; this gives 0 when the name is null or unknown.
        int logo = cars.getCarBrandImg() == null ? 0 : mContext.getResources()
                .getIdentifier(cars.getCarBrandImg(), "drawable", mContext.getPackageName());
        if (logo != 0) {
            holder.logo.setImageResource(logo);
        } else {
            // Cleared so a recycled row does not keep the previous brand's logo.
            holder.logo.setImageDrawable(null);
        }
        return convertView;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * The index letter of the row, as a char.
     */
    @Override
    public int getSectionForPosition(int position) {
        Cars cars = mList.get(position);
        String letter = cars.getLetter();
        if (letter == null || letter.trim().length() == 0) {
            // With no stored letter, CharacterParser.getSelling of the brand name is used.
            letter = CharacterParser.getInstance().getSelling(cars.getCarBrandName());
        }
        // An empty string or a first char outside A–Z falls into '#', e.g. "bmw" gives 'B'.
        char c = letter.trim().length() == 0 ? '#' : Character.toUpperCase(letter.trim().charAt(0));
        return c >= 'A' && c <= 'Z' ? c : '#';
    }

    /**
     * The first row with the given index letter, or -1.
     */
    @Override
    public int getPositionForSection(int section) {
        // This is a linear scan, and getView calls it for every row it binds.
        for (int i = 0; i < getCount(); i++) {
            if (getSectionForPosition(i) == section) {
                return i;
            }
        }
        return -1;
    }

    private static class Holder {
        TextView letter;
        ImageView logo;
        TextView name;
    }
}
