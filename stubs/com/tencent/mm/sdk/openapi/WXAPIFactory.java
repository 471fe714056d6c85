// Stand-in for the WeChat SDK's WXAPIFactory: an IWXAPI that hands the message text to Android's ACTION_SEND chooser.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXTextObject;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String id) { return true; }

			/** The chooser stands for WeChat, so it is always there. */
			public boolean isWXAppInstalled() { return true; }

			/** The first level that supports the timeline. */
			public int getWXAppSupportAPI() { return 0x21020001; }

			public boolean sendReq(SendMessageToWX.Req req) {
				Object body = req.message.mediaObject;
				String text = body instanceof WXTextObject ? ((WXTextObject) body).text : req.message.description;
				Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
				context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				return true;
			}
		};
	}
}
