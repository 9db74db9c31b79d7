// Stand-in for Flyco TabLayout's OnTabSelectListener: reports a tab tapped by the user.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
