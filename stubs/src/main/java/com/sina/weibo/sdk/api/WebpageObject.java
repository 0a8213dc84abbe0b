// Stand-in for the Sina Weibo SDK: a web page card in a share message.
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
}
