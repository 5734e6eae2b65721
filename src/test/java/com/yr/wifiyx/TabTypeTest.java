/*
 * Pins how TabType.getEnum maps keys. home maps to the home type, and news maps to TAB_MINE_TYPE,
 * which carries the news selector drawable. mine and null both fall back to home.
 */
package com.yr.wifiyx;

import static org.junit.Assert.assertEquals;

import com.enjoy.clean.app.R;
import com.yr.wifiyx.widget.tab.TabType;

import org.junit.Test;

public class TabTypeTest {

    @Test
    public void knownKeysAndTheHomeFallback() {
        assertEquals(TabType.TAB_HOME_TYPE, TabType.getEnum("home"));
        assertEquals(TabType.TAB_MINE_TYPE, TabType.getEnum("news"));
        assertEquals(R.drawable.tab_news_selector, TabType.getEnum("news").resId);
        assertEquals(TabType.TAB_HOME_TYPE, TabType.getEnum("mine"));
        assertEquals(TabType.TAB_HOME_TYPE, TabType.getEnum(null));
    }
}
