package com.brivelio;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/*
 * drawing loop of a MyCanvas: a SurfaceView does not draw by itself, so this thread redraws it
 * frame by frame while running
 */
public class MyCanvasThread extends Thread {
    private SurfaceHolder surfaceHolder;
    private MyCanvas myCanvas;
    private volatile boolean running = false;

    public MyCanvasThread(SurfaceHolder surfaceHolder, MyCanvas myCanvas) {
        this.surfaceHolder = surfaceHolder;
        this.myCanvas = myCanvas;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public void run() {
        while (running) {
            // lockCanvas returns null while the surface is not ready.
            Canvas canvas = surfaceHolder.lockCanvas();
            if (canvas != null) {
                try {
                    synchronized (surfaceHolder) {
                        myCanvas.onDraw(canvas);
                    }
                } finally {
                    surfaceHolder.unlockCanvasAndPost(canvas);
                }
            }
            try {
                sleep(50);
            } catch (InterruptedException e) {
            }
        }
    }
}
