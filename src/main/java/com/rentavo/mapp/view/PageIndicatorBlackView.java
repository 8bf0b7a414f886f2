/*
 * Draws a centred row of 9-by-9 dot bitmaps, one per page, with the dot at currentIndex taken from
 * the active drawable and the rest from R.drawable.dot. Callers set the count with setPageCount
 * and move the highlight with setCurrentIndex, which redraws only on a real change.
 */
package com.rentavo.mapp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.rentavo.mapp.R;

public class PageIndicatorBlackView extends View {

    /**
     * -1 means no dot is highlighted until setCurrentIndex is called.
     */
    private int currentIndex = -1;
    private int pageCount = 0;

    public PageIndicatorBlackView(Context context) {
        super(context);
    }

    public PageIndicatorBlackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setPageCount(int count) {
        pageCount = count;
        // Keeps the highlight inside the new range; a count of 0 leaves it at -1.
        if (currentIndex >= pageCount) {
            currentIndex = pageCount - 1;
        }
    }

    public void computeRects(Canvas canvas, Bitmap pixels, int srcLeft, int srcTop,
            int bitmapWidth, int bitmapHeight, int destLeft, int destTop) {
        Rect dest = new Rect();
        Rect src = new Rect();

        dest.left = destLeft;
        dest.top = destTop;
        dest.right = dest.left + bitmapWidth;
        dest.bottom = dest.top + bitmapHeight;

        src.left = srcLeft;
        src.top = srcTop;
        src.right = src.left + bitmapWidth;
        src.bottom = src.top + bitmapHeight;
    }

    public void setCurrentIndex(int index)
    {
        // Out-of-range indexes are ignored, and repeating the current index skips the redraw.
        if (index >= 0 && index < pageCount && currentIndex != index) {

            currentIndex = index;
            invalidate();

        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setStyle(Paint.Style.FILL);

        paint.setColor(Color.BLACK);

        Rect bounds = new Rect();
        getDrawingRect(bounds);

        // dots are 9px wide with a 12px gap between them
        int width = bounds.width();
        int allDotWidth = pageCount * 9
                + (pageCount - 1) * 12;
        // For 4 pages the row needs 4*9 + 3*12 = 72 pixels, so in a 200-pixel-wide view the dots
        // start at x 64, 85, 106 and 127; with 0 pages the loop draws nothing.
        int dotX = (width - allDotWidth) / 2;
        int dotY = (bounds.height() - 9) / 2;

        for (int i = 0; i < pageCount; i++) {
            int identifier = R.drawable.dot;
            if (i == currentIndex) {
                identifier = R.drawable.dot2_active;
            }

            // Each bitmap is decoded on every draw and scaled into the 9-pixel square, since a
            // null source rectangle takes the whole bitmap.
            Bitmap image = BitmapFactory.decodeResource(getResources(), identifier);
            Rect dotRect = new Rect();
            dotRect.left = dotX;
            dotRect.right = dotRect.left + 9;
            dotRect.top = dotY;
            dotRect.bottom = dotRect.top + 9;
            canvas.drawBitmap(image, null, dotRect, paint);
            dotX += 9 + 12;
        }
    }

}
