/*
 * Shows the scenic list held in MyApp.cityAlls next to an A–Z SideBar, and keeps the two in step
 * in both directions. Touching a letter sets touchletter, stores the index in
 * MainActivity.posicity and jumps the list through the adapter's letter lookup. While no letter is
 * held, scrolling maps the first visible row's code back to a letter index and highlights it. A
 * row click copies the scenic id, name and star into MyApp and opens ScenicDetailActivity. The two
 * handlers rebuild the adapter after a list query and restore the scroll position saved in
 * MainActivity.posicitylist.
 */
package com.ts.chineseisfun.view_2.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.ts.chineseisfun.view_2.adapter.MainLetterAdapter;
import com.ts.chineseisfun.view_2.app.MyApp;
import com.ts.chineseisfun.view_2.jsonparser.UtilJson;
import com.ts.chineseisfun.view_2.util.UtilDialog;
import com.ts.chineseisfun.view_2.util.UtilToast;
import com.ts.chineseisfun.view_2.view.SideBar;
import com.umeng.analytics.MobclickAgent;

/**
 * 全国景区主页面的展示景区数据的site页面
 */
public class MainCityFragment extends Fragment{

    private SideBar scenicletterlistview;
    private ListView listView;
    private TextView lettertext;

    /**
     * An index into this array is what MainActivity.posicity holds, and the same array is passed
     * to the SideBar, so both share one ordering.
     */
    private String[] letters;
    /**
     * True from a letter touch until its release; while it is true onScroll leaves the highlight
     * alone, so the jump made by setSelection does not overwrite the letter under the finger.
     */
    private boolean touchletter=false;

    private UtilJson json;
    /**
     * setlistposition reads this; the SideBar is made visible only in the branches that also
     * create it, which keeps letter touches from arriving before it exists.
     */
    private MainLetterAdapter adapter;

    @Override
    public void onCreate( Bundle savedInstanceState ){
        super.onCreate(savedInstanceState);
        json=new UtilJson();
        letters=new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
                "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View view=inflater.inflate(R.layout.fragment_main_letter,container,false);
        lettertext=(TextView)view.findViewById(R.id.lettershow);
        scenicletterlistview=(SideBar)view.findViewById(R.id.main_letter_list);
        scenicletterlistview.setShowString(letters);
        scenicletterlistview.setVisibility(View.INVISIBLE);
        scenicletterlistview.setOnLetterTouchListener(new SideBar.OnLetterTouchListener() {
            @Override
            public void onLetterTouch(String letter, int position) {
                touchletter=true;
                // Kept on MainActivity rather than here so setback can reapply the highlight after
                // this fragment's views are rebuilt.
                MainActivity.posicity=position;
                scenicletterlistview.setPositioni(MainActivity.posicity);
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

        listView= (ListView) view.findViewById(R.id.scenicletterlistview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> adapterView, View view, int position, long l ){
                // Only rows tagged "0" open the detail screen; the list position is used directly
                // as an index into cityAlls, so adapter rows must line up one-to-one with that
                // list.
                if(view.getTag().toString().equals("0")) {
                    Intent intent = new Intent(getActivity(), ScenicDetailActivity.class);
                    // The intent carries no extras; the chosen scenic travels through these MyApp
                    // fields, which are rewritten only when a different id is picked.
                    if (MyApp.scenviceid != MyApp.cityAlls.get(position).getScenicid()) {
                        MyApp.scenviceid = MyApp.cityAlls.get(position).getScenicid();
                        MyApp.scenvicename=MyApp.cityAlls.get(position).getName();
                        MyApp.scenvicestart=MyApp.cityAlls.get(position).getScenicstar();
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
                if(!touchletter){
                    if(MyApp.cityAlls.size()<=0){return;}
                    // Saved so handlersetletterback can return the list to this row when the view
                    // is rebuilt.
                    MainActivity.posicitylist=firstVisibleItem;
                    // Linear search for the row's code, e.g. a first visible row with code "C"
                    // gives i=2, so posicity becomes 2 and the third letter is highlighted; a code
                    // matching no letter leaves the highlight unchanged.
                    for(int i=0;i<letters.length;i++){
                        if(letters[i].equals(MyApp.cityAlls.get(firstVisibleItem).getCode())){
                            MainActivity.posicity=i;
                            setback();
                            break;
                        }
                    }
                }
            }
        });
        // Data may already be loaded when the view is recreated; the restore is queued as a
        // message rather than called, so it runs after onCreateView has returned.
        if(MyApp.cityAlls.size()>0){
            scenicletterlistview.setVisibility(View.VISIBLE);
            adapter=new MainLetterAdapter( MyApp.cityAlls );
            listView.setAdapter(adapter);
            handlersetletterback.sendEmptyMessage(0);
        }

        return view;
    }
    /**
     * Messages whose "type" differs from this are dropped; as a private field that nothing
     * assigns, it stays 0.
     */
    private int typeidid;

    /**
     * 景区列表查询后的handler回调
     */
    @SuppressLint("HandlerLeak")
    private Handler handler=new Handler(){
        public void handleMessage( Message msg) {
            try {
                // A failure here is only logged, so the query result is still handled.
                UtilDialog.closeProgressDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Bundle bundle=msg.getData();
            int id=bundle.getInt("type");
            int result=bundle.getInt("result");
            // The dialog is closed before this check, so even dropped messages dismiss it.
            if (id != typeidid){
                return;
            }
            // Result 0 is a network error, 1 a successful load (an empty list shows a no-data
            // toast), 2 a failed load; any other value is ignored.
            switch (result){
                case 0:
                    try {
                        UtilToast.showOther(getActivity()); //网络异常
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    adapter=new MainLetterAdapter( MyApp.cityAlls );
                    listView.setAdapter(adapter);
                    if (MyApp.cityAlls.size()==0){
                        UtilToast.showNodata(getActivity()); //暂无数据
                    }

                    break;
                case 2:
                    // Clearing the shared list empties it for every reader of MyApp.cityAlls, not
                    // just this view.
                    MyApp.cityAlls.clear();
                    adapter=new MainLetterAdapter( MyApp.cityAlls );
                    listView.setAdapter(adapter);
                    listView.invalidate();
                    UtilToast.showCustom(MyApp.context, "获取数据失败");
                    break;
                default:break;
            }
        }
    };

    /***
     * 恢复列表的滚动位置
     */
    @SuppressLint("HandlerLeak")
    private Handler handlersetletterback=new Handler(){
        public void handleMessage(Message msg) {
            UtilDialog.closeProgressDialog();
            // After a province change the list starts from the top; otherwise it returns to the
            // last first-visible row.
            if (MainActivity.chageprivince) {
                MainActivity.posicitylist = 0;
            }
            listView.setSelection(MainActivity.posicitylist);
        }
    };

    /**
     * Uses only the SideBar, so it works once onCreateView has bound it even if no adapter is set.
     */
    public void setback(){
        scenicletterlistview.setPositioni(MainActivity.posicity);
    }

    /**
     * 加载界面
     */
    public void initView(){
        // Unlike the query handler, this also toggles visibility, hiding both list and SideBar
        // when the shared list is empty.
        if(MyApp.cityAlls.size()>0){
            scenicletterlistview.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            adapter=new MainLetterAdapter( MyApp.cityAlls );
            listView.setAdapter(adapter);
            setback();
        }else {
            listView.setVisibility(View.INVISIBLE);
            scenicletterlistview.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 点击按键标题
     * @param letter
     */
    public void setlistposition( String letter ){
        // The adapter returns -1 when no row starts with the letter, and the list then stays where
        // it is.
        int position=adapter.getLetterPosition(letter);
        if(position!=-1){
            listView.setSelection(position);
        }
    }

    /**
     * 隐藏按键
     */
    public void setInvisble(){
        // The same reset onActionUp does; the null check lets callers use it before onCreateView
        // has bound the views.
        touchletter=false;
        if(lettertext!=null){
            if(lettertext.getVisibility()==View.VISIBLE){
                lettertext.setVisibility(View.INVISIBLE);
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("MainScreen"); //统计页面
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }
}
