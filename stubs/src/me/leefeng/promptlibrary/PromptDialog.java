// Stand-in for the promptlibrary PromptDialog: toasts for error/success/info, a ProgressDialog for loading.
package me.leefeng.promptlibrary;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

public class PromptDialog {

    private final Activity activity;
    private ProgressDialog loading;
    private long animDuration;

    public PromptDialog(Activity activity) {
        this.activity = activity;
    }

    /** Kept for the callers; toasts and the plain progress dialog have no animation to time. */
    public PromptDialog setViewAnimDuration(long duration) {
        this.animDuration = duration;
        return this;
    }

    public void showError(String text) {
        toast(text);
    }

    public void showSuccess(String text) {
        toast(text);
    }

    public void showInfo(String text) {
        toast(text);
    }

    /** One prompt at a time: a loading prompt already showing only changes its text. */
    public void showLoading(String text) {
        if (loading != null && loading.isShowing()) {
            loading.setMessage(text);
            return;
        }
        loading = new ProgressDialog(activity);
        loading.setMessage(text);
        loading.setCancelable(false);
        loading.show();
    }

    public void dismiss() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
        loading = null;
    }

    private void toast(String text) {
        dismiss();
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
}
