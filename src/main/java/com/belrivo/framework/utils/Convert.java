package com.belrivo.framework.utils;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * Static facade over one shared Gson with default settings, so every call here uses the same
 * configuration. HTML-sensitive characters such as < and = are escaped in the output, unlike
 * JsonUtils.toJsonString.
 */
public class Convert {

    /**
     * Holder idiom: the Gson is built only when create() first touches this class. The JVM runs
     * that class initialisation once, even when the first calls arrive concurrently.
     */
    private static class GsonHolder {
        private static Gson gson = new Gson();
    }

    /**
     * All public methods go through here. One Gson instance can be shared across threads, so no
     * per-call instance is needed.
     */
    private static Gson create() {
        return GsonHolder.gson;
    }

    /**
     * This method deserializes the specified Json into an object of the specified class. It is not
     * suitable to use if the specified class is a generic type since it will not have the generic
     * type information because of the Type Erasure feature of Java. Therefore, this method should not
     * be used if the desired type is a generic type. Note that this method works fine if the any of
     * the fields of the specified object are generics, just the object itself should not be a
     * generic type. For the cases when the object is of generic type, invoke
     * {@link #fromJson(String, Type)}. If you have the Json in a {@link Reader} instead of
     * a String, use {@link #fromJson(Reader, Class)} instead.
     *
     * @param json the string from which the object is to be deserialized
     * @param classOfT the class of T
     * @throws JsonSyntaxException if json is not a valid representation for an object of type
     *     classOfT
     */
    public static <T> T fromJson(String json, Class<T> classOfT) throws JsonIOException, JsonSyntaxException {
        // Gson returns null for a null or empty json string rather than throwing.
        return create().fromJson(json, classOfT);
    }

    /**
     * This method deserializes the specified Json into an object of the specified type. This method
     * is useful if the specified object is a generic type. For non-generic objects, use
     * {@link #fromJson(String, Class)} instead. If you have the Json in a {@link Reader} instead of
     * a String, use {@link #fromJson(Reader, Type)} instead.
     *
     * @param json the string from which the object is to be deserialized
     * @param typeOfT The specific genericized type of src.
     * @throws JsonSyntaxException if json is not a valid representation for an object of type
     *     typeOfT
     */
    public static <T> T fromJson(String json, Type typeOfT) throws JsonIOException, JsonSyntaxException {
        // Pass a TypeToken type for generic targets such as lists. A raw class loses the element
        // type, and the elements then come back as Gson's own map objects.
        return create().fromJson(json, typeOfT);
    }

    /**
     * This method deserializes the next JSON value from {@code reader} and convert it to an object
     * of type {@code typeOfT}. Since Type is not parameterized by T, this method is type unsafe and
     * should be used carefully.
     *
     * <p>If there is no next JSON value due to reaching the end of the input stream, a {@link
     * JsonSyntaxException} will be thrown.
     *
     * @throws JsonIOException if there was a problem reading from the reader
     * @throws JsonSyntaxException if json does not match the elements underneath {@code reader}
     */
    public static <T> T fromJson(JsonReader reader, java.lang.reflect.Type typeOfT) throws JsonIOException, JsonSyntaxException {
        // Reads exactly one value and leaves the reader open and positioned after it. The caller
        // owns closing it.
        return create().fromJson(reader, typeOfT);
    }

    /**
     * This method deserializes the Json read from the specified reader into an object of the
     * specified class. It is not suitable to use if the specified class is a generic type since it
     * will not have the generic type information because of the Type Erasure feature of Java.
     * Therefore, this method should not be used if the desired type is a generic type. Note that this
     * method works fine if the any of the fields of the specified object are generics, just the
     * object itself should not be a generic type. For the cases when the object is of generic type,
     * invoke {@link #fromJson(Reader, Type)}. If you have the Json in a String form instead of a
     * {@link Reader}, use {@link #fromJson(String, Class)} instead.
     *
     * @param json the reader producing the Json from which the object is to be deserialized.
     * @param classOfT the class of T
     * @throws JsonIOException if there was a problem reading from the Reader
     * @throws JsonSyntaxException if json is not a valid representation for an object of type
     */
    public static <T> T fromJson(Reader json, Class<T> classOfT) throws JsonSyntaxException, JsonIOException {
        // The reader is not closed here; the caller owns it.
        return create().fromJson(json, classOfT);
    }

    /**
     * This method deserializes the Json read from the specified reader into an object of the
     * specified type. This method is useful if the specified object is a generic type. For
     * non-generic objects, use {@link #fromJson(Reader, Class)} instead. If you have the Json in a
     * String form instead of a {@link Reader}, use {@link #fromJson(String, Type)} instead.
     *
     * @param json the reader producing Json from which the object is to be deserialized
     * @param typeOfT The specific genericized type of src
     * @throws JsonIOException if there was a problem reading from the Reader
     * @throws JsonSyntaxException if json is not a valid representation for an object of type
     */
    public static <T> T fromJson(Reader json, Type typeOfT) throws JsonIOException, JsonSyntaxException {
        return create().fromJson(json, typeOfT);
    }

    /**
     * This method serializes the specified object into its equivalent Json representation. This
     * method should be used when the specified object is not a generic type. This method uses
     * {@link Class#getClass()} to get the type for the specified object, but the {@code getClass()}
     * loses the generic type information because of the Type Erasure feature of Java. Note that this
     * method works fine if the any of the object fields are of generic type, just the object itself
     * should not be of a generic type.
     *
     * @param src the object for which Json representation is to be created setting for Gson
     * @return Json representation of {@code src}.
     */
    public static String toJson(Object src) {
        // A null src produces the text "null". Fields are taken from the runtime class of src, not
        // the declared type.
        return create().toJson(src);
    }

    /**
     * This method serializes the specified object, including those of generic types, into its
     * equivalent Json representation. This method must be used if the specified object is a generic
     * type. For non-generic objects, use {@link #toJson(Object)} instead.
     *
     * @param src the object for which JSON representation is to be created
     * @param typeOfSrc The specific genericized type of src. You can obtain this type by using the
     *     {@link com.google.gson.reflect.TypeToken} class. For example, to get the type for
     *     {@code Collection<Foo>}, you should use:
     * <pre>
     * new TypeToken&lt;Collection&lt;Foo&gt;&gt;(){}.getType();
     * </pre>
     * @return Json representation of {@code src}
     */
    public static String toJson(Object src, Type typeOfSrc) {
        return create().toJson(src, typeOfSrc);
    }
}
