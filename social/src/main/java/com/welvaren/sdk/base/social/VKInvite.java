/*
 * Fetches the user's VK friend lists, sends app invites or requests to friends, and joins and
 * opens a VK group, all through one shared instance. Each public entry point stores its callback
 * or listener in fields and sets a pending flag. It then runs the VK API request at once if an
 * access token exists, or starts a VK login with the scopes in sMyScope. callVKmethod later runs
 * and clears whichever flags are set, so the stored fields must still hold the caller's values at
 * that point. Results reach callers only asynchronously, through the VK request listeners.
 */
package com.welvaren.sdk.base.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.sdk.WelvarenSDK;
import com.welvaren.sdk.base.ui.WebDialog;
import com.welvaren.social.WelvarenSocialCallback;
import com.welvaren.social.WelvarenVKGetFriendsCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.api.model.VKApiUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VKInvite {

	/**
	 * Lazily created single instance; its fields carry state from a request to the later
	 * callVKmethod run.
	 */
	private static VKInvite mVKInvite = null;
	/**
	 * Pending-operation flags, set by getFriendsUnInstall, getFriendsInstall and joinGroup
	 * respectively, and read and cleared by callVKmethod.
	 */
	private boolean mVKCallInvite = false;
	private boolean mVKCallRequest = false;
	private boolean mVKCallJoin = false;
	/**
	 * Set by joinGroup and read later by startJoin and openVKGroup, possibly after a login round
	 * trip.
	 */
	Integer mGroupId;
	private Activity mActivity;
	private String mGroupLink;
	SsjjHaiWaiListener mListener;
	/**
	 * Scopes passed to VKSdk.login; they cover the friend-list and group calls made by this class.
	 */
	private static final String[] sMyScope = new String[] {
		"friends", "offline", "groups"
		};
	public static VKInvite getInstance(){
		if(mVKInvite==null){
			mVKInvite = new VKInvite();
		}
		return mVKInvite;
	}

	/**
	 * Shared by both friend-list operations and read only when a response arrives, so a second
	 * call made before the first result returns means both results go to the newer callback.
	 */
	WelvarenVKGetFriendsCallback mCallback;

	/**
	 * getPackageInfo throws if the VK app package is not installed, which leaves info null.
	 */
	final void openVKGroup() {
		PackageInfo info = null;
		try {
			info = mActivity.getPackageManager().getPackageInfo("com.vkontakte.android", 0);
		} catch (PackageManager.NameNotFoundException e) {

		}

		// Without the VK app the group page is opened in the web view
		if(info==null) {
			WebDialog.show(mActivity, mGroupLink, "BK", null);
		} else {
			try {
			    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("vkontakte://profile/%d", -mGroupId)));
			    mActivity.startActivity(intent);
            } catch (Exception e) {
            	
            }
		}
	}

	/**
	 * Reports to mListener with code 1 if the user is already a member (the group is opened too),
	 * code 0 after a successful groups.join, and code 2 with the error text on any failure.
	 */
	private void startJoin() {
		VKRequest requestIsMember = new VKRequest("groups.isMember", VKParameters.from("group_id", mGroupId,
			"user_id", VKSdk.getAccessToken().userId));

		requestIsMember.executeWithListener(new VKRequest.VKRequestListener() {

			@Override
			public void onComplete(VKResponse response) {
				try {
					// The response is compared as the string "1"; any other value, including "0",
					// leads to the join request.
					if("1".equals(response.json.getString("response"))) {
						openVKGroup();
						if(mListener!=null) mListener.onCallback(1, "already join", null);
					} else {
						VKRequest request = new VKRequest("groups.join", VKParameters.from("group_id", mGroupId, "not_sure", 0));
						request.executeWithListener(new VKRequest.VKRequestListener() {

				    		@Override
				    		public void onComplete(VKResponse response) {
				    			if(mListener!=null) mListener.onCallback(0, "success", null);
				    		}

				    		@Override
				    		public void onError(VKError error) {
				    			if(mListener!=null) mListener.onCallback(2, error.toString(), null);
							}
						});
					}
				} catch (JSONException e) {
					if(mListener!=null) mListener.onCallback(2, e.toString(), null);
				}
			}

			@Override
			public void onError(VKError error) {
				if(mListener!=null) mListener.onCallback(2, error.toString(), null);
			}
		});

	}
	/**
	 * Runs each operation requested before the login once, clearing its flag.
	 */
	public void callVKmethod(){
		// Runs in a fixed order: invite list, then request list, then join.
		if(mVKCallInvite){
			mVKCallInvite = false;
			getFriendsUnInstallAfterLogin();
		}
		if(mVKCallRequest){
			mVKCallRequest = false;
			getFriendsInstallAfterLogin();
		}
		if(mVKCallJoin){
			mVKCallJoin = false;
			startJoin();
		}
	}
	/**
	 * 呼叫VK GetFriendsCallBack  get install friends
	 */
	public void getFriendsInstall(Activity activity,WelvarenVKGetFriendsCallback callback){
		// A null activity does nothing and never invokes the callback.
		if(activity!=null){
			mCallback = callback;
			mVKCallRequest =true;
			if(VKSdk.getAccessToken()==null){
				loginVK(activity);
			}else{
				getFriendsInstallAfterLogin();
			}
		}

	}

	public void getFriendsInstallAfterLogin(){
		// Asks for up to 1000 friends of type request, including each friend's photo_100 field;
		// count is passed as a string.
		VKRequest requestFriendsList = new VKRequest("apps.getFriendsList", VKParameters.from("extended", 1, "type", "request", "count", "1000", "fields", "photo_100"));
		requestFriendsList.executeWithListener(new VKRequest.VKRequestListener() {

			@Override
			public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
				// The request is tried again; only onError reports that it failed.
			}

			@Override
			public void onError(VKError error) {
				if(mCallback!=null)mCallback.onFail(error.toString());
			}

			@Override
			public void onComplete(VKResponse response) {
				try{
					JSONArray InstallFriends = new JSONArray();
					JSONObject jsonObject = response.json.getJSONObject("response");
					JSONArray allFriends = jsonObject.getJSONArray("items");
					int length = allFriends.length();
					// Each item becomes an object with id, name and photot; for example,
					// first_name "A" and last_name "B" give the name "A B".
					for(int i=0;i<length;i++) {
						JSONObject friendProfile = allFriends.getJSONObject(i);
						VKApiUser user = new VKApiUser(friendProfile);
						JSONObject friend = new JSONObject();
						friend.put("id", user.id);
						friend.put("name", user.first_name+" "+user.last_name);
						friend.put("photot", user.photo_100);
						InstallFriends.put(friend);
					}
					
					if(mCallback!=null)mCallback.onGetFriendsSuccess(InstallFriends);
				}catch (Exception e) {
					if(mCallback!=null)mCallback.onFail(e.toString());
				}
			}
		});
	}
	/**
	 * 呼叫VK GetFriendsCallBack  get uninstall friends
	 */
	public void getFriendsUnInstall(Activity activity,WelvarenVKGetFriendsCallback callback){
		if(activity!=null){
			mCallback = callback;
			mVKCallInvite = true;
			if(VKSdk.getAccessToken()==null){
				loginVK(activity);
			}else{
				getFriendsUnInstallAfterLogin();
			}
		}


	}
	public void getFriendsUnInstallAfterLogin(){
		// Identical to getFriendsInstallAfterLogin except that the type is invite.
		VKRequest requestFriendsUnInstallList = new VKRequest("apps.getFriendsList", VKParameters.from("extended", 1,"type", "invite", "count", "1000", "fields", "photo_100"));
		requestFriendsUnInstallList.executeWithListener(new VKRequest.VKRequestListener() {
			@Override
			public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
				// The request is tried again; only onError reports that it failed.
			}

			@Override
			public void onError(VKError error) {
				if(mCallback!=null)mCallback.onFail(error.toString());
			}

			@Override
			public void onComplete(VKResponse response) {
				try{
					JSONArray UnInstallFriends = new JSONArray();
					JSONObject jsonObject = response.json.getJSONObject("response");
					JSONArray allFriends = jsonObject.getJSONArray("items");
					int length = allFriends.length();
					for(int i=0;i<length;i++) {
						JSONObject friendProfile = allFriends.getJSONObject(i);
						VKApiUser user = new VKApiUser(friendProfile);
						JSONObject friend = new JSONObject();
						friend.put("id", user.id);
						friend.put("name", user.first_name+" "+user.last_name);
						friend.put("photot", user.photo_100);
						UnInstallFriends.put(friend);
					}
					if(mCallback!=null)mCallback.onGetFriendsSuccess(UnInstallFriends);
				} catch (Exception e) {
					if(mCallback!=null)mCallback.onFail(e.toString());
				}
			}
		});
	}

	/**
	 * 呼叫VK Invite uninstall friends
	 */
	public void invite(final Context context,Integer friendsId,final WelvarenSocialCallback callback){
		// Logs the start of the share before any check; on completion the same event is sent again
		// with the last two values 1,1 for success or 0,2 for failure.
		FBLog.getInstance().sendSocialLog(context, "social_share", "3", "1", "1", "0", "0");
		// A null friendsId fails at once without a request, after the start log has already been
		// sent.
		if(friendsId==null){
			if(callback!=null)callback.onFail("friendsId is null");
		}
		else {
			VKRequest request = new VKRequest("apps.sendRequest", VKParameters.from("user_id", friendsId, "type", "invite"));
			request.executeWithListener(new VKRequest.VKRequestListener() {
				@Override public void onComplete(VKResponse response) {
					if(callback!=null)callback.onSuccess();
					FBLog.getInstance().sendSocialLog(context, "social_share", "3", "1", "1", "1", "1");
				}

				@Override
				public void onError(VKError error) {
					if(callback!=null)callback.onFail(error.toString());
					FBLog.getInstance().sendSocialLog(context, "social_share", "3", "1", "1", "0", "2");
				}
			});
		}

	}

	/**
	 * All arguments are stored even when groupId is null, which replaces the values from any
	 * earlier call.
	 */
	public void joinGroup(Activity activity, Integer groupId, String groupUrl, SsjjHaiWaiListener listener) {
		mActivity = activity;
		mGroupId = groupId;
		mGroupLink = groupUrl;
		mListener = listener;

		if(groupId==null) {
			if(mListener!=null) mListener.onCallback(2, "groupId is null", null);
		} else {
			mVKCallJoin = true;
			if(VKSdk.getAccessToken()==null) {
				loginVK(mActivity);
			} else startJoin();		}		
	}

	public void loginVK(Activity activity){
		// Sets the SDK-wide flag before starting the login; the pending flags stay set until
		// callVKmethod runs.
		WelvarenSDK.mVKLoginForInvite = true;
		VKSdk.login(activity, sMyScope);
	}

	/**
	 * 呼叫VK Invite install friends
	 */
	public void request(Context context,Integer friendsId,final WelvarenSocialCallback callback){
		// Same as invite but with type request, and no social logs are sent.
		if(friendsId==null){
			if(callback!=null)callback.onFail("friendsId is null");
		}else {
			 VKRequest requestSendRequest = new VKRequest("apps.sendRequest", 
					VKParameters.from("user_id", friendsId, "type", "request"));
			requestSendRequest.executeWithListener(new VKRequest.VKRequestListener() {
				@Override public void onComplete(VKResponse response) {

					if(callback!=null)callback.onSuccess();
				}

				@Override
				public void onError(VKError error) {
					if(callback!=null)callback.onFail(error.toString());
				}
			});
		}
	}
}
