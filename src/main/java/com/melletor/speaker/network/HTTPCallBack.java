/*
 * Receives results of tag-routed requests: raw body on success, tag on failure.
 */
package com.melletor.speaker.network;

public interface HTTPCallBack {
    void serviceCallBack(String data, int callbackTag);

    void serviceFail(int callbackTag);
}
