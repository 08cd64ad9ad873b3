/*
 * Stand-in for the XBanner library (com.stx.xhb.androidx), for this build, written from the app's
 * calls.
 */
package com.stx.xhb.androidx.entity;

/**
 * One banner item.
 */
public interface BaseBannerInfo {

    /** What the item shows, usually its address. */
    Object getXBannerUrl();
}
