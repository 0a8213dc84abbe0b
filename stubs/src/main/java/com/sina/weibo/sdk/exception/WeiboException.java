// Stand-in for the Sina Weibo SDK: an SDK error (the stand-in never raises one).
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
