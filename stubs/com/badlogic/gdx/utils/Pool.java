// Stand-in for libGDX's Pool: newObject, obtain, free; a freed Poolable is reset.
package com.badlogic.gdx.utils;

import java.util.ArrayList;

public abstract class Pool<T> {
    private final ArrayList<T> freeObjects = new ArrayList<>();

    protected abstract T newObject();

    public synchronized T obtain() {
        return freeObjects.isEmpty() ? newObject() : freeObjects.remove(freeObjects.size() - 1);
    }

    public synchronized void free(T object) {
        // libGDX throws on null and caps the free list; this does neither.
        if (object == null) return;
        freeObjects.add(object);
        if (object instanceof Poolable) ((Poolable) object).reset();
    }

    public interface Poolable {
        void reset();
    }
}
