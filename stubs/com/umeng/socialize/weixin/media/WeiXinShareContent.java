// Stand-in for the Umeng social SDK's WeiXinShareContent.
package com.umeng.socialize.weixin.media;

public class WeiXinShareContent extends com.umeng.socialize.media.ShareContent {
}
