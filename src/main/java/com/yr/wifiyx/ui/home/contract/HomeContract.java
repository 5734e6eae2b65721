/*
 * Declares HomeView, an empty interface with no methods.
 */
package com.yr.wifiyx.ui.home.contract;

public interface HomeContract {

    interface HomeView {
    }
}
