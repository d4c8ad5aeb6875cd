/*
 * The flag starts as false, so setRunning(true) must come before start, or run returns at once.
 * Clearing the flag ends the loop after the current frame and sleep.
 */
package com.evvodor.ninemenmorrisgame.common.controls;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * Render loop that redraws the view about twelve times a second until its running flag is
 * cleared. Each instance has its own flag.
 */
public class DrawThread extends Thread {

    private final SurfaceHolder holder;
    private final BaseCanvasView canvasView;
    /**
     * volatile, so a value set from another thread is seen by the loop.
     */
    private volatile boolean running;

    public DrawThread(BaseCanvasView canvasView) {
        this.canvasView = canvasView;
        holder = canvasView.getHolder();
    }

    public void setRunning(boolean run) {
        running = run;
    }

    /**
     * onDraw is called directly here, which is why the lint check is suppressed.
     */
    @SuppressLint("WrongCall")
    @Override
    public void run() {
        while (running) {
            // lockCanvas returns null while the surface is not available. That frame is skipped,
            // but the loop keeps sleeping and retrying.
            Canvas canvas = holder.lockCanvas(null);
            if (canvas != null) {
                try {
                    canvasView.onDraw(canvas);
                } finally {
                    // In finally, so the canvas is posted and unlocked even if onDraw throws.
                    holder.unlockCanvasAndPost(canvas);
                }
            }
            try {
                // Integer division gives 83 ms, so about 12 frames a second, plus the drawing
                // time.
                Thread.sleep(1000 / 12);
            } catch (InterruptedException e) {
                // An interrupt only cuts the sleep short; the loop goes on until running is false.
                e.printStackTrace();
            }
        }
    }
}
