/*
 * Adds nothing to DrawThread except limiting the constructor to a CanvasView12.
 */
package com.evvodor.ninemenmorrisgame.common.controls;

/**
 * Render loop of the twelve-men board: the same loop as DrawThread.
 */
public class RenderThread extends DrawThread {

    public RenderThread(CanvasView12 canvasView) {
        super(canvasView);
    }
}
