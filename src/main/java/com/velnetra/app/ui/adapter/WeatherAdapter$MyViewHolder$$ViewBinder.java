/*
 * Binds the four views of a weather row into a WeatherAdapter.MyViewHolder and later releases
 * them. bind looks up each view by id through the Finder, then casts it to the field's declared
 * type. unbind nulls the same four fields so the holder stops holding the row's views.
 */
package com.velnetra.app.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velnetra.app.ui.R;

public class WeatherAdapter$MyViewHolder$$ViewBinder<T extends WeatherAdapter.MyViewHolder>  implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // Required field
        View view;
        // Each view is required, so an id absent from the row layout makes the Finder fail; the
        // quoted field name only labels that error.
        view = (View) finder.findRequiredView(source, R.id.tv_week, "field 'tvWeek'");
        target.tvWeek = (TextView) finder.castView(view, R.id.tv_week, "field 'tvWeek'");
        // Required field
        view = (View) finder.findRequiredView(source, R.id.tv_temp, "field 'tvTemp'");
        target.tvTemp = (TextView) finder.castView(view, R.id.tv_temp, "field 'tvTemp'");
        // Required field
        view = (View) finder.findRequiredView(source, R.id.tv_date, "field 'tvDate'");
        target.tvDate = (TextView) finder.castView(view, R.id.tv_date, "field 'tvDate'");
        // Required field
        view = (View) finder.findRequiredView(source, R.id.iv_icon, "field 'ivImae'");
        target.ivImae = (ImageView) finder.castView(view, R.id.iv_icon, "field 'ivImae'");

    }

    @Override
    public void unbind(T target) {
        // Clears exactly the fields bind set, in the same set of four.
        target.tvWeek=null;
        target.tvTemp=null;
        target.tvDate=null;
        target.ivImae=null;
    }
}
