/*
 * Butter Knife binder that finds the required list view by id and stores it in
 * MessageListActivity's swipe-menu list field. unbind() clears that field.
 */
package com.velnetra.app.ui.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.velnetra.app.ui.R;

public class MessageListActivity$$ViewBinder<T extends MessageListActivity>
  implements ButterKnife.ViewBinder<T>
{
  /**
   * Throws if the listView id is absent from source.
   */
  public void bind(ButterKnife.Finder finder, T target, Object source)
  {
    View view = (View)finder.findRequiredView(source, R.id.listView, "field 'mSwipeMenuListView'");
    target.mSwipeMenuListView = ((SwipeMenuListView)finder.castView(view, R.id.listView, "field 'mSwipeMenuListView'"));
  }
  
  public void unbind(T target)
  {
    target.mSwipeMenuListView = null;
  }
}
