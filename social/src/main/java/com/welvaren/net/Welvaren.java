/*
 * Welvaren keeps one instance, made by init and returned by getInstance, which is null until init
 * runs; each later init replaces it, losing the account and any waiting listener. Sign-in is
 * posted to the main thread: it stores the account, gives the dialog listener a copy, then answers
 * a waiting plugin listener once. Payment answers its listener before pay returns. Page addresses
 * come from a base address in the manifest, the VK calls hand off to VKInvite and VKShare, and
 * every log goes through one helper to FBLog.
 */
package com.welvaren.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.vk.sdk.VKSdk;
import com.welvaren.sdk.WelvarenSDK;
import com.welvaren.sdk.base.social.FBLog;
import com.welvaren.sdk.base.social.VKInvite;
import com.welvaren.sdk.base.social.VKShare;
import com.welvaren.sdk.base.ui.WebDialog;
import com.welvaren.service.BillingService;
import com.welvaren.service.SignInService;
import com.welvaren.social.WelvarenSocialCallback;
import com.welvaren.social.WelvarenVKGetFriendsCallback;

/**
 * The publisher SDK's entry point: sign-in, payment, the assistant and customer-service pages,
 * the exit confirmation, the VK calls and the event logs.
 */
public class Welvaren {
    /**
     * Set only by init, so every other method needs init to have run first.
     */
    private static Welvaren mWelvaren = null;
    private final String mClientId;
    private final String mClientKey;
    /**
     * Package-visible because Plugin.show reads it into the assistant's address, so setServerId
     * should run before the assistant is shown.
     */
    String mServerId;
    /** The signed-in account, as the sign-in service answered it. */
    private Bundle mAccount;
    private CallbackManager mFBCallbackManager;
    /**
     * Held only until answerPluginListener has notified it once.
     */
    private WelvarenPluginListener mPluginListener;

    private Welvaren(String clientId, String clientKey) {
        mClientId = clientId;
        mClientKey = clientKey;
    }

    /**
     * Also sets up the VK SDK, which reads a VK user saved earlier on the device.
     */
    public static void init(Activity activity, String clientId, String clientKey, String googlePublicKey, String area) {
        mWelvaren = new Welvaren(clientId, clientKey);
        VKSdk.initialize(activity);
    }

    public static Welvaren getInstance() {
        return mWelvaren;
    }

    /** The address of one of the publisher's pages, under the manifest's welvaren.pages. */
    static String page(Context context, String name) {
        // The name is appended straight to the manifest value with no separator added, so that
        // value must end where a page name can follow.
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("welvaren.pages") + name;
        } catch (PackageManager.NameNotFoundException e) {
            // Rethrown unchecked so callers of page need not handle NameNotFoundException.
            throw new IllegalStateException(e);
        }
    }

    public void setFBCallbackManager(CallbackManager callbackManager) {
        mFBCallbackManager = callbackManager;
    }

    public void setServerId(String serverId) {
        mServerId = serverId;
    }

    public void authorize(Activity activity, WelvarenDialogListener listener) {
        // With otherAccount false, SignInService reuses the account saved on the device and makes
        // one only on the first sign-in.
        signIn(activity, false, listener);
    }

    public void switchUser(Activity activity, WelvarenDialogListener listener) {
        // With otherAccount true, SignInService always makes and saves a new account, replacing
        // the saved one.
        signIn(activity, true, listener);
    }

    /** The sign-in service answers later, on the main thread. */
    private void signIn(final Activity activity, final boolean otherAccount, final WelvarenDialogListener listener) {
        // Because the work is posted, the listener is never called before signIn returns, even
        // when signIn is called on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                // mAccount is set before both listeners run, so answerPluginListener below already
                // sees the new account.
                mAccount = SignInService.signIn(activity, mClientKey, otherAccount);
                // The listener gets its own Bundle, so changes it makes do not reach mAccount.
                listener.onComplete(new Bundle(mAccount));
                // A plugin listener registered before sign-in finished is answered here.
                answerPluginListener();
            }
        });
    }

    /** Answers onSuccess once a user is signed in: at once if one is. */
    public void setPluginListener(WelvarenPluginListener listener) {
        mPluginListener = listener;
        answerPluginListener();
    }

    private void answerPluginListener() {
        // Both are needed: without an account the listener keeps waiting for signIn, and without a
        // listener there is nothing to answer.
        if (mAccount != null && mPluginListener != null) {
            mPluginListener.onSuccess();
            // Cleared so each registered listener hears onSuccess once, even after later sign-ins
            // or account switches.
            mPluginListener = null;
        }
    }

    /** Asks whether to leave the game; yes calls onLogout. */
    public void authLogout(Activity activity, final WelvarenLogoutListener listener) {
        // Only the Yes button calls onLogout; No or cancelling just closes the dialog.
        new AlertDialog.Builder(activity)
                .setMessage("Exit the game?")
                .setPositiveButton("Yes", (dialog, which) -> listener.onLogout())
                .setNegativeButton("No", null)
                .show();
    }

    public void pay(Activity activity, WelvarenTradeInfo info, SsjjPurchaseCallBackListener listener) {
        // Only sku and callbackInfo are passed to billing, and the answer is synchronous, so one
        // listener method is called before pay returns.
        if (BillingService.purchase(info.sku, info.callbackInfo)) {
            listener.onPurchaseSuccess();
        } else {
            listener.onPurchaseFailure();
        }
    }

    public void openCustomerServices(Activity activity, String serverId, String roleId) {
        // Uses the serverId argument rather than mServerId, joined with the client id and role
        // into query parameters exactly as given.
        WebDialog.show(activity, page(activity, "service") + "?client=" + mClientId + "&server=" + serverId + "&role=" + roleId,
                "Customer service", null);
    }

    /**
     * Each VK method only hands its arguments to VKInvite or VKShare, whose callbacks carry the
     * outcome.
     */
    public void joinVKGroup(Activity activity, int groupId, String groupLink, SsjjHaiWaiListener listener) {
        VKInvite.getInstance().joinGroup(activity, groupId, groupLink, listener);
    }

    public void getVKFriendsInstall(Activity activity, WelvarenVKGetFriendsCallback callback) {
        VKInvite.getInstance().getFriendsInstall(activity, callback);
    }

    public void getVKFriendsUnInstall(Activity activity, WelvarenVKGetFriendsCallback callback) {
        VKInvite.getInstance().getFriendsUnInstall(activity, callback);
    }

    public void inviteToVK(Context context, Integer friendId, WelvarenSocialCallback callback) {
        VKInvite.getInstance().invite(context, friendId, callback);
    }

    public void shareToVK(Context context, String url, String title, String image, String description) {
        VKShare.getInstance().shareToVK(context, url, title, image, description);
    }

    /** A VK sign-in that a VK call waited on lets that call run. */
    public void doOnActivityResult(int requestCode, int resultCode, Intent data) {
        // VKSdk sees the result first, so a completed VK sign-in is kept as the token even when no
        // VK call waits; results for other request codes return false and leave the flag set.
        if (VKSdk.onActivityResult(requestCode, resultCode, data) && WelvarenSDK.mVKLoginForInvite) {
            // Cleared before the waiting call runs, so a later VK sign-in does not run it a second
            // time.
            WelvarenSDK.mVKLoginForInvite = false;
            VKInvite.getInstance().callVKmethod();
        }
    }

    /** Closes the assistant. */
    public void onDestroy() {
        Plugin plugin = Plugin.getInstance();
        // Nulled here as well, so a later Plugin.onStart does not show the dismissed dialog again.
        if (plugin.mDialog != null) plugin.mDialog.dismiss();
        plugin.mDialog = null;
    }

    public void activityOpenLog(Context context) {
        // Events without values are logged with no parameters at all.
        log(context, "activity_open");
    }

    public void activityBeforeLoginLog(Context context) {
        log(context, "before_login");
    }

    public void loadStartBeforeLoginLog(Context context) {
        log(context, "load_start");
    }

    public void loadFinishBeforeLoginLog(Context context) {
        log(context, "load_finish");
    }

    public void clickEnterLog(Context context) {
        log(context, "click_enter");
    }

    public void loginServerLog(Context context, String serverId) {
        log(context, "login_server", serverId);
    }

    public void createRoleLog(Context context, String roleName) {
        log(context, "create_role", roleName);
    }

    public void roleLoginLog(Context context, String roleName) {
        log(context, "role_login", roleName);
    }

    public void roleLevelLog(Context context, int roleLevel) {
        // Sent as decimal text, for example level 12 becomes the value "12".
        log(context, "role_level", String.valueOf(roleLevel));
    }

    public void enterSuccessLog(Context context) {
        log(context, "enter_success");
    }

    public void exitSuccessLog(Context context) {
        log(context, "exit_success");
    }

    /**
     * Every log method ends here; event is the App Events name, and FBLog joins any values into
     * one parameter.
     */
    private void log(Context context, String event, String... values) {
        FBLog.getInstance().sendSocialLog(context, event, values);
    }
}
