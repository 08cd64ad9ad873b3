package com.melletor.speaker.permission.privacy;

import android.webkit.ValueCallback;

/**
 * Callback that hands a raw ValueCallback to the implementer through getFile.
 */
public interface WebFileChoseListener {
    void getFile(ValueCallback valueCallback);
}
