// Stand-in for libGDX's Gdx: the static handles (app, graphics, audio, input, files, gl) that the AndroidApplication stand-in fills.
package k;

import com.badlogic.gdx.backends.android.AndroidApplication;

public class i_2 {
    public static AndroidApplication a;
    public static Graphics b;
    public static Audio c;
    public static Input d;
    public static Files e;
    public static GL g;

    public static class Graphics {
        public float deltaTime;
        public int width, height;
        private final BufferFormat format = new BufferFormat();

        public float e() { return deltaTime; }

        public BufferFormat d() { return format; }

        public int getWidth() { return width; }

        public int getHeight() { return height; }
    }

    public static class BufferFormat {
        public boolean h;
    }

    public static class Audio {
        public l.a_2 c(o.a_2 file) { return new l.a_2(); }
    }

    public static class Files {
        public o.a_2 a(String path) { return new o.a_2(path); }
    }

    public static class GL {
        public void glClear(int mask) { }
    }

    /** Touch state polled by the board; each touch is also handed to the registered processor. */
    public static class Input {
        private int touchX, touchY;
        private boolean touched;
        private m_2 processor;

        public int getX() { return touchX; }

        public int getY() { return touchY; }

        public boolean c() { return touched; }

        public void g(m_2 processor) { this.processor = processor; }

        /** action: 0 down, 1 up, 2 move, 3 cancel (as MotionEvent). */
        public void touch(int action, int x, int y) {
            touchX = x;
            touchY = y;
            touched = action == 0 || action == 2;
            if (processor == null) return;
            if (action == 0) processor.c(x, y, 0, 0);
            else if (action == 1) processor.e(x, y, 0, 0);
            else if (action == 2) processor.h(x, y, 0);
            else if (action == 3) processor.s(x, y, 0, 0);
        }
    }
}
