package com.dravivia.doorbell.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dravivia.doorbell.bean.RectInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The surface over a live video where the boxes of detected objects are drawn. It draws only while running; callers
 * may hand it boxes from the player's thread.
 */
public class SurfaceViewDrawShape extends SurfaceView {
    private final Paint paint = new Paint();
    private volatile boolean running;
    private volatile List<RectInfo> rects = new ArrayList<>();

    public SurfaceViewDrawShape(Context context) {
        super(context);
        init();
    }

    public SurfaceViewDrawShape(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
    }

    /** Drawing on or off; off leaves the surface as it is. */
    public void setRunning(boolean running) {
        this.running = running;
    }

    /** Draws the boxes held now. */
    public void startDraw() {
        drawFrame();
    }

    /** Holds these boxes (in the frame's pixels) and draws them. */
    public void drawRects(List<RectInfo> rects) {
        this.rects = new ArrayList<>(rects);
        drawFrame();
    }

    /** Forgets the boxes and clears the surface. */
    public void clearShapes() {
        rects = new ArrayList<>();
        drawFrame();
    }

    private synchronized void drawFrame() {
        if (!running) return;
        SurfaceHolder holder = getHolder();
        Canvas canvas = holder.getSurface() != null && holder.getSurface().isValid() ? holder.lockCanvas() : null;
        if (canvas == null) return;
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        for (RectInfo r : rects) {
            canvas.drawRect(r.getXOffset(), r.getYOffset(), r.getXOffset() + r.getWidthOffset(),
                    r.getYOffset() + r.getHeightOffset(), paint);
        }
        holder.unlockCanvasAndPost(canvas);
    }
}
