/*
 * Passes a reflection Type straight back, null included, resolving nothing.
 */
package app.reflect;

import java.lang.reflect.Type;

public final class TypeResolver {
    /**
     * Without an owning type there are no type variables to bind, so the type is returned as is.
     */
    public static Type resolve(Type type) {
        return type;
    }
}
