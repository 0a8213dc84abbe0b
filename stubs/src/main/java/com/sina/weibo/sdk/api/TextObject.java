// Stand-in for the Sina Weibo SDK: the text of a share message.
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {
    public String text;
}
