package com.ts.chineseisfun.view_2.view;

//监听ScrollView接口
public interface ScrollViewListener {

    //监听滚动的方法
    void onScrollChanged(ObservableScrollView scrollView, int x,
                         int y, int oldx, int oldy);
}
