package com.wellano.puzzle.bean;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.wellano.puzzle.base.DateUtils;
import com.wellano.puzzle.util.LoginUtils;
import com.zsxf.framework.bean.RespCommon;
import com.zsxf.framework.bean.req.ReqLoginBean;

import java.util.Date;
import java.util.Map;

/**
 * The logged-in user as stored in SPUtils: the token, and the fields the server last sent for it.
 */
public class ResponseUtils {

    private static final String USER_TOKEN = "user_token";
    private static final String USER_NAME = "user_name";
    private static final String USER_AVATAR = "user_avatar";
    private static final String USER_TYPE = "user_type";
    private static final String EXPIRES_DATE = "expires_date";
    private static final String USER_DATA_UPDATE = "user_data_update";
    // userType of a member; the server sends "0" for everyone else
    private static final String VIP_TYPE = "1";

    public static String getUserToken() {
        return SPUtils.getInstance().getString(USER_TOKEN);
    }

    public static void setUserToken(String token) {
        SPUtils.getInstance().put(USER_TOKEN, token);
    }

    public static boolean isLogin() {
        return !StringUtils.isEmpty(getUserToken());
    }

    public static void loginOut() {
        for (String key : new String[]{USER_TOKEN, USER_NAME, USER_AVATAR, USER_TYPE, EXPIRES_DATE, USER_DATA_UPDATE}) {
            SPUtils.getInstance().remove(key);
        }
    }

    /**
     * True when the body's code is "0". A body that is not JSON is no success.
     */
    public static boolean isSuccess(String response) {
        try {
            RespCommon respCommon = new Gson().fromJson(response, RespCommon.class);
            return respCommon != null && "0".equals(respCommon.getCode());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Refreshes the stored user from the server; does nothing when logged out.
     */
    public static void updateLogin() {
        LoginUtils.getUserInfo();
    }

    /**
     * A member is a user of the member type whose end date has not passed.
     */
    public static boolean isVipUser() {
        String endDate = getExpiresDate();
        if (!VIP_TYPE.equals(getUserType()) || StringUtils.isEmpty(endDate)) {
            return false;
        }
        try {
            return DateUtils.parseDate(endDate, "yyyy-MM-dd HH:mm:ss").after(new Date());
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static String getUserName() {
        return SPUtils.getInstance().getString(USER_NAME);
    }

    public static void setUserName(String name) {
        SPUtils.getInstance().put(USER_NAME, name);
    }

    public static String getUserAvatar() {
        return SPUtils.getInstance().getString(USER_AVATAR);
    }

    public static void setUserAvatar(String avatar) {
        SPUtils.getInstance().put(USER_AVATAR, avatar);
    }

    public static String getUserType() {
        return SPUtils.getInstance().getString(USER_TYPE);
    }

    public static void setUserType(String userType) {
        SPUtils.getInstance().put(USER_TYPE, userType);
    }

    public static String getExpiresDate() {
        return SPUtils.getInstance().getString(EXPIRES_DATE);
    }

    public static void setExpiresDate(String expiresDate) {
        SPUtils.getInstance().put(EXPIRES_DATE, expiresDate);
    }

    public static void setUserDataUpdate(String update) {
        SPUtils.getInstance().put(USER_DATA_UPDATE, update);
    }

    /**
     * Builds the login request from a third-party sign-in's data (uid, name, iconurl) and the
     * channel it came through.
     */
    public static ReqLoginBean getUserInfo(Map<String, String> data, String channel) {
        ReqLoginBean req = new ReqLoginBean();
        req.setOpenId(data.get("uid"));
        req.setNickName(data.get("name"));
        req.setAvatar(data.get("iconurl"));
        req.setChannel(channel);
        return req;
    }
}
