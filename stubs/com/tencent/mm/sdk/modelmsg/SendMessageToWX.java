// Plain stand-in of the WeChat open SDK (com.tencent.mm.sdk), written from the app's callers.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * 发消息到微信。
 */
public class SendMessageToWX {

    /**
     * scene 为 WXSceneSession（会话）或 WXSceneTimeline（朋友圈）。
     */
    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;
    }
}
