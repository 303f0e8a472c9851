/*
 * Renders the stored user and routes the screen's entries. onResume first shows what ResponseUtils
 * already holds. When logged in, it then fetches the user from the server, writes the fields back
 * to ResponseUtils and shows them again, so the header draws without waiting on the network. One
 * switch handles clicks: the head starts login when logged out, other entries open their screens
 * or a web page chosen by a config key, and log out clears the stored user.
 */
package com.wellano.puzzle.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.wellano.puzzle.R;
import com.wellano.puzzle.activity.CouponActivity;
import com.wellano.puzzle.activity.DeclareActivity;
import com.wellano.puzzle.activity.FeedBackActivity;
import com.wellano.puzzle.activity.RechargeActivity;
import com.wellano.puzzle.activity.WebViewActivity;
import com.wellano.puzzle.base.DateUtils;
import com.wellano.puzzle.base.system.StatusBarUtil;
import com.wellano.puzzle.bean.ResponseUtils;
import com.wellano.puzzle.util.EmptyUtils;
import com.wellano.puzzle.util.LoginUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.ResponseBaseUtils;
import com.zsxf.framework.bean.req.ReqUser;
import com.zsxf.framework.bean.resp.RespUserInfoBean;
import com.zsxf.framework.request.RequestGetUserInfo;

import java.util.Date;

import okhttp3.Call;

/**
 * The "mine" screen in MineActivity: login, user header with membership end, entries, log out.
 */
public class MyFragment extends Fragment implements View.OnClickListener {

    /**
     * Bound in onCreateView; showUser tests my_user_name to know whether the views exist yet.
     */
    private RoundedImageView my_user_head;
    private TextView my_user_name;
    private TextView my_vip_txt;
    private View my_logout;

    /**
     * Each call returns a new fragment with no arguments.
     */
    public static MyFragment getInstance() {
        return new MyFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        StatusBarUtil.setNavbarColor(getActivity());
        // Transparent status bar; the top bar is padded by the status bar's height on the next
        // line.
        StatusBarUtil.setStatusBar(getActivity(), R.color.color_00000000);
        StatusBarUtil.setMyBarHeight(view.findViewById(R.id.my_topbar), getContext());

        my_user_head = view.findViewById(R.id.my_user_head);
        my_user_name = view.findViewById(R.id.my_user_name);
        my_vip_txt = view.findViewById(R.id.my_vip_txt);
        my_logout = view.findViewById(R.id.my_logout);
        // Every entry shares this fragment as listener; an id added here needs a case in onClick
        // or its click does nothing.
        int[] ids = {R.id.my_head, R.id.my_recharge, R.id.my_coupon, R.id.my_feedback, R.id.my_declare, R.id.my_privacy, R.id.my_agreement, R.id.my_logout};
        for (int id : ids) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so the token MineActivity stores after login is picked up when this
        // screen returns.
        showUser();
        getUserInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_head:
                // MineActivity takes the login result (2457) and stores the token.
                if (!ResponseUtils.isLogin()) {
                    new LoginUtils(getActivity()).authLogin();
                }
                break;
            case R.id.my_recharge:
                startActivity(new Intent(getActivity(), RechargeActivity.class));
                break;
            case R.id.my_coupon:
                startActivity(new Intent(getActivity(), CouponActivity.class));
                break;
            case R.id.my_feedback:
                startActivity(new Intent(getActivity(), FeedBackActivity.class));
                break;
            case R.id.my_declare:
                startActivity(new Intent(getActivity(), DeclareActivity.class));
                break;
            case R.id.my_privacy:
                openWeb("app.privacy.url", "隐私政策");
                break;
            case R.id.my_agreement:
                openWeb("app.protocol.url", "用户协议");
                break;
            case R.id.my_logout:
                // Only local data is cleared, nothing is sent to the server; the view redraws at
                // once in the logged-out state.
                ResponseUtils.loginOut();
                showUser();
                break;
        }
    }

    /**
     * WebViewActivity gets a config key, not a URL, with the page title.
     */
    private void openWeb(String configKey, String title) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("configKey", configKey);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    /**
     * Shows the stored user: name and avatar, the days left for a member, the log-out entry.
     */
    private void showUser() {
        // Covers calls before onCreateView or after the fragment has left its activity, as when a
        // network reply comes late.
        if (my_user_name == null || getContext() == null) {
            return;
        }
        boolean login = ResponseUtils.isLogin();
        String name = ResponseUtils.getUserName();
        String avatar = ResponseUtils.getUserAvatar();
        // A logged-in user with no stored name still sees the login prompt.
        my_user_name.setText(login && EmptyUtils.isNotEmpty(name) ? name : "点击登录！");
        if (login && EmptyUtils.isNotEmpty(avatar)) {
            Glide.with(getContext()).load(avatar).fitCenter().into(my_user_head);
        } else {
            Glide.with(getContext()).load(R.mipmap.default_avatar).fitCenter().into(my_user_head);
        }
        // Hidden first, so a non-member or a failed date parse leaves it hidden.
        my_vip_txt.setVisibility(View.GONE);
        if (login && ResponseUtils.isVipUser()) {
            try {
                String end = ResponseUtils.getExpiresDate();
                // isVipUser has already parsed the same yyyy-MM-dd HH:mm:ss text and found it
                // ahead of now.
                long days = DateUtils.differentDays(new Date(), DateUtils.parseDate(end, "yyyy-MM-dd HH:mm:ss"));
                my_vip_txt.setText("会员到期：" + DateUtils.dateToString(end) + "，剩余" + days + "天");
                my_vip_txt.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        my_logout.setVisibility(login ? View.VISIBLE : View.GONE);
    }

    /**
     * Fetches the user as IndexFragment does (the login result stores only the token), keeps it
     * in ResponseUtils and shows it.
     */
    private void getUserInfo() {
        // The try only surrounds building and sending the request; the callback runs later,
        // outside it.
        try {
            if (ResponseUtils.isLogin()) {
                ReqUser user = new ReqUser();
                user.setAppId("puzzle");
                user.setToken(ResponseUtils.getUserToken());
                RequestGetUserInfo.getUserInfo(user, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        response = ResponseBaseUtils.getRealResponse(response);
                        if (ResponseUtils.isSuccess(response)) {
                            // getData is read from the parsed body once isSuccess has seen code
                            // "0"; userType and endDate are what isVipUser reads.
                            RespUserInfoBean.UserInfo userInfo = new Gson().fromJson(response, RespUserInfoBean.class).getData();
                            ResponseUtils.setUserName(userInfo.getUserName());
                            ResponseUtils.setUserAvatar(userInfo.getAvatar());
                            ResponseUtils.setUserType(userInfo.getUserType());
                            ResponseUtils.setExpiresDate(userInfo.getEndDate());
                            // Redraws from the fields just stored.
                            showUser();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
