/*
 * Holds one instance method, uploadFiles, that takes a File and has an empty body.
 */
package com.melletor.speaker.util;

import java.io.File;

public class ScreenShotUpload {

    public void uploadFiles(File file){
    }
}
