/*
 * Stand-in for the XBanner library (com.stx.xhb.androidx), for this build, written from the app's
 * calls.
 */
package com.stx.xhb.androidx.holder;

import android.view.View;

/**
 * Makes and fills the page of one banner item.
 */
public interface ViewHolder<T> {

    /** The layout the page is inflated from. */
    int getLayoutId();

    void onBind(View itemView, T data, int position);
}
