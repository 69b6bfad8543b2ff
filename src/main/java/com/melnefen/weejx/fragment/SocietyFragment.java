/*
 * Shows the society tab: banners from jx.banner("2") above a paged topic list from
 * jx.topiclist("2", page). Tapping a row opens WeChatActivity on that topic's web address. referch
 * resets paging to page 1, clears both lists and sends both requests, and onLoad requests the next
 * page while loadfull is false and appends it. A page shorter than the list's page size ends
 * paging through setLoadFull; otherwise setResultSize passes the page's size to the list. As in
 * the politics tab, the banner response attaches a new SocietyAdapter once per clear static
 * MyConfig.societyloadAdapter flag, and after that calls its refresh.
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
import com.melnefen.weejx.adapter.MyAdapter;
import com.melnefen.weejx.adapter.SocietyAdapter;
import com.melnefen.weejx.bean.BannerInfo;
import com.melnefen.weejx.bean.MyConfig;
import com.melnefen.weejx.bean.SocietyInfo;
import com.melnefen.weejx.net.JxlifeAPI;
import com.melnefen.weejx.utils.EncryptUtil;
import com.melnefen.weejx.view.AutoListView;

import java.util.ArrayList;
import java.util.List;

public class SocietyFragment extends Fragment implements AutoListView.OnRefreshListener,AutoListView.OnLoadListener {
    /**
     * Each n-list takes one parsed response, and its m-list twin gathers those items for the
     * adapter.
     */
    List<BannerInfo> nBannerInfo = new ArrayList<>();
    List<BannerInfo> mBannerInfo = new ArrayList<>();
    List<SocietyInfo> nSocietyInfo = new ArrayList<>();
    List<SocietyInfo> mSocietyInfo = new ArrayList<>();
    LoadDialog loadDialog;
    Activity activity;
    private View view;
    private View titleView;
    public ViewPager viewPager;
    private SocietyAdapter societyAdapter;
    MyAdapter adapter;
    /**
     * Static, so all instances share it, and each onCreate replaces it with a client built on the
     * newest activity.
     */
    static JxlifeAPI jx;
    private AutoListView listView;

    /**
     * page is the 1-based number of the last requested page, given back when its request fails.
     * loadfull becomes true once a page shorter than the list's page size arrives.
     */
    int page = 1;
    boolean loadfull = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity was set in onAttach, which runs before onCreate.
        loadDialog=new LoadDialog(activity);
        jx = new JxlifeAPI(activity);
        // Resets both indicators, so a cancelled dialog does not leave a refresh or load-more
        // spinner running.
        loadDialog.setOnMyCancelListener(new LoadDialog.OnMyCancelListener() {
            @Override
            public void onCancel() {
                listView.onLoadComplete();
                listView.onRefreshComplete();
                listView.stop();
                if(societyAdapter!=null)
                    societyAdapter.notifyDataSetChanged();
            }
        });
        // A new instance has both lists empty, so it always begins with a full reload.
        if (mSocietyInfo.size() == 0 || mBannerInfo.size() == 0) {
            Log.d("111","111");
            // A new fragment has no adapter yet, whatever flag an earlier instance left set.
            MyConfig.societyloadAdapter = false;
            referch();
        } else
        {
            // Reattaches an adapter over the kept lists only while the flag is clear, then sets
            // it.
            if (!MyConfig.societyloadAdapter) {
                Log.d("222","222");
                MyConfig.societyloadAdapter = true;
                societyAdapter = new SocietyAdapter(activity, mSocietyInfo, mBannerInfo, mBannerInfo.size(), activity, listView);
                listView.setAdapter(societyAdapter);
            }
        }
    }
    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    void referch() {
        // Banners are cleared at once, but the adapter sees the change only when a response or the
        // notify below runs.
        mBannerInfo.clear();
        loadDialog.show();
        jx.banner("2", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loadDialog.dismiss();
                Log.d("__________", response);
                    // The scratch list is cleared first, so each response adds only its own
                    // banners to mBannerInfo.
                    nBannerInfo.clear();
                    BannerInfo.importData(response, nBannerInfo);
                    for(int i=0;i<nBannerInfo.size();i++){
                        Log.d("","--------------");
                        nBannerInfo.get(i).setTitle(EncryptUtil.decryptBASE64(nBannerInfo.get(i).getTitle()));
                    }
                    mBannerInfo.addAll(nBannerInfo);
                // For example, right after onCreate the flag is clear, so a SocietyAdapter is
                // built with the banner count, say 4. Later refreshes find it set and call
                // societyAdapter.refresh().
                if (!MyConfig.societyloadAdapter) {
                    MyConfig.societyloadAdapter = true;
                    Log.d("mBannerInfo.size()",mBannerInfo.size()+"%%%%%");

                    societyAdapter = new SocietyAdapter(activity, mSocietyInfo, mBannerInfo, mBannerInfo.size(), activity, listView);
                    listView.setAdapter(societyAdapter);
                } else {
                    societyAdapter.refresh();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadDialog.dismiss();
                Toast.makeText(activity, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });
        // Paging restarts from the first page on every refresh.
        page = 1;
        loadfull = false;
        loadDialog.show();
        // Topics are cleared and the adapter is notified before the request, so the list is empty
        // while it loads.
        mSocietyInfo.clear();
        if (societyAdapter != null)
            societyAdapter.notifyDataSetChanged();
        // The page number goes out as a string, here "1".
        jx.topiclist("2", page + "", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loadDialog.dismiss();
                nSocietyInfo.clear();
                SocietyInfo.importData(response, nSocietyInfo);
                mSocietyInfo.addAll(nSocietyInfo);
                listView.onRefreshComplete();
                // For example, with a page size of 10, a reply of 7 topics marks the list full and
                // later onLoad calls do nothing. A reply of exactly 10 passes 10 to setResultSize
                // and leaves paging open.
                if (nSocietyInfo.size() < listView.getPageSize()) {
                    Log.d("+++++++++++",nSocietyInfo.size()+"");
                    listView.setLoadFull();
                    loadfull = true;
                } else {
                    listView.setResultSize(nSocietyInfo.size());
                }
                // The adapter attached in onCreateView is notified too, before the banner response
                // replaces it with one over this same mSocietyInfo list.
                if (societyAdapter != null) {
                    Log.d("nihao","top");
                    societyAdapter.notifyDataSetChanged();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // This gives back the page number. After a failed first page, page becomes 0, so
                // the next onLoad increments it to 1 and asks for page 1 again.
                page -= 1;
                loadDialog.dismiss();
                listView.onRefreshComplete();
                Toast.makeText(activity, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Has the same effect as onRefresh, since referch resets page and loadfull itself.
     */
    private void initData() {
        page = 1;
        loadfull = false;
        onRefresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_society, null);
        listView= (AutoListView) view.findViewById(R.id.listView);
        listView.setDividerHeight(1);
        // The adapter is built with the banner count at this moment, 0 on a first creation. The
        // banner response later replaces it.
        societyAdapter = new SocietyAdapter(activity, mSocietyInfo, mBannerInfo, mBannerInfo.size(), activity, listView);
        listView.setAdapter(societyAdapter);
        listView.setOnRefreshListener(this);
        listView.setOnLoadListener(this);
        listClickListener l=new listClickListener();
        listView.setOnItemClickListener(l);
        return view;
    }

    /**
     * A public no-argument constructor lets the framework create the fragment again when it
     * restores state.
     */
    public SocietyFragment() {
        super();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLoad() {
        // Once a short page has arrived, loading more does nothing until a refresh resets
        // loadfull.
        if (!loadfull) {
            // The page is advanced before the request, so it asks for the next one. For example,
            // after page 3, onLoad asks for 4; if that fails, page goes back to 3 and the next
            // onLoad asks for 4 again.
            page++;
            loadDialog.show();
            jx.topiclist("2", page + "", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.i("response", response);
                    loadDialog.dismiss();
                    // New topics are appended to those already shown, which keeps the earlier
                    // pages in the list.
                    nSocietyInfo.clear();
                    SocietyInfo.importData(response, nSocietyInfo);
                    mSocietyInfo.addAll(nSocietyInfo);
                    // Ends the load-more indicator before the full or not-full decision.
                    listView.onLoadComplete();
                    if (nSocietyInfo.size() < listView.getPageSize()) {
                        listView.setLoadFull();
                        loadfull = true;
                    } else {
                        Log.d("lll","lll");
                        listView.setResultSize(nSocietyInfo.size());
                        Log.d("sizee",nSocietyInfo.size()+"");
                    }
                    // Not null-checked, so it relies on onCreateView having set societyAdapter.
                    societyAdapter.notifyDataSetChanged();
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    page -= 1;
                    loadDialog.dismiss();
                    // A failed page ends only the load-more indicator and leaves the loaded topics
                    // in place.
                    listView.onLoadComplete();
                    Toast.makeText(activity, "网络连接失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        referch();
    }

    private class listClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Row ids are one-based into mSocietyInfo: id 1 opens item 0. Id 0 and any id above
            // the list size are ignored.
            if ((id > 0) && (id - 1 < mSocietyInfo.size())) {
                Intent intent = new Intent(activity, WeChatActivity.class);
                // The topic's web address, title, author and tid go as extras, and MyConfig is not
                // touched here.
                intent.putExtra("url", mSocietyInfo.get((int) id - 1).getWebur());
                intent.putExtra("title", mSocietyInfo.get((int) id - 1).getTitle());
                intent.putExtra("author", mSocietyInfo.get((int) id - 1).getAuthor());
                intent.putExtra("tid", mSocietyInfo.get((int) id - 1).getTid());
                startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        }
    }

}
