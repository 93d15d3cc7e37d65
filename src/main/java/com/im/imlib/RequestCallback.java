package com.im.imlib;

/**
 * The answer of one task, called on the main looper. T is the envelope every answer comes in
 * (Common.Rsp).
 */
public interface RequestCallback<T> {

    /**
     * The server answered; rsp carries its code and data.
     */
    void onSuccess(T rsp, BmTaskWrapper task);

    /**
     * No answer. type {@link IMClient#FAIL_SOCKET}: code is one of IMClient's SOCKET_* codes (the
     * link could not be made, the request not sent, the answer not read, or the link closed first);
     * type {@link IMClient#FAIL_HTTP}: the short link answered with HTTP status code.
     */
    void onFailed(int type, int code);

    /**
     * An answer came that is not a Common.Rsp.
     */
    void onException(Throwable e);
}
