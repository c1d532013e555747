/*
 * Connects a Unity game to several Android SDKs: public methods, called by name from Unity,
 * forward to Welvaren (login, payment, VK social features, analytics logs), Facebook app events,
 * Iflytek speech, Plugin and EventManager, mostly posted to the UI thread with runOnUiThread.
 * Results come back asynchronously through listener fields and anonymous callbacks, which pass a
 * Unity method name and a string payload to AndroidCallbackUnity. onCreate must have run before
 * any bridge call, because it initialises Welvaren, the Facebook callback manager, the speech
 * manager and the event logger that the listeners use. The fields keep state shared between calls:
 * the last login result, the last requested VK group and the last payment's trade info.
 */
package com.obbevel.unity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.iflytek.unity.IflytekManager;
import com.qzyx.ssjj.R;
import com.obbevel.push.EventManager;
import com.welvaren.net.DialogError;
import com.welvaren.net.Plugin;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.SsjjPurchaseCallBackListener;
import com.welvaren.net.Welvaren;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.net.WelvarenException;
import com.welvaren.net.WelvarenLogoutListener;
import com.welvaren.net.WelvarenPluginListener;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.social.WelvarenSocialCallback;
import com.welvaren.social.WelvarenVKGetFriendsCallback;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObbeVelUnityActivity extends UnityPlayerActivity {

    public static final String TAG = "OBBEVELUnity";
    public static final String CLIENT_ID = "YOUR_CLIENT_ID";
    public static final String CLIENT_KEY = "YOUR_CLIENT_KEY";
    public static final String GOOGLE_PUBLICKEY = "YOUR_GOOGLE_PUBLIC_KEY";
    
    private Boolean mIsDebug = true;
    /**
     * Filled by the login listener from the last successful login or user switch; each new result
     * overwrites the previous one.
     */
    private String username;
    private String timestamp;
    private String suidSignStr;
    private String suid;
    /**
     * Group id from the last joinVKGroup call, checked by vkGroupListener when the join result
     * arrives.
     */
    private int grouptojoin = 0;
    /**
     * Trade info of the most recent ssjjPayment; onPurchaseSuccess reads its callbackInfo, so a
     * payment started before an earlier one finishes replaces what that earlier success reports.
     */
    private WelvarenTradeInfo info;
    /**
     * Facebook app events logger created in onCreate; the login listener logs register or login
     * events through it.
     */
    AppEventsLogger slogs;

    /**
     * Separator between entries of the supported-function list built in
     * initSupportFuncCallBackUnity: the single character with code 1.
     */
    private final static String Separator = Character.toString((char) 0x1);

    /**
     * Shared by login and switchUser: on completion it stores the identity fields, records a
     * register or login event and sends the result as JSON to Unity's AndroidLoginCompleteRus;
     * error and cancel send empty payloads to their own Unity methods.
     */
    private WelvarenDialogListener ssjjsdkLoginlistener = new WelvarenDialogListener() {
        @Override
        public void onComplete(Bundle values) {
            username = values.getString("username");
            timestamp = values.getString("timestamp");
            suidSignStr = values.getString("suidSignStr");
            suid = values.getString("suid");
            String isNewTempUser = values.getString("isNewTempUser");
            String isNewGameUser = values.getString("is_new_game_user");
            String server_last_login=values.getString("server_last_login");

            // Only the exact string "1" counts as a new game user; null or any other value logs a
            // login event.
            if("1".equals(isNewGameUser)){
                //注册相关的埋点
                slogs.logEvent("register");
            }else {
                //登录相关的埋点
                slogs.logEvent("login");
            }

            // Android's JSONObject.put removes a key whose value is null, so Bundle entries that
            // were absent are left out of the payload rather than sent as null.
            JSONObject obj = new JSONObject();
            try {
                obj.put("name",username);
                obj.put("uid", suid);
                obj.put("signstr", suidSignStr);
                obj.put("isNewTempUser", isNewTempUser);
                obj.put("timestamp", timestamp);
                obj.put("is_new_game_user", isNewGameUser);
                obj.put("server_last_login", server_last_login);
            } catch (JSONException e) {
                // On failure the trace is printed and the keys added so far are still sent below.
                e.printStackTrace();
            }
            String paramText = obj.toString();
            AndroidCallbackUnity.getInstance().Callback("AndroidLoginCompleteRus", paramText);
        }

        @Override
        public void onError(DialogError e) {
            AndroidCallbackUnity.getInstance().Callback("AndroidLoginErrorRus", "");
        }

        @Override
        public void onCancel() {
            AndroidCallbackUnity.getInstance().Callback("AndroidLoginCancelRus", "");
        }

        @Override
        public void onWelvarenException(WelvarenException e) {
        }
    };

    /**
     * Reports purchase results to Unity: success sends the callbackInfo of the trade set up by the
     * latest ssjjPayment, and failure sends an empty string.
     */
    private SsjjPurchaseCallBackListener pSsjjPurchaseCallBackListener = new SsjjPurchaseCallBackListener() {
        public void onPurchaseSuccess() {
            AndroidCallbackUnity.getInstance().Callback("RusPaySuccess", info.callbackInfo);
        }

        public void onPurchaseFailure() {
            AndroidCallbackUnity.getInstance().Callback("RusPayFailure", "");
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Welvaren is initialised first. The Facebook callback manager is then handed to it and is
        // also fed results in onActivityResult.
        Welvaren.init( this, CLIENT_ID, CLIENT_KEY, GOOGLE_PUBLICKEY, "7");
        FacebookSdk.sdkInitialize(this);
        callbackManager = CallbackManager.Factory.create();
        Welvaren.getInstance().setFBCallbackManager(callbackManager);
        IflytekManager.getInstance().init(this);
        // The logger must exist before any login completes, since the login listener calls
        // slogs.logEvent.
        slogs=AppEventsLogger.newLogger(this);
        log("IflytekManager初始化成功");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Plugin receives onStart, onStop and onPause from this activity; onResume is not
        // forwarded to it.
        Plugin.getInstance().onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Plugin.getInstance().onStop();
    }

    public void onPause() {
        super.onPause();
        Plugin.getInstance().onPause();
    }

    public void onDestroy() {
        super.onDestroy();
        // Exit is logged first, while the Welvaren instance is still live; then Welvaren and the
        // speech manager are torn down.
        Welvaren.getInstance().exitSuccessLog(this);
        Welvaren.getInstance().onDestroy();
        IflytekManager.getInstance().onDestroy();
    }

    private CallbackManager callbackManager;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both Welvaren and the Facebook callback manager.
        Welvaren.getInstance().doOnActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();


        // Logs 'install' and 'app activate' App Events.
        AppEventsLogger.activateApp(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Changes the Unity GameObject that all later callbacks target, for every sender, since
     * AndroidCallbackUnity is a single shared instance.
     */
    public void setAndroidCallbackUnityObjectName(String gameObjectName)
    {
        AndroidCallbackUnity.getInstance().Init(gameObjectName);
    }

    public void login() { 
        // The pre-login log runs on the calling thread; only the authorization is posted to the UI
        // thread, and its outcome arrives at ssjjsdkLoginlistener.
        Welvaren.getInstance().activityBeforeLoginLog(this);
        runOnUiThread(new Runnable() {
            public void run() {
                Welvaren.getInstance().authorize(ObbeVelUnityActivity.this, ssjjsdkLoginlistener);
            }
        });
    }

    public void switchUser() {
        Welvaren.getInstance().activityBeforeLoginLog(this);
        runOnUiThread(new Runnable() {
            public void run() {
                Welvaren.getInstance().switchUser(ObbeVelUnityActivity.this, ssjjsdkLoginlistener);
                // Sent right after switchUser is started, not after it finishes; the new login
                // result still arrives later through ssjjsdkLoginlistener.
                AndroidCallbackUnity.getInstance().Callback("RusSwitchUser", "");
            }
        });
    }

    public void ssjjPayment(final String serverId, final String money, final String roleId, final String roleLevel, final String sku, final String isShowMc, final String callbackinfo) {
        runOnUiThread(new Runnable() {
            public void run() {
                // The server id is set on Welvaren before the trade info is built and paid, all on
                // the UI thread.
                Welvaren.getInstance().setServerId(serverId);
                info = new WelvarenTradeInfo();
                info.serverId = serverId;
                info.callbackInfo = callbackinfo;
                info.roleId = roleId;
                // Only "1" sets isShowMC; anything else, including null, leaves it false.
                info.isShowMC = "1".equals(isShowMc);
                info.roleLevel = roleLevel;
                info.money = money;

                // The Google public key passed to Welvaren.init is also supplied with each trade.
                info.GWPublicKey = GOOGLE_PUBLICKEY;
                info.sku = sku;

                // Results arrive at pSsjjPurchaseCallBackListener, which reads the info field when
                // the purchase succeeds.
                Welvaren.getInstance().pay(ObbeVelUnityActivity.this, info, pSsjjPurchaseCallBackListener);
            }
        });

    }


    private void showAssistant(final int roleLevel, final String serverId) {
        runOnUiThread(new Runnable() {
            public void run() {
                Welvaren.getInstance().setServerId(serverId);
                // Nothing shows at once. The assistant opens at level roleLevel only when the SDK
                // reports plugin success.
                Welvaren.getInstance().setPluginListener(new WelvarenPluginListener() {
                    public void onSuccess() {
                        Plugin.getInstance().show(ObbeVelUnityActivity.this, roleLevel);
                    }
                });
            }
        });

    }


    public void showExitDialog() {
        runOnUiThread(new Runnable() {
            public void run() {
                // The activity finishes only from the logout callback, after the exit log; until
                // logout completes the activity stays open.
                Welvaren.getInstance().authLogout(ObbeVelUnityActivity.this, new WelvarenLogoutListener() {
                    @Override
                    public void onLogout() {
                        Welvaren.getInstance().exitSuccessLog(ObbeVelUnityActivity.this);
                        ObbeVelUnityActivity.this.finish();
                    }
                });
            }
        });
    }

    /**
     * Joins the names of running processes, each followed by '#': two processes a and b give
     * "a#b#". Without an ActivityManager the result is an empty string.
     */
    public String GetAllProcessName() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        String msg = "";
        if (am == null) {
            return msg;
        }
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo ra : list) {
            msg += ra.processName + "#";
        }
        return msg;
    }


    /**
     * Takes roleId as an int and passes it as its decimal string; OpenCustomerServices2 passes a
     * string role id directly.
     */
    public void OpenCustomerServices(final String serverId, int roleId) {
        runOnUiThread(new Runnable() {
            public void run() {
                Welvaren.getInstance().openCustomerServices(ObbeVelUnityActivity.this, serverId, String.valueOf(roleId));
            }
        });

    }


    public void OpenCustomerServices2(final String serverId, final String roleId) {
        runOnUiThread(new Runnable() {
            public void run() {
                Welvaren.getInstance().openCustomerServices(ObbeVelUnityActivity.this, serverId, roleId);
            }
        });

    }


    /**
     * The group id is recorded after the join request starts; vkGroupListener compares it when the
     * result comes back.
     */
    public void joinVKGroup(int groupId, String groupLink) {

        Welvaren.getInstance().joinVKGroup(this, groupId, groupLink, vkGroupListener);
        grouptojoin = groupId;
    }



    /**
     * Both friend queries share vkFriendsCallback, so Unity's GetFriendList receives either list
     * in the same form, with nothing saying which query it answers.
     */
    public void GetVkFriendUninstall() {
        Welvaren.getInstance().getVKFriendsUnInstall(this, vkFriendsCallback);

    }

    public void GetVkFriendInstall() {
        Welvaren.getInstance().getVKFriendsInstall(this, vkFriendsCallback);

    }

    /**
     * Success sends the friend id to Unity's AndroidInviteFriend; failure sends nothing.
     * InviteToVK below does the same for an Integer id.
     */
    public void InviteToVk(final int friendId) {
        WelvarenSocialCallback ssCallback = new WelvarenSocialCallback() {
            @Override
            public void onSuccess() {
                AndroidCallbackUnity.getInstance().Callback("AndroidInviteFriend", String.valueOf(friendId));
            }

            @Override
            public void onFail(String errorinfo) {
            }
        };
        Welvaren.getInstance().inviteToVK(this, friendId, ssCallback);
    }

    public void showSpeaker(final String builtin_ui, final String server_url){
        runOnUiThread(new Runnable() {
            public void run() {
                // The built-in UI is used only when builtin_ui equals "true" in any letter case;
                // null or other text turns it off.
                IflytekManager.getInstance().start(builtin_ui != null && builtin_ui.equalsIgnoreCase("true"), server_url);
            }
        });
    }

    public void closeSpeaker(){
        runOnUiThread(new Runnable() {
            public void run() {
                IflytekManager.getInstance().stop();
            }
        });
    }

    public void playSpeech(final String text){
        runOnUiThread(new Runnable() {
            public void run() {
                IflytekManager.getInstance().playSpeech(text);
            }
        });
    }

    public void stopSpeech(){
        runOnUiThread(new Runnable() {
            public void run() {
                IflytekManager.getInstance().stopSpeech();
            }
        });
    }

     /**
      * Reports a VK group join to Unity only when state is 0 and the last requested group equals
      * one fixed id; every other result is dropped.
      */
     SsjjHaiWaiListener vkGroupListener = new SsjjHaiWaiListener() {
		@Override
		public void onCallback(int state, String lastUrl, SsjjHaiWaiParams params) {
		    if (state == 0) {
		        if (grouptojoin == 133109711) {
		        	AndroidCallbackUnity.getInstance().Callback("AndroidJoinVk", "");
		        }
		    }
		}
    };
    
      /**
       * Joins friend objects as JSON strings separated by "**": [{a},{b}] gives "{a}**{b}", and an
       * empty array gives "". Entries that cannot be read as objects are skipped, and failure
       * sends nothing to Unity.
       */
      WelvarenVKGetFriendsCallback vkFriendsCallback = new WelvarenVKGetFriendsCallback() {
                public void onGetFriendsSuccess(JSONArray jsonArrayFriends) {
            String vkfriendtext = "";
            for (int i = 0; i < jsonArrayFriends.length(); i++) {
                try {
                    JSONObject jsonobj = jsonArrayFriends.getJSONObject(i);
                    String jsonobjStr = jsonobj.toString();
                    if (vkfriendtext.isEmpty()) {
                        vkfriendtext += jsonobjStr;
                    } else {
                        vkfriendtext += "**" + jsonobjStr;
                    }
                } catch (JSONException e) {

                }
            }
            AndroidCallbackUnity.getInstance().Callback("GetFriendList", vkfriendtext);

        }

        @Override
        public void onFail(String errorinfo) {
        }


    };

    public void StartLoadingLog() {
        Welvaren.getInstance().loadStartBeforeLoginLog(this);
    }

    public void EndLoadingLog() {
        Welvaren.getInstance().loadFinishBeforeLoginLog(this);
    }

    public void ClickEnterGameLog() {

        Welvaren.getInstance().clickEnterLog(this);
    }

    /**
     * The server id is also stored on Welvaren, as ssjjPayment and showAssistant do, before the
     * server login is logged.
     */
    public void SelectServerLog(String serverId) {
        Welvaren.getInstance().setServerId(serverId);
        Welvaren.getInstance().loginServerLog(this, serverId);
    }

    public void CreateRoleLog(String rolename) {
        Welvaren.getInstance().createRoleLog(this, rolename);
    }
    public void RoleLoginLog(String rolename) {
        Welvaren.getInstance().roleLoginLog(this, rolename);
    }

    public void RoleLevelUpLog(int roleLevel)
    {
        Welvaren.getInstance().roleLevelLog(this, roleLevel);

    }

    public void EnterSuccessLog() {
        Welvaren.getInstance().enterSuccessLog(this);
    }

    public void ExitSuccessLog() {
        Welvaren.getInstance().exitSuccessLog(this);
    }

    /**
     * Case-insensitive "true" turns debug on and any other text turns it off; the argument must
     * not be null.
     */
    public void setDebug(String string) {
        if (string.equalsIgnoreCase("true")) {
            mIsDebug = true;
        } else {
            mIsDebug = false;
        }
    }

    public void initSupportFuncCallBackUnity()//this function must keep the same function name in unity
    {
        runOnUiThread(new Runnable() {
            public void run() {

                // Builds name and flag pairs joined by Separator, with none after the last flag:
                // GetAllProcessName, true, GetLocalPush, true, openCustomerServices2, true,
                // showSpeaker, true. Unity receives the result through
                // AndroidSdkInitSupprotFunction.
                String funcs = "";
                //AndroidGetAllProcessName Android 获得进程名称
                funcs += "GetAllProcessName" + ObbeVelUnityActivity.Separator + "true" + ObbeVelUnityActivity.Separator;
                //GetLocalPush Android 本地推送
                funcs += "GetLocalPush" + ObbeVelUnityActivity.Separator + "true" + ObbeVelUnityActivity.Separator;
                funcs += "openCustomerServices2" + ObbeVelUnityActivity.Separator + "true" + ObbeVelUnityActivity.Separator;
                funcs += "showSpeaker" + ObbeVelUnityActivity.Separator + "true";
                AndroidCallbackUnity.getInstance().Callback(ObbeVelUnityFunction.AndroidSdkInitSupprotFunction, funcs);
                ObbeVelUnityActivity.this.log(funcs);
            }
        });
    }

    public void localPushStart(final String param) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("localPushStart()");
                // param is handed unchanged to EventManager.InitEvent on the UI thread.
                EventManager.getInstance().InitEvent(ObbeVelUnityActivity.this, param);
                log("param:"+param);
            }
        });
    }


    public void getuiClientId() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //保留的空接口
            }
        });
    }

    public void checkUpdate()
    {

        // No check is made; Unity is answered at once with an empty AndroidCheckUpdate message.
        AndroidCallbackUnity.getInstance().Callback("AndroidCheckUpdate", "");

    }

    public void OpenLog() {
        Welvaren.getInstance().activityOpenLog(this);
    }


    public void shareToVk(final String url, final String title,final String image,final String description) {//社交分享接口

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Welvaren.getInstance().shareToVK(ObbeVelUnityActivity.this, url, title,image,description);
            }
        });
    }
    
    public void InviteToVK(final Integer friendid)
    {
    	 Welvaren.getInstance().inviteToVK(this, friendid, new WelvarenSocialCallback(){

			@Override
			public void onSuccess() {
				AndroidCallbackUnity.getInstance().Callback("AndroidInviteFriend", friendid.toString());
			}

			@Override
			public void onFail(String errorinfo) {
				
			}   	
        });
    }

    /**
     * Builds a list dialog whose row 0 is the message and rows 1 to 3 are the button texts; it
     * must run on the UI thread, which FiveStarComment ensures.
     */
    public void FireStar(final String title, final String msg, String button1, String button2, String button3, String path, String path2) {
        final String[] items = {msg, button1, button2, button3};
        Dialog alertDialog = new AlertDialog.Builder(this).
                setIcon(R.drawable.app_icon).
                setTitle(title).
                setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // Marking the dialog as not showing keeps it open after dismiss()
                            try {
                                Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                field.setAccessible(true);
                                field.set(dialog, false);
                                dialog.dismiss();
                            } catch (Exception e) {

                            }
                        } else {
                            // Rows 1 to 3 report Comment, Complaint or NextTime to Unity's
                            // CommentResult, then mark the dialog as showing so dismiss() closes
                            // it; if the field cannot be reached, the exception is ignored and
                            // dismiss() is skipped.
                            if (which == 1) {
                                AndroidCallbackUnity.getInstance().Callback("CommentResult", "Comment");
                            }
                            if (which == 2) {
                                AndroidCallbackUnity.getInstance().Callback("CommentResult", "Complaint");
                            }
                            if (which == 3) {
                                AndroidCallbackUnity.getInstance().Callback("CommentResult", "NextTime");
                            }
                            try {
                                Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                field.setAccessible(true);
                                field.set(dialog, true);
                                dialog.dismiss();
                            } catch (Exception e) {
                            }
                        }
                    }
                }).create();


        alertDialog.show();
    }


    public void FiveStarComment(final String title, final String msg, final String button1, final String button2, final String button3, final String path, final String path2) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FireStar(title, msg, button1, button2, button3, path, path2);
            }
        });
    }



    /**
     * Prefixes every line: "a\nb" logs as "【ensdk】a" and "【ensdk】 b" at info level under TAG, and
     * null logs "【ensdk】null".
     */
    private void log(String msg) { //日志打印
        StringBuilder sb = new StringBuilder();
        sb.append("【ensdk】");
        if (msg == null) {
            sb.append("null");
        } else {
            sb.append(msg.replace("\n", "\n【ensdk】 "));
        }
        Log.i(TAG, sb.toString());
    }


}
