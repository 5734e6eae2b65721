/*
 * Stores the view and model given to attachView, replacing them on each call; neither field is
 * read here.
 */
package com.yr.wifiyx.ui.home.presenter;

import com.yr.wifiyx.ui.home.contract.HomeContract;
import com.yr.wifiyx.ui.home.model.HomeModel;

public class HomePresenter {

    private HomeContract.HomeView view;
    private HomeModel model;

    public void attachView(HomeContract.HomeView view, HomeModel model) {
        this.view = view;
        this.model = model;
    }
}
