/*
 * Names the Unity methods that serve as the functionName of AndroidCallbackUnity.Callback; each
 * constant's value equals its own name, so the string sent matches the receiving Unity method.
 */
package com.obbevel.unity;

public class ObbeVelUnityFunction {
	/**
	 * Used by ObbeVelUnityActivity.initSupportFuncCallBackUnity as the Unity method that receives
	 * the list of supported functions.
	 */
	public static final String AndroidSdkInitSupprotFunction = "AndroidSdkInitSupprotFunction";
	
    public static final String AndroidSdkGetShareDataResult = "AndroidSdkGetShareDataResult";

    //保存图片到相册
    public static final String AndroidSdkSaveFileToPhotoLibResult = "AndroidSdkSaveFileToPhotoLibResult";


    //Getui相关回调
    public static final String AndroidSdkOnGetGetuiClientId = "AndroidSdkOnGetGetuiClientId";

    //开始语音识别
    public static final String AndroidSdkOnSpeechBegin = "AndroidSdkOnSpeechBegin";
    //语音识别结束
    public static final String AndroidSdkOnSpeechEnd = "AndroidSdkOnSpeechEnd";
    //语音识别错误
    public static final String AndroidSdkOnSpeechError = "AndroidSdkOnSpeechError";
    //语音识别成功
    public static final String AndroidSdkOnSpeechSuccess = "AndroidSdkOnSpeechSuccess";
    //语音识别音量变化
    public static final String AndroidSdkOnSpeechVolumeChanged = "AndroidSdkOnSpeechVolumeChanged";
    //语音播放完毕
    public static final String AndroidSdkOnSpeechPlayComplete = "AndroidSdkOnSpeechPlayComplete";


}
