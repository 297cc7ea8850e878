/*
 * Draws solid bars of one height and colour between RecyclerView items. getItemOffsets reserves
 * dividerHeight above the item at adapter position 0 and below items, and onDrawOver paints the
 * bars into that space.
 */
package com.garlevio.android.voicestorm;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemDividerDecoration extends RecyclerView.ItemDecoration {

  private int dividerHeight;
  @ColorInt
  private int dividerColor;

  public ItemDividerDecoration(int dividerHeight, @ColorInt int dividerColor) {
    this.dividerHeight = dividerHeight;
    this.dividerColor = dividerColor;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
      RecyclerView.State state) {
    // Cleared first because the rect may hold values from an earlier call.
    outRect.setEmpty();
    int position = parent.getChildViewHolder(view).getAdapterPosition();
    if (position == 0) {
      outRect.top = dividerHeight;
    }
    if (position < parent.getAdapter().getItemCount()) {
      outRect.bottom = dividerHeight;
    }

  }

  @Override
  public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
    // Bars span the width inside the horizontal padding.
    int left = parent.getPaddingLeft();
    int right = parent.getWidth() - parent.getPaddingRight();

    Paint paint = new Paint();
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(dividerColor);

    int childCount = parent.getChildCount();
    for (int i = 0; i < childCount; i++) {
      View child = parent.getChildAt(i);

      android.support.v7.widget.RecyclerView.LayoutParams layoutParams =
          (android.support.v7.widget.RecyclerView.LayoutParams) child.getLayoutParams();

      // Only the first attached child gets a bar above it, placed directly above its top margin.
      if (i == 0) {
        final int top = child.getTop() + layoutParams.topMargin;
        c.drawRect(left, top - dividerHeight, right, top, paint);
      }

      // The bar starts at the bottom margin, e.g. bottom 200 and margin 0 with height 2 fills 200
      // to 202.
      final int bottom = child.getBottom() + layoutParams.bottomMargin;
      c.drawRect(left, bottom, right, bottom + dividerHeight, paint);

    }
  }
}
