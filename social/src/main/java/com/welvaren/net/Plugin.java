package com.welvaren.net;

import android.app.Activity;
import android.app.Dialog;

import com.welvaren.sdk.base.ui.WebDialog;

/**
 * The assistant: its page for the current server and a role level, in the SDK's web dialog. It
 * hides while the game is paused or stopped and shows again when the game starts.
 */
public class Plugin {
    private static Plugin mPlugin = null;
    /** The open assistant, until it is closed. */
    Dialog mDialog;

    public static synchronized Plugin getInstance() {
        if (mPlugin == null) {
            mPlugin = new Plugin();
        }
        return mPlugin;
    }

    public void show(Activity activity, int level) {
        String url = Welvaren.page(activity, "assistant") + "?server=" + Welvaren.getInstance().mServerId + "&level=" + level;
        mDialog = WebDialog.show(activity, url, "Assistant", dialog -> {
            if (mDialog == dialog) mDialog = null;
        });
    }

    public void onStart() {
        if (mDialog != null) mDialog.show();
    }

    public void onPause() {
        if (mDialog != null) mDialog.hide();
    }

    public void onStop() {
        onPause();
    }
}
