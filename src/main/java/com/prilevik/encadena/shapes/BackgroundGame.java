/*
 * Builds a bitmap three screens wide of randomly scattered cloud shapes on a solid colour, then
 * draws it as a background that scrolls sideways and wraps around. The bitmap and its canvas are
 * static, so all instances share them and each new constructor replaces them. getBitmap builds one
 * on demand from the display size, and recycle releases it. onDraw works out the scroll offset
 * from the wall clock on every call.
 */
package com.prilevik.encadena.shapes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.prilevik.encadena.utils.preferences.Preferences;

import java.util.Random;

@SuppressLint("ViewConstructor")
public class BackgroundGame extends View {
    /**
     * The first screen's width of this bitmap must look the same as its last, because the scroll
     * jumps from one to the other when it wraps.
     */
    private static Bitmap bufferBitmapBack;
    private static Canvas bufferCanvasBack;

    private long timeAnimationDurationBack = 0;
    private long timeAnimationStart;
    private float currentXBack = 0;
    private int totalWidth;
    private int screenW;

    private void drawBitmap(long timeAnimationDuration, float currentX, Canvas canvas, Bitmap buffer) {
        if (timeAnimationDuration > 0) { // Scrolling Animation
            long timeNow = System.currentTimeMillis();
            // Taking the remainder restarts the cycle every timeAnimationDuration ms. With 16000
            // ms and 20000 ms elapsed, timeDelta is 4000 and perc is 0.25.
            float timeDelta = (float) (timeNow - timeAnimationStart) % timeAnimationDuration;
            float perc = timeDelta / timeAnimationDuration;
            // With screenW 1000 and totalWidth 3000, the range is 2000, so perc 0.25 gives
            // currentX 500.
            currentX = (totalWidth - screenW) * perc;
        }
        // The offset runs from -2000 to 0 in that example, so the image slides right. Bitmap
        // columns 2000-3000 show at the start of a cycle and columns 0-1000 at its end.
        canvas.drawBitmap(buffer, currentX - (totalWidth - screenW), 0, null);
    }

    /**
     * Clouds are a fifth of the screen width. The back layer loops every 16000 ms.
     */
    public static BackgroundGame createBackgroundLogo(Context context, int screenW, int screenH, int backgoundColor) {
        BackgroundGame backgroundLogo = new BackgroundGame(context,
                screenW, screenH, screenW / 5, Color.WHITE,
                backgoundColor, 16000, 8000);

        return backgroundLogo;
    }

    public BackgroundGame(Context context, int screenW, int screenH, int shapeHeight,
                              int shapeColor, int backgroundColor, long timeAnimationDurationBack, long timeAnimationDurationFront) {
        super(context);

        this.totalWidth = screenW * 3;
        this.screenW = screenW;

        // Background shapes
        bufferBitmapBack = Bitmap.createBitmap(totalWidth, screenH,
                Bitmap.Config.RGB_565);
        bufferCanvasBack = new Canvas(bufferBitmapBack);
        bufferCanvasBack.drawColor(backgroundColor);
        drawShapes(context, shapeHeight, screenH, bufferCanvasBack, 30, backgroundColor);

        this.timeAnimationDurationBack = timeAnimationDurationBack;
        // The animation phase is measured from construction time.
        timeAnimationStart = System.currentTimeMillis();
    }

    private void drawShapes(Context context, int shapeHeight, int height, Canvas canvas, int shapesCount, int backgroundColor) {
        int shapeWidth = shapeHeight;

        // logo to be used
        BackgroundShape logo = new BackgroundShape(context, 0, 0, shapeWidth, shapeHeight, Color.WHITE, true);
        Random rand = new Random();

        // create multiple shapes, repeating those near the edges so the scroll wraps seamlessly
        for (int currentShapeIndex = 0; currentShapeIndex < shapesCount; currentShapeIndex++) {
            // Left edges fall in [-shapeWidth, totalWidth - screenW + shapeWidth), so shapes can
            // straddle either end of the scroll range.
            float shapeLeft = rand.nextFloat() * ((totalWidth - screenW + shapeWidth * 2)) - shapeWidth;
            float shapeTop = rand.nextFloat() * ((shapeHeight * 2) + height) - shapeHeight;

            canvas.drawBitmap(logo.getBitmap(), shapeLeft, shapeTop, null);

            // A shape touching the first screen is also drawn one scroll range further right,
            // which keeps the last screen identical to the first for the wrap.
            if ((shapeLeft - shapeWidth) < screenW) {
                canvas.drawBitmap(logo.getBitmap(), totalWidth  - screenW + shapeLeft, shapeTop, null);
            }

            // A shape past the start of the last screen is also copied one scroll range left, into
            // the first screen.
            if ((shapeLeft + shapeWidth) > totalWidth - screenW) {
                canvas.drawBitmap(logo.getBitmap(), shapeLeft - (totalWidth - screenW), shapeTop, null);
            }
        }
    }

    public static Bitmap getBitmap(Context context) {
        Bitmap bitmap = null;

        try {
            // This only builds a bitmap when none exists. It sizes it from the default display's
            // pixel metrics and the stored background colour.
            if (bufferBitmapBack == null) {
                DisplayMetrics displaymetrics = new DisplayMetrics();
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

                wm.getDefaultDisplay().getMetrics(displaymetrics);
                int screenW = displaymetrics.widthPixels;
                int screenH = displaymetrics.heightPixels;

                createBackgroundLogo(context, screenW, screenH, Preferences.getBackgoundColor(context));
            }

            bitmap = bufferBitmapBack;
        }
        catch (Exception ex) {
        }

        return bitmap;
    }

    @Override
    public void onDraw(Canvas canvas) {
        drawBitmap(timeAnimationDurationBack, currentXBack, canvas, bufferBitmapBack);
    }

    /**
     * Afterwards, getBitmap builds a new bitmap on its next call.
     */
    public static void recycle() {
        bufferCanvasBack = null;

        if (bufferBitmapBack != null) {
            bufferBitmapBack.recycle();
        }

        bufferBitmapBack = null;
    }
}
