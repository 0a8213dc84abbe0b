// Stand-in for the Sina Weibo SDK: request to share a multi-part message.
package com.sina.weibo.sdk.api.share;

import android.os.Bundle;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest extends BaseRequest {
    public WeiboMultiMessage multiMessage;

    @Override
    public void toBundle(Bundle bundle) {
        super.toBundle(bundle);
        // Writes only the text and action URL, while Weibo's SDK bundles the whole message.
        if (multiMessage != null && multiMessage.textObject != null) {
            bundle.putString("stand_in.weibo.text", multiMessage.textObject.text);
        }
        if (multiMessage != null && multiMessage.mediaObject != null) {
            bundle.putString("stand_in.weibo.action_url", multiMessage.mediaObject.actionUrl);
        }
    }
}
