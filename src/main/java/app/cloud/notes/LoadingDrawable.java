/*
 * Animates two circles that slide in opposite directions across a strip 40 dp wide and 9 dp tall,
 * each circle the mirror of the other about the center. Drawing and stepping drive each other.
 * Every draw stamps lastTime and schedules stepper after frameDelay ms. stepper then moves x by
 * speed times the elapsed ms, bounces it at either end, mirrors it into rightX and invalidates,
 * which brings the next draw. The loop runs only while the host keeps calling draw.
 */
package app.cloud.notes;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.utils.Util;

    public class LoadingDrawable extends Drawable {
        public LoadingDrawable() {
                paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);
                this.width = Util.dipToPixel2(APP.getAppContext(), 40);
                this.height = Util.dipToPixel2(APP.getAppContext(), 9);
                this.setBounds(0, 0, (int) this.width, (int) this.height);
                this.radius = this.height / 2;
                // The ball's center travels width minus height pixels between the two ends, so at
                // this speed in pixels per ms it crosses that span in 500 ms; for example 120 by
                // 27 px gives a 93 px span at 0.186 px/ms, about 3.7 px per 20 ms frame.
                this.speed = (this.width - this.height) * 2 / 1000;
                this.x = this.radius;
                this.rightX = this.width - this.radius;
                this.centerY = this.radius;
                this.handler = new Handler();
        }

        public Handler handler;
        public Paint paint;
        public float width;        // 指定控件的宽度
        public float height;       // 指定控件的高度

        public float x;
        public float centerY;  // 圆圈球的中心y
        public float radius;
        public float rightX;   // X坐标的镜像

        public boolean forward = true;
        public long lastTime;

        public float speed;

        public long frameDelay = 20;

        public int colorA = Color.parseColor("#eab16e");
        public int colorB = Color.parseColor("#eb746e");

        public Runnable stepper = new Runnable() {
            @Override
            public void run() {
                long dt = SystemClock.elapsedRealtime() - lastTime;
                LOG.I("LoadingDrawable", "dt:" + dt);
                x += speed * dt;
                // Any overshoot past an end is reflected back inside and the sign of speed flips;
                // for example with the right end at 106.5 and x at 108, x becomes 105.
                if (x <= radius) {
                    forward = true;
                    speed = -speed;
                    float temp = radius - x;
                    x = temp + radius;  // 越界的部分按反方向弹回
                } else if (x >= width - radius) {
                    forward = false;
                    speed = -speed;
                    float temp = x - (width - radius);
                    x = width - radius - temp;
                }
                rightX = width - x;
                invalidateSelf();
            }
        };

        @Override
        public void draw(Canvas canvas) {
            // forward sets the paint order, so the circle drawn second overlaps the other where
            // they cross: colorB is on top while moving forward and colorA otherwise.
            if (forward) {
                paint.setColor(colorA);
                canvas.drawCircle(x, centerY, radius, paint);
                paint.setColor(colorB);
                canvas.drawCircle(rightX, centerY, radius, paint);
            } else {
                paint.setColor(colorB);
                canvas.drawCircle(rightX, centerY, radius, paint);
                paint.setColor(colorA);
                canvas.drawCircle(x, centerY, radius, paint);
            }
            lastTime = SystemClock.elapsedRealtime();
            // Removing any pending stepper first keeps repeated draws from queueing several steps,
            // which would advance x more than once per frame.
            handler.removeCallbacks(stepper);
            handler.postDelayed(stepper, frameDelay);
        }

        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(ColorFilter cf) {

        }

        @Override
        public int getOpacity() {
            return 0;
        }
    }
