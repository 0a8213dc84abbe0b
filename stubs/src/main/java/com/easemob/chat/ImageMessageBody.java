// Small working replacement for the chat SDK (com.easemob): body of an image message, the picture
// kept as a local file (and a remote URL when it came from elsewhere).
package com.easemob.chat;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class ImageMessageBody extends MessageBody {

    private final String localUrl;
    private final String remoteUrl;

    public ImageMessageBody(File localFile) {
        this(localFile.getAbsolutePath(), null);
    }

    ImageMessageBody(String localUrl, String remoteUrl) {
        this.localUrl = localUrl;
        this.remoteUrl = remoteUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public String getFileName() {
        return localUrl == null ? null : new File(localUrl).getName();
    }

    @Override
    JSONObject toJson() throws JSONException {
        return new JSONObject().put("local", localUrl).put("remote", remoteUrl);
    }
}
