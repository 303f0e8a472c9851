// Stand-in for the XPopup library: Builder.asConfirm shown as a plain android.app.AlertDialog.
package com.lxj.xpopup;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class XPopup {

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /** An empty cancelText or isHideCancel leaves the dialog without a cancel button. */
        public ConfirmPopup asConfirm(CharSequence title, CharSequence content, CharSequence cancelText, CharSequence confirmText,
                                      OnConfirmListener confirmListener, OnCancelListener cancelListener, boolean isHideCancel) {
            AlertDialog.Builder b = new AlertDialog.Builder(context).setTitle(title).setMessage(content)
                    .setPositiveButton(confirmText, (d, w) -> {
                        if (confirmListener != null) {
                            confirmListener.onConfirm();
                        }
                    });
            // Unlike XPopup, where an empty cancelText keeps the default cancel label and only
            // isHideCancel hides the button, this stub drops the cancel button for either.
            if (!isHideCancel && !TextUtils.isEmpty(cancelText)) {
                b.setNegativeButton(cancelText, (d, w) -> {
                    if (cancelListener != null) {
                        cancelListener.onCancel();
                    }
                });
            }
            return new ConfirmPopup(b);
        }
    }

    public static class ConfirmPopup {
        private final AlertDialog.Builder builder;
        private AlertDialog dialog;

        ConfirmPopup(AlertDialog.Builder builder) {
            this.builder = builder;
        }

        public ConfirmPopup show() {
            if (dialog == null) {
                dialog = builder.create();
            }
            dialog.show();
            return this;
        }
    }
}
