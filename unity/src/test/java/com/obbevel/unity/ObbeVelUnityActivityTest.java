package com.obbevel.unity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

public class ObbeVelUnityActivityTest extends UnityCalls {
    @Test
    public void answersGoToTheGameObjectUnityNamed() throws Exception {
        call(activity, "setAndroidCallbackUnityObjectName|GameDriver");
        call(activity, "checkUpdate");
        assertArrayEquals(new String[] {"GameDriver", "AndroidCheckUpdate", ""}, UnityPlayer.messages.get(0));
    }

    @Test
    public void processNamesEachEndWithHash() throws Exception {
        ActivityManager.RunningAppProcessInfo game = new ActivityManager.RunningAppProcessInfo();
        game.processName = "com.qzyx.ssjj";
        ActivityManager.RunningAppProcessInfo push = new ActivityManager.RunningAppProcessInfo();
        push.processName = "com.qzyx.ssjj:push";
        shadowOf(activity.getSystemService(ActivityManager.class)).setProcesses(Arrays.asList(game, push));
        assertEquals("com.qzyx.ssjj#com.qzyx.ssjj:push#", call(activity, "GetAllProcessName"));
    }

    @Test
    public void supportedFunctionsAreListed() throws Exception {
        call(activity, "initSupportFuncCallBackUnity");
        assertEquals("GetAllProcessName\u0001true\u0001GetLocalPush\u0001true\u0001openCustomerServices2\u0001true\u0001showSpeaker\u0001true",
                sent("AndroidSdkInitSupprotFunction"));
    }

    @Test
    public void ratingRowsAnswerAndTheMessageRowKeepsTheDialog() throws Exception {
        String[] answers = {null, "Comment", "Complaint", "NextTime"};
        for (int row = 0; row < answers.length; row++) {
            UnityPlayer.messages.clear();
            call(activity, "FiveStarComment|Rate us|Do you like the game?|Rate|Complain|Later|a|b");
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            shadowOf(dialog).clickOnItem(row);
            assertEquals(answers[row], sent("CommentResult"));
            assertEquals(row == 0, dialog.isShowing());
        }
    }
}
