/*
 * Shares a link to VK by opening VK's web share page in a WebDialog, through a lazily created
 * singleton whose creation is synchronized.
 */
package com.welvaren.sdk.base.social;

import android.app.Activity;
import android.content.Context;

import com.welvaren.sdk.base.ui.WebDialog;

public class VKShare {

	private static VKShare mVKShare=null;
	public Activity activity=null;

	public static synchronized VKShare getInstance() {
		if (mVKShare == null) {
			mVKShare = new VKShare();
		}
		return mVKShare;
	}

	/**
	 * url, title, image and description are appended unchanged as query parameters of the share
	 * page.
	 */
	public void shareToVK(Context context, String url, String title, String image, String description) {
		WebDialog.show(context, "http://vk.com/share.php?url="+url+"&title="+title+"&image="+image+"&description="+description, "\u043f\u043e\u0434\u0435\u043b\u0438\u0442\u044c\u0441\u044f B\u041a", null);
	}
}
