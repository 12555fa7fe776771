/*
 * Custom view drawing a 3×3 grid of dots that the user connects with one finger to enter a
 * pattern. On first draw, initPoints fits the grid into the largest centred square, scales the dot
 * and line bitmaps, and numbers the points 0 to 8 row by row. onTouchEvent collects touched dots
 * in selectedPoints and, on release, reports "-1" or the comma-joined indices to the
 * OnCompleteListener. drawAll paints each dot by state and rotated line bitmaps between
 * consecutive selections. Delayed clearing runs on a Timer thread, which is why clearSelection is
 * synchronized and redraws use postInvalidate; the saved pattern lives in the general config.
 */
package com.torbedor.iReader.applock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import locus.LocusMath;
import locus.LocusPoint;

public class LocusPassWordView extends View {

  public Context context;
  /**
   * 所有点的背景图片
   */
  public Bitmap normalDotBitmap;
  /**
   * 所有点的按下背景图片
   */
  public Bitmap pressedDotBitmap;
  /**
   * 所有点的错误背景图片
   */
  public Bitmap errorDotBitmap;
  /**
   * 点与点之间的连线
   */
  public Bitmap lineBitmap;
  public Bitmap errorLineBitmap;
  /**
   * Set in initPoints to the side of the square grid area, not the full view size.
   */
  public float viewWidth = 0;
  public float viewHeight = 0;
  /**
   * Last finger position between dots, used as the end of the trailing line while showTail is set.
   */
  public float lastTouchX;
  public float lastTouchY;
  /**
   * 是否初始化
   */
  public boolean initialized = false;
  public Paint paint;
  /**
   * Indexed [row][col]; the entries stay null until initPoints runs on the first draw.
   */
  public LocusPoint[][] points;
  /**
   * Half the scaled dot bitmap height; dots are drawn offset by it so they are centred on their
   * point.
   */
  public float pointRadius;
  /**
   * 手指所经过的点
   */
  public List<LocusPoint> selectedPoints;
  public OnCompleteListener onCompleteListener;
  /**
   * 是否选中
   */
  public boolean touching;
  /**
   * 消失延时
   */
  public long clearDelay = 500;
  /**
   * 密码的最短长度，如果小于这个长度，会视为没有完成设置密码
   */
  public int passwordMinLength = 4;
  /**
   * 是否允许手指滑动
   */
  public boolean enabled = true;
  public Matrix matrix;
  /**
   * 连线的透明度，0~255
   */
  public int lineAlpha = 60;
  /**
   * Whether to draw a line from the last selected dot to lastTouchX/lastTouchY. Reset at the start
   * of each touch event.
   */
  public boolean showTail = false;
  /**
   * Shared by all delayed clears. onDetachedFromWindow cancels it and sets it to null;
   * clearSelectionAfter creates a new one when needed.
   */
  public Timer timer = new Timer();
  /**
   * 计时器任务
   */
  public TimerTask timerTask = null;

  public LocusPassWordView(Context context) {
    super(context);
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    matrix = new Matrix();
    points = new LocusPoint[3][3];
    pointRadius = 0;
    selectedPoints = new ArrayList<LocusPoint>();
    initialized = false;
    this.context = context;
  }

  public LocusPassWordView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.viewWidth = 0.0F;
    this.viewHeight = 0.0F;
    this.initialized = false;
    this.paint = new Paint(1);
    this.points = new LocusPoint[3][3];
    this.pointRadius = 0.0F;
    this.selectedPoints = new ArrayList();
    this.touching = false;
    this.clearDelay = 500;
    this.passwordMinLength = 4;
    this.enabled = true;
    this.matrix = new Matrix();
    this.lineAlpha = 60;
    this.showTail = false;
    this.timer = new Timer();
    this.timerTask = null;
    this.context = context;
  }

  public LocusPassWordView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    viewWidth = 0.0F;
    viewHeight = 0.0F;
    initialized = false;
    paint = new Paint(1);
    points = new LocusPoint[3][3];
    pointRadius = 0.0F;
    selectedPoints = new ArrayList();
    touching = false;
    clearDelay = 500;
    passwordMinLength = 4;
    enabled = true;
    matrix = new Matrix();
    lineAlpha = 60;
    showTail = false;
    timer = new Timer();
    timerTask = null;
    this.context = context;
  }

  /**
   * Lets the anonymous timer task reach the private clearSelection of a given view.
   */
  public static void clearSelectionFromTimer(LocusPassWordView locusPassWordView){
    locusPassWordView.clearSelection();
  }

  /**
   * Passes through to LocusMath.getDegrees; getAngle adds or subtracts the result from a quadrant
   * base.
   */
  private float distance(float ax, float ay) {
    return (float) LocusMath.getDegrees(ax, ay);
  }

  /**
   * 初始化
   */
  private void initPoints() {
    viewWidth = getWidth();
    viewHeight = getHeight();

    float hSpace = 0;
    float vSpace = 0;

    // Centres a square in the view. For a 600×400 view, hSpace is (600-400)/2 = 100 and both sides
    // become 400, so grid x coordinates start 100 pixels in.
    if (viewWidth > viewHeight) {
      vSpace = 0;
      hSpace = (viewWidth - viewHeight) / 2;
      viewWidth = viewHeight;
    } else {
      hSpace = 0;
      vSpace = (viewHeight - viewWidth) / 2;
      viewHeight = viewWidth;
    }

    //生成图片
    normalDotBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.locus_round_original);
    pressedDotBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.locus_round_click);
    errorDotBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.locus_round_click);
    lineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.locus_line);
    errorLineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.locus_line);

    float minSide = viewWidth > viewHeight ? viewHeight : viewWidth;
    // Dots may be at most a sixth of the square side. For a 400-pixel side, limitWidth is 400/12*2
    // ≈ 66.7 and halfImageWidth ≈ 33.3.
    float limitWidth = minSide / 12 * 2;
    float halfImageWidth = limitWidth / 2;
    // Only bitmaps wider than the limit are shrunk. Narrower ones keep their size, while spacing
    // is still computed from limitWidth.
    if (normalDotBitmap.getWidth() > limitWidth) {
      float ratio = 1.0f * limitWidth / normalDotBitmap.getWidth();
      normalDotBitmap = LocusMath.zoom(normalDotBitmap, ratio);//图片的宽或高超过限制，做缩放;
      pressedDotBitmap = LocusMath.zoom(pressedDotBitmap, ratio);//图片的宽或高超过限制，做缩放;
      errorDotBitmap = LocusMath.zoom(errorDotBitmap, ratio);//图片的宽或高超过限制，做缩放;
      // The line bitmaps use the same ratio as the dots but never below 0.1.
      if (ratio < 0.1) {
        ratio = 0.1f;
      }
      lineBitmap = LocusMath.zoom(lineBitmap, ratio);//按相同比例缩放连线;
      errorLineBitmap = LocusMath.zoom(errorLineBitmap, ratio);//按相同比例缩放连线;
      halfImageWidth = normalDotBitmap.getWidth() / 2.0F;
    }

    // Outer dots sit irregularity + halfImageWidth = 2.5 × halfImageWidth from the square's edges,
    // about 83 pixels when halfImageWidth is 33.3. The middle row and column sit at the square's
    // centre.
    float irregularity = 3 * halfImageWidth / 2;
    float paddingLeftAndRight = hSpace + irregularity + halfImageWidth;
    float paddingTopAndBottom = vSpace + irregularity + halfImageWidth;
    points[0][0] = new LocusPoint(paddingLeftAndRight, paddingTopAndBottom);
    points[0][1] = new LocusPoint(hSpace + viewWidth / 2, paddingTopAndBottom);
    points[0][2] = new LocusPoint(hSpace + viewWidth - irregularity - halfImageWidth, paddingTopAndBottom);
    points[1][0] = new LocusPoint(paddingLeftAndRight, vSpace + viewHeight / 2);
    points[1][1] = new LocusPoint(hSpace + viewWidth / 2, vSpace + viewHeight / 2);
    points[1][2] = new LocusPoint(hSpace + viewWidth - irregularity - halfImageWidth, vSpace + viewHeight / 2);
    points[2][0] = new LocusPoint(paddingLeftAndRight, vSpace + viewHeight - irregularity - halfImageWidth);
    points[2][1] = new LocusPoint(hSpace + viewWidth / 2, vSpace + viewHeight - irregularity - halfImageWidth);
    points[2][2] = new LocusPoint(hSpace + viewWidth - irregularity - halfImageWidth, vSpace + viewHeight - irregularity - halfImageWidth);

    // points[r][c] gets index 3*r + c. indexToRowCol reverses this, and encodePassword writes
    // these indices into the password.
    int index = 0;
    for (LocusPoint[] ps : points) {
      for (LocusPoint p : ps) {
        p.index = index;
        index++;
      }
    }

    /**
     * pointRadius 是圆点半径，宽、高相等，所以 pointRadius 要除以 2
     */
    pointRadius = normalDotBitmap.getHeight() / 2F;
    initialized = true;
  }

  /**
   * 获取密码
   */
  private String getPassword() {
    return ConfigMgr.getInstance().getGeneralConfig().appLockPassword;
  }

  /**
   * Reached both from the timer thread via clearSelectionFromTimer and from touch handling on the
   * UI thread. Resets each selected dot to normal, empties the list and re-enables input.
   */
  private synchronized void clearSelection() {
    Iterator<LocusPoint> it = selectedPoints.iterator();
    while (it.hasNext()) {
      LocusPoint p = it.next();
      p.state = LocusPoint.STATE_NORMAL;
    }
    selectedPoints.clear();
    enable();
  }

  /**
   * 编码密码，0,1,8
   */
  private String encodePassword() {
    // Below the minimum length it returns "". Otherwise a selection 0, 1, 8 becomes "0,1,8": each
    // index is prefixed with a comma and the leading comma is then removed.
    if (selectedPoints.size() < passwordMinLength) {
      return "";
    } else {
      StringBuffer sf = new StringBuffer();
      for (LocusPoint p : selectedPoints) {
        sf.append(",");
        sf.append(p.index);
      }

      return sf.deleteCharAt(0).toString();
    }
  }

  /**
   * 允许手指在图案上滑动
   */
  public void enable() {
    enabled = true;
  }

  /**
   * Only changes dot states; redraw and clearing are left to the caller.
   */
  public void markSelectedError() {
    Iterator<LocusPoint> it = selectedPoints.iterator();
    while (it.hasNext()) {
      LocusPoint p = it.next();
      p.state = LocusPoint.STATE_ERROR;
    }
  }

  public boolean isPasswordEmpty() {
    return TextUtils.isEmpty(getPassword());
  }

  /**
   * 错误处理
   */
  public void clearWithError() {
    // Uses the current clearDelay, 500 ms by default.
    markErrorAndClear(clearDelay);
  }

  /**
   * 获取密码的最短长度
   */
  public int getPasswordMinLength() {
    return passwordMinLength;
  }

  /**
   * 背景变成错误的滑动显效果
   */
  public void markErrorAndClear(long clearDelay) {
    // Error dots draw errorDotBitmap, and lines starting at them draw errorLineBitmap until the
    // delayed clear.
    Iterator<LocusPoint> it = selectedPoints.iterator();
    while (it.hasNext()) {
      LocusPoint p = it.next();
      p.state = LocusPoint.STATE_ERROR;
    }
    clearSelectionAfter(clearDelay);
  }

  /**
   * 不允许手指滑动
   */
  public void disable() {
    enabled = false;
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Stops the timer thread when the view leaves the window.
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
  }

  /**
   * 绘制本app需要记录的密码
   */
  @Override
  public void onDraw(Canvas canvas) {
    // Points are laid out on the first draw, when getWidth and getHeight are known. initialized is
    // never reset, so later size changes keep the first layout.
    if (!initialized) {
      initPoints();
    }
    drawAll(canvas);
  }

  /**
   * 检查密码是否相同
   */
  public boolean checkPassword(String password) {
    // An empty argument never matches.
    return !TextUtils.isEmpty(password) && password.equals(getPassword());
  }

  public boolean onTouchEvent(MotionEvent event) {
    // After a full pattern is reported, touches are ignored until clearSelection re-enables input.
    if (!enabled) {
      return false;
    }
    LocusPoint p = null;
    boolean finishPassword = false;
    showTail = false;
    float x = event.getX();
    float y = event.getY();
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN: //按下;
        // A new press cancels any pending delayed clear and wipes the previous pattern at once.
        if (timerTask != null) {
          timerTask.cancel(); //清除上次的timerTask;
          timerTask = null;
        }
        clearSelection();
        p = findPointAt(x, y);
        // Tracking starts only if the press lands on a dot. A press between dots leaves touching
        // false, so the whole gesture is ignored.
        if (p != null) {
          touching = true;
        }
        break;
      case MotionEvent.ACTION_MOVE: //移动;
        if (touching) {
          p = findPointAt(x, y);
          if (p == null) {
            showTail = true;
            lastTouchX = x;
            lastTouchY = y;
          }
        }
        break;
      case MotionEvent.ACTION_UP: //抬起;
        // The dot under the finger on release is never added, because touching is cleared here and
        // the selection step below requires it.
        p = findPointAt(x, y);
        touching = false;
        finishPassword = true;
        break;
    }
    // checkPointState returns 0 for a new dot, which is marked pressed and added. It returns 2 for
    // an earlier dot re-crossed with more than two selected, which only draws the tail. It returns
    // 1 for the last dot, or any selected dot while two or fewer are selected, which does nothing.
    // So no dot is added twice.
    if (!finishPassword && touching && p != null) {
      int checkPointState = checkPointState(p);
      if (checkPointState == 2) {
        showTail = true;
        lastTouchX = x;
        lastTouchY = y;
      } else if (checkPointState == 0) {
        p.state = LocusPoint.STATE_PRESSED;
        addSelectedPoint(p);
      }
    }
    if (finishPassword) {
      // A single dot counts as a tap and is cleared silently. From two dots up to
      // passwordMinLength-1 (3 by default), dots are marked as errors, cleared after the delay and
      // reported as "-1". Enough dots disable input and report the encoded indices, leaving the
      // dots shown until the listener clears them.
      if (selectedPoints.size() == 1) {
        clearSelection();
      } else if (selectedPoints.size() < passwordMinLength && selectedPoints.size() > 0) { //点数少于最短长度;
        markSelectedError();
        clearSelectionDelayed();
        onCompleteListener.onComplete("-1");
      } else if (onCompleteListener != null && selectedPoints.size() >= passwordMinLength) {
        disable();
        onCompleteListener.onComplete(encodePassword());
      }
    }
    postInvalidate();
    return true;
  }

  /**
   * 监听事件
   */
  public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
    this.onCompleteListener = onCompleteListener;
  }

  /**
   * 设置密码的最短长度
   */
  public void setPasswordMinLength(int passwordMinLength) {
    this.passwordMinLength = passwordMinLength;
  }

  private void drawAll(Canvas canvas) {
    for (int i = 0; i < points.length; i++) { //绘制9个点的背景图片;
      for (int j = 0; j < points[i].length; j++) {
        LocusPoint p = points[i][j];
        if (p.state == LocusPoint.STATE_PRESSED) {
          canvas.drawBitmap(pressedDotBitmap, p.x
              - pointRadius, p.y
              - pointRadius, paint);
        } else if (p.state == LocusPoint.STATE_ERROR) {
          canvas.drawBitmap(errorDotBitmap, p.x
              - pointRadius, p.y
              - pointRadius, paint);
        } else {
          canvas.drawBitmap(normalDotBitmap, p.x
              - pointRadius, p.y
              - pointRadius, paint);
        }
      }
    }

    // Lines chain each selected dot to the next in selection order, drawn with lineAlpha; the
    // paint's previous alpha is restored afterwards.
    if (selectedPoints.size() > 0) { //点被选中时画线;
      int alpha = paint.getAlpha();
      paint.setAlpha(lineAlpha);
      LocusPoint a = selectedPoints.get(0);
      for (int i = 1; i < selectedPoints.size(); i++) {
        LocusPoint b = selectedPoints.get(i); //画两个点间的线;
        drawLine(canvas, a, b);
        a = b;
      }
      if (showTail) {
        // The tail ends at a temporary LocusPoint at the finger position, truncated to whole
        // pixels.
        drawLine(canvas, a, new LocusPoint((int) lastTouchX, (int) lastTouchY)); //手指不放开时画中间的线;
      }
      paint.setAlpha(alpha);
      lineAlpha = paint.getAlpha();
    }
  }

  private int checkPointState(LocusPoint p) {
    if (selectedPoints.contains(p)) {
      // With two or fewer dots selected, crossing an already selected dot returns 1, so no tail is
      // drawn toward it.
      if (selectedPoints.size() > 2) {
        if (selectedPoints.get(selectedPoints.size() - 1).index != p.index) {
          return 2; //点被选中且不为最后一个点,需要画线;
        }
      }
      return 1;
    } else {
      return 0;
    }
  }

  /**
   * 计算从点 a 到点 b 的连线角度
   */
  public float getAngle(LocusPoint a, LocusPoint b) {
    // Screen y grows downward, so straight down is 90 and straight up is 270; straight right is 0
    // and left is 180. Diagonals add or subtract the LocusMath.getDegrees result from 0, 90, 270
    // or 360. Equal points give 0.
    float dx = b.x - a.x;
    float dy = b.y - a.y;
    float angle = 0.0f;
    if (dy == 0) { //水平方向;
      angle = 0.0f;
      if (dx > 0) {
        angle = 0.0f;
      } else if (dx < 0) {
        angle = 180.0f;
      }
    } else if (dx == 0) {
      angle = 0.0f;
      if (dy > 0) {
        angle = 90.0f;
      } else if (dy < 0) {
        angle = 270.0f;
      }
    } else if (dx > 0 && dy > 0) { //第一象限;
      angle = 0 + distance(Math.abs(dy), Math.abs(dx));
    } else if (dx < 0 && dy > 0) { //第二象限;
      angle = 90 + distance(Math.abs(dx), Math.abs(dy));
    } else if (dx < 0 && dy < 0) { //第三象限;
      angle = 270 - distance(Math.abs(dx), Math.abs(dy));
    } else if (dx > 0 && dy < 0) { //第四象限;
      angle = 360 - distance(Math.abs(dy), Math.abs(dx));
    }
    return angle;
  }

  /**
   * Rotates the canvas about a, draws the line bitmap stretched horizontally to the distance ab
   * and centred vertically on a, then rotates back so later drawing is unaffected. For a 100-pixel
   * segment and a 20-pixel-wide bitmap, the x scale is 5. The starting dot's state picks the error
   * or normal bitmap.
   */
  private void drawLine(Canvas canvas, LocusPoint a, LocusPoint b) {
    float ab = (float) LocusMath.getDistance(a.x, a.y, b.x, b.y);
    float angle = getAngle(a, b);
    canvas.rotate(angle, a.x, a.y);

    if (a.state == LocusPoint.STATE_ERROR) {
      matrix.setScale(ab / errorLineBitmap.getWidth(), 1);
      matrix.postTranslate(a.x, a.y - errorLineBitmap.getHeight() / 2.0F);
      canvas.drawBitmap(errorLineBitmap, matrix, paint);
    } else {
      matrix.setScale(ab / lineBitmap.getWidth(), 1);
      matrix.postTranslate(a.x, a.y - lineBitmap.getHeight() / 2.0F);
      canvas.drawBitmap(lineBitmap, matrix, paint);
    }

    canvas.rotate(-angle, a.x, a.y);
  }

  public int[] indexToRowCol(int index) {
    // For index 5 this returns [1, 2].
    return new int[]{index / 3, index % 3};
  }

  private LocusPoint findPointAt(float x, float y) {
    // 判断画布上手指按下的点是否在圆点内,是则返回该圆点对象;
    for (int i = 0; i < points.length; i++) {
      for (int j = 0; j < points[i].length; j++) {
        LocusPoint p = points[i][j];
        // The hit area is the dot radius plus 10 dp, so touches just outside the drawn dot still
        // count; the first match in row order wins. Before initPoints runs, every entry is null
        // and the result is null.
        if (p != null
            && LocusMath.isInCircle(p.x, p.y,
            pointRadius + Util.dipToPixel(context, 10), (int) x, (int) y)) {
          return p;
        }
      }
    }
    return null;
  }

  private void addSelectedPoint(LocusPoint p) {
    selectedPoints.add(p);
  }

  /**
   * 清除选择
   */
  public void clearSelectionDelayed() {
    clearSelectionAfter(clearDelay);
  }

  public void clearSelectionAfter(long clearDelay) {
    // Delays above 1 ms replace any pending task, raise lineAlpha to 130 for the redraw in
    // between, and clear on the timer thread. A delay of 0 or 1 clears at once.
    if (clearDelay > 1) {
      if (timerTask != null) {
        timerTask.cancel();
      }
      lineAlpha = 130;
      postInvalidate();
      timerTask = new TimerTask() {

        public void run() {
          clearSelectionFromTimer(LocusPassWordView.this);
          postInvalidate();
        }
      };
      // Creates a new timer if onDetachedFromWindow set it to null.
      if (timer == null)
        timer = new Timer();
      timer.schedule(timerTask, clearDelay);
    } else {
      clearSelection();
      postInvalidate();
    }
  }

  public void savePassword(String password) {
    // Stores the encoded pattern string where getPassword, isPasswordEmpty and checkPassword read
    // it.
    ConfigMgr.getInstance().getGeneralConfig().setAppLockPassword(password);
  }

  /**
   * 设置密码的完成事件
   */
  public interface OnCompleteListener {

    /**
     * 完成设置密码，当 password 为 -1 时，说明密码太短
     */
    void onComplete(String password);
  }

}
