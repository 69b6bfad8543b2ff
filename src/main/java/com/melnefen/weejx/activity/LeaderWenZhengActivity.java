/*
 * Shows an expandable list built by combining two shared caches in MyConfig (all leaders and the
 * city list), and handles taps according to the "kind" intent extra. onCreate sets up the views
 * and the adapter, then calls refresh. refresh fetches the leaders if that cache is empty, and
 * fetches the city list afterwards only if it is also empty. CompleteRequest then rebuilds the
 * adapter's list from both caches. When kind is "leader", a tap returns the chosen id and name to
 * the caller as a result; otherwise it opens WenZhengListActivity for the tapped entry.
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
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melnefen.weejx.R;
import com.melnefen.weejx.adapter.LeaderWenZhengAdapter;
import com.melnefen.weejx.base.BasesActivity;
import com.melnefen.weejx.bean.LeaderInfo;
import com.melnefen.weejx.bean.LeaderWenZhengInfo;
import com.melnefen.weejx.bean.MyConfig;
import com.melnefen.weejx.bean.allldInfo;
import com.melnefen.weejx.net.JxlifeAPI;

import java.util.ArrayList;
import java.util.List;

public class LeaderWenZhengActivity extends BasesActivity {
    ExpandableListView mExpandableListView;
    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place rather
     * than replaced, and notifyDataSetChanged shows the new contents.
     */
    private List<LeaderWenZhengInfo> mCityNameInfo = new ArrayList<LeaderWenZhengInfo>();

    LeaderWenZhengAdapter adapter;
    JxlifeAPI jx;
    LoadDialog loadDialog;
    /**
     * Must be present in the starting intent, because onCreate and both click listeners call
     * equals on it directly.
     */
    String kind;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderwenzheng);

        jx = new JxlifeAPI(this);
        loadDialog = new LoadDialog(this);

        kind = getIntent().getStringExtra("kind");

        Button back = (Button) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button write = (Button)findViewById(R.id.write);
        // Leader mode is a picker, so the write button is hidden and the title changed; in any
        // other mode the button opens SendtsActivity.
        if (kind.equals("leader")) {
            write.setVisibility(View.INVISIBLE);

            TextView title = (TextView)findViewById(R.id.title);
            title.setText("领导");
        }else{
            write.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(LeaderWenZhengActivity.this, SendtsActivity.class);
                    startActivity(it);
                }
            });
        }

        mExpandableListView = (ExpandableListView) findViewById(R.id.lstv);
        mExpandableListView.setDivider(new ColorDrawable(MyConfig.listColor));
        mExpandableListView.setChildDivider(new ColorDrawable(MyConfig.listColor));
        mExpandableListView.setDividerHeight(1);
        adapter = new LeaderWenZhengAdapter(this, mCityNameInfo);
        mExpandableListView.setAdapter(adapter);
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true marks the click as handled, so level-1 groups act as leaves and
                // never expand; any other group returns false and the list toggles its expansion
                // as usual.
                boolean state = false;
                // The bounds check keeps a stale position from indexing past the list after a
                // refresh has changed it.
                if (groupPosition < mCityNameInfo.size() && groupPosition >= 0 && mCityNameInfo.get(groupPosition).getLevel() == 1) {
                    if (kind.equals("leader")) {
                        Intent it = new Intent();
                        // The picker result carries id and name with their own types, while the
                        // browsing branch below converts them to strings by concatenating with "".
                        it.putExtra("id", mCityNameInfo.get(groupPosition).getId());
                        it.putExtra("name",mCityNameInfo.get(groupPosition).getName());
                        setResult(RESULT_OK, it);
                        finish();
                    }else{
                        Intent it = new Intent(LeaderWenZhengActivity.this, WenZhengListActivity.class);
                        it.putExtra("id", "" + mCityNameInfo.get(groupPosition).getId());
                        // A group passes its own type, whereas a tapped child always sends type
                        // "1".
                        it.putExtra("type", "" + mCityNameInfo.get(groupPosition).getType());
                        it.putExtra("name", "" + mCityNameInfo.get(groupPosition).getName());
                        startActivity(it);
                    }
                    state = true;
                }
                return state;
            }
        });
        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Log.e("groupPosition",""+groupPosition);
                Log.e("childPosition",""+childPosition);
                // Both positions are range-checked before indexing ChildInfo, so a click on a row
                // that no longer exists does nothing.
                if (groupPosition < mCityNameInfo.size() && groupPosition >= 0 && childPosition < mCityNameInfo.get(groupPosition).ChildInfo.size() && childPosition >= 0) {
                    if (kind.equals("leader")) {
                        Intent it = new Intent();
                        it.putExtra("id", mCityNameInfo.get(groupPosition).ChildInfo.get(childPosition).getId());
                        it.putExtra("name",mCityNameInfo.get(groupPosition).ChildInfo.get(childPosition).getName());
                        setResult(RESULT_OK, it);
                        finish();
                    }else{
                        Intent it = new Intent(LeaderWenZhengActivity.this, WenZhengListActivity.class);
                        it.putExtra("id", mCityNameInfo.get(groupPosition).ChildInfo.get(childPosition).getId());
                        it.putExtra("type","1");
                        it.putExtra("name",mCityNameInfo.get(groupPosition).ChildInfo.get(childPosition).getName());
                        startActivity(it);
                    }
                }
                // Returns false even when the tap was handled, leaving the list's default
                // child-click handling in place.
                return false;
            }
        });

        // Runs after the adapter is attached, because every path of refresh ends in
        // CompleteRequest, which notifies that adapter.
        refresh();
    }

    /**
     * Shared end point of the cached path and both network paths: hides the dialog (harmless if it
     * was never shown), swaps in the combined list and redraws it.
     */
    void CompleteRequest(){
        loadDialog.dismiss();
        mCityNameInfo.clear();
        mCityNameInfo.addAll(allldInfo.FindLeaderName(MyConfig.mAllLeaderInfo,MyConfig.mCityListInfo));
        adapter.notifyDataSetChanged();
    }

    void refresh() {
        // An empty leader cache counts as not loaded, so a server reply with no leaders leads to a
        // new request on every visit.
        if (MyConfig.mAllLeaderInfo.size() == 0) {
            MyConfig.mAllLeaderInfo.clear();
            loadDialog.show();
            jx.allld(new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    // The leaders are parsed into the shared cache before the city list is
                    // checked, so CompleteRequest always sees them.
                    allldInfo.importData(s,MyConfig.mAllLeaderInfo);
                    // The city list is requested only when its cache is empty; otherwise the two
                    // caches are combined straight away.
                    if(MyConfig.mCityListInfo.size() > 0) {
                        CompleteRequest();
                    }else{
                        jx.citylist(new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {
                                // Cleared before import so the parsed cities are not appended to
                                // earlier entries.
                                MyConfig.mCityListInfo.clear();
                                LeaderInfo.importData(s, MyConfig.mCityListInfo);
                                CompleteRequest();
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                // The leaders go too, so the next visit asks for both again.
                                MyConfig.mAllLeaderInfo.clear();
                                loadDialog.dismiss();
                                Toast.makeText(LeaderWenZhengActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Nothing was imported, so the leader cache stays empty and the next visit
                    // requests it again; the list keeps its previous contents.
                    loadDialog.dismiss();
                    Toast.makeText(LeaderWenZhengActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                }
            });
        }else{
            CompleteRequest();
        }
    }

    class ListClickListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
            Intent it;
            if (MyConfig.mLeaderInfo.get((int)id).getType() == 1){
                it = new Intent(LeaderWenZhengActivity.this, WenZhengListActivity.class);
            }else{
                it = new Intent(LeaderWenZhengActivity.this, LeaderListActivity.class);
                it.putExtra("entrance","leader");
            }
            it.putExtra("id", ""+MyConfig.mLeaderInfo.get((int)id).getId());
            it.putExtra("type",""+MyConfig.mLeaderInfo.get((int)id).getType());
            it.putExtra("name",""+MyConfig.mLeaderInfo.get((int)id).getName());
            startActivity(it);
        }
    }
}
