/*
 * A HorizontalScrollView whose only direct child is an inner horizontal row that holds the labels.
 * addView numbers each label and routes its taps through a handler that updates the current index
 * before calling the listener. moveLeft and moveRight step that index within the label range and
 * scroll that label into view. removeAllViews empties the row and resets the index to 0.
 */
package com.melletor.speaker.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Scrollable strip of time-slot labels held in an inner horizontal LinearLayout. Each label is
 * tagged with its Integer index; the current index moves with a tap or moveLeft/moveRight.
 */
public class MyHorizontalView extends HorizontalScrollView {

    private final LinearLayout linearLayout;
    private View.OnClickListener listener;
    private int index = 0;

    public MyHorizontalView(Context context) {
        this(context, null);
    }

    public MyHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The inner row is the scroll view's single direct child; labels are added to it, not to
        // the scroll view.
        super.addView(linearLayout);
    }

    /**
     * 标签点击监听，参数为被点击的标签
     */
    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public void addView(TextView textView) {
        // The tag is the child count before the add, so labels are numbered 0, 1, 2 in the order
        // they are added. After removeAllViews, numbering starts again at 0.
        textView.setTag(linearLayout.getChildCount());
        textView.setOnClickListener(v -> {
            // The index is set before the listener runs, so the listener already sees the new
            // position.
            index = (int) v.getTag();
            if (listener != null) {
                listener.onClick(v);
            }
        });
        linearLayout.addView(textView);
    }

    @Override
    public void removeAllViews() {
        // Only the labels are removed; the inner row stays attached to the scroll view.
        linearLayout.removeAllViews();
        index = 0;
    }

    /**
     * 左移一个标签，返回新的索引
     */
    public int moveLeft() {
        if (index > 0) {
            index--;
        }
        scrollToIndex();
        return index;
    }

    /**
     * 右移一个标签，返回新的索引
     */
    public int moveRight() {
        // With no labels the bound is -1, so the index stays 0 and scrollToIndex finds no child.
        if (index < linearLayout.getChildCount() - 1) {
            index++;
        }
        scrollToIndex();
        return index;
    }

    private void scrollToIndex() {
        View child = linearLayout.getChildAt(index);
        if (child != null) {
            // Scrolls so the label's left edge meets the view's left edge; near the end, the
            // scroll stops at the widest position the content allows.
            smoothScrollTo(child.getLeft(), 0);
        }
    }
}
