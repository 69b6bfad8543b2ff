/*
 * Shows a paged list of posts for the forum section named by the "fid" intent extra, with four tab
 * buttons that pick the sort type. onCreate wires the views and listeners, then calls initData,
 * which fetches page 1 through onRefresh. When the list asks for more, onLoad fetches the next
 * page and appends it. Both fetches share page, type and loadfull, parse each reply into
 * nSectionDetailInfo and append it to mSectionDetailInfo, which is the list given to the adapter.
 * Tapping a row opens DetailsActivity for that post and also stores its id in MyConfig.tid.
 */
package com.melnefen.weejx.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melnefen.weejx.R;
import com.melnefen.weejx.adapter.SectionDetailAdapter;
import com.melnefen.weejx.base.BasesActivity;
import com.melnefen.weejx.bean.MyConfig;
import com.melnefen.weejx.bean.SectionDetailInfo;
import com.melnefen.weejx.net.JxlifeAPI;
import com.melnefen.weejx.view.AutoListView;

import java.util.ArrayList;
import java.util.List;

public class SectionDetailActivity extends BasesActivity implements AutoListView.OnRefreshListener,
        AutoListView.OnLoadListener {

    private AutoListView lstv;
    private SectionDetailAdapter adapter;
    Button newest, hot, ReTie, essence;
    /**
     * Sent to readtid as a string, so a tab change only takes effect on the next fetch.
     */
    int type = 1;//1是最新贴，2是热帖，3是新回复，4是精华
    LoadDialog loadDialog;
    JxlifeAPI jx;
    String fid = "";
    String name = "";
    /**
     * mSectionDetailInfo is the instance handed to the adapter and is only changed in place,
     * always followed by notifyDataSetChanged; nSectionDetailInfo is a scratch buffer holding just
     * the last reply.
     */
    private List<SectionDetailInfo>
            mSectionDetailInfo = new ArrayList<SectionDetailInfo>(),
            nSectionDetailInfo = new ArrayList<SectionDetailInfo>();
    /**
     * Number of the last page requested; onLoad raises it before a request and lowers it again if
     * the request fails.
     */
    int page = 1;
    /**
     * Set once a reply holds fewer rows than the list's page size; while true, onLoad does nothing
     * until a refresh resets it.
     */
    boolean loadfull = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sectiondetail);
        loadDialog = new LoadDialog(this);
        // On cancel, this ends the list's load and refresh states and redraws the list.
        loadDialog.setOnMyCancelListener(
                new LoadDialog.OnMyCancelListener() {
                    @Override
                    public void onCancel() {
                        lstv.onLoadComplete();
                        lstv.onRefreshComplete();
                        lstv.stop();
                        adapter.notifyDataSetChanged();
                    }
                }
        );
        Intent it = getIntent();
        fid = it.getStringExtra("fid");
        name = it.getStringExtra("name");
        Log.e("debug", fid);
        jx = new JxlifeAPI(this);
        Button back = (Button) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SectionDetailActivity.this.finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
        Button fatie = (Button) findViewById(R.id.fatie);
        fatie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(SectionDetailActivity.this, FaTieActivity.class);
                startActivity(it);
            }
        });
        TextView titleView = (TextView) findViewById(R.id.title);
        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        // Width limit for the title is twice the gap between the screen centre and the post
        // button's width. For example, a 1080 px screen and a 120 px button give (540 - 120) * 2 =
        // 840.
        measureTextWidth(titleView, name, (width / 2 - getViewWidth(fatie)) * 2);

        View.OnClickListener myButton = new MyOnClickListener();

        newest = (Button) findViewById(R.id.newest);
        newest.setOnClickListener(myButton);

        hot = (Button) findViewById(R.id.hot);
        hot.setOnClickListener(myButton);

        ReTie = (Button) findViewById(R.id.ReTie);
        ReTie.setOnClickListener(myButton);

        essence = (Button) findViewById(R.id.essence);
        essence.setOnClickListener(myButton);


        newest.setTextColor(Color.RED);
        lstv = (AutoListView) findViewById(R.id.lstv);


        AdapterView.OnItemClickListener l = new ListClickListener();
        lstv.setOnItemClickListener(l);
        lstv.setDivider(new ColorDrawable(MyConfig.listColor));
        lstv.setDividerHeight(1);

        // The adapter must exist before initData runs, because onRefresh calls
        // notifyDataSetChanged on it at once.
        adapter = new SectionDetailAdapter(this, mSectionDetailInfo);
        lstv.setAdapter(adapter);
        lstv.setOnRefreshListener(this);
        lstv.setOnLoadListener(this);
        initData();
    }

    private void initData() {
        page = 1;

        loadfull = false;
        onRefresh();


    }

    class ListClickListener implements AdapterView.OnItemClickListener {

        @Override

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The row id is used as an index into mSectionDetailInfo, so any id outside 0 to size
            // - 1 is ignored.
            if (id >= 0 && id < mSectionDetailInfo.size()) {
                Intent it = new Intent(SectionDetailActivity.this, DetailsActivity.class);
                it.putExtra("tid", "" + mSectionDetailInfo.get((int) id).getId());
                it.putExtra("type", "0");
                MyConfig.tid = mSectionDetailInfo.get((int) id).getId();
                Log.e("tid", "" + mSectionDetailInfo.get((int) id).getId());
                startActivity(it);
            }

        }
    }

    class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // All four tabs are reset to black first, so only the clicked one ends up red.
            newest.setTextColor(Color.BLACK);
            hot.setTextColor(Color.BLACK);
            ReTie.setTextColor(Color.BLACK);
            essence.setTextColor(Color.BLACK);
            switch (v.getId()) {
                case R.id.newest:
                    type = 1;
                    newest.setTextColor(Color.RED);
                    break;
                case R.id.hot:
                    type = 2;
                    hot.setTextColor(Color.RED);
                    break;
                case R.id.ReTie:
                    type = 3;
                    ReTie.setTextColor(Color.RED);
                    break;
                case R.id.essence:
                    type = 4;
                    essence.setTextColor(Color.RED);
                    break;
            }
            Log.e("debug", "dianji");
            // Reloads from page 1 with the new type, clearing the rows of the previous tab.
            initData();
        }
    }

    @Override
    public void onLoad() {
        if (!loadfull) {
            // The page is raised before the reply arrives. From page 1 this requests page 2, and
            // the error path drops it back to 1 so the next load tries page 2 again.
            page++;

            loadDialog.show();

            jx.readtid(fid, "" + type, "" + page, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.i("response", response);
                    loadDialog.dismiss();
                    nSectionDetailInfo.clear();
                    SectionDetailInfo.importData(response, nSectionDetailInfo);
                    mSectionDetailInfo.addAll(nSectionDetailInfo);
                    lstv.onLoadComplete();
                    Log.e("debug", "刷新完成！");
                    // A short page is taken as the end of the data. If the page size is 20 and 7
                    // rows come back, loading stops; with 20 rows, the count is passed to the list
                    // and loading stays open.
                    if (nSectionDetailInfo.size() < lstv.getPageSize()) {
                        lstv.setLoadFull();
                        loadfull = true;
                    } else {
                        lstv.setResultSize(nSectionDetailInfo.size());
                    }

                    adapter.notifyDataSetChanged();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    page--;
                    loadDialog.dismiss();
                    lstv.onLoadComplete();
                    Toast.makeText(SectionDetailActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadfull = false;
        loadDialog.show();
        // The old rows are cleared and the view redrawn before the request, so stale posts of
        // another tab are never shown beside new ones.
        mSectionDetailInfo.clear();
        adapter.notifyDataSetChanged();
        // The loop body runs exactly once, for i = 1, so only page 1 is requested.
        for (int i = 1; i < 2; i++) {
            jx.readtid(fid, "" + type, "" + page, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.i("response", response);
                    nSectionDetailInfo.clear();
                    SectionDetailInfo.importData(response, nSectionDetailInfo);
                    mSectionDetailInfo.addAll(nSectionDetailInfo);
                    lstv.onRefreshComplete();
                    loadDialog.dismiss();
                    Log.e("debug", "刷新完成！");

                    // Uses the same end-of-data test as onLoad, so a first page shorter than the
                    // page size blocks any further loading.
                    if (nSectionDetailInfo.size() < lstv.getPageSize()) {
                        lstv.setLoadFull();
                        loadfull = true;
                    } else {
                        lstv.setResultSize(nSectionDetailInfo.size());
                    }
                    adapter.notifyDataSetChanged();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The page counter is left alone here because it is still 1; the list stays
                    // empty until the next refresh.
                    loadDialog.dismiss();
                    lstv.onRefreshComplete();
                    Toast.makeText(SectionDetailActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
