package com.welvaren.sdk.base.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.WebView;

/**
 * The SDK's web dialog: a dialog with a title and a WebView that loads a page.
 */
public class WebDialog {
    /** Shows url under title; listener, if any, hears when the dialog is closed. */
    public static Dialog show(Context context, String url, String title, DialogInterface.OnDismissListener listener) {
        WebView page = new WebView(context);
        page.loadUrl(url);
        Dialog dialog = new Dialog(context);
        dialog.setTitle(title);
        dialog.setContentView(page);
        dialog.setOnDismissListener(listener);
        dialog.show();
        return dialog;
    }
}
