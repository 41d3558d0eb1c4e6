/*
 * Draws a network-speed gauge: a 240-degree dial with seven labelled stops, a pointer, a growing
 * green arc, and the current speed printed under the centre with its unit. setSpeed clamps the
 * speed and turns it into a target pointer angle. Each onDraw paints one frame and then calls
 * bufferChange, which moves the pointer one step toward that target. bufferChange keeps calling
 * postInvalidate until the angle matches, so drawing and stepping run as a self-driven animation
 * loop. Every size is view_width times some count divided by 302, so the whole dial scales with
 * the smaller side of the view.
 */
package com.valsadex.uirelated.otherabout.view;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.boxcube.universalstorage.R;
import com.valsadex.uirelated.otherabout.Language.Strings;

public class NetVelocityView extends View {

    // View画图区域
    private int view_width = 0;

    // 画笔
    private Paint mColorPaint;
    private Paint mBgPaint; //背景圆弧画笔
    private Paint mArcPaint;
    private Paint mScalePaint;
    private Paint mFixedTextPaint;
    private Paint mPointerPaint; //指针画笔
    private Paint mCirclePaint; //圆点画笔
    private Paint mRoundPaint;
    private Paint mTextPaint;
    private Paint mTextPaint1;

    // 常量
    private static final int COLOR = 0xFFFFFF;
    private static final int BG_COLOR = 0xFFEEEEEE;
    private static final int ARC_COLOR = 0xFF4CCA9D;
    private static final int SCALE_COLOR = 0xFFEEEEEE;
    private static final int FIXED_TEXT_COLOR = 0xFFCCCCCC;
    private static final int POINTER_COLOR1 = 0xFFE46868;
    private static final int POINTER_COLOR2 = 0xFFE46868;
    private static final int CIRCLE_COLOR = 0xFFE46868;
    private static final int ROUND_COLOR = 0xFFFFFF;
    private static final int TEXT_COLOR = 0xFF000000;
    private static final int PROGRESS_INC = 1; //每次刷新进度的增量
    private static final int SWEEPANGLE_INC = 1;

    // 滚动条参数
    private int mProgressArcWidth = 4;  // 弧形的宽度
    private int mScaleWidth2 = 1;   // 扇形中的小刻度宽度
    private int mScaleWidth3 = 2;   // 扇形中的大刻度宽度
    /**
     * 3 / 0.375 = 8 degrees per tick. Thirty steps from i = 0 to 30 span 240 degrees, matching
     * progressMaxAngle.
     */
    float scaleProAngle = 3 / 0.375f;//每格刻度的角度, 30格共240度

    int progressStartAngle = 150;   //进度圆弧开始角度
    int progressSweepAngle = 240;   //进度圆弧的跨度角度
    int progressMaxAngle = 240;


    // 指针参数
    int pointerStartAngle = progressStartAngle - 270; //指针的起始角
    int pointerSweepAngle = 0;    // 指针的跨度角度
    /**
     * Target set by calcpointerSweepAngle; bufferChange walks pointerSweepAngle toward it one
     * frame at a time.
     */
    int toPointerSweepAngle = 0;    // 指针需要转到的跨度角度

    private int mPointerLength1 = 300; // 指针的长度
    private int mPointerLength2 = 10; // 指针尾部长度
    private int mPointerWidth = 12; // 指针根部宽度

    // 其他变量
    private int progress; // 当前进度
    private int toProgress; //需要增加到的进度

    private int speed; // 当前速度
    private String speedNumber = "0";
    private String speedLevel;
    private String labelSecondStr;
    /**
     * Index-aligned with FIXED_SPEED_VALUE; each neighbouring pair is 40 degrees apart on the
     * dial, so the seven stops cover 6 * 40 = 240 degrees.
     */
    private final static String[] FIXED_SPEED_LEVEL = {"0K", "250K", "512K", "1M", "3M", "5M", "10M"};//网路速度档位--档位标签
    /**
     * Lower bound in bytes of each band; the last value is also the ceiling enforced by setSpeed.
     */
    private final static int[] FIXED_SPEED_VALUE = {0, 250*1024, 512*1024, 1024*1024, 3072*1024, 5120*1024, 10240*1024};//网路速度档位--开始速度值 单位为byte

    public NetVelocityView(Context context) {
        super(context);
        init(context);
    }

    public NetVelocityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NetVelocityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Builds the paints once; stroke widths and text sizes depend on the view size, so onDraw sets
     * them on every frame.
     */
    private void init(Context context) {

        labelSecondStr = Strings.getString(R.string.Setting_Time_Second , context);
        speedLevel = "K/" + labelSecondStr;


        BlurMaskFilter mArcBlur = new BlurMaskFilter(1, BlurMaskFilter.Blur.INNER);
        BlurMaskFilter mPointerBlur = new BlurMaskFilter(1, BlurMaskFilter.Blur.SOLID);

        //颜色柱画笔
        mColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mColorPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mColorPaint.setColor(COLOR);
        mColorPaint.setMaskFilter(mArcBlur);

        //背景圆弧画笔
        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setColor(BG_COLOR);

        //绿色圆弧画笔
        mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setColor(ARC_COLOR);
        mArcPaint.setMaskFilter(mArcBlur);

        //刻度画笔
        mScalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mScalePaint.setStyle(Paint.Style.STROKE);
        mScalePaint.setColor(SCALE_COLOR);

        //固定文字画笔
        mFixedTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFixedTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mFixedTextPaint.setColor(FIXED_TEXT_COLOR);

        //指针画笔
        mPointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPointerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPointerPaint.setMaskFilter(mPointerBlur);

        //中心圆画笔
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mCirclePaint.setColor(CIRCLE_COLOR);

        //速度圈画笔
        mRoundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRoundPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mRoundPaint.setStrokeCap(Paint.Cap.ROUND);
        mRoundPaint.setColor(ROUND_COLOR);

        //文字画笔
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mTextPaint.setColor(TEXT_COLOR);

        mTextPaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint1.setStyle(Paint.Style.FILL_AND_STROKE);
        mTextPaint1.setColor(TEXT_COLOR);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        view_width = getWidth();

        //取宽高中较小的值作为绘制尺寸
        if (getHeight() < getWidth())
            view_width = getHeight();

        // Moves the origin to the view centre, shifted up by 4/302 of the size; every coordinate
        // that follows is relative to this point.
        canvas.translate(getWidth() / 2 , getHeight() / 2 - view_width*4/302);

        // Radius is 129/302 of the size, using integer math; for example view_width 604 gives a
        // 258 px radius.
        RectF arcBg = new RectF(view_width*-129/302, view_width*-129/302, view_width*129/302,view_width*129/302);
        RectF arcOval = new RectF(view_width*-129/302, view_width*-129/302, view_width*129/302, view_width*129/302);

        mProgressArcWidth = view_width*4/302;
        mScaleWidth2 = view_width*1/302;
        mScaleWidth3 = view_width*3/302;

        mScalePaint.setStrokeWidth(mProgressArcWidth);
        mArcPaint.setStrokeWidth(mProgressArcWidth);

        mPointerLength1 = view_width*80/302; // 指针的长度
        mPointerLength2 = view_width*5/302; // 指针尾部长度
        mPointerWidth = view_width*5/302; // 指针根部宽度

        // 进度圆弧的跨度最终跟随指针角度
        progressSweepAngle = progress * 240 / 100; //progress是百分比的
        // The green arc's sweep is taken from the animated pointer angle, so the arc and the
        // pointer move together.
        progressSweepAngle = pointerSweepAngle;


        //画底色圆弧
        canvas.drawArc(arcOval, progressStartAngle,
                progressMaxAngle, false, mColorPaint);

        // Uses a software layer so the BlurMaskFilter set on the arc and pointer paints is
        // rendered.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        //画进度圆弧 背景
        mBgPaint.setStrokeWidth(view_width*12/302);
        // Starting one degree early and sweeping two extra lets the background band reach a little
        // past both ends of the coloured arcs.
        canvas.drawArc(arcBg, (progressStartAngle - 1), (progressMaxAngle + 2),
                false, mBgPaint);

        //画进度圆弧 白线背景
        canvas.drawArc(arcOval, (progressStartAngle - 1),
                (progressMaxAngle + 2), false, mScalePaint);

        //画刻度
        scaleDraw(canvas);
        //画固定文字
        fixedTextDraw(canvas);

        //画进度圆弧 绿色
        canvas.drawArc(arcOval, (progressStartAngle - 1),
                (progressSweepAngle + 2), false, mArcPaint);

        //画指针
        pointerDraw(canvas);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        //画中间圆点
        canvas.drawCircle(view_width*0/302, view_width*0/302, view_width*10/302, mCirclePaint);

        //画网速值
        calcSpeedNumber();
        mRoundPaint.setStrokeWidth(view_width*30/302);
        speedNumberDraw(canvas);


        // 需要刷新 进度
        bufferChange();


    }

    //画刻度
    private void scaleDraw(Canvas canvas) {
        canvas.save();
        //从指针起始角开始绘制
        canvas.rotate(pointerStartAngle);
        for (int i = 0; i <= 30;++i) {

            // Only every fifth step draws a tick: i = 0, 5, ..., 30 gives 7 major ticks, 40
            // degrees apart, lined up with the seven labels.
            if (i % 5 == 0) {
                mScalePaint.setStrokeWidth(mScaleWidth3);
                // Each tick runs radially from the outer edge of the arc stroke inward to radius
                // 114/302; the rotation applied after it turns the canvas to the next position.
                canvas.drawLine(view_width*0/302, (float)(view_width*-129/302 - mProgressArcWidth/2), view_width*0/302, view_width*-114/302,
                        mScalePaint);
            }

            canvas.rotate(scaleProAngle);
        }
        // Restores the arc stroke width, because onDraw draws the white background arc with this
        // same paint.
        mScalePaint.setStrokeWidth(mProgressArcWidth);

        canvas.restore();
    }

    //画固定文字
    private void fixedTextDraw(Canvas canvas) {
        mFixedTextPaint.setTextSize(view_width*12/302);

        // Positions are fixed offsets in 302 units placed near each major tick; labels are drawn
        // in left/right mirrored pairs, with 1M at the top.
        canvas.drawText(FIXED_SPEED_LEVEL[0], view_width*-90/302, view_width*65/302, mFixedTextPaint); //左下
        canvas.drawText(FIXED_SPEED_LEVEL[6], view_width*60/302, view_width*65/302, mFixedTextPaint);

        canvas.drawText(FIXED_SPEED_LEVEL[1], view_width*-105/302, view_width*-10/302, mFixedTextPaint); //左中
        canvas.drawText(FIXED_SPEED_LEVEL[5], view_width*85/302, view_width*-10/302, mFixedTextPaint);

        canvas.drawText(FIXED_SPEED_LEVEL[2], view_width*-70/302, view_width*-70/302, mFixedTextPaint); //左上
        canvas.drawText(FIXED_SPEED_LEVEL[4], view_width*50/302, view_width*-70/302, mFixedTextPaint);

        canvas.drawText(FIXED_SPEED_LEVEL[3], view_width*-10/302, view_width*-95/302, mFixedTextPaint); //上
    }

    //画指针
    private void pointerDraw(Canvas canvas) {
        // The right half runs from the tip (0, -length) out to the root width at the centre line,
        // then to a short tail below the centre; pointerPath2 mirrors it on the left.
        Path pointerPath1 = new Path();
        pointerPath1.moveTo(0, -mPointerLength1); // 此点为多边形的起点
        pointerPath1.lineTo(mPointerWidth, 0);
        pointerPath1.lineTo(1, mPointerLength2);
        pointerPath1.lineTo(0, mPointerLength2);
        pointerPath1.close(); // 使这些点构成封闭的多边形

        Path pointerPath2 = new Path();
        pointerPath2.moveTo(0, -mPointerLength1); // 此点为多边形的起点
        pointerPath2.lineTo(-mPointerWidth, 0);
        pointerPath2.lineTo(-1, mPointerLength2);
        pointerPath2.lineTo(0, mPointerLength2);
        pointerPath2.close();

        canvas.save();
        //从指针起始角开始绘制
        canvas.rotate(pointerStartAngle);
        // Rotates to the start angle first, then by the current sweep. For example, a sweep of 120
        // gives 150 + 120 = 270, pointing straight up at the 1M label.
        canvas.rotate(pointerSweepAngle); //已经根据数值绘制度数
        mPointerPaint.setColor(POINTER_COLOR1);
        canvas.drawPath(pointerPath1, mPointerPaint); //指针右半

        mPointerPaint.setColor(POINTER_COLOR2);
        canvas.drawPath(pointerPath2, mPointerPaint); //指针左半

        canvas.restore();

    }

    /**
     * Strings come from Double.toString padded with zeros and then cut, so the M form keeps 4
     * characters and the K form 5.
     */
    private void calcSpeedNumber() {
        if (speed > (1024 * 1024)){
            //转换单位 M
            double templ =  (speed / (1024 * 1024.0));
            speedNumber = (templ + "");
            // The zeros make sure there are enough characters to cut. For example, 1572864 bytes
            // gives 1.5, then "1.50000", then "1.50". The capped 10M gives "10.00000", then
            // "10.0".
            speedNumber = speedNumber + "0000";

            if (speedNumber.length() >= 5){
                speedNumber = speedNumber.substring(0,4); // 从索引0开始截取4个字符的子字符串。
            }
            speedLevel = "M/" + labelSecondStr;
        }else {
            //转换单位 K
            double templ =  (speed / (1024 * 1.0));
            // In K, 512000 bytes gives 500.0, then "500.00000", then "500.0". Exactly 1048576 is
            // not above the threshold, so it stays in K and shows "1024.".
            speedNumber = (templ + "");
            speedNumber = speedNumber + "0000";

            if (speedNumber.length() >= 5){
                speedNumber = speedNumber.substring(0,5);
            }
            speedLevel = "K/" + labelSecondStr;
        }

    }

    //画网速值
    private void speedNumberDraw(Canvas canvas) {
        Path pathRound = new Path();
        pathRound.moveTo(view_width*-30/302, view_width*45/302);
        pathRound.lineTo(view_width*35/302, view_width*45/302);
        // mRoundPaint has a round cap and a 30/302 stroke width, set in onDraw, so this short
        // horizontal line is drawn as a pill shape behind the number.
        canvas.drawPath(pathRound, mRoundPaint);

        mTextPaint.setTextSize(view_width*30/302);
        canvas.drawText(speedNumber,view_width*-35/302, view_width*80/302, mTextPaint);

        mTextPaint1.setTextSize(view_width*14/302);
        canvas.drawText(speedLevel,view_width*-15/302, view_width*100/302, mTextPaint1);
    }


    /**
     *  动画过渡: 进度和指针角度逐步逼近目标值, 未到达时请求重绘
     */
    private void bufferChange() {
        // 进度变化

        if (progress != toProgress) {

            // Progress rises by PROGRESS_INC per frame but drops straight to a lower target.
            if (progress < toProgress ) {
                progress += PROGRESS_INC;

                //防止超过头
                if (progress > toProgress) {
                    progress = toProgress;
                }

            } else {
                // 直接回落
                progress = toProgress;
            }
            postInvalidate();
        }

        if (pointerSweepAngle != toPointerSweepAngle) {
            int range = 0;
            if (pointerSweepAngle < toPointerSweepAngle ) {
                range = (toPointerSweepAngle - pointerSweepAngle);
                // A large gap moves by a quarter of the gap, and a gap of 8 or less moves by 1.
                // For example, going from 0 to 200 gives 50, then 87, then 115, and so on, slowing
                // down as it nears the target.
                if (range >8){
                    //相差较大时按差值的1/4渐进
                    pointerSweepAngle += (range/4);
                }else{
                    pointerSweepAngle += 1;
                }

                //防止超过指针角度上限
                if (pointerSweepAngle > toPointerSweepAngle) {
                    pointerSweepAngle = toPointerSweepAngle;
                }

            }

            // Checked as a separate if, but after the rising branch is clamped the angles are
            // equal, so both branches never move the pointer in one frame.
            if (pointerSweepAngle > toPointerSweepAngle){
                range = (pointerSweepAngle - toPointerSweepAngle);
                if (range >8){
                    //相差较大时按差值的1/4渐进
                    pointerSweepAngle -= (range/4);
                }else{
                    pointerSweepAngle -= 1;
                }
                //防止超过指针角度下限
                if (pointerSweepAngle < toPointerSweepAngle) {
                    pointerSweepAngle = toPointerSweepAngle;
                }
            }

            // Requests another frame while the angle still differs; once it matches, the loop
            // stops.
            postInvalidate();
        }

    }

    /**
     * Maps speed piecewise-linearly: each band between neighbouring FIXED_SPEED_VALUE entries gets
     * 40 degrees. For example, 2097152 bytes lies in the 1M to 3M band: 120 + 40 * 1048576 /
     * 2097152 = 140. A negative speed matches no branch and leaves the target unchanged.
     */
    private void calcpointerSweepAngle() {
        if (speed > FIXED_SPEED_VALUE[5]){
            // At the 10M cap this gives 200 + 40 = 240, the full arc. The largest product, 40 *
            // 5242880, fits in an int.
            toPointerSweepAngle =  200 + (40*(speed - FIXED_SPEED_VALUE[5])/(FIXED_SPEED_VALUE[6] - FIXED_SPEED_VALUE[5]));
        }else if (speed > FIXED_SPEED_VALUE[4]){
            toPointerSweepAngle =  160 + (40*(speed - FIXED_SPEED_VALUE[4])/(FIXED_SPEED_VALUE[5] - FIXED_SPEED_VALUE[4]));
        }else if (speed > FIXED_SPEED_VALUE[3]){
            toPointerSweepAngle =  120 + (40*(speed - FIXED_SPEED_VALUE[3])/(FIXED_SPEED_VALUE[4] - FIXED_SPEED_VALUE[3]));
        }else if (speed > FIXED_SPEED_VALUE[2]){
            toPointerSweepAngle =  80 + (40*(speed - FIXED_SPEED_VALUE[2])/(FIXED_SPEED_VALUE[3] - FIXED_SPEED_VALUE[2]));
        }else if (speed > FIXED_SPEED_VALUE[1]){
            toPointerSweepAngle =  40 + (40*(speed - FIXED_SPEED_VALUE[1])/(FIXED_SPEED_VALUE[2] - FIXED_SPEED_VALUE[1]));
        }else if (speed > FIXED_SPEED_VALUE[0]){
            toPointerSweepAngle =  0 + (40*(speed - FIXED_SPEED_VALUE[0])/(FIXED_SPEED_VALUE[1] - FIXED_SPEED_VALUE[0]));
        }else if(speed == FIXED_SPEED_VALUE[0]){
            toPointerSweepAngle = 0;
        }
    }

    /**
     * Returns the animated current value, which may still lag behind the value last passed to
     * setProgress.
     */
    public int getProgress() {
        return progress;
    }

    /**
     * Clamps to 0 to 100. A value of 100 or more also sets progress at once, with no stepping.
     */
    public void setProgress(int inProgress) {
        if (inProgress < 0) {
            toProgress = 0;
        } else if (inProgress < 100) {
            toProgress = inProgress;
        } else {
            toProgress = 100;
            progress = 100;
        }
        postInvalidate();
    }

    public int getSpeed() {
        return speed;
    }

    /**
     * Only the upper end is capped; lower values, including negative ones, are stored as they are.
     */
    public void setSpeed(int inSpeed) {
        if (inSpeed < FIXED_SPEED_VALUE[6]) {
            speed = inSpeed;
        } else {
            speed = FIXED_SPEED_VALUE[6];
        }

        calcpointerSweepAngle();
        postInvalidate();
    }

    /**
     * Resets the pointer instantly with no animation; progress is not touched. The next frame
     * shows "0.000" in K.
     */
    public void clear() {
        speed = 0;
        pointerSweepAngle = 0;
        toPointerSweepAngle = 0;

        postInvalidate();
    }

}
