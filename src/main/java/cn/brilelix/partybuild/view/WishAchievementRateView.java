/*
 * Draws a percentage as a ring, with a full circle in a track colour and over it an arc in the
 * primary colour that starts at the top and runs clockwise, and the number as centred text.
 * setRate clamps the value and asks for a redraw.
 */
package cn.brilelix.partybuild.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import cn.brilelix.partybuild.R;

import java.text.DecimalFormat;

public class WishAchievementRateView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private float mRate;

    public WishAchievementRateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRate(float rate) {
        // Clamps to 0–100, so 130 draws a full ring labelled 100% and -5 draws no arc labelled 0%.
        mRate = Math.max(0f, Math.min(100f, rate));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke is a twelfth of the shorter side, and the radius is pulled in by half a
        // stroke so the ring's outer edge meets the view's edge. For a 240×300 view the stroke is
        // 20 and r is 110, so the 220-wide circle's stroke reaches out to 240.
        float r = (size - stroke) / 2;
        mOval.set(cx - r, cy - r, cx + r, cy + r);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.wish_rate_track));
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        // A start angle of -90 is twelve o'clock, and the sweep turns the percentage into degrees,
        // so 25 gives 90, a quarter turn clockwise.
        canvas.drawArc(mOval, -90, 360 * mRate / 100, false, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(size / 5);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // "0.##" drops trailing zeros, so 50 prints as 50% and 33.333 as 33.33%. Ascent is
        // negative and descent positive, so the offset puts the text's vertical middle on cy.
        canvas.drawText(new DecimalFormat("0.##").format(mRate) + "%", cx,
                cy - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
    }
}
