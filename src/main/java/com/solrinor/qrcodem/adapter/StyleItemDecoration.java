/*
 * Adds left and right gaps to RecyclerView items by setting their item offsets.
 */
package com.solrinor.qrcodem.adapter;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class StyleItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;   //间隔

    public StyleItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    /**
     * Every item gets the left gap, and only the last adapter position also gets a right one; with
     * 3 items and spacing 10, position 2 gets 10 on both sides, while positions 0 and 1 get it
     * only on the left.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // 设置左边的间隔
        outRect.left = spacing;
        //判断是否是最后一项，如果是则加上右边的间隔
        if (parent.getAdapter() != null && parent.getChildLayoutPosition(view) == parent.getAdapter().getItemCount() - 1) {
            outRect.right = spacing;
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, int itemPosition, @NonNull RecyclerView parent) {
        super.getItemOffsets(outRect, itemPosition, parent);
    }
}
