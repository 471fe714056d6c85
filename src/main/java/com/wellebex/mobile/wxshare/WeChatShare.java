/*
 * Shares plain text to the WeChat timeline. Before sending, it checks that the client is
 * installed, that its supported API level reaches TIMELINE_SUPPORT_VERSION, and that the text is
 * not empty. Each failed check shows a short toast and returns.
 */
package com.wellebex.mobile.wxshare;

import android.content.Context;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.wellebex.mobile.util.AppConfig;

public class WeChatShare {
	public static final int TIMELINE_SUPPORT_VERSION = 553779201; // 微信版本的支持

	/**
	 * 分享文本
	 * 
	 * @param context
	 */
	public static void shareText(Context context, String shareText) {
		// A new API object is created and registered with AppConfig.wechatAppId on every call;
		// false turns off signature checking.
		IWXAPI api = WXAPIFactory.createWXAPI(context, AppConfig.wechatAppId, false);
		api.registerApp(AppConfig.wechatAppId);
		if (!api.isWXAppInstalled()) {
			Toast.makeText(context, "抱歉，您尚未安装微信客户端。", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		int wxSdkVersion = api.getWXAppSupportAPI();
		// The installed client reports the API level it supports; anything below the constant
		// cannot post to the timeline.
		if (wxSdkVersion < TIMELINE_SUPPORT_VERSION) {
			Toast.makeText(context, "抱歉，您的微信版本不支持朋友圈。", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		// Null and empty text are rejected, but text of only whitespace passes.
		if (shareText == null || shareText.equals("")) {
			Toast.makeText(context, "抱歉，分享内容不能为空。", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		// 初始化一个WXTextObject对象
		WXTextObject textObj = new WXTextObject();
		textObj.text = shareText;

		// 用WXTextObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage();
		msg.description = shareText;
		msg.mediaObject = textObj;

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = createTransaction("text");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;

		// 调用api接口发送数据到微信
		api.sendReq(req);
	}

	/**
	 * A null type gives only the millisecond timestamp; otherwise the type comes before it. For
	 * example, type text at 1234 ms gives text1234.
	 */
	private static String createTransaction(String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

}
