// Small working replacement for the chat SDK (com.easemob): callback of an asynchronous chat
// operation (login, send, file download).
package com.easemob;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
