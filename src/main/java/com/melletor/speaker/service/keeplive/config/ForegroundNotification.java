/*
 * Immutable settings for the keep-alive notification: title, description, small icon resource and
 * an optional tap listener, all fixed in the constructor. The title also names the notification
 * channel created on Android O and later.
 */
package com.melletor.speaker.service.keeplive.config;

import android.content.Context;
import android.content.Intent;

/**
 * What the keep-alive foreground notification shows, and what a tap on it does.
 */
public class ForegroundNotification {

    /**
     * 通知栏点击回调
     */
    public interface ForegroundNotificationClickListener {
        void foregroundNotificationClick(Context context, Intent intent);
    }

    private final String title;
    private final String description;
    /**
     * Resource id of the drawable used as the notification's small icon.
     */
    private final int iconRes;
    /**
     * May be null; WorkService checks for null before calling it, and in that case a tap does
     * nothing more.
     */
    private final ForegroundNotificationClickListener foregroundNotificationClickListener;

    public ForegroundNotification(String title, String description, int iconRes,
                                  ForegroundNotificationClickListener foregroundNotificationClickListener) {
        this.title = title;
        this.description = description;
        this.iconRes = iconRes;
        this.foregroundNotificationClickListener = foregroundNotificationClickListener;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getIconRes() {
        return iconRes;
    }

    public ForegroundNotificationClickListener getForegroundNotificationClickListener() {
        return foregroundNotificationClickListener;
    }
}
