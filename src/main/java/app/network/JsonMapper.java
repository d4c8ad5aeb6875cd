package app.network;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public final class JsonMapper {

    private static ObjectMapper mapper;

    /**
     * Singleton {@link ObjectMapper} getter.
     */
    public static ObjectMapper getMapper() {
        // Every caller shares one instance, so the settings below apply to all of them. They are
        // only applied when the mapper is first created.
        if (mapper == null) {
            mapper = new ObjectMapper();

            // Configure the mapper.
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            // Unknown and ignored JSON properties are skipped instead of failing the whole read.
            mapper.configure(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES, false);
            // An unresolvable subtype id yields null rather than an exception.
            mapper.configure(DeserializationFeature.FAIL_ON_INVALID_SUBTYPE, false);
            // A JSON null for a primitive field becomes its default value, such as 0 or false.
            mapper.configure(DeserializationFeature.FAIL_ON_NULL_FOR_PRIMITIVES, false);
            // A JSON number is accepted for an enum and taken as its ordinal.
            mapper.configure(DeserializationFeature.FAIL_ON_NUMBERS_FOR_ENUMS, false);
        }
        return mapper;
    }

    /**
     * Convenience method for mapping JSON string into a Java object.
     *
     * @param json      String JSON.
     * @param klass     The Java class to map the JSON into.
     * @param <T>       Type of the return object
     * @return          Java object mapped by JSON object.
     */
    public static <T> T fromJson(String json, Class<T> klass)
            throws JsonParseException, JsonMappingException, IOException {
        return getMapper().readValue(json, klass);
    }

    /**
     * Convenience method for mapping an object to JSON string.
     *
     * @param object Object.
     * @return JSON string, or null if serialization fails.
     */
    public static String toJson(Object object) {
        try {
            return getMapper().writeValueAsString(object);
        }
        catch (Exception e) {
            // Callers get null on failure and must handle it.
            e.printStackTrace();
            return null;
        }
    }
}
