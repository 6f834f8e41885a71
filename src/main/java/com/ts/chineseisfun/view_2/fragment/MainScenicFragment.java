/*
 * Same A–Z list pattern as the city fragment, but over MainActivity.cenicAlls through
 * MainNearAdapter, with the highlighted letter kept in MainActivity.posiscenic. A letter touch
 * jumps the list through the adapter's letter lookup, and scrolling with no letter held recomputes
 * the highlight from the first visible row. A row click stores the picked id, name and star in
 * MyApp and opens ScenicDetailActivity. There is no query handler or saved scroll position here;
 * initView rebuilds the adapter when cenicAlls changes.
 */
package com.ts.chineseisfun.view_2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ts.chineseisfun.view_2.R;
import com.ts.chineseisfun.view_2.activity.MainActivity;
import com.ts.chineseisfun.view_2.activity.ScenicDetailActivity;
import com.ts.chineseisfun.view_2.adapter.MainNearAdapter;
import com.ts.chineseisfun.view_2.app.MyApp;
import com.ts.chineseisfun.view_2.view.SideBar;
import com.umeng.analytics.MobclickAgent;

public class MainScenicFragment extends Fragment{

    /**
     * The SideBar receives this same array, so an index into it is what MainActivity.posiscenic
     * holds.
     */
    private String[] letters;
    private ListView listView;
    private TextView lettertext;
    private MainNearAdapter adapter;
    /**
     * Set on letter touch and cleared on release; while true, scrolling does not recompute the
     * highlight.
     */
    private boolean touchletter=false;

    private SideBar scenicletterlistview;


    /**
     * Depends only on the SideBar, so initView can call it before the adapter is replaced.
     */
    public void setback(){
        scenicletterlistview.setPositioni(MainActivity.posiscenic);
    }
    @Override
    public void onCreate( Bundle savedInstanceState ){
        super.onCreate(savedInstanceState);
        letters=new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
                "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View view=inflater.inflate(R.layout.fragment_main_near,container,false);
        lettertext=(TextView)view.findViewById(R.id.lettershowcenic);

        scenicletterlistview=(SideBar)view.findViewById(R.id.main_letter_list_cenic);
        scenicletterlistview.setShowString(letters);
        scenicletterlistview.setVisibility(View.INVISIBLE);
        scenicletterlistview.setOnLetterTouchListener(new SideBar.OnLetterTouchListener() {
            @Override
            public void onLetterTouch(String letter, int position) {
                touchletter=true;
                MainActivity.posiscenic=position;
                scenicletterlistview.setPositioni(MainActivity.posiscenic);
                lettertext.setVisibility(View.VISIBLE);
                lettertext.setText(letter);
                setlistposition(letter);
            }
            @Override
            public void onActionUp() {
                touchletter=false;
                lettertext.setVisibility(View.INVISIBLE);
            }
        });

        listView= (ListView) view.findViewById(R.id.scenicnearlistview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> adapterView, View view, int position, long l ){
                Intent intent=new Intent(getActivity(),ScenicDetailActivity.class);
                // Rows tagged "2" ignore clicks; every other row uses its position directly as an
                // index into cenicAlls.
                if (!view.getTag().toString().equals("2")) {
                    // The choice reaches the detail screen through these MyApp fields; they are
                    // rewritten only when a different id is picked.
                    if (MyApp.scenviceid != MainActivity.cenicAlls.get(position).getId()) {
                        MyApp. scenviceid=MainActivity.cenicAlls.get(position).getId();
                        MyApp.scenvicename=MainActivity.cenicAlls.get(position).getName();
                        MyApp.scenvicestart=MainActivity.cenicAlls.get(position).getStart();
                    }
                    startActivity(intent);
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged( AbsListView absListView, int i ){}

            @Override
            public void onScroll( AbsListView absListView, int firstVisibleItem, int i1, int i2 ){
                // Skipped while a finger is on the SideBar.
                if(!touchletter){
                    if(MainActivity.cenicAlls.size()>0){
                        for(int i=0;i<letters.length;i++){
                            // E.g. a first visible row with code "B" sets posiscenic to 1; a code
                            // matching no letter leaves the previous index.
                            if(letters[i].equals(MainActivity.cenicAlls.get(firstVisibleItem).getCode())){
                                MainActivity.posiscenic=i;
                                break;
                            }
                        }
                        // Called after the loop whether or not a letter matched, so an unmatched
                        // row reapplies the previous highlight.
                        setback();
                        }
                    else {
                        return;
                    }
                }
            }
        });
        // With data already loaded, the list and SideBar are filled at once; otherwise both stay
        // empty or hidden until initView.
        if(MainActivity.cenicAlls.size()>0){
            scenicletterlistview.setVisibility(View.VISIBLE);
            adapter=new MainNearAdapter( getActivity(),MainActivity.cenicAlls );
            listView.setAdapter(adapter);
        }
        return view;
    }

    public void setlistposition( String letter ){

        // -1 means no row for this letter, so the list does not move.
        int position=adapter.getLetterPosition(letter);
        if(position!=-1){
            listView.setSelection(position);
        }
    }
    public void setInvisble(){
        // Matches onActionUp's reset; the null check allows calls before the views exist.
        touchletter=false;
        if(lettertext!=null){
            if(lettertext.getVisibility()==View.VISIBLE){
                lettertext.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 加载界面
     */
    public void initView(){
        // Called after cenicAlls changes; an empty list hides both list and SideBar.
        if(MainActivity.cenicAlls.size()>0){
            setback();
            listView.setVisibility(View.VISIBLE);
            scenicletterlistview.setVisibility(View.VISIBLE);
            adapter=new MainNearAdapter( getActivity(),MainActivity.cenicAlls );
            listView.setAdapter(adapter);
        }else {
            listView.setVisibility(View.INVISIBLE);
            scenicletterlistview.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the same page name as the city fragment, so both count as one page in the
        // statistics.
        MobclickAgent.onPageStart("MainScreen"); //统计页面
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }
}
