/*
 * Sends messages from Android code to Unity: Callback passes a method name and string payload to
 * the GameObject whose name Init last set, through one shared instance.
 */
package com.obbevel.unity;

import com.unity3d.player.UnityPlayer;

public class AndroidCallbackUnity {
	private String mGameObjectName = "driver";
	private static AndroidCallbackUnity mAndroidCallbackUnity = null;

	public static AndroidCallbackUnity getInstance()
	{
		// The instance is created on the first call and reused afterwards, so a name set by Init
		// applies to every later caller.
		if(mAndroidCallbackUnity==null)
		{
			mAndroidCallbackUnity = new AndroidCallbackUnity();
			return mAndroidCallbackUnity;
		}
		return mAndroidCallbackUnity;
	}
	//3D的GameObject名称，默认逻辑为driver
	public void Init(String gameObjectName)
	{
		mGameObjectName = gameObjectName;
	}

	//Android Call to Unity 3D
	public void Callback(String functionName,String paramText)
	{
		UnityPlayer.UnitySendMessage(mGameObjectName, functionName, paramText);
	}
}
