/*
 * Plots a 24-hour distribution as a filled area under a polyline. It also draws an x axis, three
 * vertical divider lines, five dashed horizontal grid lines and time labels every six hours. The
 * value constructor copies the caller's layout geometry, derives dp offsets and the curve
 * baseline, and converts the data into 24 screen y values before it builds the paints. Every plot
 * coordinate comes from the caller, and the view measures to the given width and height whatever
 * the parent asks. onDraw only reads this precomputed state, apart from appending segments to the
 * shared mPath.
 */
package com.torbedor.iReader.account.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.utils.Util;

import util.NumberParser;

import java.util.ArrayList;

import account.login.KeyValuePair;

public class ExperienceCurveView extends View {
    public float mWeightSum;
    public float mStepX;
    public float mStepY;
    public int mOriginX;
    public int mOriginY;
    public int mPlotBottom;
    public int mPlotRight;

    public String[] mTimeTable = {"0:00", "6:00", "12:00", "18:00", "24:00"};//x轴刻度

    public Paint mFillPaint;//曲线下方的背景填充色画笔
    public Paint mGridPaint;//格子画笔
    public Paint mAxisPaint;//x，y坐标轴画笔
    public Paint mLabelPaint;//底部时间画笔

    public ArrayList<KeyValuePair> mDataPoints;
    /**
     * Entry i is the screen y of hour i; hour 24 reuses entry 0.
     */
    public float[] mY = new float[24];//存储24个小时y值的数组
    public int mTopOffset;
    public int mBaseLineY;
    public Path mPath;
    public DashPathEffect mDashPathEffect;

    public int mLabelOffsetFirst;
    public int mLabelOffsetLast;
    public int mLabelOffsetMiddle;
    public int mLabelOffsetSecond;
    public int mBottomOffset;
    public int mViewWidth;
    public int mViewHeight;
    public int mPlotLeft;
    public int mPlotTop;

    public ExperienceCurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Steps run in a fixed order: initData first, because setOffSet needs mViewHeight; setOffSet
     * before computeCurve, which needs mBaseLineY and mTopOffset; paints last, since nothing
     * before them draws.
     */
    public ExperienceCurveView(Context context, int viewWidth, int viewHeight, float stepX, float stepY, int originX, int originY, int plotRight, int plotBottom, ArrayList<KeyValuePair> data) {
        super(context);
        initData(viewWidth, viewHeight, stepX, stepY, originX, originY, plotRight, plotBottom, data);
        setOffSet(context);
        computeCurve(data);
        initPaints(context);
    }

    private void initData(int viewWidth, int viewHeight, float stepX, float stepY, int originX, int originY, int plotRight, int plotBottom, ArrayList<KeyValuePair> data) {
        mViewWidth = viewWidth;
        mViewHeight = viewHeight;
        mStepX = stepX;
        mStepY = stepY;
        mOriginX = originX;
        mOriginY = originY;
        mPlotRight = plotRight;
        mPlotBottom = plotBottom;

        // The plot's left and top edges are the origin itself, so mPlotTop is the x axis's y and
        // serves as the lowest point the curve may reach.
        mPlotLeft = originX;
        mPlotTop = originY;
        mDataPoints = data;
    }

    private void setOffSet(Context context) {
        mLabelOffsetMiddle = Util.dipToPixel(context, 20.0f);
        mLabelOffsetFirst = Util.dipToPixel(context, 8.0f);
        mLabelOffsetLast = Util.dipToPixel(context, 29.0f);
        mLabelOffsetSecond = Util.dipToPixel(context, 12.0f);
        mBottomOffset = Util.dipToPixel(context, 20.0f);
        mTopOffset = Util.dipToPixel(context, 40.0f);
        // The curve's zero level is 120dp above the view's bottom edge.
        mBaseLineY = mViewHeight - Util.dipToPixel(context, 120.0f);
    }

    public ExperienceCurveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // x, y坐标轴
        canvas.drawLine(mOriginX, mOriginY, mPlotRight, mOriginY, mAxisPaint);
        // Vertical dividers are drawn at the 6:00, 12:00 and 18:00 ticks, one mStepX apart, from
        // the axis to mPlotBottom.
        for (int i = 1; i <= 3; i++) {
            canvas.drawLine(mOriginX + mStepX * i, mOriginY, mOriginX + mStepX * i, mPlotBottom, mAxisPaint);
        }

        // x轴刻度
        canvas.drawText(mTimeTable[0], mOriginX - mLabelOffsetFirst, mOriginY + mBottomOffset, mLabelPaint);
        canvas.drawText(mTimeTable[1], mOriginX - mLabelOffsetSecond + mStepX, mOriginY + mBottomOffset, mLabelPaint);
        for (int i = 2; i < 4; i++) {
            canvas.drawText(mTimeTable[i], mOriginX - mLabelOffsetMiddle + mStepX * i, mOriginY + mBottomOffset, mLabelPaint);
        }

        canvas.drawText(mTimeTable[4], mOriginX - mLabelOffsetLast + mStepX * 4, mOriginY + mBottomOffset, mLabelPaint);

        // 网格线
        for (int i = 1; i <= 5; i++) {
            // Grid lines step upward from the axis because screen y grows downward.
            canvas.drawLine(mOriginX, mOriginY - i * mStepY, mPlotRight, mOriginY - i * mStepY, mGridPaint);
        }
        //绘制曲线
        mPath.moveTo(mOriginX, mOriginY);
        // The outline rises from the origin to hour 0 so the filled region starts on the axis.
        mPath.lineTo(mOriginX, mY[0]);
        for (int i = 1; i < 24; i++) {
            // Each hour takes a sixth of mStepX, since one step spans six hours; e.g. stepX 120 px
            // puts hour 9 at 180 px right of the left edge, between the 6:00 and 12:00 ticks.
            mPath.lineTo(mPlotLeft + mStepX * i / 6.0f, mY[i]);
        }
        // The right edge repeats hour 0's value as hour 24, then drops to the axis and closes the
        // shape back to the origin.
        mPath.lineTo(mPlotRight, mY[0]);
        //绘制右边
        mPath.lineTo(mPlotRight, mOriginY);
        mPath.close();

        canvas.drawPath(mPath, mFillPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 设置宽高
        setMeasuredDimension(mViewWidth, mViewHeight);
    }

    /**
     * 计算曲线上24个点的y值
     *
     * @param data 当前页面所要使用到的数据
     */
    private void computeCurve(ArrayList<KeyValuePair> data) {
        int i;
        // Sums all entries in the list to form the total used to scale each hour.
        for (i = 0; i < data.size(); i++) {
            mWeightSum = mWeightSum + NumberParser.parse(mDataPoints.get(i).value);
        }

        // Reads the first 24 entries, so the list must hold at least 24 pairs.
        for (i = 0; i < 24; i++) {
            mY[i] = mBaseLineY - mBaseLineY * NumberParser.divide(NumberParser.parse(mDataPoints.get(i).value), mWeightSum);
            // After the top offset is added, any y lower than the axis is pinned to it; e.g.
            // mPlotTop 500, y 480 and offset 40 give 520, which becomes 500.
            mY[i] = mY[i] + mTopOffset > mPlotTop ? mPlotTop : mY[i] + mTopOffset;
        }
    }

    private void initPaints(Context context){
        mFillPaint = new Paint();
        mFillPaint.setAntiAlias(true);
        mFillPaint.setColor(Color.parseColor("#f6debc"));
        // setAlpha after setColor overrides the color's alpha with 10 of 255, so the fill is very
        // faint.
        mFillPaint.setAlpha(10);

        mGridPaint = new Paint();
        mGridPaint.setStrokeWidth(1.0f);
        // Dashes and gaps alternate at 3 px each.
        mDashPathEffect = new DashPathEffect(new float[]{3, 3, 3, 3}, 3);
        mGridPaint.setColor(Color.parseColor("#f6bb6d"));
        mGridPaint.setPathEffect(mDashPathEffect);

        mAxisPaint = new Paint();
        mAxisPaint.setColor(Color.parseColor("#f6bb6d"));
        mAxisPaint.setStrokeWidth(1.0f);

        mLabelPaint = new Paint();
        mLabelPaint.setAntiAlias(true);
        mLabelPaint.setStyle(Paint.Style.FILL);
        mLabelPaint.setColor(Color.BLACK);
        mLabelPaint.setTextSize(Util.sp2px(context, 14.0f));
        mPath = new Path();
    }
}
