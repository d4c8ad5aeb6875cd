// Stand-in for libGDX's Gdx: the static handles (app, graphics, audio, input, files, gl) that the AndroidApplication stand-in fills.
package com.badlogic.gdx;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.files.FileHandle;

public class Gdx {
    public static AndroidApplication app;
    public static Graphics graphics;
    public static Audio audio;
    public static Input input;
    public static Files files;
    public static GL20 gl;

    public static class Graphics {
        public float deltaTime;
        public int width, height;
        private final BufferFormat format = new BufferFormat();

        public float getDeltaTime() { return deltaTime; }

        public BufferFormat getBufferFormat() { return format; }

        public int getWidth() { return width; }

        public int getHeight() { return height; }
    }

    public static class BufferFormat {
        public boolean coverageSampling;
    }

    public static class Audio {
        public Sound newSound(FileHandle file) { return new Sound(); }
    }

    public static class Files {
        public FileHandle internal(String path) { return new FileHandle(path); }
    }

    public static class GL20 {
        /**
         * glClear does nothing here, unlike libGDX, which clears the buffers named in the mask.
         */
        public void glClear(int mask) { }
    }

    /** Touch state polled by the board; each touch is also handed to the registered processor. */
    public static class Input {
        private int touchX, touchY;
        private boolean touched;
        private InputProcessor processor;

        public int getX() { return touchX; }

        public int getY() { return touchY; }

        public boolean isTouched() { return touched; }

        public void setInputProcessor(InputProcessor processor) { this.processor = processor; }

        /** action: 0 down, 1 up, 2 move, 3 cancel (as MotionEvent). */
        public void touch(int action, int x, int y) {
            touchX = x;
            touchY = y;
            // The processor gets each event at once, on the caller's thread; libGDX queues input
            // events and hands them over on the render thread just before render.
            touched = action == 0 || action == 2;
            if (processor == null) return;
            if (action == 0) processor.touchDown(x, y, 0, 0);
            else if (action == 1) processor.touchUp(x, y, 0, 0);
            else if (action == 2) processor.touchDragged(x, y, 0);
            else if (action == 3) processor.touchCancelled(x, y, 0, 0);
        }
    }
}
