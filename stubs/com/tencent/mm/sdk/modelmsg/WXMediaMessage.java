// Stand-in for the WeChat SDK's WXMediaMessage: a message with its description and body.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
	public String description;
	public Object mediaObject;
}
