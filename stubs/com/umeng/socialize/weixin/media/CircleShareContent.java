// Stand-in for the Umeng social SDK's CircleShareContent.
package com.umeng.socialize.weixin.media;

public class CircleShareContent extends com.umeng.socialize.media.ShareContent {
}
