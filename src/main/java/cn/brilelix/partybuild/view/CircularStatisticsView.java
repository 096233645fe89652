/*
 * Draws a ring chart of finished versus unfinished counts, with both counts written in its centre.
 * Layout attributes set the ring colour and the text colour and size, and init then builds the
 * text paint and the stroke paint from them. Callers pass a Val to setVal, which stores it and
 * invalidates, and onDraw paints nothing until a Val is set. Val turns the two counts into the
 * sweep angle of the coloured arc.
 */
package cn.brilelix.partybuild.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.util.DensityUtil;

public class CircularStatisticsView extends View {
    private int circleColor = Color.GREEN;
    private int mTitleTextColor = Color.BLACK;
    /**
     * Converts the 16sp default to pixels; field initializers run after the View constructor, so
     * getResources is available here.
     */
    private int mTitleTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
    private Paint mPaint;
    private Paint mArcPaint;

    private Context context;
    private Val mVal;
    private int radius;
    private int mPaddding;

    public CircularStatisticsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularStatisticsView(Context context) {
        this(context, null);
    }

    public CircularStatisticsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Only attributes actually set in XML or the style appear in the index loop, so unset ones
        // keep the field defaults.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircularStatisticsView, defStyle, 0);
        int n = ta.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = ta.getIndex(i);
            switch (attr) {
                case R.styleable.CircularStatisticsView_circleColor:
                    circleColor = ta.getColor(attr, Color.GREEN);
                    break;
                case R.styleable.CircularStatisticsView_titleTextColor:
                    mTitleTextColor = ta.getColor(attr, Color.BLACK);
                    break;
                case R.styleable.CircularStatisticsView_titleTextSize:
                    mTitleTextSize = ta.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
                    break;
            }
        }
        ta.recycle();
        // Runs after the attribute loop because it copies mTitleTextSize and mTitleTextColor into
        // the text paint.
        init();

    }

    private void init() {
        // The radius is fixed at 50dp whatever the measured size, and onDraw always centres a ring
        // of this radius.
        radius = DensityUtil.dip2px(context, 50);
        mPaddding = DensityUtil.dip2px(context, 5);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(mTitleTextSize);
        mPaint.setColor(mTitleTextColor);
        mArcPaint = new Paint();
        mArcPaint.setAntiAlias(true);
        // The stroke width is 10 raw pixels, not dp, and half of it extends beyond the radius.
        mArcPaint.setStrokeWidth(10);
        mArcPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = 0;
        int height = 0;
        // Any mode other than EXACTLY, including AT_MOST, uses the ring's own size: a 50dp radius
        // doubled plus 5dp on each side gives 110dp.
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            width = widthSpecSize;
        } else {
            width = radius * 2 + mPaddding * 2;
        }

        if(heightSpecMode == MeasureSpec.EXACTLY){
            height = heightSpecSize;
        }else{
            height = radius * 2 + mPaddding * 2;
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mVal != null) {
            //先画字
            mPaint.setColor(mTitleTextColor);
            mPaint.setTextAlign(Paint.Align.CENTER);
            // Both lines are centred horizontally, with baselines half a font height above and
            // below the middle; with a font height of 40px and a view height of 220, the baselines
            // fall at 90 and 130.
            canvas.drawText("已完成" + mVal.getHasFinish(), getWidth()/2, getHeight()/2-getFontHeight(mPaint)/2f, mPaint);
            canvas.drawText("未完成" + mVal.getNotFinish(), getWidth()/2, getHeight()/2+getFontHeight(mPaint)/2f, mPaint);
            //画扇形
            //底部浅色
            float startAngle02 = 0;
            float sweepAngle02 = 360;
            // The full 360-degree ring in colorE0 is the background track, and the finished arc is
            // drawn afterwards so it lies on top.
            mArcPaint.setColor(ContextCompat.getColor(context, R.color.colorE0));
            RectF rect02 = new RectF(getWidth()/2-radius, getHeight()/2-radius, getWidth()/2+radius, getHeight()/2+radius);
            canvas.drawArc(rect02, startAngle02, sweepAngle02, false, mArcPaint);

            //上层已完成部分
            float startAngle01 = -90;
            // A start of -90 degrees puts the arc's start at the top, and the sweep is already in
            // degrees, so 3 finished out of 4 draws 270 degrees clockwise.
            float sweepAngle01 = mVal.getFinishPerc();
            mArcPaint.setColor(circleColor);
            RectF rect01 = new RectF(getWidth()/2-radius, getHeight()/2-radius, getWidth()/2+radius, getHeight()/2+radius);
            canvas.drawArc(rect01, startAngle01, sweepAngle01, false, mArcPaint);

        }
    }

    /**
     * 获得字体高度
     */
    private float getFontHeight(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float top = fontMetrics.top;//为基线到字体上边框的距离
        float bottom = fontMetrics.bottom;//为基线到字体下边框的距离

        // top is negative and bottom is positive relative to the baseline, so their difference is
        // the full line height.
        return bottom - top;
    }

    /**
     * 设置已完成和未完成的数值
     */
    public void setVal(Val val) {
        this.mVal = val;
        invalidate();
    }

    /**
     * 统计数值
     */
    public static class Val{
        private int hasFinish;
        private int notFinish;
        /**
         * Holds a sweep angle in degrees rather than a fraction: the finished share of the total
         * times 360, or 0 when both counts are 0.
         */
        private float finishPerc;
        public Val(int hasFinish, int notFinish){
            this.hasFinish = hasFinish;
            this.notFinish = notFinish;
            // The zero check avoids dividing by zero, and the float cast keeps 3/(3+1) from
            // truncating to 0, so the result is 0.75*360 = 270.
            this.finishPerc = hasFinish + notFinish == 0 ? 0 : (float)hasFinish / (hasFinish + notFinish) * 360;
        }

        public int getHasFinish() {
            return hasFinish;
        }

        public void setHasFinish(int hasFinish) {
            this.hasFinish = hasFinish;
            // Builds a temporary Val only to reuse the constructor's formula, so finishPerc
            // follows the new count.
            this.finishPerc = new Val(this.hasFinish, this.notFinish).finishPerc;
        }

        public int getNotFinish() {
            return notFinish;
        }

        public void setNotFinish(int notFinish) {
            this.notFinish = notFinish;
            this.finishPerc = new Val(this.hasFinish, this.notFinish).finishPerc;
        }

        public float getFinishPerc() {
            return finishPerc;
        }
    }
}
