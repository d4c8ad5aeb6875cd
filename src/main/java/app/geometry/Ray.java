/*
 * Represents a ray as an origin point plus a direction, each a final Vector3 owned by the ray and
 * changed only in place. The two-argument constructor copies both arguments, so later edits to the
 * caller's vectors do not reach the ray, and it normalizes the direction.
 */
package app.geometry;

import com.badlogic.gdx.math.Vector3;

import java.io.Serializable;

public class Ray implements Serializable {
    static Vector3 tmp = new Vector3();
    public final Vector3 direction;
    public final Vector3 origin;

    public Ray() {
        origin = new Vector3();
        direction = new Vector3();
    }

    public boolean equals(Object obj) {
        boolean equal = true;
        if (obj == this) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        Ray ray = (Ray) obj;
        if (!direction.equals(ray.direction) || !origin.equals(ray.origin)) {
            equal = false;
        }
        return equal;
    }

    public int hashCode() {
        return (((direction.hashCode() + 73) * 73) + origin.hashCode());
    }

    public String toString() {
        return "ray [" + origin + ":" + direction + "]";
    }

    public Ray(Vector3 origin, Vector3 direction) {
        this();
        this.origin.set(origin);
        // Normalizing stores a direction of (0, 0, 2) as (0, 0, 1), so rays built from parallel
        // directions of different lengths compare equal.
        this.direction.set(direction).nor();
    }
}
