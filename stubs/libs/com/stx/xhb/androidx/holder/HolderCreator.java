/*
 * Stand-in for the XBanner library (com.stx.xhb.androidx), for this build, written from the app's
 * calls.
 */
package com.stx.xhb.androidx.holder;

/**
 * Gives the banner the holder for each item. Items of one view type share the holder made for the
 * first of them.
 */
public interface HolderCreator<VH extends ViewHolder> {

    VH createViewHolder(int position);

    int getViewType(int position);
}
