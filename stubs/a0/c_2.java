// Stand-in for libGDX's ClickListener: clicked l() when a touch that went down on the actor comes up over it.
package a0;

public class c_2 extends x.j {
    @Override
    public boolean i(x.i_2 event, float x, float y, int pointer, int button) {
        return true;
    }

    @Override
    public void k(x.i_2 event, float x, float y, int pointer, int button) {
        if (event.d() == null || event.d().isOver(x, y)) l(event, x, y);
    }

    public void l(x.i_2 event, float x, float y) { }
}
