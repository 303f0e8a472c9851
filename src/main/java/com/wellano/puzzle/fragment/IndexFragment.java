/*
 * Builds a home screen with three horizontal carousels (puzzle, filter, background), each filled
 * from a remote category list, plus a header showing the signed-in user's name and avatar.
 * initView binds the views, starts one getVideoList request per carousel and wires item taps, and
 * each tap passes through PermissionUtil.check before opening the EasyPhotos album. The filter,
 * background and start-button flows then hand the picked photos to
 * EasyPhotos.startPuzzleWithPhotos. getVideoList responses replace the list fields and feed the
 * adapters, and the click handlers later read those same fields by position. User details are
 * refreshed from initView, onResume and setUserVisibleHint through getUserInfo, which updates any
 * bound views and caches the fields in ResponseUtils.
 */
package com.wellano.puzzle.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.PuzzleCallback;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.makeramen.roundedimageview.RoundedImageView;
import com.wellano.puzzle.R;
import com.wellano.puzzle.activity.ClassListActivity;
import com.wellano.puzzle.activity.MineActivity;
import com.wellano.puzzle.activity.RechargeActivity;
import com.wellano.puzzle.adapter.FilterDataAdapter;
import com.wellano.puzzle.adapter.IndexClassDataAdapter;
import com.wellano.puzzle.base.system.StatusBarUtil;
import com.wellano.puzzle.bean.ResponseUtils;
import com.wellano.puzzle.util.GlideEngine;
import com.wellano.puzzle.util.PermissionUtil;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.ResponseBaseUtils;
import com.zsxf.framework.bean.VideoInfoBean;
import com.zsxf.framework.bean.req.ReqUser;
import com.zsxf.framework.bean.req.ReqVideoBean;
import com.zsxf.framework.bean.resp.RespUserInfoBean;
import com.zsxf.framework.bean.resp.RespVideoBean;
import com.zsxf.framework.request.RequestGetUserInfo;
import com.zsxf.framework.request.RequestGetVideo;

import java.util.ArrayList;
import java.util.List;

import me.leefeng.promptlibrary.PromptDialog;

import okhttp3.Call;

/**
 * A single onClick switches on the view id to handle the avatar header, the three "more" links and
 * the start button, all registered in initView.
 */
public class IndexFragment extends Fragment implements View.OnClickListener {

    private String TAG = "IndexFrament";
    private LinearLayout index_puzzle_start;
    private RelativeLayout index_head;
    private TextView index_puzzle_more;
    private TextView index_filter_more;
    private TextView index_background_more;

    private RecyclerView puzzleRecView;
    private IndexClassDataAdapter puzzleAdapter;
    /**
     * getVideoList replaces this reference with the response rows that it also hands to the puzzle
     * adapter, so the click handler's pos lookup indexes into those same rows rather than the
     * empty list created here.
     */
    List<VideoInfoBean> puzzleList = new ArrayList<>();
    private RecyclerView filterRecView;
    private FilterDataAdapter filterAdapter;
    /**
     * Replaced wholesale by the filter response. The filter click handler does not read it.
     */
    private List<VideoInfoBean> filterList = new ArrayList<>();

    private RecyclerView backgroundRecView;
    private IndexClassDataAdapter backgroundAdapter;
    /**
     * Replaced by the background response. The background handler reads the tapped row's cover
     * image from it after photos are picked.
     */
    List<VideoInfoBean> backgroundList = new ArrayList<>();
    private TextView index_user_name;
    private RoundedImageView index_user_head;

    private Context context;
    Activity activity;
    private PromptDialog promptDialog;

    /**
     * Takes no arguments. All state comes from initView and the network callbacks once the view
     * exists.
     */
    public static IndexFragment getInstance() {
        return new IndexFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with no parent through the host activity's inflater and returned
        // for the fragment manager to attach.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_index, null);

        // Status and navigation bar styling is applied to the host activity each time the view is
        // created.
        StatusBarUtil.setNavbarColor(getActivity());
        StatusBarUtil.setStatusBar(getActivity(), R.color.color_00000000);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // These fields are overwritten every time a view is created. The adapters and album
        // calls below read activity rather than requireActivity.
        context = getContext();
        activity = getActivity();
        promptDialog = new PromptDialog(getActivity());
        StatusBarUtil.setMyBarHeight(view.findViewById(R.id.my_topbar), getContext());

        // Each of these five views sends taps to onClick, which chooses the action from the view
        // id.
        index_puzzle_start = view.findViewById(R.id.index_puzzle_start);
        index_puzzle_start.setOnClickListener(this);
        index_head = view.findViewById(R.id.index_head);
        index_head.setOnClickListener(this);
        index_puzzle_more = view.findViewById(R.id.index_puzzle_more);
        index_puzzle_more.setOnClickListener(this);
        index_filter_more = view.findViewById(R.id.index_filter_more);
        index_filter_more.setOnClickListener(this);
        index_background_more = view.findViewById(R.id.index_background_more);
        index_background_more.setOnClickListener(this);

        // requireActivity throws if the fragment is no longer attached when the member button is
        // tapped.
        view.findViewById(R.id.to_member).setOnClickListener(view1 -> startActivity(new Intent(requireActivity(), RechargeActivity.class)));


        // The request starts before puzzleAdapter is assigned below, and its response handler
        // calls puzzleAdapter.updateData. This relies on the callback running after initView has
        // finished.
        getVideoList("995", "puzzle");
        //拼图列表
        puzzleRecView = view.findViewById(R.id.index_puzzle_view);
        // A one-span GridLayoutManager turned horizontal lays the items out as a single row that
        // scrolls sideways.
        GridLayoutManager puzzleLayout = new GridLayoutManager(context, 1);
        puzzleLayout.setOrientation(GridLayoutManager.HORIZONTAL);
        puzzleAdapter = new IndexClassDataAdapter(activity, puzzleList);
        puzzleRecView.setLayoutManager(puzzleLayout);
        puzzleRecView.setAdapter(puzzleAdapter);
        // Turning nested scrolling off keeps the carousel from passing its scrolls to an enclosing
        // scrolling parent, and focusable false stops it from taking focus.
        puzzleRecView.setFocusable(false);
        puzzleRecView.setNestedScrollingEnabled(false);
        // The puzzle flow runs in this order: a permission prompt, a bounds check of pos against
        // the current puzzleList, working out the photo limit, a direct storage-permission check,
        // and then the album with the puzzle menu turned on.
        puzzleAdapter.setOnItemClickListener((pos) -> {
            PermissionUtil.check(requireActivity(), "拼图功能需要访问设备本地图片媒体资源，是否去授权？", PermissionUtil.permissions, new PermissionUtil.PermissionListener() {
                @Override
                public void allow(boolean allow) {
                    if (allow) {
                        // A position beyond the current list, for example one left over from rows
                        // that have since been replaced, is ignored without any feedback.
                        if (puzzleList != null && puzzleList.size() > pos) {
                            //点击圖標
                            String maxNum = puzzleList.get(pos).getDuration();
                            // The item's duration field is reused as the maximum number of photos
                            // to pick. Empty, zero or negative values, or values above 9, fall
                            // back to 9, as do values that are not a plain number. For example, "4"
                            // allows 4 photos and "12" allows 9.
                            if (StringUtils.isEmpty(maxNum) || !maxNum.matches("\\d{1,9}") || Integer.parseInt(maxNum) <= 0 || Integer.parseInt(maxNum) > 9) {
                                maxNum = "9";
                            }
                            // Any exception thrown while building or starting the album is
                            // printed, and nothing else happens for that tap.
                            try {
                                // This checks storage permissions again, separately from
                                // PermissionUtil.check. If the check fails, requestPermission asks
                                // the system and the album does not open on this tap.
                                if (hasPermisson()) {
                                    // Stores 1 under the key "puzzle" before the album opens.
                                    // onCancel removes the key, so it is left in place only when
                                    // selection does not end in a cancel.
                                    SPUtils.getInstance().put("puzzle", 1);
                                    // Unlike the other album launches, this one takes its count
                                    // from maxNum and enables the puzzle menu, and its onResult
                                    // does not call startPuzzleWithPhotos.
                                    EasyPhotos.createAlbum(activity, false, false, GlideEngine.getInstance()).setCount(Integer.parseInt(maxNum)).setPuzzleMenu(true)
                                            .setFileProviderAuthority("com.wellano.puzzle.fileprovider")
                                            .start(new SelectCallback() {
                                                @Override
                                                public void onResult(ArrayList<Photo> photos, boolean isOriginal) {

                                                }

                                                @Override
                                                public void onCancel() {
                                                    SPUtils.getInstance().remove("puzzle");
                                                }
                                            });
                                } else {
                                    requestPermission();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });

        });
        // Uses the same ordering as the puzzle request: filterAdapter is assigned below, before
        // any response can reach the updateData call.
        getVideoList("994", "filter");
        //滤镜列表
        filterRecView = view.findViewById(R.id.index_filter_view);
        GridLayoutManager filterLayout = new GridLayoutManager(context, 1);
        filterLayout.setOrientation(GridLayoutManager.HORIZONTAL);
        filterAdapter = new FilterDataAdapter(activity, filterList);
        filterRecView.setLayoutManager(filterLayout);
        filterRecView.setAdapter(filterAdapter);
        filterRecView.setFocusable(false);
        filterRecView.setNestedScrollingEnabled(false);
        // pos is not read in this handler. Every filter tap opens the same album, allowing up to 9
        // photos with no puzzle menu.
        filterAdapter.setOnItemClickListener((pos) -> {
            try {
                PermissionUtil.check(requireActivity(), "滤镜功能需要访问设备本地图片媒体资源，是否去授权？", PermissionUtil.permissions, new PermissionUtil.PermissionListener() {
                    @Override
                    public void allow(boolean allow) {
                        if (allow) {
                            //点击圖標
                            EasyPhotos.createAlbum(activity, false, false, GlideEngine.getInstance()).setCount(9).setPuzzleMenu(false)
                                    .setFileProviderAuthority("com.wellano.puzzle.fileprovider")
                                    .start(new SelectCallback() {
                                        @Override
                                        public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                                            // The external storage root path and "AlbumBuilder"
                                            // are passed on. The cast needs the host activity to
                                            // be a FragmentActivity, and the argument that the
                                            // background flow fills with a cover image gets an
                                            // empty string here.
                                            EasyPhotos.startPuzzleWithPhotos((FragmentActivity) activity, photos, Environment.getExternalStorageDirectory().getAbsolutePath(), "AlbumBuilder", false, GlideEngine.getInstance(), "", new PuzzleCallback() {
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
                                        }
                                    });
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
        // Loads the background carousel. The "bg" type string falls through to the background
        // branch in getVideoList.
        getVideoList("993", "bg");
        backgroundRecView = view.findViewById(R.id.index_background_view);
        GridLayoutManager bgLayout = new GridLayoutManager(context, 1);
        bgLayout.setOrientation(GridLayoutManager.HORIZONTAL);
        backgroundAdapter = new IndexClassDataAdapter(activity, backgroundList);
        backgroundRecView.setLayoutManager(bgLayout);
        backgroundRecView.setAdapter(backgroundAdapter);
        backgroundRecView.setFocusable(false);
        backgroundRecView.setNestedScrollingEnabled(false);
        backgroundAdapter.setOnItemClickListener((pos) -> {
            try {
                PermissionUtil.check(requireActivity(), "背景功能需要访问设备本地图片媒体资源，是否去授权？", PermissionUtil.permissions, new PermissionUtil.PermissionListener() {
                    @Override
                    public void allow(boolean allow) {
                        if (allow) {
                            //点击圖標
                            EasyPhotos.createAlbum(activity, false, false, GlideEngine.getInstance()).setCount(9).setPuzzleMenu(false)
                                    .setFileProviderAuthority("com.wellano.puzzle.fileprovider")
                                    .start(new SelectCallback() {
                                        @Override
                                        public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                                            // The tapped row's cover image is read from
                                            // backgroundList when the photos come back, not at tap
                                            // time, so it reflects whatever list the field holds
                                            // at that moment.
                                            EasyPhotos.startPuzzleWithPhotos((FragmentActivity) activity, photos, Environment.getExternalStorageDirectory().getAbsolutePath(), "AlbumBuilder", false, GlideEngine.getInstance(), backgroundList.get(pos).getCoverImage(), new PuzzleCallback() {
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
                                        }
                                    });

                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
        index_user_name = view.findViewById(R.id.index_user_name);
        index_user_head = view.findViewById(R.id.index_user_head);


        // When logged in, the name view is made visible and filled in by the getUserInfo response.
        // When logged out, a placeholder prompt and the default avatar are shown at once.
        if (ResponseUtils.isLogin()) {//是否登录
            index_user_name.setVisibility(View.VISIBLE);
            getUserInfo();
        } else {
            // onResume runs after onCreateView, and when logged out it sets its own prompt text,
            // so that text replaces this one on first display.
            index_user_name.setText("请登录账号");
            Glide.with(getContext()).load(R.mipmap.default_avatar).fitCenter().into(index_user_head);
        }

        // getUserInfo checks the login itself, so it does nothing when logged out. When logged in,
        // it sends a second request after the one made in the branch above.
        getUserInfo();
    }

    /**
     * Below API 23, permissions are granted at install time, so true is returned. Otherwise both
     * WRITE and READ external storage must be granted for a true result.
     */
    final boolean hasPermisson() {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        return getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Does nothing below API 23, where runtime permission requests do not exist.
     */
    final void requestPermission() {
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        // shouldShowRequestPermissionRationale returns false both before the first request and
        // after the user has chosen not to be asked again, so the toast pointing to settings
        // appears in both cases.
        if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE) && !shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Toast.makeText(getContext(), "该功能需要权限，请在设置中配置授权", Toast.LENGTH_SHORT).show();
        }
        // The system dialog is requested anyway, and its result comes back to the fragment under
        // request code 1. The tap that triggered it is not repeated in the shown code.
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.index_head://个人中心
                // Opens the user screen from the avatar header, whether or not the user is logged
                // in.
                startActivity(new Intent(activity, MineActivity.class));
                break;
            case R.id.index_background_more://更多背景
                // Each "more" intent carries a title plus the same type string and category id
                // that initView passes to getVideoList for that carousel: "bg" with "993" here,
                // "filter" with "994", and "puzzle" with "995".
                Intent backgroundIntent = new Intent(activity, ClassListActivity.class);
                backgroundIntent.putExtra("title", "背景");
                backgroundIntent.putExtra("formType", "bg");
                backgroundIntent.putExtra("id", "993");
                startActivity(backgroundIntent);
                break;
            case R.id.index_filter_more://更多滤镜
                Intent filterIntent = new Intent(activity, ClassListActivity.class);
                filterIntent.putExtra("title", "滤镜");
                filterIntent.putExtra("formType", "filter");
                filterIntent.putExtra("id", "994");
                startActivity(filterIntent);
                break;
            case R.id.index_puzzle_more://更多拼图
                Intent puzzleIntent = new Intent(activity, ClassListActivity.class);
                puzzleIntent.putExtra("title", "拼图");
                puzzleIntent.putExtra("formType", "puzzle");
                puzzleIntent.putExtra("id", "995");
                startActivity(puzzleIntent);
                break;
            case R.id.index_puzzle_start://开始拼图
                // The start button skips the item lookup and photo-limit logic. After permission
                // it opens a 9-photo album and sends the result straight to the puzzle editor with
                // an empty background argument.
                PermissionUtil.check(requireActivity(), "拼图功能需要访问设备本地图片媒体资源，是否去授权？", PermissionUtil.permissions, new PermissionUtil.PermissionListener() {
                    @Override
                    public void allow(boolean allow) {
                        if (allow) {
                            // The album is built on requireActivity, while the editor call below
                            // casts the cached activity field. Both refer to the same host while
                            // the fragment is attached.
                            EasyPhotos.createAlbum(requireActivity(), false, false, GlideEngine.getInstance()).setCount(9).setPuzzleMenu(false)
                                    .setFileProviderAuthority("com.wellano.puzzle.fileprovider")
                                    .start(new SelectCallback() {
                                        @Override
                                        public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                                            EasyPhotos.startPuzzleWithPhotos((FragmentActivity) activity, photos, Environment.getExternalStorageDirectory().getAbsolutePath(), "AlbumBuilder", false, GlideEngine.getInstance(), "", new PuzzleCallback() {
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
                                        }
                                    });
                        }
                    }
                });
                break;

        }
    }

    @Override
    public void onPause() {
        // Only delegates to the superclass. The header refresh happens in onResume.
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every return to the screen. A logged-in user gets a fresh getUserInfo request,
        // while a logged-out user sees the login prompt and the default avatar once the views are
        // bound.
        if (ResponseUtils.isLogin()) {//是否登录
            getUserInfo();
        } else {
            if (index_user_name != null && index_user_head != null) {
                index_user_name.setText("点击登录！");
                Glide.with(getContext()).load(R.mipmap.default_avatar).fitCenter().into(index_user_head);
            }
        }
    }

    /**
     * Requests page 1 of up to 100 items in category id, with the order and video type fixed at
     * "1" and "2". type only chooses which list field and adapter receive the rows. For example,
     * "filter" updates filterList, "puzzle" updates puzzleList, and "bg" or any other value
     * updates backgroundList.
     */
    private void getVideoList(String id, String type) {
        try {
            ReqVideoBean reqVideoBean = new ReqVideoBean();
            reqVideoBean.setAppId("puzzle");
            reqVideoBean.setCategoryId(id);
            reqVideoBean.setPageSize("100");
            reqVideoBean.setPageIndex("1");
            reqVideoBean.setOrderBy("1");
            reqVideoBean.setVideoType("2");
            // Any exception thrown while building or sending the request is caught below and
            // printed, leaving the carousel empty.
            RequestGetVideo.getData(reqVideoBean, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // Network failures are only logged, so the carousel keeps its current rows,
                    // which are empty on first load.
                    Log.d(TAG, "TAG 网络错误:" + e.getMessage());
                }

                @Override
                public void onResponse(String response, int id) {
                    // The raw body is unwrapped by ResponseBaseUtils before logging and parsing,
                    // and all later checks run on the unwrapped string.
                    response = ResponseBaseUtils.getRealResponse(response);
                    Log.d(TAG, "返回:" + response);
                    if (ResponseUtils.isSuccess(response)) {
                        Gson gson = new Gson();
                        RespVideoBean respBean = gson.fromJson(response, RespVideoBean.class);
                        // Two success gates apply: ResponseUtils.isSuccess on the string, then
                        // code "0" on the parsed bean. A body missing either gate, or one with
                        // null rows, changes nothing.
                        if (respBean != null && "0".equals(respBean.getCode())) {
                            if (respBean.getRows() != null) {
                                if ("filter".equals(type)) {
                                    // The field and the adapter receive the same rows list object,
                                    // which keeps click positions aligned with what was handed to
                                    // the adapter.
                                    filterList = respBean.getRows();
                                    filterAdapter.updateData(respBean.getRows());
                                } else if ("puzzle".equals(type)) {
                                    puzzleList = respBean.getRows();
                                    puzzleAdapter.updateData(respBean.getRows());
                                } else {
                                    backgroundList = respBean.getRows();
                                    backgroundAdapter.updateData(respBean.getRows());
                                }
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // Sends a request only when ResponseUtils reports a login, using the stored token. When
        // logged out it returns without touching the views.
        try {
            if (ResponseUtils.isLogin()) {
                ReqUser user = new ReqUser();
                user.setAppId("puzzle");
                user.setToken(ResponseUtils.getUserToken());
                RequestGetUserInfo.getUserInfo(user, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network error keeps the login; the token may still be valid.
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        response = ResponseBaseUtils.getRealResponse(response);
                        Log.d(TAG, "getUserInfo resp:" + response);
                        if (ResponseUtils.isSuccess(response)) {
                            Gson gson = new Gson();
                            RespUserInfoBean infoBean = gson.fromJson(response, RespUserInfoBean.class);
                            // The response carries its user fields under data. Every field used
                            // below is read from that one object.
                            RespUserInfoBean.UserInfo userInfo = infoBean.getData();
                            // The views are checked because this callback can also be triggered
                            // from setUserVisibleHint and onResume, which may run before initView
                            // has bound them, and the fragment may be detached before it arrives.
                            if (index_user_head != null && getContext() != null) {
                                // An empty avatar URL falls back to the bundled default avatar
                                // drawable instead of loading a blank image.
                                if (StringUtils.isEmpty(userInfo.getAvatar())) {
                                    Glide.with(getContext()).load(R.mipmap.default_avatar).fitCenter().into(index_user_head);
                                } else {
                                    Glide.with(getContext()).load(userInfo.getAvatar()).fitCenter().into(index_user_head);
                                }
                            }
                            if (index_user_name != null) {
                                // An empty user name shows the login prompt text instead of a
                                // blank header.
                                if (TextUtils.isEmpty(userInfo.getUserName())) {
                                    index_user_name.setText("点击登录！");
                                } else {
                                    index_user_name.setText(userInfo.getUserName());
                                }
                            }
                            // These cache writes run whether or not any views are bound, so the
                            // values in ResponseUtils update even when the header cannot be
                            // redrawn.
                            ResponseUtils.setUserName(userInfo.getUserName());
                            ResponseUtils.setUserAvatar(userInfo.getAvatar());
                            ResponseUtils.setUserType(userInfo.getUserType());
                            ResponseUtils.setExpiresDate(userInfo.getEndDate());
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a true hint triggers work. It refreshes the header the same way onResume does, with a
     * request when logged in and the placeholder otherwise, while a false hint is just logged.
     */
    @Override
    public void setUserVisibleHint(boolean isUserVisibleHint) {
        super.setUserVisibleHint(isUserVisibleHint);
        Log.d(TAG, "setUserVisibleHint--" + isUserVisibleHint);
        if (isUserVisibleHint) {
            if (ResponseUtils.isLogin()) {
                getUserInfo();
            } else {
                if (index_user_name != null && index_user_head != null) {
                    index_user_name.setText("点击登录！");
                    Glide.with(getContext()).load(R.mipmap.default_avatar).fitCenter().into(index_user_head);
                }
            }
        }

    }
}
