// Stand-in for libGDX's ApplicationAdapter: create a(), render k(), resize q(w, h), pause, resume, dispose; all empty.
package k;

public class d_2 {
    public void a() { }

    public void k() { }

    public void q(int width, int height) { }

    public void pause() { }

    public void resume() { }

    public void dispose() { }
}
