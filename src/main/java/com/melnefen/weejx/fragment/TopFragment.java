/*
 * Shows a pull-to-refresh, load-more list of topics under a banner, filled by two JxlifeAPI
 * requests. referch clears both lists and fetches the banner and page 1 of topics, and onLoad
 * fetches the next page. Each response is parsed into a scratch list (nBannerInfo or
 * nTopicListInfo) and then appended to the list given to TopAdapter. A page shorter than the
 * list's page size marks the list full, and onLoad then does nothing until the next refresh. The
 * static MyConfig.loadAdapter flag decides whether the banner response builds and attaches a new
 * TopAdapter or calls refresh on the current one.
 */
package com.melnefen.weejx.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melnefen.weejx.R;
import com.melnefen.weejx.activity.LoadDialog;
import com.melnefen.weejx.activity.WeChatActivity;
import com.melnefen.weejx.adapter.TopAdapter;
import com.melnefen.weejx.bean.BannerInfo;
import com.melnefen.weejx.bean.MyConfig;
import com.melnefen.weejx.bean.TopicListInfo;
import com.melnefen.weejx.net.JxlifeAPI;
import com.melnefen.weejx.utils.EncryptUtil;
import com.melnefen.weejx.view.AutoListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题
 */
public class TopFragment extends Fragment implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
    /**
     * Created in onCreateView; the dialog cancel handler and every response callback call into it.
     */
    private AutoListView listView;
    private View view;
    private TopAdapter topAdapter;
    /**
     * Set in onAttach, which runs before onCreate; it is the context for the dialog, the API, the
     * adapters and the toasts.
     */
    Activity activity;
    LoadDialog loadDialog;
    /**
     * Static, so the field is shared by every instance; each onCreate replaces it with a new
     * JxlifeAPI.
     */
    static JxlifeAPI jx;
    public ViewPager viewPager;
    /**
     * Scratch list refilled on each banner response; its items are then appended to mBannerInfo,
     * which is passed to each TopAdapter built here.
     */
    List<BannerInfo> nBannerInfo = new ArrayList<BannerInfo>();
    List<BannerInfo> mBannerInfo = new ArrayList<BannerInfo>();
    /**
     * Holds only the last parsed page, so its size decides whether more pages exist.
     */
    private List<TopicListInfo> nTopicListInfo = new ArrayList<TopicListInfo>();
    private List<TopicListInfo> mTopicListInfo = new ArrayList<TopicListInfo>();
    /**
     * One-based page index; referch resets it to 1 and onLoad advances it. A failed request gives
     * its page back.
     */
    int page = 1;
    /**
     * Set once a page comes back shorter than listView.getPageSize(); referch clears it again.
     */
    boolean loadfull = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("onCreatetop", "onCreate头条");

        // activity is already set here, because onAttach runs first.
        loadDialog = new LoadDialog(activity);
        jx = new JxlifeAPI(activity);
        // onCreateView runs after onCreate and attaches a new adapter of its own.
        topAdapter = new TopAdapter(activity, mTopicListInfo, mBannerInfo, mBannerInfo.size(), activity, listView);

        // Cancelling the dialog ends the list's refresh and load indicators, as the request error
        // handlers do.
        loadDialog.setOnMyCancelListener(new LoadDialog.OnMyCancelListener() {
            @Override
            public void onCancel() {
                listView.onLoadComplete();
                listView.onRefreshComplete();
                listView.stop();
                if (topAdapter != null) {
                    topAdapter.notifyDataSetChanged();
                }
            }
        });
        // Both lists start empty on a new instance, so a fresh fragment always takes the referch
        // branch, where the flag an earlier instance left set is cleared for this one's adapter.
        if (mTopicListInfo.size() == 0 || mBannerInfo.size() == 0) {
            Log.d("111", "111");
            MyConfig.loadAdapter = false;
            referch();
        } else {
            if (!MyConfig.loadAdapter) {
                Log.d("222", "222");
                MyConfig.loadAdapter = true;
                topAdapter = new TopAdapter(activity, mTopicListInfo, mBannerInfo, mBannerInfo.size(), activity, listView);
                listView.setAdapter(topAdapter);
            }

        }
    }

    void referch() {
        //顶部广播
        mBannerInfo.clear();
        loadDialog.show();
        jx.banner("1", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                loadDialog.dismiss();
                Log.d("__________", s);
                nBannerInfo.clear();
                // Each parsed title goes through EncryptUtil.decryptBASE64 in place before the
                // items are appended.
                BannerInfo.importData(s, nBannerInfo);
                for (int i = 0; i < nBannerInfo.size(); i++) {
                    Log.d("", "--------------");
                    nBannerInfo.get(i).setTitle(EncryptUtil.decryptBASE64(nBannerInfo.get(i).getTitle()));
                }
                mBannerInfo.addAll(nBannerInfo);
                // While the flag is false, a new adapter is built with the current banner count
                // and attached, and the flag is set. Later responses only call refresh on the
                // current adapter.
                if (!MyConfig.loadAdapter) {
                    MyConfig.loadAdapter = true;
                    Log.d("mBannerInfo.size()", mBannerInfo.size() + "%%%%%");
                    topAdapter = new TopAdapter(activity, mTopicListInfo, mBannerInfo, mBannerInfo.size(), activity,listView);
                    listView.setAdapter(topAdapter);
                } else {
                    topAdapter.refresh();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadDialog.dismiss();
                Toast.makeText(activity, "网络连接失败", Toast.LENGTH_SHORT).show();
            } // end of onErrorResponse
        });





        //主题列表
        page = 1;
        loadfull = false;
        loadDialog.show();
        // Clearing the list and notifying the adapter empties the list on screen while page 1
        // loads.
        mTopicListInfo.clear();
        topAdapter.notifyDataSetChanged();
        jx.topiclist("1", page + "", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("response", s);
                loadDialog.dismiss();
                nTopicListInfo.clear();
                TopicListInfo.importData(s, nTopicListInfo);
                mTopicListInfo.addAll(nTopicListInfo);
                listView.onRefreshComplete();
                // If the page size is, say, 10, a response with 7 topics marks the list full and
                // stops further loads. A response with 10 topics records its size and leaves
                // loading open.
                if (nTopicListInfo.size() < listView.getPageSize()) {
                    Log.d("+++++++++++", nTopicListInfo.size() + "");
                    listView.setLoadFull();
                    loadfull = true;

                } else {

                    listView.setResultSize(nTopicListInfo.size());
                }

                // The adapter attached in onCreateView is notified too, before the banner response
                // replaces it.
                if (topAdapter != null) {
                    Log.d("nihao", "top");
                    topAdapter.notifyDataSetChanged();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Taking one off here, so that the page counter matches the last page that loaded.
                page -= 1;
                loadDialog.dismiss();
                listView.onRefreshComplete();
                Toast.makeText(activity, "网络连接失败", Toast.LENGTH_SHORT).show();
            } // end of onErrorResponse
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("onCreateViewtop", "onCreateView头条");
        // The layout is inflated with no parent; the fragment returns the view and the container
        // attaches it.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_top, null);
        listView = (AutoListView) view.findViewById(R.id.listView);
        listView.setDividerHeight(1);
        Log.d("*********", "" + MyConfig.mTopicListInfo.size());
        Log.d("&&&&&&&&&&", "" + MyConfig.mTopBannerInfo.size());

        // Replaces the adapter built in onCreate with one bound to this listView, over the same
        // two lists.
        topAdapter = new TopAdapter(activity, mTopicListInfo, mBannerInfo, mBannerInfo.size(), activity, listView);
        listView.setAdapter(topAdapter);
        // The fragment itself answers pull-down with onRefresh and the end of the list with
        // onLoad.
        listView.setOnRefreshListener(this);
        listView.setOnLoadListener(this);
        listClickListener listClickListener = new listClickListener();
        listView.setOnItemClickListener(listClickListener);


        return view;
    }


    //list加载更多执行的功能代码
    @Override
    public void onLoad() {
        if (!loadfull) {
            // The page is advanced before the request and rolled back if it fails.
            page++;
            loadDialog.show();

            jx.topiclist("1", page + "", new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    Log.i("response", s);

                    loadDialog.dismiss();
                    nTopicListInfo.clear();
                    TopicListInfo.importData(s, nTopicListInfo);
                    mTopicListInfo.addAll(nTopicListInfo);
                    listView.onLoadComplete();
                    // Same end-of-data check as in referch: a short page sets loadfull, so later
                    // onLoad calls send no request.
                    if (nTopicListInfo.size() < listView.getPageSize()) {
                        listView.setLoadFull();
                        loadfull = true;
                    } else {
                        Log.d("lll", "lll");
                        listView.setResultSize(nTopicListInfo.size());
                        Log.d("sizee", nTopicListInfo.size() + "");
                    }
                    // Called without a null check; topAdapter is always set by onCreate and
                    // onCreateView before a load can start.
                    topAdapter.notifyDataSetChanged();
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    page -= 1;
                    loadDialog.dismiss();
                    listView.onLoadComplete();
                    Toast.makeText(activity, "网络连接失败", Toast.LENGTH_SHORT).show();
                } // end of onErrorResponse
            });
        }
    }

    //list顶部刷新执行的功能代码
    @Override
    public void onRefresh() {
        // A pull-down runs the full reload: the banner and topics are cleared and page resets to
        // 1.
        referch();

    }


    @Override
    public void onAttach(Activity act) {
        // Stored before super.onAttach, so the activity reference is ready for onCreate.
        activity = act;
        super.onAttach(act);
    }

    @Override
    public void onDestroyView() {
        Log.d("onDestroyView头条", "我执行了onDestroyView方法头条");
        super.onDestroyView();

    }

    /**
     * fragment被销毁时执行
     */
    @Override
    public void onDestroy() {
        Log.d("onDestroy头条", "我执行了onDestroy方法头条");
        super.onDestroy();
    }

    private class listClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            // Row ids are offset by one from mTopicListInfo. Id 0 and ids past the list size open
            // nothing, and id 3 opens the topic at get(2).
            if (id > 0 && id <= mTopicListInfo.size()) {
                Intent intent = new Intent(activity, WeChatActivity.class);
                intent.putExtra("url", mTopicListInfo.get((int) id - 1).getWebur());
                intent.putExtra("title", mTopicListInfo.get((int) id - 1).getTitle());
                intent.putExtra("author", mTopicListInfo.get((int) id - 1).getAuthor());
                intent.putExtra("tid", mTopicListInfo.get((int) id - 1).getTid());
                startActivity(intent);
                // The slide animation is set right after startActivity, so it applies to this
                // transition.
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        }
    }

}
