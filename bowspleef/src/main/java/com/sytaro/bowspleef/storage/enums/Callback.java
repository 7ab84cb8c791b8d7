package com.sytaro.bowspleef.storage.enums;

/**
 * Receives the answer of a storage request.
 */
public interface Callback<T> {

    /**
     * Storage calls this exactly once per request, before the request method returns.
     */
    void onCall(T result);
}
