/*
 * Both colors and the progress start at 0, which is transparent and empty, so nothing visible is
 * drawn until the setters run. Each setter calls invalidate so the change is redrawn.
 */
package com.yr.wifiyx.widget.lineprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 横向进度条：底色上按进度（0 到 100）填充进度色
 */
public class LineProgress extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int bgColor;
    private int progressColor;
    private float progress;

    public LineProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        invalidate();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }

    public void setProgress(float progress) {
        // Clamped to 0 through 100; for example, 130 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(bgColor);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(progressColor);
        // The fill width is width * progress / 100, drawn over the background; for example, 40 on
        // a 300 px view covers 120 px.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
