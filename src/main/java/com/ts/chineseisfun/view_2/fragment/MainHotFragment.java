/*
 * Shows the hot-spot list held in the static MainActivity.scenichotlist. onCreateView inflates the
 * list and wires item clicks to open ScenicDetailActivity, then calls initView. initView can be
 * called again later to rebuild the adapter from whatever list is current. A click updates the
 * shared MyApp current-area fields before opening the detail page, so that page reads the chosen
 * area.
 */
package com.ts.chineseisfun.view_2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ts.chineseisfun.view_2.R;
import com.ts.chineseisfun.view_2.activity.MainActivity;
import com.ts.chineseisfun.view_2.activity.ScenicDetailActivity;
import com.ts.chineseisfun.view_2.adapter.MainHotAdapter;
import com.ts.chineseisfun.view_2.app.MyApp;
import com.umeng.analytics.MobclickAgent;

/**
 * 主页第三页：热门景区(MainActivity.scenichotlist)
 */
public class MainHotFragment extends Fragment{

    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View view=inflater.inflate(R.layout.fragment_main_hot,container,false);
        listView= (ListView) view.findViewById(R.id.scenichotlistview);
        // Precondition: MyApp.scenviceid is not null, because the handler calls equals on it.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> adapterView, View view, int position, long l ){
                // The intent carries no extras; the detail page finds the area only through the
                // MyApp fields.
                Intent intent=new Intent(getActivity(),ScenicDetailActivity.class);
                // 选了别的景区才改写当前景区
                if (!MyApp.scenviceid.equals(MainActivity.scenichotlist.get(position).getScenicid())) {
                    MyApp.scenviceid=MainActivity.scenichotlist.get(position).getScenicid();
                    MyApp.scenvicename=MainActivity.scenichotlist.get(position).getScenicname();
                    MyApp.scenvicestart=MainActivity.scenichotlist.get(position).getScenicstar();
                }
                startActivity(intent);
            }
        });
        // initView runs after listView is assigned, so its null check passes here.
        initView();
        return view;
    }

    /**
     * 加载界面；视图还没建好时什么也不做，onCreateView会再调用
     */
    public void initView(){
        if(listView==null){
            return;
        }
        // scenichotlist加载后会换成新的List，所以每次都用当前的建adapter
        if(MainActivity.scenichotlist!=null && MainActivity.scenichotlist.size()>0){
            listView.setVisibility(View.VISIBLE);
            listView.setAdapter(new MainHotAdapter(getActivity(),MainActivity.scenichotlist));
        }else {
            // INVISIBLE rather than GONE keeps the list's space in the layout while it is empty.
            listView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the same "MainScreen" page name as the other fragments here, so they are counted as
        // one page.
        MobclickAgent.onPageStart("MainScreen"); //统计页面
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }
}
