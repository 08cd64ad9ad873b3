/*
 * Holds the register reply's result code, message and customisation text. data is a list of plain
 * Object, so its elements are not parsed into any model.
 */
package com.melletor.speaker.data;

import java.util.List;

/**
 * Reply of /api/terminal/register. UserLoginActivity only checks that data is present.
 */
public class LoginData {

    private String resultcode;
    private String message;
    private String customize;
    private List<Object> data;

    public String getResultcode() {
        return resultcode;
    }

    public String getMessage() {
        return message;
    }

    public String getCustomize() {
        return customize;
    }

    public List<Object> getData() {
        return data;
    }
}
