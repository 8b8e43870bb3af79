/*
 * Stand-in for the Heli ad library's ad item (ads are not rebuilt here): a native image and the
 * package it advertises.
 */
package com.example.heliinteradlib;

public class InterItems {
    private final String app_img_native;
    private final String banner_package;

    public InterItems(String app_img_native, String banner_package) {
        this.app_img_native = app_img_native;
        this.banner_package = banner_package;
    }

    public String getApp_img_native() {
        return app_img_native;
    }

    public String getBanner_package() {
        return banner_package;
    }
}
