/*
 * Pairs each tab's type string with its drawable selector resource and resolves strings back to
 * tabs.
 */
package com.yr.wifiyx.widget.tab;

import com.enjoy.clean.app.R;

public enum TabType {

    TAB_HOME_TYPE("home",R.drawable.tab_home_selector),TAB_MINE_TYPE("news",R.drawable.tab_news_selector);

    public int resId;
    public String type;

    TabType(String type,int resId) {
        this.type = type;
        this.resId = resId;
    }

    public static TabType getEnum(String type) {
        for (TabType item : TabType.values()) {
            if (item.type.equals(type)) {
                return item;
            }
        }
        // Null or unmatched strings reach this line, so callers always get the home tab instead of
        // null.
        return TAB_HOME_TYPE;
    }

}
