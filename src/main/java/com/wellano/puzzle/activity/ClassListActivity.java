/*
 * Shows one category's items in a grid and turns a tap into an album pick for the photo editor.
 * onCreate reads the extras. It builds a three-column grid with FilterGridDataAdapter for the
 * filter form, or a two-column grid with ClassListDataAdapter otherwise, then starts getVideoList,
 * whose rows reach the screen through whichever adapter was made. A tap passes PermissionUtil
 * first and then openAlbum, set up by formType: puzzle opens the album's puzzle menu, bg passes
 * the item's cover as background, and any other form gets an empty background.
 */
package com.wellano.puzzle.activity;

import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.PuzzleCallback;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.wellano.puzzle.R;
import com.wellano.puzzle.adapter.ClassListDataAdapter;
import com.wellano.puzzle.adapter.FilterGridDataAdapter;
import com.wellano.puzzle.base.system.StatusBarUtil;
import com.wellano.puzzle.bean.ResponseUtils;
import com.wellano.puzzle.util.GlideEngine;
import com.wellano.puzzle.util.PermissionUtil;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.ResponseBaseUtils;
import com.zsxf.framework.bean.VideoInfoBean;
import com.zsxf.framework.bean.req.ReqVideoBean;
import com.zsxf.framework.bean.resp.RespVideoBean;
import com.zsxf.framework.request.RequestGetVideo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Whole category opened by a "more" entry of IndexFragment (extras title, formType, id). A tap
 * does what the same kind of item does on the home screen.
 */
public class ClassListActivity extends AppCompatActivity {

    private String TAG = "ClassListActivity";
    /**
     * Only "filter", "bg" and "puzzle" are told apart; any other value gets the two-column grid
     * and the empty-background album path.
     */
    private String formType;
    private List<VideoInfoBean> dataList = new ArrayList<>();
    private ClassListDataAdapter classAdapter;
    /**
     * Only one of the two adapters is created; getVideoList picks filterAdapter when it is
     * non-null and classAdapter otherwise.
     */
    private FilterGridDataAdapter filterAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_list);
        StatusBarUtil.setNavbarColor(this);
        StatusBarUtil.setStatusBar(this, R.color.color_FFFFFF);
        StatusBarUtil.setMyBarHeight(findViewById(R.id.my_topbar), this);
        findViewById(R.id.iv_back).setOnClickListener(view -> supportFinishAfterTransition());

        ((TextView) findViewById(R.id.class_list_title)).setText(getIntent().getStringExtra("title"));
        formType = getIntent().getStringExtra("formType");

        RecyclerView recView = findViewById(R.id.class_list_rec_view);
        recView.setLayoutManager(new GridLayoutManager(this, "filter".equals(formType) ? 3 : 2));
        // The adapters keep dataList itself, so it always holds what is shown.
        if ("filter".equals(formType)) {
            filterAdapter = new FilterGridDataAdapter(this, dataList);
            filterAdapter.setOnItemClickListener(this::onItemClick);
            recView.setAdapter(filterAdapter);
        } else {
            classAdapter = new ClassListDataAdapter(this, dataList);
            classAdapter.setOnItemClickListener(this::onItemClick);
            recView.setAdapter(classAdapter);
        }
        getVideoList(getIntent().getStringExtra("id"));
    }

    private void onItemClick(int pos) {
        // A position outside dataList is ignored, so a stale click cannot throw
        // IndexOutOfBoundsException.
        if (pos < 0 || pos >= dataList.size()) {
            return;
        }
        VideoInfoBean item = dataList.get(pos);
        // Feature name for the permission prompt: filter, background, or puzzle for every other
        // form.
        String name = "filter".equals(formType) ? "滤镜" : "bg".equals(formType) ? "背景" : "拼图";
        PermissionUtil.check(this, name + "功能需要访问设备本地图片媒体资源，是否去授权？", PermissionUtil.permissions, allow -> {
            if (!allow) {
                return;
            }
            if ("puzzle".equals(formType)) {
                // As on the home screen: the duration gives the photo count, 1-9, else 9.
                int count = 9;
                // A missing or non-numeric duration throws inside parseInt and leaves count at 9;
                // "4" gives 4, "0" or "12" give 9.
                try {
                    int num = Integer.parseInt(item.getDuration());
                    if (num > 0 && num <= 9) {
                        count = num;
                    }
                } catch (Exception e) {
                }
                // Checked again after PermissionUtil's callback: if still not granted, the request
                // is repeated and the album stays closed. When neither permission wants a
                // rationale, as after a permanent denial, a toast points to the settings.
                if (!PermissionUtils.isGranted(PermissionUtil.permissions)) {
                    if (!shouldShowRequestPermissionRationale(PermissionUtil.permissions[0]) && !shouldShowRequestPermissionRationale(PermissionUtil.permissions[1])) {
                        Toast.makeText(this, "该功能需要权限，请在设置中配置授权", Toast.LENGTH_SHORT).show();
                    }
                    requestPermissions(PermissionUtil.permissions, 1);
                    return;
                }
                // The flag is set before the album opens and removed by onCancel in openAlbum, so
                // it stays only when the puzzle flow goes on.
                SPUtils.getInstance().put("puzzle", 1);
                openAlbum(count, true, null);
            } else {
                // Non-puzzle forms allow up to 9 photos; only bg passes the item's cover image.
                openAlbum(9, false, "bg".equals(formType) ? item.getCoverImage() : "");
            }
        });
    }

    /**
     * Opens the album; with the puzzle menu the album goes on to the editor itself, otherwise the
     * picked photos go to the editor over the given background.
     */
    private void openAlbum(int count, boolean puzzleMenu, String background) {
        EasyPhotos.createAlbum(this, false, false, GlideEngine.getInstance()).setCount(count).setPuzzleMenu(puzzleMenu)
                .setFileProviderAuthority("com.wellano.puzzle.fileprovider")
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        if (puzzleMenu) {
                            return;
                        }
                        // The picked photos go straight to the editor with the external storage
                        // root and "AlbumBuilder" as save arguments; its callbacks are empty, so
                        // nothing here reacts to a saved or cancelled puzzle.
                        EasyPhotos.startPuzzleWithPhotos(ClassListActivity.this, photos, Environment.getExternalStorageDirectory().getAbsolutePath(), "AlbumBuilder", false, GlideEngine.getInstance(), background, new PuzzleCallback() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onResult(Photo photo) {
                            }
                        });
                    }

                    @Override
                    public void onCancel() {
                        // Undoes the puzzle flag set in onItemClick.
                        if (puzzleMenu) {
                            SPUtils.getInstance().remove("puzzle");
                        }
                    }
                });
    }

    /**
     * Asks for the first page of up to 100 entries of the category. The rows replace the adapter's
     * data only when the unwrapped body passes isSuccess, the parsed code is "0" and rows exist; a
     * network error is only logged and the grid stays empty.
     */
    private void getVideoList(String id) {
        try {
            ReqVideoBean reqVideoBean = new ReqVideoBean();
            reqVideoBean.setAppId("puzzle");
            reqVideoBean.setCategoryId(id);
            reqVideoBean.setPageSize("100");
            reqVideoBean.setPageIndex("1");
            reqVideoBean.setOrderBy("1");
            reqVideoBean.setVideoType("2");
            RequestGetVideo.getData(reqVideoBean, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Log.d(TAG, "网络错误:" + e.getMessage());
                }

                @Override
                public void onResponse(String response, int id) {
                    // Both isSuccess and Gson read this unwrapped text, not the raw body.
                    response = ResponseBaseUtils.getRealResponse(response);
                    if (ResponseUtils.isSuccess(response)) {
                        RespVideoBean respBean = new Gson().fromJson(response, RespVideoBean.class);
                        if (respBean != null && "0".equals(respBean.getCode()) && respBean.getRows() != null) {
                            if (filterAdapter != null) {
                                filterAdapter.updateData(respBean.getRows());
                            } else {
                                classAdapter.updateData(respBean.getRows());
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
