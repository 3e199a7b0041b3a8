/*
 * Stand-in for ShareSDK's one-key-share customize callback (the SDK is not served by any registry):
 * may change the parameters of a share for the platform it goes to.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
