/*
 * Shares a title, text, image and link through the cloudsdk library's SocialShare, either directly
 * or by starting ActivityShare. The public overloads accept five MediaType values and pass their
 * names on to the private path; any other type is ignored. An empty, null or "null" image URL uses
 * the bundled share_icon bitmap; otherwise the image is loaded asynchronously through BitmapUtils
 * and sharing continues in the load callback. The final step builds a ShareContent, cuts the text
 * to 40 characters, and routes by type to ActivityShare or SocialShare with the given listener or
 * a default one.
 */
package com.baidu.zuowen.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.baidu.cloudsdk.BaiduException;
import com.baidu.cloudsdk.IBaiduListener;
import com.baidu.cloudsdk.social.core.MediaType;
import com.baidu.cloudsdk.social.share.ShareContent;
import com.baidu.cloudsdk.social.share.SocialShare;
import com.baidu.commonx.base.BitmapUtils;
import com.baidu.commonx.base.bitmap.BitmapDisplayConfig;
import com.baidu.commonx.base.bitmap.callback.BitmapLoadCallBack;
import com.baidu.commonx.base.bitmap.callback.BitmapLoadFrom;
import com.baidu.commonx.util.UIUtil;
import com.baidu.zuowen.R;
import com.baidu.zuowen.ZuowenApplication;
import com.baidu.zuowen.share.ActivityShare;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分享操作的工具类
 */
public class ShareUtil {

	/**
	 * 分享的回调接口
	 */
	public static class DefaultListener implements IBaiduListener {
		/**
		 * Context used only for toasts; it is stored as given, without a null check.
		 */
		private Context mAppContext = null;

		public DefaultListener(Context appContext) {
			this.mAppContext = appContext;
		}

		/**
		 * Every completion form shows the share_complete toast and then calls SocialShare.clean();
		 * cancel and error only clean up and show no toast.
		 */
		@Override
		public void onComplete(JSONObject values) {
			UIUtil.showToast(mAppContext,
					R.string.share_complete);
			SocialShare.clean();
		}

		@Override
		public void onComplete(JSONArray values) {
			UIUtil.showToast(mAppContext,
					R.string.share_complete);
			SocialShare.clean();
		}

		@Override
		public void onCancel() {
			SocialShare.clean();
		}

		@Override
		public void onError(BaiduException e) {
			SocialShare.clean();
		}

		@Override
		public void onComplete() {
			UIUtil.showToast(mAppContext,
					R.string.share_complete);
			SocialShare.clean();
		}
	}

	public static void share(Context appContext, MediaType mediaType,
			String title, String content, String imageUrl, String linkUurl,
			DefaultListener listener) {
		// Only these five types are forwarded; any other MediaType, or null, makes the call do
		// nothing.
		if (mediaType == MediaType.WEIXIN_FRIEND) {
			share(appContext, MediaType.WEIXIN_FRIEND.toString(), title,
					content, imageUrl, linkUurl, listener);
		} else if (mediaType == MediaType.WEIXIN_TIMELINE) {
			share(appContext, MediaType.WEIXIN_TIMELINE.toString(), title,
					content, imageUrl, linkUurl, listener);
		} else if (mediaType == MediaType.SINAWEIBO) {
			share(appContext, MediaType.SINAWEIBO.toString(), title, content,
					imageUrl, linkUurl, listener);
		} else if (mediaType == MediaType.QQFRIEND) {
			share(appContext, MediaType.QQFRIEND.toString(), title, content,
					imageUrl, linkUurl, listener);
		} else if (mediaType == MediaType.QZONE) {
			share(appContext, MediaType.QZONE.toString(), title, content,
					imageUrl, linkUurl, listener);
		}
	}

	/**
	 * Same mapping without a listener; the private overload passes null, so SocialShare later
	 * receives a new DefaultListener.
	 */
	public static void share(Context appContext, MediaType mediaType,
			String title, String content, String imageUrl, String linkUurl) {
		if (mediaType == MediaType.WEIXIN_FRIEND) {
			share(appContext, MediaType.WEIXIN_FRIEND.toString(), title,
					content, imageUrl, linkUurl);
		} else if (mediaType == MediaType.WEIXIN_TIMELINE) {
			share(appContext, MediaType.WEIXIN_TIMELINE.toString(), title,
					content, imageUrl, linkUurl);
		} else if (mediaType == MediaType.SINAWEIBO) {
			share(appContext, MediaType.SINAWEIBO.toString(), title, content,
					imageUrl, linkUurl);
		} else if (mediaType == MediaType.QQFRIEND) {
			share(appContext, MediaType.QQFRIEND.toString(), title, content,
					imageUrl, linkUurl);
		} else if (mediaType == MediaType.QZONE) {
			share(appContext, MediaType.QZONE.toString(), title, content,
					imageUrl, linkUurl);
		}
	}

	private static void share(
			final Context appContext,
			final String shareType,
			final String title,
			final String content,
			final String imageUrl,
			final String linkUurl
            ) {
        share(appContext, shareType, title, content, imageUrl, linkUurl, null) ;
    }
	
	private static void share(
			final Context appContext,
			final String shareType,
			final String title,
			final String content,
			final String imageUrl,
			final String linkUurl,
			final DefaultListener listener
            ) {
		// A null URL, an empty one and the literal string "null" all mean no image. Calling equals
		// on the literals keeps a null imageUrl from throwing.
		if ("".equals(imageUrl) || imageUrl == null || "null".equals(imageUrl)) {
			Bitmap imageData = null;
			imageData = BitmapFactory.decodeResource(appContext.getResources(),
					R.drawable.share_icon);
			share(appContext, shareType, imageData, title, content, imageUrl,
					linkUurl,listener);
			return;
		}

		// The bitmap is loaded with no target view. On failure the callback does nothing, so no
		// toast appears and nothing is shared.
		BitmapUtils.instance(ZuowenApplication.instance()).display(null, imageUrl,
				new BitmapLoadCallBack<View>() {
			@Override
			public void onLoadFailed(View container,
									 String uri, Drawable drawable) {
				
			}

			@Override
			public void onLoadCompleted(View container, String uri,
                                        Bitmap bitmap,
										BitmapDisplayConfig config, BitmapLoadFrom from) {
				// A null bitmap, or one with zero bytes per row, shows share_failed instead of
				// sharing.
				if (bitmap == null
						|| bitmap.getRowBytes() == 0) {
					UIUtil.showToast(appContext
							.getApplicationContext(),
							R.string.share_failed);
					return;
				}
				// imageUrl is passed on so the final step can choose between an image URI and
				// bitmap data.
				share(appContext, shareType, bitmap, title,
						content, imageUrl, linkUurl,listener);
			}
		});
	}

	private static void share(final Context appContext,
                              final String shareType,
                              final Bitmap imageData,
                              final String title,
                              final String content,
                              final String imageUrl,
                              final String linkUurl,
                              DefaultListener listener) {
		ShareContent shareContent = new ShareContent();
		// QQ friend shares pass the image by URL when one exists; every other type gets the
		// decoded bitmap. On the fallback path imageUrl is still null, "" or "null".
		if (shareType.equals(MediaType.QQFRIEND.toString())
				&& !"".equals(imageUrl) && imageUrl != null && !"null".equals(imageUrl)) {
			shareContent.setImageUri(Uri.parse(imageUrl));
		} else {
			shareContent.setImageData(imageData);
		}
		shareContent.setLinkUrl(linkUurl);
		// Text of 40 or more characters is cut to its first 40, e.g. 55 characters keep indices 0
		// to 39; the title below follows the same rule.
		shareContent
				.setContent(content.length() >= 40 ? content.substring(0, 40)
						: content);
		shareContent.setTitle(title.length() >= 40 ? title.substring(0, 40)
				: title);

		// SINAWEIBO, QZONE and QQWEIBO go through ActivityShare, and the listener is not passed on
		// that path.
		if (shareType.equals(MediaType.SINAWEIBO.toString())
				|| shareType.equals(MediaType.QZONE.toString())
				|| shareType.equals(MediaType.QQWEIBO.toString())) {
		    shareAc(appContext, shareContent, shareType);
        } else if (shareType.equals(MediaType.SMS.toString())) {
            // SMS and EMAIL make the same SocialShare call as the final else branch.
            SocialShare
                    .getInstance(appContext)
                    .share(
                            shareContent,
                            shareType,
                            listener == null ? new DefaultListener(appContext)
                                    : listener, true);
        } else if (shareType.equals(MediaType.EMAIL.toString())) {
            SocialShare
                    .getInstance(appContext)
                    .share(
                            shareContent,
                            shareType,
                            listener == null ? new DefaultListener(appContext)
                                    : listener, true);
        } else if (shareType.equals(MediaType.WEIXIN_FRIEND.toString())) {
            // WEIXIN_FRIEND is the only branch that sets a WX media object type before the same
            // SocialShare call.
            shareContent.setWXMediaObjectType(5);
            SocialShare
                    .getInstance(appContext)
                    .share(
                            shareContent, 
                            shareType, 
                            listener == null ? new DefaultListener(appContext) : listener, 
                            true);
        } else {
			SocialShare
					.getInstance(appContext)
					.share(
							shareContent,
							shareType,
							listener == null ? new DefaultListener(appContext)
									: listener, true);
		}
	}

	private static void shareAc(Context appContext, ShareContent content,
			String type) {
		// The content goes in under the key "CONTENT" and the type name under "SHARETYPE".
		// FLAG_ACTIVITY_NEW_TASK is required when appContext is not an Activity, such as an
		// application context.
		Intent intent = new Intent(appContext, ActivityShare.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("CONTENT", content);
		bundle.putString("SHARETYPE", type);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		appContext.startActivity(intent);
	}

}
