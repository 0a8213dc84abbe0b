// Stand-in for the QQ Connect SDK: answer listener of sign-in, user-info and share calls.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
