// Small working replacement for the chat SDK (com.easemob): the content of a message; the
// subclasses are the text, image, voice and location bodies. Kept on the device as JSON.
package com.easemob.chat;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MessageBody {

    abstract JSONObject toJson() throws JSONException;

    static MessageBody fromJson(EMMessage.Type type, JSONObject o) {
        switch (type) {
        case IMAGE:
            return new ImageMessageBody(o.optString("local", null), o.optString("remote", null));
        case VOICE:
            return new VoiceMessageBody(o.optString("local", null), o.optInt("length"));
        case LOCATION:
            return new LocationMessageBody(o.optString("address", null), o.optDouble("latitude", 0), o.optDouble("longitude", 0));
        default:
            return new TextMessageBody(o.optString("message", ""));
        }
    }
}
