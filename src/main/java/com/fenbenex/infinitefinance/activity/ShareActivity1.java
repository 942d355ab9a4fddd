/*
 * Presents a share panel for an article: the launching Intent supplies a title, digest, head image
 * URL and content link, which the four buttons send to Weixin chat, Weixin timeline, Weibo or QQ.
 * onCreate fills the fields and registers the Weibo, QQ and Weixin SDK handles, which the click
 * handlers and image Targets then share. A Weixin or Weibo click starts a tagged Picasso load, and
 * the Target that receives the bitmap assembles and sends the message before closing the screen.
 * QQ is sent directly with the image URL and reports back through qqShareListener.
 */
package com.fenbenex.infinitefinance.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.log.Logger;
import com.fenbenex.infinitefinance.utils.DeviceConfig;
import com.fenbenex.infinitefinance.utils.PicassoHelper;
import com.fenbenex.infinitefinance.utils.ToastUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import net.sourceforge.simcpux.Util;

public class ShareActivity1 extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "ShareActivity";

	/**
	 * onCreate overwrites these defaults. A missing Intent extra gives null, not the empty string
	 * shown here.
	 */
	private String title = "";
	private String headUrl = "";
	private String content_url = "";
	private boolean stockpool_flag = false;
	private String digest;
	private Tencent mTencent;

	/**
	 * Handles QQ results from both shareToQQ and onActivityResult. Cancel, success and error each
	 * toast a different message and then close through onBackPressed.
	 */
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			ToastUtils.showText(ShareActivity1.this, R.string.errcode_cancel);
			onBackPressed();
		}

		@Override
		public void onComplete(Object response) {
			ToastUtils.showText(ShareActivity1.this, R.string.errcode_success);
			onBackPressed();
		}

		@Override
		public void onError(UiError e) {
			ToastUtils.showText(ShareActivity1.this, R.string.errcode_deny);
			onBackPressed();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNeedTitle(false);
		setContentView(R.layout.activity_share);
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		headUrl = intent.getStringExtra("head_url");
		stockpool_flag = intent.getBooleanExtra("stock_pool", false);
		content_url = intent.getStringExtra("content_url");
		digest = intent.getStringExtra("digest");
		// 创建微博 SDK 接口实例
		sinaAPI = WeiboShareSDK.createWeiboAPI(ShareActivity1.this, "YOUR_SINA_APP_KEY");
		// 注册第三方应用到微博
		sinaAPI.registerApp();
		// Created on the application context and released in onDestroy.
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		wxAPI = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
		wxAPI.registerApp("YOUR_WEIXIN_APP_ID");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The cancelTag call below matches the tag set on every image load, so no Target fires
		// after destruction.
		mTencent.releaseResource();
		// 取消联网请求
		Picasso.with(getApplicationContext()).cancelTag(this);
	}

	private View mFrame;
	private View mWeixinFriend;
	private View mWeixinCircle;
	private View mWeibo;
	private View mQQ;

	/**
	 * Finds the cover and the four buttons and sends every click to onClick. A missing id in
	 * activity_share leaves a null view and fails at setOnClickListener.
	 */
	@Override
	public void bindViews() {
		mFrame = findViewById(R.id.frame_cover);
		mWeixinCircle = findViewById(R.id.linear_weixin_circle);
		mWeixinFriend = findViewById(R.id.linear_weixin_friend);
		mWeibo = findViewById(R.id.linear_weibo);
		mQQ = findViewById(R.id.linear_qq);

		mFrame.setOnClickListener(this);
		mWeixinCircle.setOnClickListener(this);
		mWeixinFriend.setOnClickListener(this);
		mWeibo.setOnClickListener(this);
		mQQ.setOnClickListener(this);
	}

	/**
	 * Every share callback closes through here, giving the same fade as the cover tap.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The cover frame closes the panel without sharing.
		case R.id.frame_cover:
			finish();
			overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
			break;
		// Share only when the app is installed; otherwise show a toast and keep the panel open.
		case R.id.linear_weixin_circle:
			Logger.debug(TAG, "linear_weixin_circle");
			if (isWeixinInstalled()) {
				share2WeChatCircle();
			} else {
				ToastUtils.showText(getApplicationContext(), R.string.install_weixin);
			}
			break;
		case R.id.linear_weixin_friend:
			Logger.debug(TAG, "linear_weixin_friend");
			if (isWeixinInstalled()) {
				share2WeChatFriend();
			} else {
				ToastUtils.showText(getApplicationContext(), R.string.install_weixin);
			}
			break;
		case R.id.linear_weibo:
			if (isSinaWeiboInstalled()) {
				share2Sina();
			} else {
				ToastUtils.showText(getApplicationContext(), R.string.install_sina_weibo);
			}
			break;
		case R.id.linear_qq:
			if (isQQInstalled(this)) {
				share2QQ();
			} else {
				ToastUtils.showText(getApplicationContext(), R.string.install_qq);
			}
			break;
		}
	}

	/**
	 * Forwards only request code 10103 to the Tencent SDK, which calls qqShareListener; any other
	 * result is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// QQ 分享的请求码
		if (requestCode == 10103) {
			Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
		}
	}

	private void doShareToQQ(final Bundle params) {
		mTencent.shareToQQ(this, params, qqShareListener);
	}

	private IWXAPI wxAPI;
	private IWeiboShareAPI sinaAPI;

	private String getShareUrl() {

		return content_url;
	}

	private String getText() {
		return title;
	}

	private String getDigest() {
		return digest;
	}

	/**
	 * Kept as a field because Picasso holds Targets weakly. When the 120x120 bitmap arrives, it
	 * sends a Weixin timeline webpage for content_url, using digest as both title and description
	 * and the bitmap as thumbnail bytes.
	 */
	private Target mTargetCircle = new Target() {

		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = getShareUrl();

			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = digest;
			msg.description = digest;
			msg.thumbData = Util.bmpToByteArray(bitmap, false);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The transaction id is "webpage" plus the current millis, e.g. "webpage12345".
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			wxAPI.sendReq(req);
			// Leaves without waiting for a reply from Weixin.
			onBackPressed();
		}

		@Override
		public void onBitmapFailed(Drawable errorDrawable) {
		}

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
		}

	};
	/**
	 * Sends the same webpage to a Weixin chat (WXSceneSession), with title as the title and digest
	 * as the description.
	 */
	private Target mTargetFriend = new Target() {

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
		}

		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = getShareUrl();

			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = getDigest();
			msg.thumbData = Util.bmpToByteArray(bitmap, false);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneSession;
			wxAPI.sendReq(req);
			onBackPressed();
		}

		@Override
		public void onBitmapFailed(Drawable errorDrawable) {

		}

	};

	/**
	 * Center-crops the parsed head image to 120x120 and delivers it to mTargetCircle. The activity
	 * tag ties the load to onDestroy's cancel.
	 */
	private void share2WeChatCircle() {
		Picasso.with(this).load(PicassoHelper.parseUrl(headUrl)).resize(120, 120).centerCrop().tag(this)
				.into(mTargetCircle);

	}

	private void share2WeChatFriend() {
		Picasso.with(this).load(PicassoHelper.parseUrl(headUrl)).resize(120, 120).centerCrop().tag(this)
				.into(mTargetFriend);

	}

	/**
	 * When the 90x90 bitmap arrives, it builds a Weibo multi-message. The text comes from title,
	 * the bitmap is both image and thumbnail, and the webpage object has an empty title and links
	 * to content_url.
	 */
	private Target mTargetSina = new Target() {
		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {

		}

		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

			// 1. 初始化微博的分享消息
			WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

			TextObject textObject = new TextObject();
			textObject.text = getText();
			weiboMessage.textObject = textObject;

			ImageObject imageObject = new ImageObject();
			imageObject.setImageObject(bitmap);
			weiboMessage.imageObject = imageObject;

			WebpageObject mediaObject = new WebpageObject();
			// Each share gets a newly generated GUID as its identify.
			mediaObject.identify = Utility.generateGUID();
			mediaObject.title = "";
			mediaObject.description = "";
			mediaObject.setThumbImage(bitmap);
			mediaObject.actionUrl = getShareUrl();
			mediaObject.defaultText = "";
			weiboMessage.mediaObject = mediaObject;

			// 2. 初始化从第三方到微博的消息请求
			SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
			// Uses the bare current millis, with no type prefix.
			request.transaction = String.valueOf(System.currentTimeMillis());
			request.multiMessage = weiboMessage;

			sinaAPI.sendRequest(ShareActivity1.this, request);
			onBackPressed();
		}

		@Override
		public void onBitmapFailed(Drawable errorDrawable) {

		}

	};

	/**
	 * Weibo gets a 90x90 crop, smaller than the Weixin thumbnails.
	 */
	private void share2Sina() {
		Picasso.with(this).load(PicassoHelper.parseUrl(headUrl)).resize(90, 90).centerCrop().tag(this)
				.into(mTargetSina);

	}

	/**
	 * Sent without loading the image. QQ receives headUrl as a string, and title fills both the
	 * title and the summary.
	 */
	private void share2QQ() {
		final Bundle params = new Bundle();
		params.putString("title", title);// 分享的标题
		params.putString("targetUrl", getShareUrl());// 分享标题的外链、
														// 点击标题和缩略图均可打开该链接
		params.putString("summary", getText());// 分享的简介
		params.putString("imageUrl", headUrl);// 分享的图片URL

		doShareToQQ(params);
	}

	/**
	 * Returns type followed by the current millis, or the millis alone for a null type. Equal
	 * types within one millisecond collide.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * Checks the QQ package name through DeviceConfig. The Weixin and Weibo checks below rely on
	 * the SDK handles registered in onCreate.
	 */
	private boolean isQQInstalled(Context mContext) {
		String packageName = "com.tencent.mobileqq";
		return DeviceConfig.isAppInstalled(mContext, packageName);
	}

	private boolean isWeixinInstalled() {
		return wxAPI.isWXAppInstalled();
	}

	private boolean isSinaWeiboInstalled() {
		return sinaAPI.isWeiboAppInstalled();
	}

}
