/*
 * Draws an orange right triangle in the top-right corner with white text rotated 45 degrees along
 * its long edge. The triangle's legs are the shorter of the view's width and height, so it stays a
 * right isosceles triangle in a non-square view. Setting the text triggers a redraw, and empty or
 * null text draws nothing.
 */
package zff.zczh.fy1.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * 角标：在右上角画一个三角形，文字沿45度斜边显示；文字为空时不画
 */
public class CornerLabelView extends View {
    String labelText;
    Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every draw to avoid allocating in onDraw; it is reset before each use.
     */
    Path path = new Path();

    public CornerLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(Color.parseColor("#FF7A1A"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 12 multiplied by scaledDensity gives a 12sp text size in pixels, which follows the
        // user's font-size setting.
        textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setLabelText(String text) {
        labelText = text;
        // invalidate schedules onDraw, so new text appears on the next frame.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // TextUtils.isEmpty treats both null and "" as empty, so the view draws nothing until text
        // is set.
        if (TextUtils.isEmpty(labelText)) {
            return;
        }
        // Example: a 60×40 view gives size 40, so the triangle runs from (20,0) to (60,0) to
        // (60,40).
        float size = Math.min(getWidth(), getHeight());
        float w = getWidth();
        // Without reset, each draw would add another triangle to the contour built on the previous
        // frame.
        path.reset();
        path.moveTo(w - size, 0);
        path.lineTo(w, 0);
        path.lineTo(w, size);
        path.close();
        canvas.drawPath(path, fillPaint);
        // 文字放在三角形斜边内侧，随斜边旋转45度
        canvas.save();
        // Rotates about (w - size/2, size/2), the centre of the corner square; for the 60×40
        // example that point is (40,20).
        canvas.rotate(45, w - size / 2, size / 2);
        // Text is centred horizontally on that point, with its baseline size/6 above it (about
        // 13.3 for size 40), which keeps it inside the triangle once rotated.
        canvas.drawText(labelText, w - size / 2, size / 2 - size / 6, textPaint);
        // restore undoes the rotation so later drawing on this canvas is not rotated.
        canvas.restore();
    }
}
