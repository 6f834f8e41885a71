/*
 * Callback interface with a single onZoom method for zoom notifications.
 */
package com.ts.chineseisfun.view_2.view;

public interface  ZoomListener {

    //放大的监听
    void onZoom();
}
