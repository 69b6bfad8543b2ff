/*
 * Shows the politics tab: an article list from JxlifeAPI.homepage with banners from
 * JxlifeAPI.picts, plus three text buttons that open other screens. refresh sends both requests
 * back to back. Each response parses into its own scratch list (nBannerInfo, nPoliticInfo) and
 * then appends to the list the adapter reads (mBannerInfo, mPoliticInfo). The banner response
 * decodes each title from Base64. The first time the static MyConfig.politicloadAdapter flag is
 * clear, it attaches a new PoliticAdapter built with the banner count; after that it calls the
 * adapter's refresh instead. Both requests share one loading dialog, and cancelling it resets the
 * list indicators.
 */
package com.melnefen.weejx.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melnefen.weejx.R;
import com.melnefen.weejx.activity.DetailsActivity;
import com.melnefen.weejx.activity.LeaderWenZhengActivity;
import com.melnefen.weejx.activity.LoadDialog;
import com.melnefen.weejx.activity.MyExpandableListActivity;
import com.melnefen.weejx.activity.SendtsActivity;
import com.melnefen.weejx.adapter.PoliticAdapter;
import com.melnefen.weejx.bean.BannerInfo;
import com.melnefen.weejx.bean.MyConfig;
import com.melnefen.weejx.bean.PoliticInfo;
import com.melnefen.weejx.net.JxlifeAPI;
import com.melnefen.weejx.utils.EncryptUtil;
import com.melnefen.weejx.view.AutoListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Only pull-down refresh loads data, because onLoad is empty.
 */
public class PoliticFragment extends Fragment implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
    List<BannerInfo> nBannerInfo = new ArrayList<>();
    List<BannerInfo> mBannerInfo = new ArrayList<>();
    Activity activity;
    LoadDialog loadDialog;
    private PoliticAdapter politicAdapter;
    private TextView option, leader, write;
    private AutoListView listView;
    private View view;
    private List<PoliticInfo> nPoliticInfo = new ArrayList<>();
    private List<PoliticInfo> mPoliticInfo = new ArrayList<>();
    /**
     * Static, so all instances share it, and each onCreate replaces it with a client built on the
     * newest activity.
     */
    static JxlifeAPI jx;

    /**
     * Row ids are one-based into mPoliticInfo. Id 1 opens item 0, and id 0 or any id above the
     * list size is ignored.
     */
    class ListClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (((id - 1) < mPoliticInfo.size())&&(id-1>=0)) {
                Intent it = new Intent(activity, DetailsActivity.class);
                // The tid is turned into a String extra with "" +, while MyConfig.tid below takes
                // the value unchanged.
                it.putExtra("tid", "" + mPoliticInfo.get((int) id - 1).getTid());
                it.putExtra("type", "2");
                MyConfig.tid = mPoliticInfo.get((int) id - 1).getTid();
                MyConfig.title = mPoliticInfo.get((int) id - 1).getTitle();
                MyConfig.author = mPoliticInfo.get((int) id - 1).getAuthor();
                MyConfig.dateline = mPoliticInfo.get((int) id - 1).getDateline();
                // Unlike the hot tab, this tab also stores the item's type in MyConfig.
                MyConfig.type = mPoliticInfo.get((int) id - 1).getType();
                startActivity(it);
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("onCreate问政","我执行了onCreate方法问政");
        // activity was set in onAttach, which runs before onCreate.
        loadDialog=new LoadDialog(activity);
        jx = new JxlifeAPI(activity);
        // The banner count is passed as a number when the adapter is built, here 0, so later
        // banner additions do not change it. That is why the banner response builds a new adapter.
        politicAdapter = new PoliticAdapter(activity, mPoliticInfo, mBannerInfo, mBannerInfo.size(), activity, listView);
        loadDialog.setOnMyCancelListener(new LoadDialog.OnMyCancelListener() {
            @Override
            public void onCancel() {
                listView.onLoadComplete();
                listView.onRefreshComplete();
                listView.stop();
                if(politicAdapter!=null)
                politicAdapter.notifyDataSetChanged();
            }
        });
        // Either list being empty is enough to reload both, and a new instance starts with both
        // empty.
        if (mPoliticInfo.size() == 0 || mBannerInfo.size() == 0) {
            Log.d("111","111");
            // A new fragment has no adapter of its banners yet, whatever flag an earlier instance
            // left set.
            MyConfig.politicloadAdapter = false;
            refresh();
        } else
        {
            // Reattaches an adapter over the existing lists only while MyConfig.loadAdapter is
            // clear, then sets it so this happens once.
            if (!MyConfig.loadAdapter) {
                Log.d("222","222");
                MyConfig.loadAdapter = true;
                politicAdapter = new PoliticAdapter(activity, mPoliticInfo, mBannerInfo, mBannerInfo.size(), activity, listView);
                listView.setAdapter(politicAdapter);
            }
        }
    }


    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("onCreateView问政","我执行了onCreateView方法问政");
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_politic, null);
        listView = (AutoListView) view.findViewById(R.id.listView);
        option = (TextView) view.findViewById(R.id.option);
        leader = (TextView) view.findViewById(R.id.leader);
        write = (TextView) view.findViewById(R.id.write);
        listView.setDividerHeight(1);
        // Attaches the adapter that onCreate built over mPoliticInfo and mBannerInfo.
        listView.setAdapter(politicAdapter);
        listView.setOnRefreshListener(this);
        listView.setOnLoadListener(this);
        ListClickListener l = new ListClickListener();
        listView.setOnItemClickListener(l);
        // The three text views only start other activities and pass no item data. The leader
        // screen gets an empty "kind" extra.
        option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(activity, MyExpandableListActivity.class);
                startActivity(it);
            }
        });
        leader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(activity, LeaderWenZhengActivity.class);
                it.putExtra("kind", "");
                startActivity(it);
            }
        });
        write.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(activity, SendtsActivity.class);
                startActivity(it);
            }
        });
        return view;
    }

    /**
     * Sends the banner and article requests back to back, and either one may answer first.
     */
    void refresh() {
        // Only banners are cleared up front. Old articles stay visible until the homepage response
        // clears and refills mPoliticInfo.
        mBannerInfo.clear();
        // The same dialog is shown for both requests, so the first response to arrive dismisses it
        // even while the other is still pending.
        loadDialog.show();
        jx.picts(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loadDialog.dismiss();
                //把传回来的一级主题图片的json文件进行解析
                nBannerInfo.clear();
                BannerInfo.importData(response, nBannerInfo);
                // Titles are decoded in place before they reach mBannerInfo, so the adapter only
                // ever sees decoded text.
                for(int i=0;i<nBannerInfo.size();i++){
                    nBannerInfo.get(i).setTitle(EncryptUtil.decryptBASE64(nBannerInfo.get(i).getTitle()));
                }
                mBannerInfo.addAll(nBannerInfo);
                // For example, the first load after onCreate finds the flag clear and attaches a
                // new adapter built with a count of, say, 3 banners. A later pull-down finds it
                // set and just calls politicAdapter.refresh().
                if (!MyConfig.politicloadAdapter) {
                    MyConfig.politicloadAdapter = true;
                    politicAdapter = new PoliticAdapter(activity, mPoliticInfo, mBannerInfo, mBannerInfo.size(), activity, listView);
                    listView.setAdapter(politicAdapter);
                } else {
                    politicAdapter.refresh();
                }
                // The articles are not paged, so every banner response ends the refresh and marks
                // the list full.
                listView.onRefreshComplete();
                listView.setLoadFull();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadDialog.dismiss();
                // A failed banner request ends the refresh indicator and shows a network-failure
                // toast, and the article request goes on independently.
                listView.onRefreshComplete();
                Toast.makeText(activity, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });
        loadDialog.show();
        jx.homepage(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
               // The old articles are dropped only when the new ones arrive, so the list is not
               // blank while the request is pending.
               mPoliticInfo.clear();
                loadDialog.dismiss();
                Log.e("debug",response);
                //把文章json文件进行解析
                nPoliticInfo.clear();
                PoliticInfo.importData(response, nPoliticInfo);
                mPoliticInfo.addAll(nPoliticInfo);
                // The adapter attached in onCreateView is notified too, before the banner response
                // replaces it with one over this same list.
                if (politicAdapter != null) {
                    politicAdapter.notifyDataSetChanged();
                }
                // This also runs when the banner request has not answered yet, ending the refresh
                // indicator early.
                listView.onRefreshComplete();
                listView.setLoadFull();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure mPoliticInfo keeps whatever it held before this refresh.
                loadDialog.dismiss();
                listView.onRefreshComplete();
                Toast.makeText(activity, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Only logs the lifecycle step.
        Log.d("onDestroyView问政","我执行了onDestroyView方法问政");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Log.d("onDestroy问政","我执行了onDestroy方法问政");
        super.onDestroy();
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void onRefresh() {
        refresh();
    }
}
