/*
 * Gates an action on runtime permissions, by default the external storage read and write pair, and
 * reports the decision through a one-method listener. check consults a stored denial count first,
 * then the current grants, and only then shows an explanatory dialog that starts the system
 * request.
 */
package com.wellano.puzzle.util;

import android.Manifest;
import android.app.Activity;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPUtils;
import com.kongzue.dialog.v2.SelectDialog;

import java.util.List;

public class PermissionUtil {

    /**
     * SPUtils key under which the denial count is kept.
     */
    private static String PERMISSION_FLAG = "permission_flag";

    public static final String[] permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE};

    public interface PermissionListener {
       void allow(boolean  success);
    }

    public static void check(Activity context, String message, String[] permissions, PermissionListener listener) {
        // Counts denied requests; after more than one denial the user is no longer asked
        int flag = SPUtils.getInstance().getInt(PERMISSION_FLAG,0);
        // Example: two earlier denials leave flag at 2, so the listener gets true at once, with no
        // grant check or dialog.
        if (flag > 1){
            listener.allow(true);
            return;
        }
        if (PermissionUtils.isGranted(permissions)){
            listener.allow(true);
            return;
        }
        // Confirming starts the permission request; declining reports false without changing the
        // count.
        SelectDialog.show(context, "温馨提示", message, "去获取权限", (dialog, which) -> {
            PermissionUtils.permission(permissions)
                    .callback(new PermissionUtils.FullCallback() {
                        @Override
                        public void onGranted(List<String> permissionsGranted) {
                            listener.allow(true);
                        }
                        @Override
                        public void onDenied(List<String> permissionsDeniedForever,
                                List<String> permissionsDenied) {
                            // Writes the count read at call time plus one, so 0 becomes 1 and a
                            // second denial makes it 2, enough to pass the early check.
                            SPUtils.getInstance().put(PERMISSION_FLAG,flag+1);
                            listener.allow(false);
                        }
                    })
                    .request();
            }, "暂不使用", (dialog, which) -> {
            listener.allow(false);
        }).setCanCancel(true);
    }

}
