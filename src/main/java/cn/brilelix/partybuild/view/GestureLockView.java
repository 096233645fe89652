/*
 * Pattern-lock input over a 3 by 3 grid of dots numbered 1 to 9, row by row. onTouchEvent adds a
 * dot when the finger comes near its centre, at most once per dot. On release it hands the
 * finished digit string to the listener and clears it. onDraw colours the selected dots and joins
 * them in order with lines, the last line following the finger.
 */
package cn.brilelix.partybuild.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.brilelix.partybuild.R;

public class GestureLockView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final StringBuilder mPattern = new StringBuilder();
    private float mX, mY;
    private OnPatternListener mListener;

    public GestureLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStrokeWidth(8);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mX = event.getX();
        mY = event.getY();
        // Finds the grid cell by thirds: x=150 on a 300 px wide view gives column 1.
        int col = (int) (mX * 3 / getWidth()), row = (int) (mY * 3 / getHeight());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mPattern.setLength(0);
        }
        if (col >= 0 && col < 3 && row >= 0 && row < 3
                && Math.hypot(mX - cx(col), mY - cy(row)) < Math.min(getWidth(), getHeight()) / 8f) {
            // Row 1, column 2 gives '1'+5, the digit 6.
            char dot = (char) ('1' + row * 3 + col);
            if (mPattern.indexOf("" + dot) < 0) {
                mPattern.append(dot);
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            String pattern = mPattern.toString();
            // Cleared before the callback, so the lines vanish on the redraw that follows.
            mPattern.setLength(0);
            if (!pattern.isEmpty() && mListener != null) {
                mListener.onPattern(pattern);
            }
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The drawn radius is a fourteenth of the shorter side, smaller than the eighth used for
        // hit testing, so the touch target reaches past the drawn dot.
        float r = Math.min(getWidth(), getHeight()) / 14f;
        int primary = getResources().getColor(R.color.colorPrimary);
        for (int i = 0; i < 9; i++) {
            mPaint.setColor(mPattern.indexOf("" + (char) ('1' + i)) >= 0 ? primary : 0xFFBDBDBD);
            canvas.drawCircle(cx(i % 3), cy(i / 3), r, mPaint);
        }
        mPaint.setColor(primary);
        for (int i = 0; i < mPattern.length(); i++) {
            int dot = mPattern.charAt(i) - '1';
            // Each segment runs to the next selected dot; the last one runs to the latest touch
            // point.
            float x = i + 1 < mPattern.length() ? cx((mPattern.charAt(i + 1) - '1') % 3) : mX;
            float y = i + 1 < mPattern.length() ? cy((mPattern.charAt(i + 1) - '1') / 3) : mY;
            canvas.drawLine(cx(dot % 3), cy(dot / 3), x, y, mPaint);
        }
    }

    private float cx(int col) {
        return getWidth() * (col * 2 + 1) / 6f;
    }

    private float cy(int row) {
        return getHeight() * (row * 2 + 1) / 6f;
    }

    public interface OnPatternListener {
        void onPattern(String pattern);
    }
}
