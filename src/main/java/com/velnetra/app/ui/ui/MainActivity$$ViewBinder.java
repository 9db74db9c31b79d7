/*
 * Binds MainActivity's views and click handlers for Butter Knife. bind() looks up 18 views by
 * resource id in the given source. It stores 16 of them into the target's fields and attaches a
 * debouncing click listener to 13 of them. All 13 listeners forward to the single
 * target.onClick(View). bind() must run before any of these fields are read. unbind() later clears
 * the same 16 fields back to null.
 */
package com.velnetra.app.ui.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.bingoogolapple.badgeview.BGABadgeLinearLayout;

import com.velnetra.app.ui.R;

/**
 * The bound T may be MainActivity or a subclass, since every field is assigned on the target
 * directly.
 */
public class MainActivity$$ViewBinder<T extends MainActivity>
  implements ButterKnife.ViewBinder<T>
{
  /**
   * Each lookup is required: if any id is missing from the source's view hierarchy,
   * findRequiredView throws and binding stops partway. The quoted description is used only in that
   * error message. The Finder decides how source is searched, for example as an activity or a
   * view.
   */
  public void bind(ButterKnife.Finder finder, final T target, Object source)
  {
    View view = (View)finder.findRequiredView(source, R.id.im_traffic_switch, "field 'mImTrafficSwitch' and method 'onClick'");
    target.mImTrafficSwitch = ((ImageView)finder.castView(view, R.id.im_traffic_switch, "field 'mImTrafficSwitch'"));
    // DebouncingOnClickListener drops further clicks that arrive before the previous one has been
    // handled. A rapid double tap on the traffic switch therefore reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View v)
      {
        // Every clickable view here calls this same method. onClick must tell the views apart, for
        // example by v.getId(), and adding a new clickable id means handling it there. target is
        // final so these anonymous listeners can capture it.
        target.onClick(v);
      }
    });
    View view1 = (View)finder.findRequiredView(source, R.id.im_park_road_switch, "field 'mImParkSwitch' and method 'onClick'");
    target.mImParkSwitch = ((ImageView)finder.castView(view1, R.id.im_park_road_switch, "field 'mImParkSwitch'"));
    view1.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View v)
      {
        target.onClick(v);
      }
    });
    View view2 = (View)finder.findRequiredView(source, R.id.weizhang_bottom_layout, "field 'mLayoutBottomWz' and method 'onClick'");
    target.mLayoutBottomWz = ((BGABadgeLinearLayout)finder.castView(view2, R.id.weizhang_bottom_layout, "field 'mLayoutBottomWz'"));
    view2.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View v)
      {
        target.onClick(v);
      }
    });
    View view3 = (View)finder.findRequiredView(source, R.id.carlimit_bottom_layout, "field 'mLayoutBottomLimit' and method 'onClick'");
    target.mLayoutBottomLimit = ((BGABadgeLinearLayout)finder.castView(view3, R.id.carlimit_bottom_layout, "field 'mLayoutBottomLimit'"));
    view3.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View v)
      {
        target.onClick(v);
      }
    });
    View view4 = (View)finder.findRequiredView(source, R.id.zixun_bottom_layout, "field 'mLayoutBottomZiXun' and method 'onClick'");
    target.mLayoutBottomZiXun = ((BGABadgeLinearLayout)finder.castView(view4, R.id.zixun_bottom_layout, "field 'mLayoutBottomZiXun'"));
    view4.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View v)
      {
        target.onClick(v);
      }
    });
    View view5 = (View)finder.findRequiredView(source, R.id.share_bottom_layout, "field 'mLayoutBottomShare' and method 'onClick'");
    target.mLayoutBottomShare = ((BGABadgeLinearLayout)finder.castView(view5, R.id.share_bottom_layout, "field 'mLayoutBottomShare'"));
    view5.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View v)
      {
        target.onClick(v);
      }
    });
    View view6 = (View)finder.findRequiredView(source, R.id.more_bottom_layout, "field 'mLayoutBottomMore' and method 'onClick'");
    target.mLayoutBottomMore = ((BGABadgeLinearLayout)finder.castView(view6, R.id.more_bottom_layout, "field 'mLayoutBottomMore'"));
    view6.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View v)
      {
        target.onClick(v);
      }
    });
    View view7 = (View)finder.findRequiredView(source, R.id.layout_limit_broadcast, "field 'mLayoutLimitBroadcastTag' and method 'onClick'");
    target.mLayoutLimitBroadcastTag = ((LinearLayout)finder.castView(view7, R.id.layout_limit_broadcast, "field 'mLayoutLimitBroadcastTag'"));
    view7.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View v)
      {
        target.onClick(v);
      }
    });
    // This text view gets a field but no click listener, so taps on it are not forwarded.
    View view8 = (View)finder.findRequiredView(source, R.id.tv_road_timeshow, "field 'mTvRoadTimeShow'");
    target.mTvRoadTimeShow = ((TextView)finder.castView(view8, R.id.tv_road_timeshow, "field 'mTvRoadTimeShow'"));
    View view9 = (View)finder.findRequiredView(source, R.id.layout_road_circle_time, "field 'mLayoutRoadTimeShow' and method 'onClick'");
    target.mLayoutRoadTimeShow = ((LinearLayout)finder.castView(view9, R.id.layout_road_circle_time, "field 'mLayoutRoadTimeShow'"));
    view9.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View v)
      {
        target.onClick(v);
      }
    });
    View view10 = (View)finder.findRequiredView(source, R.id.layout_park_circle_time, "field 'mLayoutParkCircleTime' and method 'onClick'");
    target.mLayoutParkCircleTime = ((LinearLayout)finder.castView(view10, R.id.layout_park_circle_time, "field 'mLayoutParkCircleTime'"));
    view10.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View v)
      {
        target.onClick(v);
      }
    });
    // These four lookups (park fee, park time, limit content, root layout) only fill fields and
    // attach no listeners.
    View view11 = (View)finder.findRequiredView(source, R.id.tv_park_circle_fee, "field 'mTvParkCircleFee'");
    target.mTvParkCircleFee = ((TextView)finder.castView(view11, R.id.tv_park_circle_fee, "field 'mTvParkCircleFee'"));
    View view12 = (View)finder.findRequiredView(source, R.id.tv_park_circle_time, "field 'mTvParkCircleTime'");
    target.mTvParkCircleTime = ((TextView)finder.castView(view12, R.id.tv_park_circle_time, "field 'mTvParkCircleTime'"));
    View view13 = (View)finder.findRequiredView(source, R.id.tv_limit_content, "field 'mTvLimitContent'");
    target.mTvLimitContent = ((TextView)finder.castView(view13, R.id.tv_limit_content, "field 'mTvLimitContent'"));
    View view14 = (View)finder.findRequiredView(source, R.id.ll_rootView, "field 'mRootView'");
    target.mRootView = ((LinearLayout)finder.castView(view14, R.id.ll_rootView, "field 'mRootView'"));
    // This badge layout is both stored and made clickable, like the bottom-bar layouts above.
    View view15 = (View)finder.findRequiredView(source, R.id.ll_new_msg, "field 'mBadgeLayoutNewmgs' and method 'onClick'");
    target.mBadgeLayoutNewmgs = ((BGABadgeLinearLayout)finder.castView(view15, R.id.ll_new_msg, "field 'mBadgeLayoutNewmgs'"));
    view15.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View v)
      {
        target.onClick(v);
      }
    });
    // This view and the next are bound only for clicks and get no field. They are not touched in
    // unbind, and their listeners stay attached to the views.
    View view16 = (View)finder.findRequiredView(source, R.id.map_serach_layout, "method 'onClick'");
    view16.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View v)
      {
        target.onClick(v);
      }
    });
    View view17 = (View)finder.findRequiredView(source, R.id.mylocatioin_btn, "method 'onClick'");
    view17.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View v)
      {
        target.onClick(v);
      }
    });
  }
  
  /**
   * Sets exactly the 16 fields assigned in bind() back to null. Click listeners are not removed
   * here. Code that reads these fields after unbind gets null.
   */
  public void unbind(T target)
  {
    target.mImTrafficSwitch = null;
    target.mImParkSwitch = null;
    target.mLayoutBottomWz = null;
    target.mLayoutBottomLimit = null;
    target.mLayoutBottomZiXun = null;
    target.mLayoutBottomShare = null;
    target.mLayoutBottomMore = null;
    target.mLayoutLimitBroadcastTag = null;
    target.mTvRoadTimeShow = null;
    target.mLayoutRoadTimeShow = null;
    target.mLayoutParkCircleTime = null;
    target.mTvParkCircleFee = null;
    target.mTvParkCircleTime = null;
    target.mTvLimitContent = null;
    target.mRootView = null;
    target.mBadgeLayoutNewmgs = null;
  }
}
