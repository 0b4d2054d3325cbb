package com.alrefen.coloryourcall.Helpers;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gives every item the same spacing, in pixels, on all four sides.
 */
public class EqualSpacingItemDecorator extends RecyclerView.ItemDecoration {

    private final int spacing;

    public EqualSpacingItemDecorator(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
