/*
 * Speech recognition and text-to-speech for Unity through one lazily made instance, which is also
 * the recognizer's listener. init must run before start, stop, playSpeech, stopSpeech or
 * onDestroy, since these use the recognizer and speech engine it creates. start begins listening
 * and may show a dialog; stop, onError, onResults and onDestroy all close that dialog through
 * closeDialog. Recognizer events and each finished utterance are forwarded to Unity through
 * AndroidCallbackUnity under the matching ObbeVelUnityFunction name.
 */
package com.iflytek.unity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.obbevel.unity.AndroidCallbackUnity;
import com.obbevel.unity.ObbeVelUnityFunction;

import java.util.ArrayList;

/**
 * Speech for Unity: recognition through Android's SpeechRecognizer and speaking through its
 * TextToSpeech, each event answered to Unity under its ObbeVelUnityFunction name.
 */
public class IflytekManager implements RecognitionListener {
    private static IflytekManager mIflytekManager = null;
    private Activity mActivity;
    private SpeechRecognizer mRecognizer;
    private TextToSpeech mSpeech;
    /** The listening dialog, while it shows. */
    private Dialog mDialog;

    public static IflytekManager getInstance() {
        if (mIflytekManager == null) {
            mIflytekManager = new IflytekManager();
        }
        return mIflytekManager;
    }

    public void init(Activity activity) {
        mActivity = activity;
        mRecognizer = SpeechRecognizer.createSpeechRecognizer(activity);
        mRecognizer.setRecognitionListener(this);
        // The engine's initialization status is not checked here.
        mSpeech = new TextToSpeech(activity, status -> { });
        mSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            public void onStart(String utteranceId) {
            }

            public void onDone(String utteranceId) {
                // Only completion reaches Unity; the start and error of an utterance are not
                // reported.
                callback(ObbeVelUnityFunction.AndroidSdkOnSpeechPlayComplete, "");
            }

            public void onError(String utteranceId) {
            }
        });
    }

    /** Starts listening; with builtinUi a listening dialog shows, and closing it stops listening. */
    public void start(boolean builtinUi, String serverUrl) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                .putExtra("server_url", serverUrl);
        mRecognizer.startListening(intent);
        if (builtinUi) {
            // Any dismissal, including back or an outside tap, runs stop, so closing the dialog
            // also stops listening.
            mDialog = new AlertDialog.Builder(mActivity).setMessage("Listening…")
                    .setOnDismissListener(dialog -> stop()).show();
        }
    }

    public void stop() {
        mRecognizer.stopListening();
        closeDialog();
    }

    private void closeDialog() {
        // mDialog is cleared before dismiss because dismissing runs the dismiss listener, which
        // calls stop and so closeDialog again; finding mDialog already null, that second call does
        // nothing.
        Dialog dialog = mDialog;
        mDialog = null;
        if (dialog != null) dialog.dismiss();
    }

    public void playSpeech(String text) {
        // QUEUE_FLUSH drops any text still being spoken, so only the newest text is heard.
        mSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "playSpeech");
    }

    public void stopSpeech() {
        mSpeech.stop();
    }

    public void onDestroy() {
        // After this the recognizer and speech engine are released, and the singleton needs init
        // again before further use.
        closeDialog();
        mRecognizer.destroy();
        mSpeech.shutdown();
    }

    private void callback(String functionName, String paramText) {
        AndroidCallbackUnity.getInstance().Callback(functionName, paramText);
    }

    public void onReadyForSpeech(Bundle params) {
        callback(ObbeVelUnityFunction.AndroidSdkOnSpeechBegin, "");
    }

    public void onBeginningOfSpeech() {
    }

    public void onRmsChanged(float rmsdB) {
        // The level goes to Unity as text, for example 3.5f becomes "3.5".
        callback(ObbeVelUnityFunction.AndroidSdkOnSpeechVolumeChanged, String.valueOf(rmsdB));
    }

    public void onBufferReceived(byte[] buffer) {
    }

    public void onEndOfSpeech() {
        callback(ObbeVelUnityFunction.AndroidSdkOnSpeechEnd, "");
    }

    public void onError(int error) {
        // Closing the dialog here means a failed recognition does not leave it showing; the
        // platform's error code is sent as decimal text.
        closeDialog();
        callback(ObbeVelUnityFunction.AndroidSdkOnSpeechError, String.valueOf(error));
    }

    public void onResults(Bundle results) {
        closeDialog();
        ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // Only the first hypothesis is sent, and an empty string when the recognizer gives no list
        // or an empty one.
        callback(ObbeVelUnityFunction.AndroidSdkOnSpeechSuccess, texts == null || texts.isEmpty() ? "" : texts.get(0));
    }

    public void onPartialResults(Bundle partialResults) {
    }

    public void onEvent(int eventType, Bundle params) {
    }
}
