package app.typetoken;

import java.lang.reflect.Type;

import app.reflect.TypeResolver;
import app.reflect.TypeUtils;

public class TypeToken<T> {
    final Class<? super T> rawType;
    final Type type;
    final int typeHash;

    /**
     * Creates a type literal for {@code type}.
     */
    TypeToken(Type type) {
        // The type is resolved and then canonicalized before the raw type and hash are taken, so
        // both come from the stored form and not from the argument.
        this.type = TypeUtils.canonicalize(TypeResolver.resolve(type));
        this.rawType = (Class<? super T>) TypeUtils.getRawType(this.type);
        // The hash is computed once, since the type is final, and hashCode returns this cached
        // value.
        this.typeHash = this.type.hashCode();
    }

    /**
     * Returns a type literal for {@code type}.
     */
    public static <T> TypeToken<T> ofClass(Class<T> type) {
        return new TypeToken<T>(type);
    }

    /** Returns a type literal for {@code type}. */
    public static TypeToken<?> ofType(Type type) {
        // The static type parameter is lost here, so callers get TypeToken<?> and must cast.
        return new TypeToken<Object>(type);
    }

    /**
     * Returns the raw (non-generic) type for this type.
     */
    public final Class<? super T> getRawType() {
        return rawType;
    }

    /** Gets underlying {@code Type} instance. */
    public final Type getType() {
        return type;
    }

    @Override public final boolean equals(Object o) {
        return o instanceof TypeToken
                && TypeUtils.equals(type, ((TypeToken<?>) o).type);
    }

    @Override public final int hashCode() {
        return typeHash;
    }

    @Override public final String toString() {
        return TypeUtils.typeToString(type);
    }
}
