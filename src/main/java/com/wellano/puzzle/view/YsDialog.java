/*
 * Gates use of the app behind a one-time consent dialog. showYsDialog reads the stored "ysxy"
 * preference and, unless it is "1", builds the dialog through Builder. Builder's constructor
 * inflates the layout and looks up its views, and create() wires the click handlers and sets the
 * text. Agreeing with the checkbox ticked stores "1", so later calls skip straight to success().
 * Declining dismisses the dialog and reports error(). Two text links open WebViewActivity for the
 * policy pages.
 */
package com.wellano.puzzle.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.blankj.utilcode.util.SPUtils;
import com.wellano.puzzle.R;
import com.wellano.puzzle.activity.WebViewActivity;

import me.leefeng.promptlibrary.PromptDialog;

public class YsDialog extends Dialog {

    /**
     * Any stored value other than "1" shows the dialog, including the "0" default when nothing is
     * stored. If the listener is null, neither path calls anything.
     */
    public static void showYsDialog(Context mcontext, YsDialogListener mlistener) {
        if (!SPUtils.getInstance().getString("ysxy", "0").equals("1")) {
            new YsDialog.Builder(mcontext, mlistener).create().show();
        } else {
            if (mlistener != null) {
                mlistener.success();
            }
        }
    }

    /**
     * Use it in a fixed order: construct it first, then call create(). The constructor finds the
     * views that create() attaches handlers to.
     */
    public static class Builder {
        private Context mContext;
        private YsDialog mDialog;

        private View mLayout;

        private TextView mDescribe;

        // 隐私政策
        private TextView yszc_txt;

        // 用户协议
        private TextView yhxy_txt;

        // 不同意
        private TextView mFinish;

        // 已阅读并同意
        private TextView mClose;

        private AppCompatCheckBox yszc_box;

        private RelativeLayout mYsxylayout;

        private YsDialogListener mlistener;

        private PromptDialog promptDialog;

        /**
         * The context is cast to Activity for PromptDialog, so callers must pass an Activity or
         * construction fails with a ClassCastException.
         */
        public Builder(Context context, YsDialogListener mlistener) {
            this.mlistener = mlistener;
            mContext = context;
            promptDialog = new PromptDialog((Activity) context);
            mDialog = new YsDialog(context, R.style.Theme_AppCompat_Dialog);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mLayout = inflater.inflate(R.layout.dialog_yinsi, null, false);
            mDialog.addContentView(mLayout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            mClose = mLayout.findViewById(R.id.tv_close);
            mFinish = mLayout.findViewById(R.id.tv_finish);
            mDescribe = mLayout.findViewById(R.id.tv_desc);
            yszc_txt = mLayout.findViewById(R.id.yszc_txt);
            yhxy_txt = mLayout.findViewById(R.id.yhxy_txt);
            yszc_box = mLayout.findViewById(R.id.yszc_box);
            mYsxylayout = mLayout.findViewById(R.id.ysxylayout);
        }

        public YsDialog create() {
            // This is the only place the "ysxy" flag is written, and only when the box is checked.
            // Until then, every launch shows the dialog again.
            mClose.setOnClickListener((view) -> {
                if (yszc_box.isChecked()) {
                    mDialog.dismiss();
                    SPUtils.getInstance().put("ysxy", "1");
                    if (mlistener != null) {
                        mlistener.success();
                    }
                } else {
                    // 未勾选时抖动提示
                    Animation shakeAnim = AnimationUtils.loadAnimation(mContext, R.anim.shake_checkbox);
                    mYsxylayout.startAnimation(shakeAnim);
                    Toast.makeText(mContext, "请勾选隐私政策和用户协议", Toast.LENGTH_SHORT).show();
                }
            });

            // Declining never writes the flag. As a result, the next showYsDialog call shows the
            // dialog again.
            mFinish.setOnClickListener((view) -> {
                mDialog.dismiss();
                if (mlistener != null) {
                    mlistener.error();
                }
            });
            mDescribe.setText("欢迎使用本产品!\n\n" +
                    "请您先阅读并了解《用户协议》和《隐私协议》" +
                    "我们将严格按照上述协议为你提供服务，" +
                    "为向您提供安全稳定的服务、保障您的账户财产安全、预防冒名登录，我们需要记录您的" +
                    "设备型号、MAC地址、IP地址、设备软件版本信息、设备序列号、设备传感器数据、唯一移动设备识别码" +
                    "（IMEI、IMSI、MEID、Android ID、UUID、IDFA、IDFV 、ICCID、OAID、SIM卡序列号）、已安装APP信息" +
                    "或运行中的进程信息。如果您不同意我们记录前述信息，可能无法完成风控验证，而无法使用我们的软件" +
                    "，点击同意表示您已阅读并同意全部条款，可以继续使用我们的产品和服务\n"
            );

            mDialog.setContentView(mLayout);
            // Back can still dismiss the dialog, but taps outside it cannot. The outside-tap rule
            // is set on the line below.
            mDialog.setCancelable(true);
            mDialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_yinsi);
            mDialog.setCanceledOnTouchOutside(false);

            // Both links open the same activity with a "configKey" extra naming a configuration
            // entry rather than a URL, plus a page "title".
            yszc_txt.setOnClickListener((v) -> {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("configKey", "app.privacy.url");
                intent.putExtra("title", "隐私政策");
                mContext.startActivity(intent);
            });

            yhxy_txt.setOnClickListener((v) -> {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("configKey", "app.protocol.url");
                intent.putExtra("title", "用户协议");
                mContext.startActivity(intent);
            });

            return mDialog;
        }
    }

    /**
     * 回调接口
     */
    public interface YsDialogListener {

        // 成功
        void success();

        // 失败
        void error();
    }

    /**
     * The constructor is private, so instances come only from Builder, which applies the theme
     * passed here.
     */
    private YsDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
