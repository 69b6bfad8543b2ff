/*
 * A picker screen that lists the names of one category, chosen by the "kind" extra, and returns
 * the tapped entry to the caller. refresh fills mNameInfo from a shared MyConfig cache, fetching
 * it through JxlifeAPI when the cache is empty, or, for question types, from the fixed
 * MyConfig.questionType array. The click listener reads the tapped entry back from that same
 * cache, using the row id as an index, so the order of the displayed names must match the order of
 * the cache. In leader mode a type-1 entry is returned directly, while any other entry opens
 * LeaderListActivity instead.
 */
package com.melnefen.weejx.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melnefen.weejx.R;
import com.melnefen.weejx.adapter.LeaderAdapter;
import com.melnefen.weejx.base.BasesActivity;
import com.melnefen.weejx.bean.DepartmentInfo;
import com.melnefen.weejx.bean.LeaderInfo;
import com.melnefen.weejx.bean.MyConfig;
import com.melnefen.weejx.net.JxlifeAPI;

import java.util.ArrayList;
import java.util.List;

public class ListActivity extends BasesActivity {
    private ListView lstv;
    private List<String> mNameInfo = new ArrayList<String>();
    private final static int leader_WITH_DATA = 0x0069;

    private LeaderAdapter adapter;
    JxlifeAPI jx;
    LoadDialog loadDialog;
    String kind = "";
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        jx = new JxlifeAPI(this);
        loadDialog = new LoadDialog(this);

        kind = getIntent().getStringExtra("kind");

        TextView title = (TextView)findViewById(R.id.name);
        // Only four kinds get a title; "leader" and any other value leave it empty.
        String name="";
        if(kind.equals("business")){
            name = "行业分类";
        }else if(kind.equals("citys")){
            name = "所在区域";
        }else if(kind.equals("questionType")){
            name = "问题类型";
        }else if(kind.equals("department")){
            name = "部门";
        }
        title.setText(name);

        Button back = (Button)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lstv = (ListView) findViewById(R.id.lstv);
        ListClickListener l = new ListClickListener();
        lstv.setOnItemClickListener(l);
        lstv.setDivider(new ColorDrawable(MyConfig.listColor));
        lstv.setDividerHeight(1);
        adapter = new LeaderAdapter(this,mNameInfo);
        lstv.setAdapter(adapter);

        refresh();
    }

    class ListClickListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
            // The same Intent is either the result data or, in the leader branch below, the intent
            // used to start the next screen via setClass.
            Intent it = new Intent();
            if(kind.equals("leader")) {
                Log.e("leader",""+MyConfig.mLeaderInfo.get((int)id).getType());
                // Type-1 leaders are final choices and go back to the caller; any other type opens
                // LeaderListActivity to choose further.
                if (MyConfig.mLeaderInfo.get((int)id).getType()  ==1 ){
                    it.putExtra("id", MyConfig.mLeaderInfo.get((int)id).getId());
                    it.putExtra("name",MyConfig.mLeaderInfo.get((int)id).getName());
                    setResult(RESULT_OK, it);
                    finish();
                }else{
                    it.setClass(ListActivity.this, LeaderListActivity.class);
                    // Values are sent as strings with entrance "baselist". This screen finishes
                    // without setResult, so its caller gets the default RESULT_CANCELED and no
                    // data from this tap.
                    it.putExtra("id", ""+MyConfig.mLeaderInfo.get((int)id).getId());
                    it.putExtra("type",""+MyConfig.mLeaderInfo.get((int)id).getType());
                    it.putExtra("name",""+MyConfig.mLeaderInfo.get((int)id).getName());
                    it.putExtra("entrance","baselist");
                    startActivity(it);
                    finish();
                }
            }else {
                if(kind.equals("business")){
                    it.putExtra("id", MyConfig.mBusinessInfo.get((int)id).getId());
                    it.putExtra("name",MyConfig.mBusinessInfo.get((int)id).getName());
                }else if(kind.equals("questionType")){
                    // Question types come from a fixed array, so only the row id is returned, as
                    // an int and without a name.
                    it.putExtra("id",(int)id);
                }else if(kind .equals("citys")){
                    it.putExtra("id",MyConfig.mCitysInfo.get((int)id).getId());
                    it.putExtra("name",MyConfig.mCitysInfo.get((int)id).getName());
                }else if(kind .equals("department")){
                    it.putExtra("id",MyConfig.mDepartmentInfo.get((int)id).getId());
                    it.putExtra("name",MyConfig.mDepartmentInfo.get((int)id).getName());
                }
                // A kind outside the handled values still returns RESULT_OK, but with no extras.
                setResult(RESULT_OK, it);
                finish();
            }
        }
    }

    void refresh() {
        if (kind.equals("department")){
            // An empty cache is treated as not loaded, so an empty server reply is requested again
            // on every visit.
            if(MyConfig.mDepartmentInfo.size() == 0){
                MyConfig.mDepartmentInfo.clear();
                loadDialog.show();
                jx.department(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        loadDialog.dismiss();
                        // Cleared before adding so a reply cannot double the names.
                        mNameInfo.clear();
                        DepartmentInfo.importData(s, MyConfig.mDepartmentInfo);
                        mNameInfo.addAll(DepartmentInfo.FindName(MyConfig.mDepartmentInfo));

                        adapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        loadDialog.dismiss();
                        Toast.makeText(ListActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }else{
                // Adds without clearing; this relies on mNameInfo still being empty, which holds
                // because refresh is called only once, from onCreate.
                mNameInfo.addAll(DepartmentInfo.FindName(MyConfig.mDepartmentInfo));
                adapter.notifyDataSetChanged();
            }
        }else {
            if (kind.equals("questionType")) {
                mNameInfo.clear();
                // No request is needed here: the names are copied in array order, so row i stands
                // for questionType[i].
                for (int i = 0; i < MyConfig.questionType.length; i++) {
                    mNameInfo.add(MyConfig.questionType[i]);
                }
                adapter.notifyDataSetChanged();
            } else if(kind.equals("citys")){
                if(MyConfig.mCitysInfo.size() == 0) {
                    MyConfig.mCitysInfo.clear();
                    loadDialog.show();
                    jx.citys(new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            loadDialog.dismiss();
                            mNameInfo.clear();
                            // Cities are parsed and named with DepartmentInfo, the same way as
                            // departments and businesses.
                            DepartmentInfo.importData(s, MyConfig.mCitysInfo);
                            mNameInfo.addAll(DepartmentInfo.FindName(MyConfig.mCitysInfo));
                            adapter.notifyDataSetChanged();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // The cache stays empty, so the next visit retries; the list stays
                            // blank apart from the toast.
                            loadDialog.dismiss();
                            Toast.makeText(ListActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }else{
                    mNameInfo.addAll(DepartmentInfo.FindName(MyConfig.mCitysInfo));
                    adapter.notifyDataSetChanged();
                }
            } else if(kind.equals("business")){
                if(MyConfig.mBusinessInfo.size() == 0) {
                    MyConfig.mBusinessInfo.clear();
                    loadDialog.show();
                    jx.business(new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            loadDialog.dismiss();
                            mNameInfo.clear();
                            DepartmentInfo.importData(s, MyConfig.mBusinessInfo);
                            mNameInfo.addAll(DepartmentInfo.FindName(MyConfig.mBusinessInfo));
                            adapter.notifyDataSetChanged();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            loadDialog.dismiss();
                            Toast.makeText(ListActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }else{
                    mNameInfo.addAll(DepartmentInfo.FindName(MyConfig.mBusinessInfo));
                    adapter.notifyDataSetChanged();
                }
            } else if(kind.equals("leader")){
                if(MyConfig.mLeaderInfo.size() == 0) {
                    MyConfig.mLeaderInfo.clear();
                    loadDialog.show();
                    // Leaders come from getprounit and are parsed with LeaderInfo, whose type
                    // field drives the click handling above.
                    jx.getprounit(new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            loadDialog.dismiss();
                            mNameInfo.clear();
                            LeaderInfo.importData(s, MyConfig.mLeaderInfo);
                            mNameInfo.addAll(LeaderInfo.FindName(MyConfig.mLeaderInfo));
                            adapter.notifyDataSetChanged();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // On failure the leader cache remains empty, so opening the picker
                            // again sends a new request.
                            loadDialog.dismiss();
                            Toast.makeText(ListActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }else{
                    mNameInfo.addAll(LeaderInfo.FindName(MyConfig.mLeaderInfo));
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
