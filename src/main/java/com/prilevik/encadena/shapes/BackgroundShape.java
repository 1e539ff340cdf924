/*
 * Renders a cloud path with an emboss effect into an off-screen ARGB bitmap and blits that bitmap
 * at a fixed position when drawn. BackgroundGame uses only the bitmap, stamping it many times onto
 * its own canvas.
 */
package com.prilevik.encadena.shapes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.EmbossMaskFilter;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.view.View;

import com.prilevik.encadena.utils.PathRepository;

@SuppressLint("ViewConstructor")
public class BackgroundShape extends View {
        private Bitmap bufferBitmap;
        private Canvas bufferCanvas;
        int shapeWidth, shapeHeight;
        int currentX, currentY;

        /**
         * The buffer exists only when prepareBitmap is true. getBitmap, onDraw and recycle rely on
         * it.
         */
        public BackgroundShape(Context context, int x, int y, int shapeWidth, int shapeHeight, int shapeColor, boolean prepareBitmap) {
            super(context);

            this.shapeWidth = shapeWidth;
            this.shapeHeight = shapeHeight;

            currentX = x;
            currentY = y;

            if (prepareBitmap) {
                bufferBitmap = Bitmap.createBitmap(shapeWidth,  shapeHeight, Bitmap.Config.ARGB_8888);
                bufferCanvas = new Canvas(bufferBitmap);
                drawShape(bufferCanvas, shapeColor, 0, 0);

                // The same rectangle is used as both source and destination, drawing the buffer
                // onto itself.
                Rect rect = new Rect(x, y, shapeWidth, shapeHeight);
                bufferCanvas.drawBitmap(bufferBitmap, rect, rect, null);
            }
        }

        public Bitmap getBitmap() {
            return bufferBitmap;
        }

        public void recycle() {
            bufferCanvas = null;
            // This requires a prepared buffer, since bufferBitmap is dereferenced without a check.
            bufferBitmap.recycle();
            bufferBitmap = null;
        }

        @Override
        public void onDraw(Canvas canvas) {
            canvas.drawBitmap(bufferBitmap, currentX, currentY, null);
        }

        public void drawShape(Canvas canvas, int shapeColor, int x, int y) {
            PathRepository pathRepository = new PathRepository();

            // The cloud path is built from the width. PathShape scales it from a shapeWidth by
            // shapeHeight space into the bounds set below.
            ShapeDrawable cloudDrawable = new ShapeDrawable(new PathShape(pathRepository.getCloud(shapeWidth), shapeWidth, shapeHeight));
            cloudDrawable.getPaint().setColor(shapeColor);
            cloudDrawable.getPaint().setAntiAlias(true);

            // The light comes from direction (1,1,1) with ambient 0.9 and specular 8. The blur
            // radius uses integer division, so a shapeHeight of 200 gives 13.
            cloudDrawable.getPaint().setMaskFilter(new EmbossMaskFilter(new float[]{1, 1, 1},
                    0.9f, 8, shapeHeight / 15));

            // The bounds are offset by x,y, so the shape fills exactly shapeWidth by shapeHeight
            // pixels from that corner.
            cloudDrawable.setBounds(x, y, shapeWidth + x, shapeHeight + y);
            cloudDrawable.draw(canvas);
        }
}
