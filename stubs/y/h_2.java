// Stand-in for libGDX's SequenceAction: runs its actions one after another.
package y;

public class h_2 extends f {
    private int index;

    @Override
    public boolean a(float delta) {
        if (index >= actions.size()) return true;
        if (actions.get(index).a(delta)) {
            if (actor == null) return true;
            index++;
            return index >= actions.size();
        }
        return false;
    }

    @Override
    public void d() {
        super.d();
        index = 0;
    }
}
