// Stand-in for the Sina Weibo SDK: base of requests sent to Weibo.
package com.sina.weibo.sdk.api.share;

import android.os.Bundle;

public abstract class BaseRequest {
    public String transaction;

    public void toBundle(Bundle bundle) {
        bundle.putString("stand_in.weibo.transaction", transaction);
    }
}
