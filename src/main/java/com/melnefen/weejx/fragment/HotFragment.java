/*
 * Shows a pull-to-refresh list of hot topics loaded through JxlifeAPI.readhottid, and opens
 * DetailsActivity for a tapped row. onAttach stores the host activity, and onCreate uses it to
 * build the API client, the loading dialog and a first adapter. onCreateView inflates the layout
 * and binds a HotAdapter over mHotInfo. referch empties mHotInfo, shows the dialog and on success
 * appends the parsed items to that same list, so notifying the adapter is enough to show them. The
 * list has no paging, because onLoad does nothing.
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
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melnefen.weejx.R;
import com.melnefen.weejx.activity.DetailsActivity;
import com.melnefen.weejx.activity.LoadDialog;
import com.melnefen.weejx.adapter.HotAdapter;
import com.melnefen.weejx.bean.HotInfo;
import com.melnefen.weejx.bean.MyConfig;
import com.melnefen.weejx.net.JxlifeAPI;
import com.melnefen.weejx.view.AutoListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own refresh and load listener. Only a pull-down refresh starts a request.
 */
public class HotFragment extends Fragment implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
    private Activity activity;
    JxlifeAPI jx;
    /**
     * This is the list the adapter reads. It is cleared at the start of each refresh and refilled
     * from the response.
     */
    private List<HotInfo> mHotInfo = new ArrayList<>();
    /**
     * Each response is parsed into this list first, and then its items are appended to mHotInfo.
     */
    private List<HotInfo> nHotInfo = new ArrayList<>();
    LoadDialog loadDialog;
    private HotAdapter hotAdapter;
    private AutoListView listView;
    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragment attach runs before create, so activity is already set by onAttach when this
        // runs.
        jx=new JxlifeAPI(activity);
        loadDialog=new LoadDialog(activity);
        hotAdapter = new HotAdapter(activity, mHotInfo, activity, listView);
        // Ends both the refresh and load indicators and stops the list, so a cancelled dialog
        // leaves no spinner behind. Nothing here cancels the pending request, so its callback can
        // still run later.
        loadDialog.setOnMyCancelListener(new LoadDialog.OnMyCancelListener() {
            @Override
            public void onCancel() {
                listView.onLoadComplete();
                listView.onRefreshComplete();
                listView.stop();
                hotAdapter.notifyDataSetChanged();
            }
        });
        // A new instance starts with an empty list, so creating the fragment begins the first
        // load.
        if(mHotInfo.size()== 0) {
            referch();
        } else if (!MyConfig.hotloadAdapter) {
            MyConfig.hotloadAdapter = true;
            hotAdapter = new HotAdapter(activity, mHotInfo, activity, listView);
            listView.setAdapter(hotAdapter);
        }
    }
    @Override
    public void onAttach(Activity activity) {
        // Keeps the activity as the Context that onCreate and the callbacks use.
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout parameters of the root from XML are not applied.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_hot, null);
        listView = (AutoListView) view.findViewById(R.id.listView);
        listView.setDividerHeight(1);
        // A fresh adapter is made over the same mHotInfo list now that listView exists, and it
        // replaces the one from onCreate.
        hotAdapter = new HotAdapter(activity, mHotInfo, activity, listView);
        listView.setAdapter(hotAdapter);
        listView.setOnRefreshListener(this);
        listView.setOnLoadListener(this);
        listClickListener l=new listClickListener();
        listView.setOnItemClickListener(l);
        return view;
    }

    void referch() {
        // Clearing and notifying at once keeps the adapter in step with the emptied list while the
        // request is pending.
        mHotInfo.clear();
        hotAdapter.notifyDataSetChanged();
        loadDialog.show();
        jx.readhottid(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("readhottid", response);
                loadDialog.dismiss();
                HotInfo.importData(response, nHotInfo);
                mHotInfo.addAll(nHotInfo);
                // The flag is static and shared, so it is set at most once until something else
                // resets it; the attached adapter is notified on every response.
                if (!MyConfig.hotloadAdapter) {
                    MyConfig.hotloadAdapter = true;
                }
                hotAdapter.notifyDataSetChanged();
                listView.onRefreshComplete();
                // Each successful response marks the list full, since there is no next page to
                // request.
                listView.setLoadFull();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the dialog and refresh indicator are ended, and a short toast says
                // the network connection failed.
                loadDialog.dismiss();
                listView.onRefreshComplete();
                Toast.makeText(activity, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void onRefresh() {
        referch();
    }

    private class listClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row id is used directly as the index into mHotInfo: id 0 opens the first item.
            // Any id outside 0 to size-1 is ignored.
            if((id>=0)&&(id<mHotInfo.size())) {
                Intent intent = new Intent(getActivity(), DetailsActivity.class);
                intent.putExtra("tid", mHotInfo.get((int) id).getTid());
                intent.putExtra("type", "0");
                // The static MyConfig fields are set before launch, so the next screen can read
                // the selected topic from them.
                MyConfig.dateline = mHotInfo.get((int) id).getDateline();
                MyConfig.title = mHotInfo.get((int) id).getTitle();
                MyConfig.author = mHotInfo.get((int) id).getAuthor();
                // Integer.parseInt throws NumberFormatException on a tid that is not numeric, so
                // the activity is not started.
                MyConfig.tid = Integer.parseInt(mHotInfo.get((int) id).getTid());
                startActivity(intent);
                // Called right after startActivity, so the new screen slides in from the right.
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Only logs the lifecycle step before the default teardown.
        Log.d("onDestroyView热点","我执行了onDestroyView方法热点");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Log.d("onDestroy热点","我执行了onDestroy方法热点");
        super.onDestroy();
    }
}
