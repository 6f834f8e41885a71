/*
 * Shows the description of one scenic spot, picked from MyApp.scenicPots by the "position" extra.
 * The title bar shows that spot's name and a back button that finishes the activity, and the right
 * title button is hidden. A WebView renders the spot's about text wrapped in a small HTML page
 * with fixed body margins.
 */
package com.ts.chineseisfun.view_2.view;

import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ts.chineseisfun.view_2.R;
import com.ts.chineseisfun.view_2.activity.BaseAppActivity;
import com.ts.chineseisfun.view_2.app.MyApp;

import java.io.UnsupportedEncodingException;

/**
 * 景点简介
 */
public class ScenicPotJianJie extends BaseAppActivity {
    private WebView view;
    private int position;//传递过来的景点位置

    @Override
    protected void loadAndFindView() {
        setContentView(R.layout.activity_scenicpot);
        this.view = (WebView) findViewById(R.id.scenic_pot_text);
        Intent intent = getIntent();
        // The intent must carry an extras bundle; if the "position" key is missing, getInt returns
        // 0 and the first spot is shown.
        this.position = intent.getExtras().getInt("position");
    }

    @Override
    protected void handlerTitle() {
        this.title_right.setVisibility(View.GONE);//右侧的按钮不显示
        //左边的按钮为一个返回
        title_left.setImageResource(R.drawable.leftback);
        // The left title button only closes this screen, going back to whatever started it.
        title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The position must be a valid index into MyApp.scenicPots, or get throws.
        title_text.setText(MyApp.scenicPots.get(position).getName());
    }

    @Override
    protected void setDataListener() {

    }

    @Override
    protected void loadData() {
        setWebView(view);
    }

    @Override
    protected void bindData2View(Object msgObj) {

    }

    @Override
    public void onNetChange(boolean ishavenet) {

    }

    //设置webview
    public void setWebView(WebView webView) {
        WebSettings webSetting = webView.getSettings();
        // The page uses a cached copy when one exists and only goes to the network otherwise.
        webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setBlockNetworkImage(false);
        try {
            // The body markup comes straight from the spot's about text, declared as UTF-8 HTML,
            // with an empty history URL.
            webView.loadDataWithBaseURL("fake://not/needed", "<html><head><meta http-equiv='content-type' content='text/html;charset=utf-8'>"
                            + "<style type=\"text/css\"></style>"
                            + "<STYLE TYPE=\"text/css\"> BODY {margin: 3px 5px 5px 3px} </STYLE>"
                            + "<BODY TOPMARGIN=5 LEFTMARGIN=0 MARGINWIDTH=0 MARGINHEIGHT=0></head><body>"
                            + new String(MyApp.scenicPots.get(position).getAbout().getBytes("utf-8"))
                            + "</body></html>", "text/html", "utf-8", ""
            );
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, nothing is loaded and the WebView stays blank.
            e.printStackTrace();
        }
    }
}
