/*
 * Exercises the VK calls the activity exposes to Unity and the invite helper behind them. Friend
 * lists wait for a sign-in screen, which settle() answers with OK, and later lists reply without a
 * new sign-in. Joins, invites and requests report through Unity messages, listener states or
 * callback strings, and shares and group pages open as web dialogs or in the VK app.
 */
package com.obbevel.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.facebook.appevents.AppEventsLogger;
import com.unity3d.player.UnityPlayer;
import com.vk.sdk.api.InProcessVKApi;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.sdk.WelvarenSDK;
import com.welvaren.sdk.base.social.VKInvite;
import com.welvaren.social.WelvarenSocialCallback;
import com.welvaren.social.WelvarenVKGetFriendsCallback;

import org.json.JSONArray;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VKTest extends UnityCalls {
    /**
     * Callback results in arrival order, so the assertions check order as well as content.
     */
    private final List<String> answers = new ArrayList<>();
    private final WelvarenSocialCallback callback = new WelvarenSocialCallback() {
        public void onSuccess() {
            answers.add("success");
        }

        public void onFail(String errorinfo) {
            answers.add(errorinfo);
        }
    };

    @Test
    public void friendListsWaitForVKSignInThenAnswerAtOnce() throws Exception {
        // Called directly, not through call(), so the sign-in screen stays pending and the state
        // before sign-in can be checked.
        activity.GetVkFriendInstall();
        // The flag is set while this sign-in is pending and is cleared once settle() answers the
        // sign-in screen.
        assertTrue(WelvarenSDK.mVKLoginForInvite);
        assertEquals("[friends, offline, groups]",
                Arrays.toString(shadowOf(activity).peekNextStartedActivityForResult().intent.getStringArrayExtra("scope")));
        assertNull(sent("GetFriendList"));
        settle(activity);
        assertFalse(WelvarenSDK.mVKLoginForInvite);
        // Installed friends are joined by ** in one param; the JSON key is spelled photot and
        // slashes are escaped.
        assertEquals("{\"id\":2001,\"name\":\"Boris Petrov\",\"photot\":\"http:\\/\\/localhost\\/2001.jpg\"}**"
                + "{\"id\":2002,\"name\":\"Vera Sokolova\",\"photot\":\"http:\\/\\/localhost\\/2002.jpg\"}", sent("GetFriendList"));
        activity.GetVkFriendUninstall();
        // Already signed in, so no second sign-in screen starts.
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());
        settle(activity);
        assertEquals("{\"id\":2003,\"name\":\"Gleb Orlov\",\"photot\":\"http:\\/\\/localhost\\/2003.jpg\"}", sent("GetFriendList"));
    }

    @Test
    public void friendListsAnswerOnceWhenAnAttemptIsRetried() throws Exception {
        call(activity, "GetVkFriendInstall");
        WelvarenVKGetFriendsCallback friends = new WelvarenVKGetFriendsCallback() {
            public void onGetFriendsSuccess(JSONArray list) {
                answers.add("friends " + list.length());
            }

            public void onFail(String errorinfo) {
                answers.add(errorinfo);
            }
        };
        // Drops two connections; each callback still fires once, with 2 and then 1 friends.
        InProcessVKApi.dropConnections(2);
        VKInvite.getInstance().getFriendsInstall(activity, friends);
        VKInvite.getInstance().getFriendsUnInstall(activity, friends);
        settle(activity);
        assertEquals(List.of("friends 2", "friends 1"), answers);
    }

    @Test
    public void joiningTheGameGroupTellsUnityOnceThenOpensTheGroup() throws Exception {
        // The first join sends AndroidJoinVk with an empty param, and later joins send nothing.
        call(activity, "joinVKGroup|133109711|https://vk.com/ssjj");
        assertEquals("", sent("AndroidJoinVk"));
        UnityPlayer.messages.clear();
        call(activity, "joinVKGroup|133109711|https://vk.com/ssjj");
        assertNull(sent("AndroidJoinVk"));
        // Without the VK app, the group page opens in a web dialog.
        assertEquals("https://vk.com/ssjj", page());
        PackageInfo vkApp = new PackageInfo();
        vkApp.packageName = "com.vkontakte.android";
        // Once the VK app's package is installed, joining starts an activity on the app's profile
        // URI with the group id negated.
        shadowOf(activity.getPackageManager()).installPackage(vkApp);
        call(activity, "joinVKGroup|133109711|https://vk.com/ssjj");
        assertEquals("vkontakte://profile/-133109711", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void joinStatesAndTheNullGroup() {
        List<Integer> states = new ArrayList<>();
        SsjjHaiWaiListener listener = (state, lastUrl, params) -> states.add(state);
        // The same group twice gives states 0 then 1, 404 gives 2, and a null group also gives 2
        // instead of throwing.
        for (Integer group : new Integer[] {42, 42, 404, null}) {
            VKInvite.getInstance().joinGroup(activity, group, "https://vk.com/other", listener);
            settle(activity);
        }
        assertEquals(List.of(0, 1, 2, 2), states);
    }

    @Test
    public void invitesTellUnityAndLogTheShare() throws Exception {
        call(activity, "GetVkFriendUninstall");
        AppEventsLogger.events.clear();
        call(activity, "InviteToVk|2003");
        assertEquals("2003", sent("AndroidInviteFriend"));
        // One invite logs two social_share events, and the last two values change from 0,0 to 1,1.
        assertEquals(List.of("social_share values=3,1,1,0,0", "social_share values=3,1,1,1,1"), AppEventsLogger.events);
        UnityPlayer.messages.clear();
        call(activity, "InviteToVK|2003");
        assertEquals("2003", sent("AndroidInviteFriend"));
        UnityPlayer.messages.clear();
        // A null id and an id that is not a friend send nothing to Unity, and the last log entry
        // ends in 2.
        activity.InviteToVK(null);
        call(activity, "InviteToVk|9999");
        assertTrue(UnityPlayer.messages.isEmpty());
        assertEquals("social_share values=3,1,1,0,2", AppEventsLogger.events.get(AppEventsLogger.events.size() - 1));
    }

    @Test
    public void nullFriendIdsFail() {
        VKInvite.getInstance().invite(activity, null, callback);
        VKInvite.getInstance().request(activity, null, callback);
        assertEquals(List.of("friendsId is null", "friendsId is null"), answers);
    }

    @Test
    public void requestsGoToFriendsOnly() throws Exception {
        call(activity, "GetVkFriendInstall");
        VKInvite.getInstance().request(activity, 2001, callback);
        VKInvite.getInstance().request(activity, 9999, callback);
        settle(activity);
        // A request to a friend succeeds, and for anyone else the VK error text reaches onFail.
        assertEquals(List.of("success", "VKError: user 9999 is not a friend"), answers);
    }

    @Test
    public void shareOpensVKSharePage() throws Exception {
        // Arguments arrive already percent-encoded and appear in the share address unchanged.
        call(activity, "shareToVk|https%3A%2F%2Fgame|Title|https%3A%2F%2Fimg|Desc");
        assertEquals("http://vk.com/share.php?url=https%3A%2F%2Fgame&title=Title&image=https%3A%2F%2Fimg&description=Desc", page());
    }
}
