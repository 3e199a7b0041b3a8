/*
 * Builds and shows a ShareSDK OnekeyShare dialog. showShare uses content from the caller. The two
 * app-page methods use fixed text and a link built from AppInterface.getBasicDomain plus
 * "/shareStudent.html". Every variant runs the same steps: turn off SSO, use dialog mode, suffix
 * the title, cut the text to 140 characters, set the links and image, turn off silent mode, then
 * show. Only showShareAppDownPage calls ShareSDK.initSDK and adds a per-platform callback.
 */
package com.common.util;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.common.client.interfaces.AppInterface;

public class ShareSdkShareUtils {

	private static final String TAG = "ShareSdkShareUtils";

	/**
	 * shareAddr is used as the title link, share link and site link. A null or empty shareContent
	 * becomes "". shareImageUrl is passed as given, even when empty.
	 */
	public static void showShare(Context ctx, String shareAddr, String title,String shareContent,String shareImageUrl) {
		Logger.i(TAG, "showShare shareAddr:" + shareAddr);
		Logger.i(TAG, "showShare title:" + title);
		Logger.i(TAG, "showShare shareContent:" + shareContent);
		Logger.i(TAG, "showShare shareImageUrl:" + shareImageUrl);

		final OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 对话框模式
		oks.setDialogMode();

		// 标题
		oks.setTitle("" + title + "(驾途通)");
		// 标题链接
		oks.setTitleUrl(shareAddr);

		// 分享文本，超过140字截断
		if (!TextUtils.isEmpty(shareContent)) {
			// Keeps the first 140 UTF-16 chars, so a 200-character text is cut to 140.
			if (shareContent.length() > 140) {
				shareContent = shareContent.substring(0, 140);
			}
		}else {
			shareContent ="";
		}
		oks.setText(shareContent);

		// 分享链接
		oks.setUrl(shareAddr);
		// 图片网络地址
		oks.setImageUrl(shareImageUrl);

		oks.setSite("驾途通");
		oks.setSiteUrl(shareAddr);
		// 是否直接分享（true则直接分享）
		oks.setSilent(false);
		oks.show(ctx);
	}

	public static void showShareAppDownPage(Context ctx) {

		// Initializes the SDK before building the dialog, which showShare does not do itself.
		ShareSDK.initSDK(ctx);
		// The application context must implement AppInterface, or this cast throws
		// ClassCastException.
		AppInterface appInterface = (AppInterface) ctx.getApplicationContext();

		final String shareAddr = appInterface.getBasicDomain() + "/shareStudent.html";
		final String title = "驾途通，帮您找到靠谱的教练";
		String shareContent = "驾途通，全国第一个能够快速找到驾校教练的平台找到附近驾校的教练，并进行一对一沟通，先了解，再报名 学车，找到靠谱教练是关键";
		String shareImageUrl = "http://source.cdn-app.example/l2.png";

		Logger.i(TAG, "showShare shareAddr:" + shareAddr);
		Logger.i(TAG, "showShare title:" + title);
		Logger.i(TAG, "showShare shareContent:" + shareContent);
		Logger.i(TAG, "showShare shareImageUrl:" + shareImageUrl);

		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 对话框模式
		oks.setDialogMode();
		// Runs for each platform chosen. Only WechatMoments is changed, to a webpage share
		// carrying shareAddr. Other platforms keep the values set below.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				Logger.i(TAG, "ShareContentCustomizeCallback [" + platform.getName());
				Logger.i(TAG, "ShareContentCustomizeCallback [" + WechatMoments.NAME);
				if (WechatMoments.NAME.equals(platform.getName())) {
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
					// 分享网址
					paramsToShare.setUrl(shareAddr);
				}
			}
		});
		// 标题
		oks.setTitle("" + title + "(驾途通)");
		// 标题链接
		oks.setTitleUrl(shareAddr);
		oks.setUrl(shareAddr);
		// 分享文本，超过140字截断
		if (!TextUtils.isEmpty(shareContent)) {
			if (shareContent.length() > 140) {
				shareContent = shareContent.substring(0, 140);
			}
		}else {
			shareContent ="";
		}
		oks.setText(shareContent);
		// 图片网络地址
		if (!TextUtils.isEmpty(shareImageUrl)) {
			oks.setImageUrl(shareImageUrl);
		}
		oks.setSite("驾途通");
		oks.setSiteUrl(shareAddr);
		// 是否直接分享（true则直接分享）
		oks.setSilent(false);
		oks.show(ctx);

	}

	/**
	 * Same sequence as showShareAppDownPage, with different text, but without initSDK or the
	 * per-platform callback.
	 */
	private static void showShareAppDownPage2(final Context ctx) {
	
		AppInterface appInterface = (AppInterface) ctx.getApplicationContext();

		final String shareAddr = appInterface.getBasicDomain() + "/shareStudent.html";
		final String title = "学车,找个靠普教练才是关键";
		String shareContent = "学车找驾校还是找教练?其实对于学车，找到对教练才是关键,实际教你学车的是教练而不是驾校;而驾校教练水平素养良莠不齐，茫茫人海,到哪找到对人的?到驾途去看看吧，也许能帮到您哦！";
		String shareImageUrl = "http://source.cdn-app.example/l2.png";

		Logger.i(TAG, "showShare shareAddr:" + shareAddr);
		Logger.i(TAG, "showShare title:" + title);
		Logger.i(TAG, "showShare shareContent:" + shareContent);
		Logger.i(TAG, "showShare shareImageUrl:" + shareImageUrl);
	
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 对话框模式
		oks.setDialogMode();
		
		// 标题
		oks.setTitle("" + title + "(驾途通)");
		// 标题链接
		oks.setTitleUrl(shareAddr);
		// 分享文本，超过140字截断
		if (!TextUtils.isEmpty(shareContent)) {
			if (shareContent.length() > 140) {
				shareContent = shareContent.substring(0, 140);
			}
		}else {
			shareContent ="";
		}
		oks.setText(shareContent);
		// 分享链接
		oks.setUrl(shareAddr);
		// 图片网络地址
		if (!TextUtils.isEmpty(shareImageUrl)) {
			oks.setImageUrl(shareImageUrl);
		}

		oks.setSite("驾途通");
		oks.setSiteUrl(shareAddr);
		// 是否直接分享（true则直接分享）
		oks.setSilent(false);
		oks.show(ctx);

	}
	
}
