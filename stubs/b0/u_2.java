// Stand-in for libGDX's Pool: newObject d(), obtain e(), free(); Poolable is a_2.
package b0;

import java.util.ArrayList;

public abstract class u_2<T> {
    private final ArrayList<T> freeObjects = new ArrayList<>();

    protected abstract T d();

    public synchronized T e() {
        return freeObjects.isEmpty() ? d() : freeObjects.remove(freeObjects.size() - 1);
    }

    public synchronized void free(T object) {
        if (object == null) return;
        freeObjects.add(object);
        if (object instanceof a_2) ((a_2) object).reset();
    }

    public interface a_2 {
        void reset();
    }
}
