/*
 * Draws a gridded chart, with bars, dots or a smoothed curve, for one of seven data kinds (step
 * count 0, calories 1, sport time 2, distance 3, sleep 4, heart rate 5, mood 6) over a day, week
 * or month. Owners push settings and per-slot data through the setters and store a SportChartInfo
 * as the view tag; the drawing helpers read both. Each onDraw clears and rebuilds mXList (one x
 * per data slot) and mContentPointList (one point per non-empty slot), draws the grid and labels,
 * then the content, then the tip box. onClick and setTipPosition both read mXList, so they only
 * work after a draw with data has run. The setters do not invalidate, so the caller must request
 * the redraw.
 */
package cn.selnorex.iting.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.selnorex.db.mode.SportCacheDB;
import cn.selnorex.iting.R;
import cn.selnorex.iting.bean.ChartHRMoodInfo;
import cn.selnorex.iting.bean.ChartHRMoodPointInfo;
import cn.selnorex.iting.bean.HeartRateChartInfo;
import cn.selnorex.iting.bean.MoodChartInfo;
import cn.selnorex.iting.bean.SleepDayInfo;
import cn.selnorex.iting.bean.SportChartInfo;
import cn.selnorex.iting.bean.WeekMonthSleepInfo;
import cn.selnorex.iting.listener.OnChartViewClickListener;
import cn.selnorex.iting.utils.AppUtils;
import cn.selnorex.iting.utils.PixeUtils;
import cn.selnorex.iting.utils.UnitUtils;
import cn.selnorex.presenter.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as its own click listener in init, so every tap on the view is routed through
 * onClick, which uses the coordinates kept by dispatchTouchEvent.
 */
public class ChartView extends View implements View.OnClickListener{
    final String TAG = "ChartView";
    private Context mContext;
    private Paint mBottomLinePaint;
    private Paint mDashPaint;
    private float mLeftOffset;//离左边的距离间隔
    private float mRightOffset;//离右边的距离间隔
    private float mTopOffset;//离顶部的距离间隔
    private float mBottomOffset;//离底部的距离间隔
    /**
     * Only used in day mode; setChartType sets it to 6dp for type 0 and to 0 for the others, and
     * drawContent zeroes it again in month mode.
     */
    private float mDashOffset;//刻度线离左右边的间隔
    /**
     * Recomputed in drawDash on every non-month draw as the usable width divided by (mDashCount -
     * 1); month mode leaves the last value in place.
     */
    private float mDashSpace;//刻度线之间的间隔
    private Paint mTextPaint;
    /**
     * setChartType and setBottomDatas both overwrite this, so whichever is called last decides the
     * grid line count.
     */
    private int mDashCount = 7;//默认7个刻度线
    /**
     * In month mode drawBottomText replaces this array on every draw, so labels given through
     * setBottomDatas only show for day and week charts.
     */
    private String[] mBottomDatas = {"0", "6", "12", "18", "24"};
    private Paint mContentPaint;//内容的画笔
    private Path mBraizeLinePath;//曲线路径
    /**
     * Holds only the slots whose value is drawn, so its indices do not line up with data indices;
     * drawBraizeLine consumes it to build the curve.
     */
    private List<PointF> mContentPointList;//数据点集合
    /**
     * Each entry is a fraction of the content height; entries at or below 0.000001 get no bar and
     * no curve point.
     */
    private float[] mContentAspects;//数据点所占的比例集合
    private Paint mBraizeLinePaint;
    private Paint mHeartRatePaint;//心率画笔
    private int mContentStartColor;//内容的渐变开始颜色值
    private int mContentEndColor;//内容的渐变结束颜色值
    /**
     * Drawn from bottom to top, one label per equal band of the content height.
     */
    private String[] mRightDatas = {"2k", "4k", "6k", "8k"};
    /**
     * Pixel width of one day in month mode, set in drawDash as (width - 52dp) / mMonthDay; with a
     * width of 1080px at density 3 that is (1080 - 156) / 31, about 29.8px.
     */
    private float mDaySpace;
    private int mType = 2;//类型 0-日 1-周 2-月，默认月
    private Paint mSleepPaint;
    private int mDataType = 0;//数据类型 总步数，卡路里，运动时间，运动距离，睡眠，心率，情绪
    private List<List<ChartHRMoodPointInfo>> mHeartRatePointInfos;//心率数据点集合
    private List<List<ChartHRMoodPointInfo>> mMoodPointInfos;//情绪数据点集合
    private List<List<WeekMonthSleepInfo>> mWeekMonthSleepInfos;//睡眠集合
    /**
     * Value 0 draws bars, sleep segments or dots per sample; value 1 collects points and draws a
     * single curve through them.
     */
    private int mChartDisplayType;//用来区分切换类型 0-detail 1-汇总
    private int mMonthDay = 31;//每个月的天数
    /**
     * Holds one x per data slot, including slots with a zero value, so an index into it is also an
     * index into the SportChartInfo lists used by the tip and by the click listener.
     */
    private List<Float> mXList = new ArrayList<>(31);//绘制的x值集合，包括0值
    /**
     * Set by every touch event, so by the time onClick runs it holds the position of the last
     * event, the release.
     */
    private float mClickX;//点击x位置
    private float mClickY;//点击y位置
    /**
     * Half of this is the hit tolerance on each side of a point for week and month clicks.
     */
    private float mSpaceWidth;//每个刻度之间的间隔距离
    private OnChartViewClickListener mChartClickListener;//点击监听
    /**
     * Index into the SportChartInfo list that matches mDataType; -1 hides the tip.
     */
    private int mTipPosition = -1;//记录提示框的位置
    /**
     * The tip is drawn only while this is greater than 0, so both -1 and 0 hide it.
     */
    private float mTipStartX;//提示框的X坐标
    
    public ChartView(Context context) {
        this(context, null);
    }
    
    public ChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    /**
     * All three constructors end here, so init runs once whichever way the view is inflated or
     * created.
     */
    public ChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }
    
    /**
     * The left offset of 20dp plus the right offset of 32dp make the 52dp that drawDash subtracts
     * from the width, so the grid runs from mLeftOffset to getWidth() - mRightOffset.
     */
    private void init() {
        mBraizeLinePath = new Path();
        mContentPointList = new ArrayList<>(31);
        mLeftOffset = PixeUtils.dip2px(mContext, 20);
        mBottomOffset = PixeUtils.dip2px(mContext, 24);
        mTopOffset = PixeUtils.dip2px(mContext, 10);
        mRightOffset = PixeUtils.dip2px(mContext, 32);
        mDashOffset = PixeUtils.dip2px(mContext, 6);
        mContentStartColor = ContextCompat.getColor(mContext, R.color.colorChartNormalStart);
        mContentEndColor = ContextCompat.getColor(mContext, R.color.colorChartNormalEnd);
        
        mDashPaint = new Paint();
        mDashPaint.setAntiAlias(true);
        mDashPaint.setStrokeWidth(2);
        mDashPaint.setStyle(Paint.Style.FILL);
        // Dashes are 10px long with 5px gaps, starting with no phase.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{10, 5}, 0);
        mDashPaint.setPathEffect(dashPathEffect);
        
        mBottomLinePaint = new Paint();
        mBottomLinePaint.setAntiAlias(true);
        mBottomLinePaint.setStrokeWidth(2);
        
        
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStrokeWidth(2);
        mTextPaint.setTextSize(PixeUtils.dip2px(mContext, 12));
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        
        mContentPaint = new Paint();
        mContentPaint.setAntiAlias(true);
        // A 3dp round-capped stroke reaches 1.5dp beyond each end of a line, which drawContent
        // makes up for with its 1.5dp insets.
        mContentPaint.setStrokeWidth(PixeUtils.dip2px(mContext, 3));
        mContentPaint.setStrokeCap(Paint.Cap.ROUND);
        
        mHeartRatePaint = new Paint();
        mHeartRatePaint.setAntiAlias(true);
        mHeartRatePaint.setStrokeWidth(PixeUtils.dip2px(mContext, 3));
        mHeartRatePaint.setStyle(Paint.Style.FILL);
        mHeartRatePaint.setStrokeCap(Paint.Cap.ROUND);//设置画笔为圆角形状线条
        mHeartRatePaint.setColor(ContextCompat.getColor(mContext, R.color.colorHeartPaint));
        
        mSleepPaint = new Paint();
        mSleepPaint.setAntiAlias(true);
        mSleepPaint.setStrokeWidth(PixeUtils.dip2px(mContext, 3));
        mSleepPaint.setStyle(Paint.Style.STROKE);
        mSleepPaint.setStrokeCap(Paint.Cap.ROUND);//设置画笔为圆角形状线条
        
        mBraizeLinePaint = new Paint();
        mBraizeLinePaint.setAntiAlias(true);
        mBraizeLinePaint.setStrokeWidth(PixeUtils.dip2px(mContext, 2));
        mBraizeLinePaint.setStrokeCap(Paint.Cap.ROUND);//设置画笔为圆角形状线条
        mBraizeLinePaint.setStyle(Paint.Style.STROKE);
        
        // Setting a click listener also makes the view clickable, which is what lets onClick fire
        // at all.
        setOnClickListener(this);
    }
    
    
    /**
     * The order matters: the lists are cleared first because drawContent only appends to them;
     * drawDash runs before the labels and content because it computes mDashSpace and mDaySpace,
     * which they use; the tip dash goes under the content and the tip box is painted last, on top
     * of everything.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        LogUtil.i(TAG, "onDraw");
        super.onDraw(canvas);
        // mTipStartX was taken from the previous draw's mXList through setTipPosition, so clearing
        // here does not move an already placed tip.
        mXList.clear();
        mContentPointList.clear();
        drawDash(canvas);
        drawBottomLine(canvas);
        // Only the detail view of heart rate or mood gets the two coloured reference lines behind
        // the dots.
        if (mChartDisplayType == 0 && (mDataType == 5 || mDataType == 6)) {//细节模式，画心率和情绪基线
            drawHeartRateLine(canvas);
        }
        // Sleep detail charts get a border at the top of the content area, since their segments
        // are measured down from mTopOffset.
        if (mChartDisplayType == 0 && mDataType == 4) {
            drawTopLine(canvas);
        }
        drawBottomText(canvas);
        drawRightText(canvas);
        drawTipDash(canvas);
        drawContent(canvas);
        drawTipRect(canvas);
    }
    
    /**
     * 画提示线
     *
     * @param canvas
     */
    private void drawTipDash(Canvas canvas) {
        // Both conditions must hold, so resetData, or a setTipPosition with no matching x, removes
        // the line.
        if (mTipStartX > 0 && mTipPosition >= 0) {
            mDashPaint.setColor(Color.WHITE);
            canvas.drawLine(mTipStartX, getHeight() - mBottomOffset, mTipStartX, mTopOffset, mDashPaint);
        }
    }
    
    /**
     * 提示矩形
     *
     * @param canvas
     */
    private void drawTipRect(Canvas canvas) {
        // The box is 84dp by 24dp and centred on mTipStartX, then shifted so it does not leave the
        // chart: with density 3 and mTipStartX at 20px the left edge would be 20 - 126 = -106, so
        // it is moved to mLeftOffset / 2 = 30 and the right edge to 282.
        if (mTipStartX > 0 && mTipPosition >= 0) {
            float rectWidth = PixeUtils.dip2px(mContext, 84);
            float rectHeight = PixeUtils.dip2px(mContext, 24);
            float left = mTipStartX - (rectWidth * 1f / 2f);
            float right = left + rectWidth;
            if (left < mLeftOffset / 2f) {
                left = mLeftOffset / 2f;
                right = left + rectWidth;
            } else if (right > getWidth() - mRightOffset) {
                right = getWidth() - mRightOffset;
                left = right - rectWidth;
            }
            float top = mTopOffset;
            float bottom = mTopOffset + rectHeight;
            
            
            // The box gradient follows the data kind; for the sport kinds the two content colours
            // are passed as end then start.
            if (mDataType == 5 || mDataType == 6) {//心率或者情绪
                mContentPaint.setShader(new LinearGradient(left, top, right, bottom, ContextCompat.getColor(mContext, R.color.colorChartHeartStart), ContextCompat.getColor(mContext, R.color.colorChartHeartEnd), Shader.TileMode.CLAMP));
            } else if (mDataType == 4) {//睡眠
                mContentPaint.setShader(new LinearGradient(left, top, right, bottom, ContextCompat.getColor(mContext, R.color.colorChartSleepStart), ContextCompat.getColor(mContext, R.color.colorChartSleepEnd), Shader.TileMode.CLAMP));
            } else {
                mContentPaint.setShader(new LinearGradient(left, top, right, bottom, mContentEndColor, mContentStartColor, Shader.TileMode.CLAMP));
            }
            mContentPaint.setStyle(Paint.Style.FILL);
            float radius = PixeUtils.dip2px(mContext, 2);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                canvas.drawRoundRect(left, top, right, bottom, radius, radius, mContentPaint);
            } else {
                canvas.drawRect(left, top, right, bottom, mContentPaint);
            }
            // mBottomLinePaint is shared with drawBottomLine, which sets FILL back at the start of
            // the next draw.
            mBottomLinePaint.setStyle(Paint.Style.STROKE);
            mBottomLinePaint.setColor(ContextCompat.getColor(mContext, R.color.white));
            // Splits the box into a left half, with the two date lines, and a right half, with the
            // value.
            float startX = left + rectWidth * 1f / 2;
            canvas.drawLine(startX, top + PixeUtils.dip2px(mContext, 2), startX, bottom - PixeUtils.dip2px(mContext, 2), mBottomLinePaint);
            
            mTextPaint.setColor(Color.WHITE);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            
            // The tag must be a SportChartInfo or null; any other tag makes this cast throw. With
            // null only the empty box is drawn.
            SportChartInfo sportChartInfo = (SportChartInfo) getTag();
            if (sportChartInfo == null) {
                return;
            }
            String upperText = "";
            String lowerText = "";
            String valueText = "";
            long timeStamp = -1;
            String textLeft = "";
            String textMiddle = "";
            String textRight = "";
            // mTipPosition indexes the list that belongs to mDataType, so it has to be within that
            // list's size or get throws. Kinds 5 and 6 fill the three side texts instead of
            // valueText.
            switch (mDataType) {//数据类型 总步数，卡路里，运动时间，运动距离，睡眠，心率，情绪
                case 0:
                    valueText = sportChartInfo.getSportCacheDBList().get(mTipPosition).getStep() + "";
                    timeStamp = sportChartInfo.getSportCacheDBList().get(mTipPosition).getTimeStamp();
                    break;
                case 1:
                    // Shows the total calories minus the static calories, divided by 1000.
                    valueText = (sportChartInfo.getSportCacheDBList().get(mTipPosition).getCalories() - sportChartInfo.getSportCacheDBList().get(mTipPosition).getStaticCalorie()) / 1000 + "";
                    timeStamp = sportChartInfo.getSportCacheDBList().get(mTipPosition).getTimeStamp();
                    break;
                case 2:
                    SportCacheDB sportCacheDB = sportChartInfo.getSportCacheDBList().get(mTipPosition);
                    timeStamp = sportCacheDB.getTimeStamp();
                    valueText = sportChartInfo.getSportCacheDBList().get(mTipPosition).getSportTime() + "";
                    break;
                case 3:
                    timeStamp = sportChartInfo.getSportCacheDBList().get(mTipPosition).getTimeStamp();
                    valueText = UnitUtils.getDistanceValue(sportChartInfo.getSportCacheDBList().get(mTipPosition).getDistance()) + "";
                    break;
                case 4:
                    SleepDayInfo sleepDayInfo = sportChartInfo.getSleepDayInfos().get(mTipPosition);
                    timeStamp = sleepDayInfo.getStartTimeStamp();
                    // The sleep sum divided by 3600 and shown with one decimal; a sum of 27000
                    // gives 7.5.
                    float sleepTime = sleepDayInfo.getSumSleepTime() * 1.0f / 3600;
                    valueText = UnitUtils.getValueWithOnePoint(sleepTime) + "";
                    break;
                case 5:
                    HeartRateChartInfo heartRateChartInfo = sportChartInfo.getHeartRateChartInfoList().get(mTipPosition);
                    timeStamp = heartRateChartInfo.getTimeStamp();
                    textLeft = heartRateChartInfo.getMinHr() + "";
                    textMiddle = heartRateChartInfo.getMaxHr() + "";
                    textRight = heartRateChartInfo.getAvgHr() + "";
                    break;
                case 6:
                    MoodChartInfo moodChartInfo = sportChartInfo.getMoodChartInfoList().get(mTipPosition);
                    timeStamp = moodChartInfo.getTimeStamp();
                    textLeft = moodChartInfo.getMinHrv() + "";
                    textMiddle = moodChartInfo.getMaxHrv() + "";
                    textRight = moodChartInfo.getAvgHrv() + "";
                    break;
            }
            // An unknown data kind keeps timeStamp at -1, so no text at all is written into the
            // box.
            if (timeStamp > 0) {
                // Day tips pair a day text with an hour text; week and month tips share the upper
                // text and differ in the lower one.
                switch (mType) {
                    case 0:
                        upperText = AppUtils.getChartDayTip(timeStamp);
                        lowerText = AppUtils.getChartHourTip(timeStamp);
                        break;
                    case 1:
                        upperText = AppUtils.getChartWeekMonthTip(timeStamp);
                        lowerText = AppUtils.getChartWeekTip(timeStamp);
                        break;
                    case 2:
                        upperText = AppUtils.getChartWeekMonthTip(timeStamp);
                        lowerText = AppUtils.getChartYearTip(timeStamp);
                        break;
                }
                
                // The date texts use 8dp and sit on the rows at one quarter and three quarters of
                // the box height; adding half the font height minus fontMetrics.bottom turns each
                // row centre into a baseline.
                mTextPaint.setTextSize(PixeUtils.dip2px(mContext, 8));
                Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
                float upperHeight = fontMetrics.bottom - fontMetrics.top;//文字高度
                //画上面
                float upperTextX = left + (rectWidth * 1f / 4f);
                float upperTextY = top + ((rectHeight * 1f) / 4f) + upperHeight / 2 - fontMetrics.bottom;
                canvas.drawText(upperText, upperTextX, upperTextY, mTextPaint);
                //画下面
                float lowerTextX = left + (rectWidth * 1f / 4f);
                float lowerTextY = top + (rectHeight * 1f * 3f / 4f) + upperHeight / 2 - fontMetrics.bottom;
                canvas.drawText(lowerText, lowerTextX, lowerTextY, mTextPaint);
                
                //画中间
                if (!TextUtils.isEmpty(valueText)) {
                    float valueTextSize = PixeUtils.dip2px(mContext, 12);
                    mTextPaint.setTextSize(valueTextSize);
                    Rect rect = new Rect();
                    mTextPaint.getTextBounds(valueText, 0, valueText.length(), rect);
                    // The value must fit in half the box, so the size shrinks by a factor of 5/6
                    // per pass; at density 3 a 36px text 150px wide against a limit of 126px drops
                    // to 30px, about 125px wide, and stops.
                    while (rect.width() > rectWidth / 2) {
                        valueTextSize = valueTextSize * 5 / 6;
                        mTextPaint.setTextSize(valueTextSize);
                        mTextPaint.getTextBounds(valueText, 0, valueText.length(), rect);
                    }
                    fontMetrics = mTextPaint.getFontMetrics();
                    float valueHeight = fontMetrics.bottom - fontMetrics.top;
                    
                    canvas.drawText(valueText, left + rectWidth * 3f / 4f, top + (rectHeight * 1f) / 2f + valueHeight / 2 - fontMetrics.bottom, mTextPaint);
                }
                
                // In the detail view the min and max captions sit over their values, with "--"
                // between them; in the summary view only the average is shown, centred in the
                // right half.
                if (mDataType == 5 || mDataType == 6) {//心率或者情绪
                    mTextPaint.setTextSize(PixeUtils.dip2px(mContext, 8));
                    fontMetrics = mTextPaint.getFontMetrics();
                    float textHeight = fontMetrics.bottom - fontMetrics.top;//文字高度
                    
                    // mTextPaint keeps the 8dp size after this; drawBottomText sets 12dp again at
                    // the start of the next draw.
                    if (mChartDisplayType == 0) {
                        canvas.drawText(mContext.getString(R.string.hr_min), left + rectWidth * 5f / 8f, top + (rectHeight * 1f / 4f) + textHeight / 2 - fontMetrics.bottom, mTextPaint);
                        canvas.drawText(mContext.getString(R.string.hr_max), left + rectWidth * 7f / 8f, top + (rectHeight * 1f / 4f) + textHeight / 2 - fontMetrics.bottom, mTextPaint);
                        canvas.drawText(textLeft, left + rectWidth * 5f / 8f, top + (rectHeight * 1f * 3f / 4f) + textHeight / 2 - fontMetrics.bottom, mTextPaint);
                        canvas.drawText(textMiddle, left + rectWidth * 7f / 8f, top + (rectHeight * 1f * 3f / 4f) + textHeight / 2 - fontMetrics.bottom, mTextPaint);
                        canvas.drawText("--", left + rectWidth * 3f / 4f, top + (rectHeight * 1f * 3f / 4f) + textHeight / 2 - fontMetrics.bottom, mTextPaint);
                    } else if(mChartDisplayType==1){
                        canvas.drawText(textRight, left + rectWidth * 3f / 4f, top + (rectHeight * 1f / 2f) + textHeight / 2 - fontMetrics.bottom, mTextPaint);
                    }
                }
            }
        }
    }
    
    /**
     * 画刻度虚线
     *
     * @param canvas
     */
    private void drawDash(Canvas canvas) {
        mDashPaint.setColor(ContextCompat.getColor(mContext, R.color.white_10));
        float totalDashWidth = getWidth() - PixeUtils.dip2px(mContext, 52);
        if (mType == 2) {
            mDaySpace = totalDashWidth * 1f / mMonthDay;
            canvas.drawLine(mLeftOffset, getHeight() - mBottomOffset, mLeftOffset, mTopOffset, mDashPaint);
            canvas.drawLine(mLeftOffset + mDaySpace * 7, getHeight() - mBottomOffset, mLeftOffset + mDaySpace * 7, mTopOffset, mDashPaint);
            canvas.drawLine(mLeftOffset + mDaySpace * 15, getHeight() - mBottomOffset, mLeftOffset + mDaySpace * 15, mTopOffset, mDashPaint);
            canvas.drawLine(mLeftOffset + mDaySpace * 23, getHeight() - mBottomOffset, mLeftOffset + mDaySpace * 23, mTopOffset, mDashPaint);
            // The last month line sits one mDaySpace short of the right edge, at the x of the last
            // day's slot.
            canvas.drawLine(mLeftOffset + mDaySpace * (mMonthDay - 1), getHeight() - mBottomOffset, mLeftOffset + mDaySpace * (mMonthDay - 1), mTopOffset, mDashPaint);
        } else {
            // mDashCount must be at least 2 for a finite spacing; day mode's 5 lines give 4
            // intervals.
            mDashSpace = totalDashWidth * 1f / (mDashCount - 1);
            for (int i = 0; i < mDashCount; i++) {
                canvas.drawLine(mLeftOffset + mDashSpace * i, getHeight() - mBottomOffset, mLeftOffset + mDashSpace * i, mTopOffset, mDashPaint);
            }
        }
    }
    
    /**
     * 画底部线
     *
     * @param canvas
     */
    private void drawBottomLine(Canvas canvas) {
        mBottomLinePaint.setColor(ContextCompat.getColor(mContext, R.color.colorChartBottomLine));
        // Puts the style back to FILL after drawTipRect switched this shared paint to STROKE.
        mBottomLinePaint.setStyle(Paint.Style.FILL);
        canvas.drawLine(0, getHeight() - mBottomOffset, getWidth(), getHeight() - mBottomOffset, mBottomLinePaint);
    }
    
    /**
     * 画底部刻度对应的文字
     *
     * @param canvas
     */
    private void drawBottomText(Canvas canvas) {
        // Starts each draw with the heart colour, because drawHRMoodContent may leave this paint
        // white.
        mHeartRatePaint.setColor(ContextCompat.getColor(mContext, R.color.colorHeartPaint));
        mTextPaint.setTextSize(PixeUtils.dip2px(mContext, 12));
        mTextPaint.setColor(ContextCompat.getColor(mContext, R.color.colorChartText));
        // Month labels are rebuilt on every draw so the last one follows mMonthDay; each baseline
        // is measured from its own text bounds so the text sits in the middle of the bottom band.
        if (mType == 2) {//月类型的下面文字
            mBottomDatas = new String[]{"1", "8", "16", "24", mMonthDay + ""};
            Rect rect = new Rect();
            mTextPaint.getTextBounds(mBottomDatas[0], 0, mBottomDatas[0].length(), rect);
            canvas.drawText(mBottomDatas[0], mLeftOffset, getHeight() - (mBottomOffset - rect.height()) / 2f, mTextPaint);
            mTextPaint.getTextBounds(mBottomDatas[1], 0, mBottomDatas[1].length(), rect);
            canvas.drawText(mBottomDatas[1], mLeftOffset + mDaySpace * 7, getHeight() - (mBottomOffset - rect.height()) / 2f, mTextPaint);
            mTextPaint.getTextBounds(mBottomDatas[2], 0, mBottomDatas[2].length(), rect);
            canvas.drawText(mBottomDatas[2], mLeftOffset + mDaySpace * 15, getHeight() - (mBottomOffset - rect.height()) / 2f, mTextPaint);
            mTextPaint.getTextBounds(mBottomDatas[3], 0, mBottomDatas[3].length(), rect);
            canvas.drawText(mBottomDatas[3], mLeftOffset + mDaySpace * 23, getHeight() - (mBottomOffset - rect.height()) / 2f, mTextPaint);
            mTextPaint.getTextBounds(mBottomDatas[4], 0, mBottomDatas[4].length(), rect);
            canvas.drawText(mBottomDatas[4], mLeftOffset + mDaySpace * (mMonthDay - 1), getHeight() - (mBottomOffset - rect.height()) / 2f, mTextPaint);
        } else {
            // Label i is centred under grid line i, so the label array should not be longer than
            // mDashCount.
            for (int i = 0; i < mBottomDatas.length; i++) {
                Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
                float textHeight = fontMetrics.bottom - fontMetrics.top;//文字高度
                float textY = getHeight() - mBottomOffset / 2 + textHeight / 2 - fontMetrics.bottom;
                float textX = mLeftOffset + mDashSpace * i;
                canvas.drawText(mBottomDatas[i], textX, textY, mTextPaint);
            }
        }
    }
    
    /**
     * 画右边文字
     *
     * @param canvas
     */
    private void drawRightText(Canvas canvas) {
        mHeartRatePaint.setColor(ContextCompat.getColor(mContext, R.color.colorHeartPaint));
        mTextPaint.setTextSize(PixeUtils.dip2px(mContext, 12));
        mTextPaint.setColor(ContextCompat.getColor(mContext, R.color.colorChartText));
        // The content height is cut into one band per label and label i sits at the top of band i
        // + 1; with 600px and four labels, "2k" is 150px above the bottom line and "8k" is level
        // with mTopOffset.
        float offsetY = (getHeight() - mBottomOffset - mTopOffset) / mRightDatas.length;
        for (int i = 0; i < mRightDatas.length; i++) {
            Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
            float textHeight = fontMetrics.bottom - fontMetrics.top;//文字高度
            float textY = getHeight() - (mBottomOffset + ((i + 1) * offsetY)) + textHeight / 2 - fontMetrics.bottom;
            // Centred in the right margin, since mTextPaint is centre aligned.
            float textX = getWidth() - mRightOffset / 2;
            canvas.drawText(mRightDatas[i], textX, textY, mTextPaint);
        }
    }
    
    /**
     * 画内容
     *
     * @param canvas
     */
    private void drawContent(Canvas canvas) {
        SportChartInfo sportChartInfo = (SportChartInfo) getTag();
        if (sportChartInfo == null) {
            return;
        }
        float totalContentHeight = getHeight() - mBottomOffset - mTopOffset;
        float spaceWidth;
        // Day mode fits six points into each grid interval: spaceWidth is the interval minus a
        // mDashOffset inset at each end, cut into five steps.
        if (mType == 0) {//日
            Path path = null;
            spaceWidth = mDashSpace - 2 * mDashOffset;
            float spaceWidthSecond = spaceWidth / 5;
            mSpaceWidth = mDashOffset;
            if (mDataType == 5 || mDataType == 6) {//心率或者情绪
                drawHRMoodContent(canvas);
            } else if (mDataType == 4) {//睡眠
                
            } else {
                if (mContentAspects == null || mContentAspects.length == 0) {
                    return;
                }
                
                path = new Path();
                for (int i = 0; i < mContentAspects.length; i++) {
                    // Slot i lies in interval i / 6 at step i % 6. With mDashSpace 231 and
                    // mDashOffset 18, spaceWidth is 195 and a step 39, so i = 7 lands at
                    // mLeftOffset + 18 + 36 + 195 + 39 = mLeftOffset + 288.
                    float pointX = mLeftOffset + mDashOffset + mDashOffset * 2 * (i / 6) + spaceWidth * (i / 6) + spaceWidthSecond * (i % 6);
                    mXList.add(pointX);
                    // Near-zero values get neither a bar nor a curve point, so the curve only
                    // links the slots with data.
                    if (mContentAspects[i] > 0.000001f) {
                        // Both ends are pulled in by 1.5dp so the round caps of the 3dp stroke
                        // stay between the bottom line and the bar top. When the bar is shorter
                        // than 3dp, endY would fall below startY and is clamped, leaving a dot.
                        float startY = getHeight() - mBottomOffset - PixeUtils.dip2px(mContext, 1.5f);
                        float endY = getHeight() - mBottomOffset - totalContentHeight * mContentAspects[i] + PixeUtils.dip2px(mContext, 1.5f);
                        if (startY < endY) {
                            endY = startY;
                        }
                        mContentPointList.add(new PointF(pointX, endY));
                        //细节模式
                        if (mChartDisplayType == 0) {
                            mContentPaint.setStyle(Paint.Style.STROKE);
                            // A new gradient for each bar, running from its base to its top, so
                            // every bar shows the full colour range.
                            mContentPaint.setShader(new LinearGradient(pointX, startY, pointX, endY, mContentStartColor, mContentEndColor, Shader.TileMode.CLAMP));
                            canvas.drawLine(pointX, startY, pointX, endY, mContentPaint);
                        }
                    }
                }
                //曲线模式
                if (mChartDisplayType == 1) {
                    drawBraizeLine(canvas);
                }
                if (path != null && !path.isEmpty()) {
                    canvas.drawPath(path, mContentPaint);
                }
            }
        } else if (mType == 1) {//周
            // Week points sit on the grid lines, and a tap is matched within half a grid spacing.
            mSpaceWidth = mDashSpace;
            if (mDataType == 5 || mDataType == 6) {//心率或者情绪
                drawHRMoodContent(canvas);
            } else if (mDataType == 4) {//睡眠
                drawSleepContent(canvas);
            } else {
                if (mContentAspects == null || mContentAspects.length == 0) {
                    return;
                }
                for (int i = 0; i < mContentAspects.length; i++) {
                    float pointX = mLeftOffset + mDashSpace * i;
                    mXList.add(pointX);
                    if (mContentAspects[i] > 0.000001f) {
                        float startY = getHeight() - mBottomOffset - PixeUtils.dip2px(mContext, 1.5f);
                        float endY = getHeight() - mBottomOffset - totalContentHeight * mContentAspects[i] + PixeUtils.dip2px(mContext, 1.5f);
                        if (startY < endY) {
                            endY = startY;
                        }
                        mContentPointList.add(new PointF(pointX, endY));
                        //细节模式
                        if (mChartDisplayType == 0) {
                            mContentPaint.setStyle(Paint.Style.STROKE);
                            mContentPaint.setShader(new LinearGradient(pointX, startY, pointX, endY, mContentStartColor, mContentEndColor, Shader.TileMode.CLAMP));
                            canvas.drawLine(pointX, startY, pointX, endY, mContentPaint);
                        }
                    }
                }
                //曲线模式
                if (mChartDisplayType == 1) {
                    drawBraizeLine(canvas);
                }
                
            }
        } else if (mType == 2) {//月
            // Zeroes the shared day inset as a side effect; a later day chart gets it back only
            // through setChartType.
            mDashOffset = 0;
            mSpaceWidth = mDaySpace;
            if (mDataType == 5 || mDataType == 6) {//心率或者情绪
                drawHRMoodContent(canvas);
            } else if (mDataType == 4) {//睡眠
                // Month sleep is drawn inline the same way drawSleepContent draws week sleep.
                if (mWeekMonthSleepInfos == null || mWeekMonthSleepInfos.size() <= 0) {
                    return;
                }
                for (int i = 0; i < mWeekMonthSleepInfos.size(); i++) {
                    float pointX = mLeftOffset + mDaySpace * i;
                    mXList.add(pointX);
                    //细节模式
                    if (mChartDisplayType == 0) {
                        List<WeekMonthSleepInfo> weekMonthSleepInfos = mWeekMonthSleepInfos.get(i);
                        if (weekMonthSleepInfos != null && weekMonthSleepInfos.size() > 0) {
                            for (WeekMonthSleepInfo weekMonthSleepInfo : weekMonthSleepInfos) {
                                // Sleep segments are measured down from the top of the content
                                // area, from the start fraction to the end fraction.
                                float startY = mTopOffset + (getHeight() - mBottomOffset - mTopOffset) * weekMonthSleepInfo.getStartAspect();
                                float endY = mTopOffset + (getHeight() - mBottomOffset - mTopOffset) * weekMonthSleepInfo.getEndAspect();
                                // Types 0 and 1 and the group 2, 3, 4 and 16 each get a colour;
                                // any other type keeps the colour left from the segment before.
                                if (weekMonthSleepInfo.getType() == 0) {
                                    mSleepPaint.setColor(ContextCompat.getColor(mContext, R.color.colorSleepChartDeep));
                                } else if (weekMonthSleepInfo.getType() == 1) {
                                    mSleepPaint.setColor(ContextCompat.getColor(mContext, R.color.colorSleepChartLight));
                                } else if (weekMonthSleepInfo.getType() == 2 || weekMonthSleepInfo.getType() == 16 || weekMonthSleepInfo.getType() == 3 || weekMonthSleepInfo.getType() == 4) {
                                    mSleepPaint.setColor(ContextCompat.getColor(mContext, R.color.colorSleepChartAwake));
                                }
                                canvas.drawLine(pointX, startY, pointX, endY, mSleepPaint);
                            }
                            
                        }
                    } else if (mChartDisplayType == 1) {
                        // The summary view reads getSleepDayInfos() with the same index, so that
                        // list must be at least as long as mWeekMonthSleepInfos; days with no real
                        // sleep time get no point.
                        SleepDayInfo sleepDayInfo = sportChartInfo.getSleepDayInfos().get(i);
                        if (sleepDayInfo.getSumRealSleepTime() > 0) {
                            float sleepAspect = sleepDayInfo.getSleepAspect();
                            float endY = getHeight() - mBottomOffset - totalContentHeight * sleepAspect;
                            mContentPointList.add(new PointF(pointX, endY));
                        }
                    }
                    
                    
                }
                //曲线模式
                if (mChartDisplayType == 1) {
                    drawBraizeLine(canvas);
                }
            } else {
                if (mContentAspects == null || mContentAspects.length == 0) {
                    return;
                }
                for (int i = 0; i < mContentAspects.length; i++) {
                    float pointX = mLeftOffset + mDaySpace * i;
                    mXList.add(pointX);
                    if (mContentAspects[i] > 0.000001f) {
                        float startY = getHeight() - mBottomOffset - PixeUtils.dip2px(mContext, 1.5f);
                        float endY = getHeight() - mBottomOffset - totalContentHeight * mContentAspects[i] + PixeUtils.dip2px(mContext, 1.5f);
                        if (startY < endY) {
                            endY = startY;
                        }
                        mContentPointList.add(new PointF(pointX, endY));
                        //细节模式
                        if (mChartDisplayType == 0) {
                            mContentPaint.setStyle(Paint.Style.STROKE);
                            mContentPaint.setShader(new LinearGradient(pointX, startY, pointX, endY, mContentStartColor, mContentEndColor, Shader.TileMode.CLAMP));
                            canvas.drawLine(pointX, startY, pointX, endY, mContentPaint);
                        }
                    }
                }
                //曲线模式
                if (mChartDisplayType == 1) {
                    drawBraizeLine(canvas);
                }
            }
        }
    }
    
    /**
     * 画曲线
     *
     * @param canvas
     */
    private void drawBraizeLine(Canvas canvas) {
        //开始绘制曲线
        if (mContentPointList.size() == 0) {
            LogUtil.i(TAG, "数据点0个，不绘制");
        } else if (mContentPointList.size() == 1) {
            LogUtil.i(TAG, "数据点只有1个，绘制单个点");
            mBraizeLinePaint.setStyle(Paint.Style.FILL);
            PointF pointF = mContentPointList.get(0);
            mBraizeLinePaint.setShader(null);
            if (mDataType == 5 || mDataType == 6) {//心率或者情绪
                mBraizeLinePaint.setColor(ContextCompat.getColor(mContext, R.color.colorHeartPaint));
            } else if (mDataType == 4) {//睡眠
                mBraizeLinePaint.setColor(ContextCompat.getColor(mContext, R.color.colorSleepChartDeep));
            } else {
                // A single sport point is shaded with a radial gradient exactly the size of the
                // dot.
                RadialGradient radialGradient = new RadialGradient(pointF.x, pointF.y, PixeUtils.dip2px(mContext, 1.5f), mContentStartColor, mContentEndColor, Shader.TileMode.CLAMP);
                mBraizeLinePaint.setShader(radialGradient);
            }
            
            canvas.drawCircle(pointF.x, pointF.y, PixeUtils.dip2px(mContext, 1.5f), mBraizeLinePaint);
        } else {
            mBraizeLinePaint.setStyle(Paint.Style.STROKE);
            // Each segment's control points sit 0.16 of the span between the point's neighbours
            // away from the point, along x only; the 0 factor on y keeps the curve flat at every
            // data point, so it does not rise above or dip below its values there.
            PointF startPoint = mContentPointList.get(0);
            mBraizeLinePath.reset();
            mBraizeLinePath.moveTo(startPoint.x, startPoint.y);
            PointF endPoint = mContentPointList.get(mContentPointList.size() - 1);
            
            for (int i = 0; i < mContentPointList.size() - 1; i++) {
                PointF point1 = mContentPointList.get(i + 1);
                float startControlX;
                float startControlY;
                float endControlX;
                float endControlY;
                if (i == 0) {
                    // For points at x 0, 100 and 200 the first segment has its start control at 0
                    // + 100 * 0.16 = 16 and its end control at 100 - 200 * 0.16 = 68.
                    startControlX = mContentPointList.get(i).x + (mContentPointList.get(i + 1).x - mContentPointList.get(0).x) * 0.16f;
                    startControlY = mContentPointList.get(i).y + (mContentPointList.get(i + 1).y - mContentPointList.get(0).y) * 0f;
                } else {
                    startControlX = mContentPointList.get(i).x + (mContentPointList.get(i + 1).x - mContentPointList.get(i - 1).x) * 0.16f;
                    startControlY = mContentPointList.get(i).y + (mContentPointList.get(i + 1).y - mContentPointList.get(i - 1).y) * 0f;
                }
                // The first and last points have a neighbour on only one side, so the span is
                // measured from the point itself.
                if (i == mContentPointList.size() - 2) {
                    endControlX = endPoint.x - (endPoint.x - mContentPointList.get(i).x) * 0.16f;
                    endControlY = endPoint.y - (endPoint.y - mContentPointList.get(i).y) * 0f;
                } else {
                    endControlX = mContentPointList.get(i + 1).x - (mContentPointList.get(i + 2).x - mContentPointList.get(i).x) * 0.16f;
                    endControlY = mContentPointList.get(i + 1).y - (mContentPointList.get(i + 2).y - mContentPointList.get(i).y) * 0f;
                }
                mBraizeLinePath.cubicTo(startControlX, startControlY, endControlX, endControlY, point1.x, point1.y);
                // Each segment starts a new contour at the point it just reached; with a stroke
                // style the result still looks like one line.
                mBraizeLinePath.moveTo(point1.x, point1.y);
            }
            mBraizeLinePaint.setShader(null);
            if (mDataType == 5 || mDataType == 6) {//心率或者情绪
                mBraizeLinePaint.setColor(ContextCompat.getColor(mContext, R.color.colorHeartPaint));
            } else if (mDataType == 4) {//睡眠
                mBraizeLinePaint.setColor(ContextCompat.getColor(mContext, R.color.colorSleepChartDeep));
            } else {
                // The sport curve is shaded from its first point to its last.
                LinearGradient linearGradient = new LinearGradient(startPoint.x, startPoint.y, endPoint.x, endPoint.y, mContentStartColor, mContentEndColor, Shader.TileMode.CLAMP);
                mBraizeLinePaint.setShader(linearGradient);
            }
            canvas.drawPath(mBraizeLinePath, mBraizeLinePaint);
        }
    }
    
    /**
     * Draws heart rate or mood samples, several per slot: dots in the detail view, or the slot
     * averages as a curve in the summary view. In the detail view the overall minimum and maximum
     * are marked with rings and captions.
     */
    private void drawHRMoodContent(Canvas canvas) {
        SportChartInfo sportChartInfo = (SportChartInfo) getTag();
        if (sportChartInfo == null) {
            return;
        }
        float totalContentHeight = getHeight() - mBottomOffset - mTopOffset;
        //小的刻度线（点）之间的间隔距离
        float spaceWidth = mDashSpace - 2 * mDashOffset;
        float spaceWidthSecond = spaceWidth / 5;
        if (mDataType == 5 && (mHeartRatePointInfos == null || mHeartRatePointInfos.size() == 0)) {
            return;
        }
        if (mDataType == 6 && (mMoodPointInfos == null || mMoodPointInfos.size() == 0)) {
            return;
        }
        List<List<ChartHRMoodPointInfo>> chartPointInfos;
        ChartHRMoodInfo chartHRMoodInfo = sportChartInfo.getChartHRMoodInfo();
        if (chartHRMoodInfo == null) {
            return;
        }
        int minIndex = -1;
        int maxIndex = -1;
        // minAspect starts at 120 and maxAspect at 0, so the first sample below 120 becomes the
        // minimum and only samples above 0 can become the maximum; minIndex and maxIndex hold the
        // slot, not the sample.
        float minAspect = 120;
        float minX = -1;
        float minY = -1;
        float maxX = -1;
        float maxY = -1;
        int minPointSecondColor = ContextCompat.getColor(mContext, R.color.colorHeartPaint);
        int maxPointSecondColor = ContextCompat.getColor(mContext, R.color.colorHeartPaint);
        float maxAspect = 0;
        if (mDataType == 5) {
            chartPointInfos = mHeartRatePointInfos;
        } else {
            chartPointInfos = mMoodPointInfos;
        }
        for (int i = 0; i < chartPointInfos.size(); i++) {
            
            
            float pointX = 0;
            if (mType == 0) {
                pointX = mLeftOffset + mDashOffset + mDashOffset * 2 * (i / 6) + spaceWidth * (i / 6) + spaceWidthSecond * (i % 6);
            } else if (mType == 1) {
                pointX = mLeftOffset + mDashSpace * i;
            } else if (mType == 2) {
                pointX = mLeftOffset + mDaySpace * i;
            }
            
            mXList.add(pointX);
            List<ChartHRMoodPointInfo> chartHRMoodPointInfos = chartPointInfos.get(i);
            float pointY = -1;
            // Empty slots still take an x in mXList but draw nothing and add no curve point.
            if (chartHRMoodPointInfos != null && chartHRMoodPointInfos.size() > 0) {
                for (ChartHRMoodPointInfo chartHRMoodPointInfo : chartHRMoodPointInfos) {
                    float aspect = chartHRMoodPointInfo.getAspect();
                    if (minAspect > aspect) {
                        minAspect = aspect;
                        minIndex = i;
                    }
                    if (maxAspect < aspect) {
                        maxAspect = aspect;
                        maxIndex = i;
                    }
                    if (mChartDisplayType == 0) {//细节模式需要画点
                        pointY = getHeight() - mBottomOffset - totalContentHeight * aspect;
                        //处理最大值，最小值
                        if (chartHRMoodInfo.getMinIndex() == i && chartHRMoodInfo.getMinValue() == chartHRMoodPointInfo.getValue()) {
                            mHeartRatePaint.setStyle(Paint.Style.STROKE);
                            mHeartRatePaint.setStrokeWidth(1);
                            mHeartRatePaint.setColor(ContextCompat.getColor(mContext, R.color.colorHeartPaint));
                            minX = pointX;
                            minY = pointY;
                            //画白心
                            if (chartHRMoodPointInfos.size() > 1) {
                                LogUtil.i(TAG, "drawHRMoodContent->secondMinValue:" + chartHRMoodInfo.getSecondMinValue());
                                float secondMinPointY = getHeight() - mBottomOffset - totalContentHeight * chartHRMoodInfo.getSecondMinAspect();
                                
                                // When the second lowest value plots within 3dp of the minimum,
                                // the ring turns white, and the colour is remembered for the
                                // redraw.
                                if (Math.abs(pointY - secondMinPointY) < PixeUtils.dip2px(mContext, 3)) {
                                    mHeartRatePaint.setColor(Color.WHITE);
                                    minPointSecondColor = Color.WHITE;
                                }
                            }
                            canvas.drawCircle(pointX, pointY, PixeUtils.dip2px(mContext, 1.5f) - 0.5f, mHeartRatePaint);
                        } else if (chartHRMoodInfo.getMaxIndex() == i && chartHRMoodInfo.getMaxValue() == chartHRMoodPointInfo.getValue()) {
                            mHeartRatePaint.setStyle(Paint.Style.STROKE);
                            mHeartRatePaint.setStrokeWidth(1);
                            mHeartRatePaint.setColor(ContextCompat.getColor(mContext, R.color.colorHeartPaint));
                            maxX = pointX;
                            maxY = pointY;
                            //画白心
                            if (chartHRMoodPointInfos.size() > 1) {
                                LogUtil.i(TAG, "drawHRMoodContent->secondMaxValue:" + chartHRMoodInfo.getSecondMaxValue());
                                float secondMaxPointY = getHeight() - mBottomOffset - totalContentHeight * chartHRMoodInfo.getSecondMaxAspect();
                                
                                if (Math.abs(pointY - secondMaxPointY) < PixeUtils.dip2px(mContext, 3)) {
                                    mHeartRatePaint.setColor(Color.WHITE);
                                    maxPointSecondColor = Color.WHITE;
                                }
                            }
                            canvas.drawCircle(pointX, pointY, PixeUtils.dip2px(mContext, 1.5f) - 0.5f, mHeartRatePaint);
                        } else {
                            // Plain samples set the fill style, the colour and the 3dp width
                            // again, because an extreme sample may have left the paint as a white
                            // 1px ring.
                            mHeartRatePaint.setColor(ContextCompat.getColor(mContext, R.color.colorHeartPaint));
                            mHeartRatePaint.setStyle(Paint.Style.FILL);
                            mHeartRatePaint.setStrokeWidth(PixeUtils.dip2px(mContext, 3));
                            canvas.drawCircle(pointX, pointY, PixeUtils.dip2px(mContext, 1.5f), mHeartRatePaint);
                        }
                    }
                    
                }
                // The average comes from the chart info list at the same slot index, so that list
                // must cover every non-empty slot.
                if (mChartDisplayType == 1) {
                    if (mDataType == 5) {
                        mContentPointList.add(new PointF(pointX, getHeight() - mBottomOffset - totalContentHeight * sportChartInfo.getHeartRateChartInfoList().get(i).getAvgAspect()));
                    } else if (mDataType == 6) {
                        mContentPointList.add(new PointF(pointX, getHeight() - mBottomOffset - totalContentHeight * sportChartInfo.getMoodChartInfoList().get(i).getAvgAspect()));
                    }
                }
            }
        }
        
        //曲线模式
        if (mChartDisplayType == 1) {
            drawBraizeLine(canvas);
        } else if (mChartDisplayType == 0) {
            // Dots from later samples may cover the rings, so both rings are drawn again here, on
            // top, in their remembered colours.
            mHeartRatePaint.setStyle(Paint.Style.STROKE);
            mHeartRatePaint.setStrokeWidth(1);
            //最小值画空心
            if (minX > 0 && minY > 0) {
                mHeartRatePaint.setColor(minPointSecondColor);
                canvas.drawCircle(minX, minY, PixeUtils.dip2px(mContext, 1.5f) - 0.5f, mHeartRatePaint);
            }
            //最大值画空心
            if (maxX > 0 && maxY > 0) {
                mHeartRatePaint.setColor(maxPointSecondColor);
                canvas.drawCircle(maxX, maxY, PixeUtils.dip2px(mContext, 1.5f) - 0.5f, mHeartRatePaint);
            }
            
        }
        //画最小值最大值边上文字
        if (mChartDisplayType == 0 && (minIndex >= 0 && maxIndex >= 0)) {
            Rect rect = new Rect();
            //处理最小值文字
            float minTextX = 0;//最小值文字的x
            float maxTextX = 0;//最大值文字的x
            mTextPaint.setColor(ContextCompat.getColor(mContext, R.color.colorHrMin));
            mTextPaint.setTextSize(PixeUtils.dip2px(mContext, 8));
            if (mType == 0) {
                minTextX = mLeftOffset + mDashOffset + mDashOffset * 2 * (minIndex / 6) + spaceWidth * (minIndex / 6) + spaceWidthSecond * (minIndex % 6);
                maxTextX = mLeftOffset + mDashOffset + mDashOffset * 2 * (maxIndex / 6) + spaceWidth * (maxIndex / 6) + spaceWidthSecond * (maxIndex % 6);
            } else if (mType == 1) {
                minTextX = mLeftOffset + mDashSpace * minIndex;
                maxTextX = mLeftOffset + mDashSpace * maxIndex;
            } else if (mType == 2) {
                minTextX = mLeftOffset + mDaySpace * minIndex;
                maxTextX = mLeftOffset + mDaySpace * maxIndex;
            }
            String minText = mContext.getString(R.string.hr_min) + " ";
            minText += chartHRMoodInfo.getMinValue();
            mTextPaint.getTextBounds(minText, 0, minText.length(), rect);
            if (minTextX + rect.width() * 1f / 2 > getWidth() - mRightOffset) {
                minTextX = getWidth() - mRightOffset - rect.width() * 1f / 2;
            }
            canvas.drawText(minText, minTextX, getHeight() - (mBottomOffset + totalContentHeight * minAspect) + rect.height() * 1f * 3f / 2, mTextPaint);
            Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
            float textHeight = fontMetrics.bottom - fontMetrics.top;//文字高度
            
            //处理最大值文字
            mTextPaint.setColor(ContextCompat.getColor(mContext, R.color.colorHrMax));
            String maxText = mContext.getString(R.string.hr_max) + " ";
            maxText += chartHRMoodInfo.getMaxValue();
            mTextPaint.getTextBounds(maxText, 0, maxText.length(), rect);
            if (maxTextX + rect.width() * 1f / 2 > getWidth() - mRightOffset) {
                maxTextX = getWidth() - mRightOffset - rect.width() * 1f / 2;
            }
            canvas.drawText(maxText, maxTextX, getHeight() - (mBottomOffset + totalContentHeight * maxAspect) - (textHeight * 1f / 2 - fontMetrics.bottom), mTextPaint);
        }
        
    }
    
    /**
     * Week sleep drawing: coloured segments per day in the detail view, or one point per day with
     * real sleep in the summary view, joined by drawBraizeLine.
     */
    private void drawSleepContent(Canvas canvas) {
        SportChartInfo sportChartInfo = (SportChartInfo) getTag();
        if (sportChartInfo == null) {
            return;
        }
        float totalContentHeight = getHeight() - mBottomOffset - mTopOffset;
        if (mWeekMonthSleepInfos == null || mWeekMonthSleepInfos.size() <= 0) {
            return;
        }
        for (int i = 0; i < mWeekMonthSleepInfos.size(); i++) {
            float pointX = 0;
            // Only types 1 and 2 set an x; any other type places every day at x 0.
            if (mType == 1) {
                pointX = mLeftOffset + mDashSpace * i;
            } else if (mType == 2) {
                pointX = mLeftOffset + mDaySpace * i;
            }
            mXList.add(pointX);
            if (mChartDisplayType == 0) {
                List<WeekMonthSleepInfo> weekMonthSleepInfos = mWeekMonthSleepInfos.get(i);
                if (weekMonthSleepInfos != null && weekMonthSleepInfos.size() > 0) {
                    for (WeekMonthSleepInfo weekMonthSleepInfo : weekMonthSleepInfos) {
                        float startY = mTopOffset + (getHeight() - mBottomOffset - mTopOffset) * weekMonthSleepInfo.getStartAspect();
                        float endY = mTopOffset + (getHeight() - mBottomOffset - mTopOffset) * weekMonthSleepInfo.getEndAspect();
                        if (weekMonthSleepInfo.getType() == 0) {
                            mSleepPaint.setColor(ContextCompat.getColor(mContext, R.color.colorSleepChartDeep));
                        } else if (weekMonthSleepInfo.getType() == 1) {
                            mSleepPaint.setColor(ContextCompat.getColor(mContext, R.color.colorSleepChartLight));
                        } else if (weekMonthSleepInfo.getType() == 2 || weekMonthSleepInfo.getType() == 16 || weekMonthSleepInfo.getType() == 3 || weekMonthSleepInfo.getType() == 4) {
                            mSleepPaint.setColor(ContextCompat.getColor(mContext, R.color.colorSleepChartAwake));
                        }
                        canvas.drawLine(pointX, startY, pointX, endY, mSleepPaint);
                    }
                }
            } else if (mChartDisplayType == 1) {
                SleepDayInfo sleepDayInfo = sportChartInfo.getSleepDayInfos().get(i);
                if (sleepDayInfo.getSumRealSleepTime() > 0) {
                    float sleepAspect = sleepDayInfo.getSleepAspect();
                    float endY = getHeight() - mBottomOffset - totalContentHeight * sleepAspect;
                    mContentPointList.add(new PointF(pointX, endY));
                }
            }
        }
        //曲线模式
        if (mChartDisplayType == 1) {
            drawBraizeLine(canvas);
        }
    }
    
    /**
     * 画心率基准线
     *
     * @param canvas
     */
    private void drawHeartRateLine(Canvas canvas) {
        SportChartInfo sportChartInfo = (SportChartInfo) getTag();
        float totalContentHeight = getHeight() - mBottomOffset - mTopOffset;
        int lineExpand = PixeUtils.dip2px(mContext, 2);
        mDashPaint.setColor(ContextCompat.getColor(mContext, R.color.colorHrMin));
        float minValueAspect = 0.5f;
        // Heart rate uses the tag's heart-rate fractions; any other kind that reaches here uses
        // the mood fractions.
        float maxValueAspect = 100f / 120;
        if (sportChartInfo != null) {
            if (mDataType == 5) {
                minValueAspect = sportChartInfo.getMinHrAspect();
                maxValueAspect = sportChartInfo.getMaxHrAspect();
            } else {
                minValueAspect = sportChartInfo.getMinMoodAspect();
                maxValueAspect = sportChartInfo.getMaxMoodAspect();
            }
        }
        canvas.drawLine(mLeftOffset - lineExpand, getHeight() - mBottomOffset - minValueAspect * totalContentHeight, getWidth() - mRightOffset + lineExpand, getHeight() - mBottomOffset - minValueAspect * totalContentHeight, mDashPaint);
        mDashPaint.setColor(ContextCompat.getColor(mContext, R.color.colorHrMax));
        canvas.drawLine(mLeftOffset - lineExpand, getHeight() - mBottomOffset - totalContentHeight * maxValueAspect, getWidth() - mRightOffset + lineExpand, getHeight() - mBottomOffset - totalContentHeight * maxValueAspect, mDashPaint);
    }
    
    /**
     * 画上面的线
     *
     * @param canvas
     */
    private void drawTopLine(Canvas canvas) {
        int lineExpand = PixeUtils.dip2px(mContext, 2);
        mDashPaint.setColor(ContextCompat.getColor(mContext, R.color.white_10));
        // Runs along mTopOffset, the line from which the sleep segments are measured.
        canvas.drawLine(mLeftOffset - lineExpand, mTopOffset, getWidth() - mRightOffset + lineExpand, mTopOffset, mDashPaint);
    }
    
    
    /**
     * Sets the grid line count to the number of labels; setChartType resets that count, so call
     * this after it.
     */
    public void setBottomDatas(String[] bottomDatas) {
        this.mBottomDatas = bottomDatas;
        mDashCount = bottomDatas.length;
    }
    
    
    /**
     * Day uses five lines with a 6dp inset for its sub-points, week seven lines, month five
     * labels; any other value changes nothing.
     */
    public void setChartType(int chartType) {
        this.mType = chartType;
        if (mType == 0) {
            mDashCount = 5;
            mDashOffset = PixeUtils.dip2px(mContext, 6);
        } else if (mType == 2) {
            mDashCount = 5;
            mDashOffset = 0;
        } else if (mType == 1) {
            mDashCount = 7;
            mDashOffset = 0;
        }
    }
    
    public void setChartDisplayType(int chartDisplayType) {
        this.mChartDisplayType = chartDisplayType;
    }
    
    
    /**
     * 设置数据类型（总步数，卡路里，运动时间，运动距离，睡眠，心率，情绪）
     *
     * @param dataType
     */
    public void setDataType(int dataType) {
        this.mDataType = dataType;
    }
    
    public void setContentColor(int start, int end) {
        this.mContentStartColor = start;
        this.mContentEndColor = end;
    }
    
    /**
     * The array length sets the number of bands in drawRightText.
     */
    public void setRightDatas(String[] rightDatas) {
        this.mRightDatas = rightDatas;
    }
    
    
    /**
     * The array is kept as given, so later changes by the caller appear on the next draw.
     */
    public void setContentAspects(float[] contentAspects) {
        this.mContentAspects = contentAspects;
    }
    
    /**
     * Divides the month width in drawDash and names the last month label, so it must be positive.
     */
    public void setMonthDay(int monthDay) {
        this.mMonthDay = monthDay;
    }
    
    public void setHeartRatePointInfos(List<List<ChartHRMoodPointInfo>> heartRatePointInfos) {
        this.mHeartRatePointInfos = heartRatePointInfos;
    }
    
    public void setMoodPointInfos(List<List<ChartHRMoodPointInfo>> moodPointInfos) {
        this.mMoodPointInfos = moodPointInfos;
    }
    
    public void setWeekMonthSleepInfos(List<List<WeekMonthSleepInfo>> weekMonthSleepInfos) {
        this.mWeekMonthSleepInfos = weekMonthSleepInfos;
    }
    
    public void setChartClickListener(OnChartViewClickListener chartClickListener) {
        this.mChartClickListener = chartClickListener;
    }
    
    /**
     * Needs mXList from a completed draw; before that, or for a position past the last slot, the
     * tip is hidden. Nothing is redrawn here, so the caller must invalidate.
     */
    public void setTipPosition(int tipPosition) {
        this.mTipPosition = tipPosition;
        if (mXList.size() > 0 && tipPosition < mXList.size()) {
            mTipStartX = mXList.get(tipPosition);
        } else {
            mTipStartX = -1;
        }
    }
    
    /**
     * Hides the tip dash and box from the next draw on; it does not invalidate.
     */
    public void resetData() {
        mTipPosition = -1;
        mTipStartX = -1;
    }
    
    /**
     * Records every event's position before normal dispatch, so the release position is known when
     * the click fires.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        mClickX = event.getX();
        mClickY = event.getY();
        return super.dispatchTouchEvent(event);
    }
    
    /**
     * Taps outside the chart are ignored: further left than half the left margin, more than 1.5dp
     * past the right edge of the grid, above the top offset or below the bottom line.
     */
    @Override
    public void onClick(View v) {
        LogUtil.i(TAG, "onClick->clickX:" + mClickX);
        LogUtil.i(TAG, "onClick->clickY:" + mClickY);
        //点击在图表区域之外不处理
        float delX = mLeftOffset / 2;
        float delY = PixeUtils.dip2px(mContext, 3) * 1f / 2;
        if (mClickX < mLeftOffset - delX) {
            return;
        }
        if (mClickX > getWidth() - mRightOffset + delY) {
            return;
        }
        if (mClickY < mTopOffset) {
            return;
        }
        
        if (mClickY > getHeight() - mBottomOffset) {
            return;
        }
        // Week and month taps match a slot within mSpaceWidth / 2 on either side; the first
        // matching slot wins.
        float delWidth = mSpaceWidth / 2;
        if (mXList != null && mXList.size() > 0) {
            int index = 0;
            // Day slots are not evenly spaced, so each slot's hit range reaches halfway to the
            // next slot, or to the previous one for the last slot; for slots at 249 and 288 the
            // first covers 229.5 to 268.5.
            if (mType == 0) {//日
                for (int i = 0; i < mXList.size(); i++) {
                    float pointX = mXList.get(i);
                    float currentDel;
                    if (i < mXList.size() - 1) {
                        float nextX = mXList.get(i + 1);
                        currentDel = (nextX - pointX) / 2;
                    } else {
                        float preX = mXList.get(i - 1);
                        currentDel = (pointX - preX) / 2;
                    }
                    if (pointX - currentDel <= mClickX && pointX + currentDel >= mClickX) {
                        if (mChartClickListener != null) {
                            // The listener receives the mXList index, which is also the data
                            // index, because every slot adds an x even when its value is zero.
                            mChartClickListener.onChartClick(i, ChartView.this, (SportChartInfo) getTag());
                        }
                        return;
                    }
                }
                return;
            }
            //周月
            for (Float pointX : mXList) {
                if (pointX - delWidth <= mClickX && pointX + delWidth >= mClickX) {
                    if (mChartClickListener != null) {
                        mChartClickListener.onChartClick(index, ChartView.this, (SportChartInfo) getTag());
                    }
                    return;
                }
                // index tracks the position of pointX in the for-each loop, so it is the slot that
                // gets reported on a hit.
                index++;
                LogUtil.i(TAG, "onClick->index:" + index);
            }
        }
    }
}
