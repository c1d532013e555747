/*
 * Checks the activity's account, payment, assistant, customer service, exit and event-log calls by
 * what they send to Unity, the pages their dialogs load and the recorded event list. A first login
 * registers, and later logins return the same user. A switch signs in a different user, and
 * purchases succeed only while billing is set to paying. The assistant dialog follows the
 * activity's lifecycle.
 */
package com.obbevel.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;

import com.facebook.appevents.AppEventsLogger;
import com.unity3d.player.UnityPlayer;
import com.welvaren.service.BillingService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class WelvarenTest extends UnityCalls {
    @Test
    public void firstSignInRegistersAndLaterOnesLogIn() throws Exception {
        call(activity, "login");
        // The login reply is a JSON object; signstr has 32 characters, and the new-user flags are
        // "1" only on the first login.
        JSONObject first = new JSONObject(sent("AndroidLoginCompleteRus"));
        assertEquals("1", first.getString("is_new_game_user"));
        assertEquals("1", first.getString("isNewTempUser"));
        assertEquals(32, first.getString("signstr").length());
        call(activity, "login");
        JSONObject later = new JSONObject(sent("AndroidLoginCompleteRus"));
        assertEquals("0", later.getString("is_new_game_user"));
        assertEquals(first.getString("uid"), later.getString("uid"));
        assertEquals(first.getString("name"), later.getString("name"));
        // Each login logs before_login, then register the first time and login afterwards.
        assertEquals(List.of("before_login", "register", "before_login", "login"), AppEventsLogger.events);
    }

    @Test
    public void switchTellsUnityThenSignsInAnotherAccount() throws Exception {
        call(activity, "login");
        String uid = new JSONObject(sent("AndroidLoginCompleteRus")).getString("uid");
        UnityPlayer.messages.clear();
        call(activity, "switchUser");
        // RusSwitchUser comes before the new login reply, so the order is checked by index.
        assertEquals("RusSwitchUser", UnityPlayer.messages.get(0)[1]);
        assertEquals("AndroidLoginCompleteRus", UnityPlayer.messages.get(1)[1]);
        assertNotEquals(uid, new JSONObject(sent("AndroidLoginCompleteRus")).getString("uid"));
    }

    @Test
    public void unpaidPurchaseFailsAndAPaidOneReturnsItsCallbackInfo() throws Exception {
        // The last argument comes back as the RusPaySuccess param when the payment succeeds.
        call(activity, "ssjjPayment|7|99|r1|10|gold_100|1|order-1");
        assertEquals("", sent("RusPayFailure"));
        assertNull(sent("RusPaySuccess"));
        // The paying flag is static, so the finally block resets it even if the call throws,
        // keeping it out of later tests.
        BillingService.setPaying(true);
        try {
            call(activity, "ssjjPayment|7|99|r1|10|gold_100|1|order-2");
        } finally {
            BillingService.setPaying(false);
        }
        assertEquals("order-2", sent("RusPaySuccess"));
    }

    @Test
    public void assistantOpensOnceSignedInHidesWhileStoppedAndClosesWithTheGame() throws Exception {
        // Captured so that assertSame shows showAssistant opens no dialog before login, and the
        // login below then opens it.
        Dialog before = ShadowDialog.getLatestDialog();
        call(activity, "showAssistant|30|7");
        assertSame(before, ShadowDialog.getLatestDialog());
        call(activity, "login");
        Dialog assistant = ShadowDialog.getLatestDialog();
        // Server and level go into the query, with server first.
        assertEquals("http://localhost:8080/assistant?server=7&level=30", page());
        // Stopping hides the dialog and restart shows it again; destroy dismisses it and logs
        // exit_success.
        controller.pause().stop();
        assertFalse(assistant.isShowing());
        controller.restart();
        assertTrue(assistant.isShowing());
        controller.pause().stop().destroy();
        assertTrue(shadowOf(assistant).hasBeenDismissed());
        assertTrue(AppEventsLogger.events.contains("exit_success"));
    }

    @Test
    public void customerServicePageIsForTheServerAndRole() throws Exception {
        call(activity, "OpenCustomerServices|7|1234");
        // OpenCustomerServices2 takes a role such as r-9 that is not a number and builds the same
        // page.
        assertEquals("http://localhost:8080/service?client=YOUR_CLIENT_ID&server=7&role=1234", page());
        call(activity, "OpenCustomerServices2|8|r-9");
        assertEquals("http://localhost:8080/service?client=YOUR_CLIENT_ID&server=8&role=r-9", page());
    }

    @Test
    public void exitDialogFinishesTheGameOnlyOnYes() throws Exception {
        call(activity, "showExitDialog");
        // Negative leaves the activity running and logs nothing; only positive finishes it and
        // logs exit_success once.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle(activity);
        assertFalse(activity.isFinishing());
        call(activity, "showExitDialog");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(activity);
        assertTrue(activity.isFinishing());
        assertEquals(List.of("exit_success"), AppEventsLogger.events);
    }

    @Test
    public void eachLogRecordsItsEvent() throws Exception {
        for (String line : new String[] {"OpenLog", "StartLoadingLog", "EndLoadingLog", "ClickEnterGameLog", "SelectServerLog|7",
                "CreateRoleLog|Hero", "RoleLoginLog|Hero", "RoleLevelUpLog|12", "EnterSuccessLog", "ExitSuccessLog"}) {
            call(activity, line);
        }
        // Each log call records one event in call order, and calls with an argument add it after
        // values=.
        assertEquals(List.of("activity_open", "load_start", "load_finish", "click_enter", "login_server values=7",
                "create_role values=Hero", "role_login values=Hero", "role_level values=12", "enter_success", "exit_success"),
                AppEventsLogger.events);
    }
}
