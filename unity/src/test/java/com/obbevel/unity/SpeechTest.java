/*
 * Drives the activity's speech calls through Robolectric shadows and checks what reaches Unity.
 * Recognition callbacks become begin, volume, end, success and error messages. The listening
 * dialog shows for TRUE or true but not for false, and it closes on results or on closeSpeaker.
 * Playback reports completion, stops on request and shuts down when the activity is destroyed.
 */
package com.obbevel.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.List;

public class SpeechTest extends UnityCalls {
    @Test
    public void recognitionEventsReachUnity() throws Exception {
        // Upper-case TRUE still shows the dialog, and the URL is passed on as the recognizer
        // intent's server_url extra.
        call(activity, "showSpeaker|TRUE|http://localhost:8080/asr");
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        assertEquals("http://localhost:8080/asr", recognizer.getLastRecognizerIntent().getStringExtra("server_url"));
        Dialog listening = ShadowDialog.getLatestDialog();
        assertTrue(listening.isShowing());
        recognizer.triggerOnReadyForSpeech(new Bundle());
        recognizer.triggerOnRmsChanged(4.5f);
        recognizer.triggerOnEndOfSpeech();
        Bundle results = new Bundle();
        // Two candidates are given, and only the first reaches Unity as the success param.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of("hello world", "hello word")));
        recognizer.triggerOnResults(results);
        assertEquals("", sent("AndroidSdkOnSpeechBegin"));
        assertEquals("4.5", sent("AndroidSdkOnSpeechVolumeChanged"));
        assertEquals("", sent("AndroidSdkOnSpeechEnd"));
        assertEquals("hello world", sent("AndroidSdkOnSpeechSuccess"));
        assertFalse(listening.isShowing());
    }

    @Test
    public void errorsReachUnityAndOnlyTrueShowsTheDialog() throws Exception {
        // Captured first so that assertSame proves false opened no new dialog, while the
        // recognizer still starts and can report the error below.
        Dialog before = ShadowDialog.getLatestDialog();
        call(activity, "showSpeaker|false|http://localhost:8080/asr");
        assertSame(before, ShadowDialog.getLatestDialog());
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        // The error code is sent as its decimal string.
        assertEquals(String.valueOf(SpeechRecognizer.ERROR_NO_MATCH), sent("AndroidSdkOnSpeechError"));
    }

    @Test
    public void closeSpeakerClosesTheDialog() throws Exception {
        call(activity, "showSpeaker|true|http://localhost:8080/asr");
        call(activity, "closeSpeaker");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void spokenTextCompletesAndTheEngineEndsWithTheGame() throws Exception {
        call(activity, "playSpeech|Welcome back");
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals("Welcome back", speech.getLastSpokenText());
        assertEquals("", sent("AndroidSdkOnSpeechPlayComplete"));
        call(activity, "stopSpeech");
        assertTrue(speech.isStopped());
        // Destroying through the controller, not a speech call, must shut the engine down; the
        // @After guard then skips its own destroy.
        controller.pause().stop().destroy();
        assertTrue(speech.isShutdown());
    }
}
