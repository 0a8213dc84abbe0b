// Small working replacement for the chat SDK (com.easemob): receiver of chat events registered
// with EMChatManager.registerEventListener.
package com.easemob;

public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}
