package com.melletor.speaker.network;

/**
 * Reply that carries only the result code ("1" = success) and message.
 */
public class ServerPublicData {

    private String resultcode;
    private String message;

    public String getResultcode() {
        return resultcode;
    }

    public String getMessage() {
        return message;
    }
}
