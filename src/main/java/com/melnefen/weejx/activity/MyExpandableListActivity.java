/*
 * Shows an expandable list whose groups are city entries derived from the city list cached in
 * MyConfig.mCityListInfo, and whose children are items fetched from the server per group.
 * refresh() downloads that city list through JxlifeAPI.citylist only while the shared cache is
 * empty; otherwise it reuses the cache. It then rebuilds the groups with CityInfo.FindCityName,
 * expands group 0 and loads its children. Every group expansion calls refreshChildList, which
 * replaces that group's ChildInfo with the parsed tslist response. Tapping a child copies its tid,
 * title and dateline into MyConfig and opens DetailsActivity with type "2".
 */
package com.melnefen.weejx.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melnefen.weejx.R;
import com.melnefen.weejx.adapter.MyExpandableListAdapter;
import com.melnefen.weejx.base.BasesActivity;
import com.melnefen.weejx.bean.CityInfo;
import com.melnefen.weejx.bean.LeaderInfo;
import com.melnefen.weejx.bean.MyConfig;
import com.melnefen.weejx.bean.PoliticInfo;
import com.melnefen.weejx.net.JxlifeAPI;

import java.util.ArrayList;
import java.util.List;

public class MyExpandableListActivity extends BasesActivity {

    ExpandableListView mExpandableListView;
    /**
     * Backing list handed to the adapter by reference; it is cleared and refilled in place, then
     * notifyDataSetChanged is called so the adapter sees the new groups.
     */
    private List<CityInfo> mCityNameInfo = new ArrayList<>();
    MyExpandableListAdapter adapter;
    JxlifeAPI jx;
    LoadDialog loadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myexpandablelist);
        jx = new JxlifeAPI(this);
        loadDialog = new LoadDialog(this);

        Button back = (Button) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        Button complain = (Button) findViewById(R.id.complain);
        complain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent it = new Intent(MyExpandableListActivity.this, SendtsActivity.class);
                // The complaint screen is opened with an empty "kind" extra.
                it.putExtra("kind", "");
                startActivity(it);
            }
        });


        mExpandableListView = (ExpandableListView) findViewById(R.id.lstv);
        // Group and child dividers both use MyConfig.listColor and are 1 pixel high.
        mExpandableListView.setDivider(new ColorDrawable(MyConfig.listColor));
        mExpandableListView.setChildDivider(new ColorDrawable(MyConfig.listColor));
        mExpandableListView.setDividerHeight(1);

        adapter = new MyExpandableListAdapter(MyExpandableListActivity.this,
                mCityNameInfo);


        mExpandableListView.setAdapter(adapter);

        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                Log.e("groupPosition", "" + groupPosition);
                Log.e("childPosition", "" + childPosition);
                // Both indexes are checked against the current data, so an out-of-range position
                // is ignored instead of throwing IndexOutOfBoundsException.
                if (groupPosition < mCityNameInfo.size() && groupPosition >= 0 && childPosition < mCityNameInfo.get(groupPosition).ChildInfo.size() && childPosition >= 0) {
                    Intent it = new Intent(MyExpandableListActivity.this, DetailsActivity.class);
                    // The tid goes into the intent as a string and is also copied, with title and
                    // dateline, into the shared static MyConfig fields.
                    it.putExtra("tid",
                            "" + mCityNameInfo.get(groupPosition).ChildInfo
                                    .get(childPosition).getTid());
                    MyConfig.tid = mCityNameInfo.get(groupPosition).ChildInfo
                            .get(childPosition).getTid();
                    MyConfig.title = mCityNameInfo.get(groupPosition).ChildInfo
                            .get(childPosition).getTitle();
                    MyConfig.dateline = mCityNameInfo.get(groupPosition).ChildInfo
                            .get(childPosition).getDateline();
                    MyConfig.type = "2";
                    it.putExtra("type", "2");
                    MyExpandableListActivity.this.startActivity(it);
                }
                // Returning false reports the click as not consumed.
                return false;
            }
        });

        // Children are fetched again on each expansion, so reopening a group reloads its items
        // from the server.
        mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                refreshChildList(groupPosition);

            }
        });
        refresh();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws with whatever the lists hold on return, without any new request.
        adapter.notifyDataSetChanged();
    }

    /**
     * Maps the clicked id to an entry of MyConfig.mCityListInfo: type 1 opens
     * WenZhengListActivity, and any other type opens LeaderListActivity with entrance "leader".
     * Both receive id, type and name as strings.
     */
    class ListClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Intent it;
            if (MyConfig.mCityListInfo.get((int) id).getType() == 1) {
                it = new Intent(MyExpandableListActivity.this,
                        WenZhengListActivity.class);
            } else {
                it = new Intent(MyExpandableListActivity.this,
                        LeaderListActivity.class);
                it.putExtra("entrance", "leader");
            }
            it.putExtra("id", "" + MyConfig.mCityListInfo.get((int) id).getId());
            it.putExtra("type", ""
                    + MyConfig.mCityListInfo.get((int) id).getType());
            it.putExtra("name", ""
                    + MyConfig.mCityListInfo.get((int) id).getName());
            startActivity(it);
        }
    }

    void refresh() {

        // The city list lives in static MyConfig, so once it is filled later visits skip the
        // network and take the else branch.
        if (MyConfig.mCityListInfo.size() == 0) {
            MyConfig.mCityListInfo.clear();
            loadDialog.show();
            jx.citylist(new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    loadDialog.dismiss();
                    // The response is parsed straight into the shared cache, then the groups are
                    // derived from it.
                    LeaderInfo.importData(response, MyConfig.mCityListInfo);
                    mCityNameInfo.clear();
                    mCityNameInfo.addAll(CityInfo
                            .FindCityName(MyConfig.mCityListInfo));
                    adapter.notifyDataSetChanged();

                    // With no groups there is nothing to expand, and refreshChildList(0) would
                    // have no group to read.
                    if (adapter.getGroupCount() > 0) {
                        mExpandableListView.expandGroup(0);
                        refreshChildList(0);
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    loadDialog.dismiss();
                    Toast.makeText(MyExpandableListActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // Same group rebuild as in the response handler, but run at once from the cached list.
            mCityNameInfo.clear();
            mCityNameInfo.addAll(CityInfo
                    .FindCityName(MyConfig.mCityListInfo));
            adapter.notifyDataSetChanged();

            if (adapter.getGroupCount() > 0) {
                mExpandableListView.expandGroup(0);
                refreshChildList(0);
            }
        }

    }

    void refreshChildList(final int groupPosition) {
        // Only the upper bound is checked; a position past the current group count makes no
        // request.
        if (groupPosition < mCityNameInfo.size()) {
            loadDialog.show();
            // The request uses this group's id, and groupPosition is captured final so the
            // callback fills the same group.
            jx.tslist("1", mCityNameInfo.get(groupPosition).getId(), "2", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("test", response);
                    loadDialog.dismiss();
                    // The old children are cleared before import, so expanding a group again
                    // replaces its items instead of appending duplicates.
                    mCityNameInfo.get(groupPosition).ChildInfo.clear();
                    PoliticInfo.importData(response, mCityNameInfo.get(groupPosition).ChildInfo);
                    adapter.notifyDataSetChanged();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    // On failure the group's existing children are left unchanged and only a short
                    // toast is shown.
                    loadDialog.dismiss();
                    Toast.makeText(MyExpandableListActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

}
