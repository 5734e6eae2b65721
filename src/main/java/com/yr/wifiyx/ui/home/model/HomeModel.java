/*
 * Holds no state and has only the implicit no-argument constructor.
 */
package com.yr.wifiyx.ui.home.model;

public class HomeModel {
}
