/*
 * Binds the four views the car brand screen needs by looking each id up in the source, casting it
 * and storing it in the activity's matching field. Unbind clears the same fields.
 */
package com.velnetra.app.ui.ui;

import butterknife.ButterKnife;

import com.velnetra.app.ui.R;

public class CarBrandActivity$$ViewBinder<T extends CarBrandActivity> implements ButterKnife.ViewBinder<T>{
    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source)
    {

        // findRequiredView takes a description naming the field, so a missing view fails with a
        // message that names the field and not just the id.
        target.mListView = finder.castView(finder.findRequiredView(source, R.id.tv_car_listview, "field 'mListView'"), R.id.tv_car_listview, "field 'mListView'");
        target.mSideBar = finder.castView(finder.findRequiredView(source, R.id.tv_sidrbar, "field 'mSideBar'"), R.id.tv_sidrbar, "field 'mSideBar'");
        target.mTextDialog = finder.castView(finder.findRequiredView(source, R.id.tv_dialog, "field 'mTextDialog'"), R.id.tv_dialog, "field 'mTextDialog'");
        target.mClearEditText = finder.castView(finder.findRequiredView(source, R.id.tv_filter_edit, "field 'mClearEditText'"), R.id.tv_filter_edit, "field 'mClearEditText'");
    }

    @Override
    public void unbind(T target)
    {

        // Nulling every bound field lets the views be released along with the layout while the
        // activity object lives on.
        target.mListView = null;
        target.mSideBar = null;
        target.mTextDialog = null;
        target.mClearEditText = null;
    }
}
