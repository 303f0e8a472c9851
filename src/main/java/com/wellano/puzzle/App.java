package com.wellano.puzzle;

import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.zsxf.framework.pay.InitPayConfig;

/**
 * Application: keeps the context for the static helpers. What needs the user's consent waits for
 * initConfig(), which StartActivity calls once YsDialog reports success.
 */
public class App extends Application {

    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // SPUtils and the activity list of ActivityUtils work only after this.
        Utils.init(this);
        Logger.addLogAdapter(new AndroidLogAdapter());
    }

    /**
     * Runs after consent: sets up payment, whose flags RechargeActivity checks.
     */
    public static void initConfig() {
        InitPayConfig.init(context);
    }

    /**
     * Finishes every open activity, then ends the process.
     */
    public static void exitAPP() {
        ActivityUtils.finishAllActivities();
        Process.killProcess(Process.myPid());
    }
}
