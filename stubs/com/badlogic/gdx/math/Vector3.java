// Stand-in for libGDX's Vector3: set(v), nor(), value equality.
package com.badlogic.gdx.math;

import java.io.Serializable;

public class Vector3 implements Serializable {
    public float x, y, z;

    public Vector3() { }

    public Vector3(float x, float y, float z) {
        set(x, y, z);
    }

    public Vector3 set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    public Vector3 set(Vector3 v) {
        return set(v.x, v.y, v.z);
    }

    public Vector3 nor() {
        float len2 = x * x + y * y + z * z;
        if (len2 == 0f || len2 == 1f) return this;
        float s = 1f / (float) Math.sqrt(len2);
        return set(x * s, y * s, z * s);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Vector3)) return false;
        Vector3 v = (Vector3) obj;
        return Float.compare(x, v.x) == 0 && Float.compare(y, v.y) == 0 && Float.compare(z, v.z) == 0;
    }

    @Override
    public int hashCode() {
        // The hash differs from libGDX's, which starts from 1, though equal vectors still hash
        // alike.
        return ((Float.floatToIntBits(x) * 31) + Float.floatToIntBits(y)) * 31 + Float.floatToIntBits(z);
    }

    @Override
    public String toString() {
        return "(" + x + "," + y + "," + z + ")";
    }
}
