// Stand-in for libGDX's InputListener: touchDown i(), touchDragged j(), touchUp k().
package x;

public class j {
    public boolean i(i_2 event, float x, float y, int pointer, int button) { return false; }

    public void j(i_2 event, float x, float y, int pointer) { }

    public void k(i_2 event, float x, float y, int pointer, int button) { }
}
