/*
 * Drives user login and the follow-up fetch of account details for one Activity. authLogin hands
 * login to LoginBaseActivity through startActivityForResult, while umAuthListener turns a
 * completed third-party authorisation into a ReqLoginBean and passes it to sendLogin. A successful
 * login stores the token through ResponseUtils and then calls getUserInfo, which reads that token
 * back to fetch and store the user type and end date. One PromptDialog, built in the constructor,
 * reports outcomes for all these callbacks.
 */
package com.wellano.puzzle.util;

import android.app.Activity;
import android.content.Intent;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.wellano.puzzle.bean.ResponseUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.RespCommon;
import com.zsxf.framework.bean.ResponseBaseUtils;
import com.zsxf.framework.bean.req.ReqLoginBean;
import com.zsxf.framework.bean.req.ReqUser;
import com.zsxf.framework.bean.resp.RespLoginBean;
import com.zsxf.framework.bean.resp.RespUserInfoBean;
import com.zsxf.framework.request.RequestGetUserInfo;
import com.zsxf.framework.request.RequestLogin;
import com.zsxf.framework.ui.LoginBaseActivity;

import java.util.Map;

import me.leefeng.promptlibrary.PromptDialog;

import okhttp3.Call;

public class LoginUtils {

    /**
     * Host Activity; it starts the login screen, owns the prompt dialog and anchors the message
     * popup.
     */
    private Activity activity;

    public LoginUtils(Activity activity){
        this.activity = activity;

        // Every auth and login callback uses this dialog, so it is built here once, before any of
        // them can run.
        promptDialog =  new PromptDialog(activity);
    }

    private PromptDialog promptDialog;

    /**
     * The result comes back to the host Activity's onActivityResult under request code 0x999, the
     * same value sent as the requestCode extra; the channel falls back to Umeng when no
     * app_channel_no is stored.
     */
    public void authLogin(){
        Intent intent = new Intent(activity, LoginBaseActivity.class);
        intent.putExtra("myAppId", "puzzle");
        intent.putExtra("requestCode", 0x999);
        intent.putExtra("resultKey", "resultKey");
        intent.putExtra("channelNo", SPUtils.getInstance().getString("app_channel_no", "Umeng"));
        intent.putExtra("appVersion", "1.1.5");
        intent.putExtra("platform", "android");
        activity.startActivityForResult(intent, 0x999);
    }

    /**
     * Receives the outcome of a third-party authorisation; every outcome except onStart dismisses
     * the prompt dialog, and only onComplete goes on to log in.
     */
    UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            promptDialog.dismiss();
            String appChannel;
            // Maps the platform to a channel code: QQ gives "3", while WEIXIN and any other
            // platform give "2".
            if ("QQ".equals(platform.toString())) {
                appChannel = "3";
            } else if ("WEIXIN".equals(platform.toString())) {
                appChannel = "2";
            } else {
                appChannel = "2";
            }

            // The raw authorisation fields and the channel code become the login request sent to
            // the server.
            ReqLoginBean reqLoginModel = ResponseUtils.getUserInfo(data,appChannel);

            sendLogin(reqLoginModel);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            promptDialog.dismiss();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            promptDialog.dismiss();
        }
    };


    /**
     * Sends the login request with appId fixed to puzzle and reports the result through the prompt
     * dialog or a popup.
     */
    private void sendLogin(ReqLoginBean reqLoginModel){

        try {
            reqLoginModel.setAppId("puzzle");
            RequestLogin.login(reqLoginModel,new StringCallback(){
                @Override
                public void onError(Call call, Exception e, int id) {
                    promptDialog.showError("登录失败");
                }

                @Override
                public void onResponse(String response, int id) {
                    // The body goes through getRealResponse before the success check and before
                    // each Gson parse below.
                    response = ResponseBaseUtils.getRealResponse(response);
                    if (ResponseUtils.isSuccess(response)) {
                        promptDialog.showSuccess("登录成功");
                        RespLoginBean loginData = new Gson().fromJson(response,RespLoginBean.class);
                        // The token must be stored before getUserInfo runs, because getUserInfo
                        // sends the stored token; the data-update flag is also set to "1".
                        ResponseUtils.setUserToken(loginData.getData());
                        ResponseUtils.setUserDataUpdate("1");

                        getUserInfo();
                    } else {
                        RespCommon respCommon = new Gson().fromJson(response, RespCommon.class);
                        // With no server message only a generic error prompt shows; otherwise the
                        // prompt is dismissed and the message appears in a confirm popup whose
                        // cancel text is empty and whose two actions do nothing.
                        if (StringUtils.isEmpty(respCommon.getMsg())){
                            promptDialog.showError("登录失败");
                        } else {
                            promptDialog.dismiss();

                            new XPopup.Builder(activity)
                                    .asConfirm("提示", respCommon.getMsg(), "", "确定", () -> {}, () -> {}, false)
                                    .show();
                        }
                    }
                }
            });
        }catch (Exception e){
            // An exception thrown while building or sending the request is only printed, and the
            // prompt dialog is left as it was.
            e.printStackTrace();
        }

    }

    /**
     * Does nothing unless a user is logged in. A network error or an unsuccessful response leaves
     * stored data unchanged.
     */
    public static void getUserInfo(){
        try{
            if (ResponseUtils.isLogin()){
                ReqUser user = new ReqUser();
                user.setAppId("puzzle");
                // The token saved by sendLogin authenticates this request.
                user.setToken(ResponseUtils.getUserToken());

                RequestGetUserInfo.getUserInfo(user,new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network error keeps the login; the token may still be valid.
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        response = ResponseBaseUtils.getRealResponse(response);
                        // Only a successful response changes stored values; the user type and end
                        // date both come from its data object.
                        if (ResponseUtils.isSuccess(response)){
                            RespUserInfoBean userInfoBean = new Gson().fromJson(response,RespUserInfoBean.class);
                            RespUserInfoBean.UserInfo userInfo = userInfoBean.getData();
                            // 记录 Vip
                            ResponseUtils.setUserType(userInfo.getUserType());
                            ResponseUtils.setExpiresDate(userInfo.getEndDate());
                        }
                    }
                });

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
