/*
 * Drives a render loop on its own thread: each pass locks the holder's canvas, has the
 * CanvasView9_1 draw into it, posts it, then sleeps. The callback added in the constructor clears
 * the shared flag when the surface is destroyed, so the loop ends after its current pass.
 */
package com.evvodor.ninemenmorrisgame.common.controls;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

public class DrawThread2 extends Thread {

    private SurfaceHolder holder;
    private CanvasView9_1 canvasView;
    /**
     * Static, so all DrawThread2 instances share one flag; setRunning and setRunningStatic write
     * the same value.
     */
    private static volatile boolean running;

    public DrawThread2(CanvasView9_1 canvasView) {
        this.canvasView = canvasView;
        holder = canvasView.getHolder();
        holder.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(SurfaceHolder holder) {

            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                setRunningStatic(false);
            }
        });
    }

    static void setRunningStatic(boolean isRunning) {
        running = isRunning;
    }

    public void setRunning(boolean run) {
        this.running = run;
    }

    @SuppressLint("WrongCall")
    @Override
    public void run() {
        while (running) {
            Canvas canvas = null;
            try {
                canvas = holder.lockCanvas(null);
                this.canvasView.onDraw(canvas);
            }finally {
                // lockCanvas may return null, so only a canvas that was actually obtained is
                // posted back.
                if (canvas != null)
                    holder.unlockCanvasAndPost(canvas);
            }
            try {
                // Integer division gives 83 ms, which is about 12 frames per second.
                Thread.sleep(1000 / 12);
            }catch (InterruptedException e){
                e.printStackTrace();
            }
        }
    }
}
