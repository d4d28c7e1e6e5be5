package encoders.json;

import V3.g_2;

import android.util.Base64;
import android.util.JsonWriter;

import com.google.firebase.encoders.EncodingException;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Writes values as JSON through one JsonWriter. active is final and set true in the only
 * constructor, so ensureActive never throws here.
 */
public final class JsonEncoderContext implements V3.e_2, g_2 {
    public final boolean active;
    public final Map valueEncoders;
    public final boolean ignoreNullValues;
    public final Map scalarEncoders;
    public final V3.d_2 fallbackEncoder;
    public final JsonWriter writer;

    public JsonEncoderContext(Writer writer, HashMap valueEncoders, HashMap scalarEncoders, EntryEncoder fallbackEncoder, boolean ignoreNullValues) {
        this.active = true;
        this.writer = new JsonWriter(writer);
        this.valueEncoders = valueEncoders;
        this.scalarEncoders = scalarEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
    }

    /**
     * The typed field writers always write the key and value; unlike writeField, they never skip a
     * field.
     */
    @Override
    public final V3.e_2 a(V3.c_2 c, boolean value) throws IOException {
        String key = c.a;
        ensureActive();
        JsonWriter writer = this.writer;
        writer.name(key);
        ensureActive();
        writer.value(value);
        return this;
    }

    @Override
    public final V3.e_2 b(V3.c_2 c, long value) throws IOException {
        String key = c.a;
        ensureActive();
        JsonWriter writer = this.writer;
        writer.name(key);
        ensureActive();
        writer.value(value);
        return this;
    }

    @Override
    public final V3.e_2 c(V3.c_2 c, double value) throws IOException {
        String key = c.a;
        ensureActive();
        JsonWriter writer = this.writer;
        writer.name(key);
        ensureActive();
        writer.value(value);
        return this;
    }

    @Override
    public final V3.e_2 d(V3.c_2 c, int value) throws IOException {
        String key = c.a;
        ensureActive();
        JsonWriter writer = this.writer;
        writer.name(key);
        ensureActive();
        writer.value(value);
        return this;
    }

    @Override
    public final V3.e_2 e(V3.c_2 c, Object value) throws IOException {
        String key = c.a;
        writeField(value, key);
        return this;
    }

    @Override
    public final g_2 f(String value) throws IOException {
        ensureActive();
        writer.value(value);
        return this;
    }

    @Override
    public final g_2 g(boolean value) throws IOException {
        ensureActive();
        writer.value(value);
        return this;
    }

    /**
     * Order matters: null, Number, arrays, Collection and Map are handled first. An encoder
     * registered for a Map or Collection class is therefore never reached.
     */
    public final JsonEncoderContext writeValue(Object value) throws IOException {
        JsonWriter writer = this.writer;
        if (value == null) {
            writer.nullValue();
            return this;
        }
        if (value instanceof Number) {
            writer.value((Number) value);
            return this;
        }
        if (value.getClass().isArray()) {
            if ((value instanceof byte[])) {
                byte[] bytes = (byte[]) value;
                ensureActive();
                // Flag 2 is Base64.NO_WRAP, so the string has no line breaks.
                String b64 = Base64.encodeToString(bytes, 2);
                writer.value(b64);
                return this;
            }
            writer.beginArray();
            if ((value instanceof int[])) {
                for (int item : (int[]) value) {
                    writer.value(item);
                }
            } else {
                if ((value instanceof long[])) {
                    for (long item : (long[]) value) {
                        ensureActive();
                        writer.value(item);
                    }
                } else {
                    if ((value instanceof double[])) {
                        for (double item : (double[]) value) {
                            writer.value(item);
                        }
                    } else {
                        if ((value instanceof boolean[])) {
                            for (boolean item : (boolean[]) value) {
                                writer.value(item);
                            }
                        } else {
                            // Boxed elements go through writeValue, so a null element becomes JSON
                            // null.
                            if ((value instanceof Number[])) {
                                for (Object num : (Number[]) value) {
                                    writeValue(num);
                                }
                            } else {
                                // Other object arrays recurse per element, so nested arrays, maps
                                // and nulls are written too.
                                Object[] objItems = (Object[]) value;
                                int len = objItems.length;
                                for (int i = 0;
                                     i < len;
                                     i++) {
                                    writeValue(objItems[i]);
                                }
                            }
                        }
                    }
                }
            }
            writer.endArray();
            return this;
        }
        if ((value instanceof Collection)) {
            Collection collection = (Collection) value;
            writer.beginArray();
            for (Object item : collection) {
                writeValue(item);
            }
            writer.endArray();
            return this;
        }
        if ((value instanceof Map)) {
            Map map = (Map) value;
            writer.beginObject();
            // Keys must be Strings. Any other key type is rethrown as EncodingException, with the
            // key and its class in the message.
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                Object key = entry.getKey();
                try {
                    String s = (String) key;
                    Object v = entry.getValue();
                    writeField(v, s);
                } catch (ClassCastException iae) {
                    throw new EncodingException(String.format("Only String keys are currently supported in maps, got %s of type %s instead.", key, key.getClass()), iae);
                }
            }
            writer.endObject();
            return this;
        }
        // Lookup is by exact class, so a subclass of a registered type does not match. The
        // encoder's fields are wrapped in one JSON object.
        V3.d_2 valueEncoder = (V3.d_2) valueEncoders.get(value.getClass());
        if (valueEncoder != null) {
            writer.beginObject();
            valueEncoder.encode(value, this);
            writer.endObject();
            return this;
        }
        // Scalar encoders write a bare value with no enclosing object.
        V3.f_2 scalarEncoder = (V3.f_2) scalarEncoders.get(value.getClass());
        if (scalarEncoder != null) {
            scalarEncoder.encode(value, this);
            return this;
        }
        // Enums implementing X3.f_2 are written as their getNumber value; all other enums are
        // written by name().
        if ((value instanceof Enum)) {
            if ((value instanceof X3.f_2)) {
                int number = ((X3.f_2) value).getNumber();
                ensureActive();
                writer.value(number);
            } else {
                String name = ((Enum) value).name();
                ensureActive();
                writer.value(name);
            }
            return this;
        } else {
            // Anything unmatched goes to the fallback encoder inside an object. With EntryEncoder
            // in a mode other than 1, this throws EncodingException.
            writer.beginObject();
            fallbackEncoder.encode(value, this);
            writer.endObject();
        }
        return this;
    }

    /**
     * With ignoreNullValues set, a null value drops the whole field, key included. Otherwise the
     * key is written followed by JSON null.
     */
    public final JsonEncoderContext writeField(Object value, String key) throws IOException {
        if (ignoreNullValues) {
            if (value == null) {
                return this;
            }
            ensureActive();
            writer.name(key);
            writeValue(value);
        } else {
            ensureActive();
            writer.name(key);
            if (value == null) {
                writer.nullValue();
            } else {
                writeValue(value);
            }
        }
        return this;
    }

    /**
     * Guards writes; throws IllegalStateException once the context is inactive.
     */
    public final void ensureActive() {
        if (!active) {
            throw new IllegalStateException("Parent context used since this context was created. Cannot use this context anymore.");
        }
    }
}
