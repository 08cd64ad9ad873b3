/*
 * Single-method callback that receives one string parameter through jsParam.
 */
package com.melletor.speaker.permission.privacy;

public interface IActionFromJsParam {
    void jsParam(String param);
}
