/*
 * Shows this device's feedback history as a paged list. getFeedBackListData asks for page
 * pageIndex of pageSize rows, using the device id and token. The first page also sets total and
 * totalPage, replaces dataList and resets the adapter, while later pages are appended to both. A
 * scroll listener asks for the next page when the last row is visible, using loadFlag to allow one
 * page request at a time. When the last page is reached it shows a one-time notice, and pageFailed
 * undoes the page advance when a later request fails.
 */
package com.wellano.puzzle.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.wellano.puzzle.R;
import com.wellano.puzzle.adapter.FeedBackListAdapter;
import com.wellano.puzzle.base.DeviceUuidFactory;
import com.wellano.puzzle.base.system.StatusBarUtil;
import com.wellano.puzzle.bean.ResponseUtils;
import com.wellano.puzzle.util.EmptyUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.FeedBackBean;
import com.zsxf.framework.bean.ResponseBaseUtils;
import com.zsxf.framework.bean.req.ReqFeedBackList;
import com.zsxf.framework.bean.resp.RespFeedBackListBean;
import com.zsxf.framework.request.RequsetFeedBack;

import java.util.ArrayList;
import java.util.List;

import me.leefeng.promptlibrary.PromptDialog;

import okhttp3.Call;

public class FeedBackResultActivity extends AppCompatActivity implements View.OnClickListener {

    private String TAG = "FeedBackResultActivity";
    private ImageView ivBack;

    private FeedBackListAdapter fbAdapter;
    /**
     * Mirrors the adapter's rows. The scroll listener compares its size against the last visible
     * position to detect the end, so it must grow together with the adapter.
     */
    private List<FeedBackBean> dataList = new ArrayList<>();
    private RecyclerView feedback_list_rec_view;
    private LinearLayout data_message;
    private LinearLayout no_message;
    private PromptDialog promptDialog;

    /**
     * 1-based number of the latest requested page. It is moved forward before each next-page
     * request and stepped back by pageFailed.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private int total = 0;
    /**
     * Starts at 1, so nothing beyond the first page is requested until the first response sets the
     * real count.
     */
    private int totalPage = 1;

    /**
     * True while no next-page request is waiting. It is cleared right after one is sent.
     */
    private boolean loadFlag = true;
    /**
     * Lets the end-of-list notice appear only once for each opening of the screen.
     */
    private boolean showMore = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_list);
        StatusBarUtil.setNavbarColor(this);
        StatusBarUtil.setStatusBar(this, R.color.color_FFFFFF);

        promptDialog = new PromptDialog(this);
        promptDialog.setViewAnimDuration(1000);
        initView();
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        StatusBarUtil.setMyBarHeight(findViewById(R.id.my_topbar), this);

        feedback_list_rec_view = findViewById(R.id.feedback_list_rec_view);
        data_message = findViewById(R.id.data_message);
        no_message = findViewById(R.id.no_message);

        // A one-column grid, so rows stack vertically like a plain list.
        GridLayoutManager layoutManager = new GridLayoutManager(FeedBackResultActivity.this, 1);
        feedback_list_rec_view.setLayoutManager(layoutManager);
        fbAdapter = new FeedBackListAdapter(FeedBackResultActivity.this, dataList);
        feedback_list_rec_view.setAdapter(fbAdapter);
        feedback_list_rec_view.setFocusable(false);
        feedback_list_rec_view.setNestedScrollingEnabled(false);

        //设置滚动条滚动监听，用于是实现底部自动加载更多
        feedback_list_rec_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checked on every scroll state change, not only when scrolling stops.
                int currentPos = layoutManager.findLastVisibleItemPosition();
                Log.d(TAG, "currentPos = " + currentPos);
                Log.d(TAG, "videoInfoList = size " + dataList.size());
                // With 10 rows loaded, a last visible position of 9 means the end is on screen.
                // Position 0 is excluded, so a single-row list never triggers paging.
                if (currentPos > 0 && (currentPos + 1) == dataList.size()) {  //最后一个位置 +1
                    if (loadFlag && totalPage > pageIndex) {
                        pageIndex = pageIndex + 1;
                        getFeedBackListData();

                        // Set back to true when a response with code "0" arrives, or by
                        // pageFailed.
                        loadFlag = false;
                    } else if (loadFlag && pageIndex >= totalPage && showMore) {
                        promptDialog.showInfo("没有更多数据...");
                        showMore = false;
                    }
                }
            }
        });
        getFeedBackListData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                supportFinishAfterTransition();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        supportFinishAfterTransition();
    }

    public void getFeedBackListData() {
        try {
            ReqFeedBackList reqFeedBackList = new ReqFeedBackList();
            reqFeedBackList.setImei(String.valueOf(DeviceUuidFactory.getInstance(this).getDeviceUuid()));
            reqFeedBackList.setPageSize(String.valueOf(pageSize));
            reqFeedBackList.setPageIndex(String.valueOf(pageIndex));

            reqFeedBackList.setAppId("puzzle");
            reqFeedBackList.setToken(ResponseUtils.getUserToken());

            RequsetFeedBack.getData(reqFeedBackList, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Log.d(TAG, "网络错误:" + e.getMessage());
                    pageFailed();
                }

                @Override
                public void onResponse(String response, int id) {
                    response = ResponseBaseUtils.getRealResponse(response);
                    Log.d(TAG, "返回:" + response);

                    if (ResponseUtils.isSuccess(response)) {
                        Gson gson = new Gson();
                        RespFeedBackListBean respFeedBackListBean = gson.fromJson(response, RespFeedBackListBean.class);
                        if (respFeedBackListBean != null && "0".equals(respFeedBackListBean.getCode())) {
                            if (EmptyUtils.isNotEmpty(respFeedBackListBean.getTotal())) {
                                if (pageIndex == 1) {
                                    total = Integer.valueOf(respFeedBackListBean.getTotal());
                                    // Rounds up. For example, total 23 with pageSize 10 gives 2 +
                                    // 1 = 3 pages, total 20 gives exactly 2, and total 0 gives 0.
                                    totalPage = total / pageSize + (total % pageSize > 0 ? 1 : 0);
                                    Log.d(TAG, "返回 -total :" + total);
                                    Log.d(TAG, "返回 -totalPage :" + totalPage);
                                }
                            }


                            // Paging is re-enabled on any code 0 response, even one whose rows are
                            // empty.
                            loadFlag = true;
                            // A missing or empty rows list leaves the list, the data view and the
                            // placeholder view as they were.
                            if (respFeedBackListBean.getRows() != null && respFeedBackListBean.getRows().size() > 0) {
                                data_message.setVisibility(View.VISIBLE);
                                no_message.setVisibility(View.GONE);

                                if (pageIndex == 1) {
                                    // dataList now refers to the response's own list, so later
                                    // appends add to that list.
                                    dataList = respFeedBackListBean.getRows();
                                    fbAdapter.updateData(respFeedBackListBean.getRows());
                                } else {
                                    dataList.addAll(respFeedBackListBean.getRows());
                                    fbAdapter.addData(respFeedBackListBean.getRows());
                                }
                            }
                        } else {
                            // The response passed isSuccess but did not carry code 0. loadFlag is
                            // left unchanged here.
                            promptDialog.showInfo("没有更多数据...");
                        }
                    } else {
                        pageFailed();
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * A next page that failed is asked for again at the next scroll to the end.
     */
    private void pageFailed() {
        // The guard means a failed first-page load, which never cleared loadFlag, does not move
        // pageIndex below 1.
        if (!loadFlag) {
            pageIndex = pageIndex - 1;
            loadFlag = true;
        }
    }
}
