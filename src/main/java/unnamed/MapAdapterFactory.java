/*
 * Supplies Gson with a TypeAdapter for Map types. create resolves the map's key and value types
 * and gets an adapter for each, plus a constructor for the concrete map, then returns a
 * MapAdapter. For non-map types it returns null so Gson tries other factories. The adapter reads
 * either a JSON object or an array of key-value pairs. It writes an object with string names,
 * unless complex key serialization is on and some key serializes to an array or object; then it
 * writes pairs.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.JsonReaderInternalAccess;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.Streams;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Adapts maps to JSON objects.
 */
public final class MapAdapterFactory implements TypeAdapterFactory {
    public final ConstructorConstructor constructorConstructor;
    /**
     * When false, names are made with String.valueOf on the key itself. When true, every key is
     * first serialized through the key adapter.
     */
    public final boolean complexMapKeySerialization;

    public MapAdapterFactory(ConstructorConstructor constructorConstructor,
                             boolean complexMapKeySerialization) {
        this.constructorConstructor = constructorConstructor;
        this.complexMapKeySerialization = complexMapKeySerialization;
    }

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Type type2 = type.getType();
        if (Map.class.isAssignableFrom(type.getRawType())) {
            // Index 0 holds the resolved key type and index 1 the value type; both are used to
            // look up adapters and are passed on to MapAdapter.
            Type[] type3 = $Gson$Types.getMapKeyAndValueTypes(type2, $Gson$Types.getRawType(type2));
            TypeAdapter elementAdapter = getElementAdapter(gson, type3[0]);
            TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type3[1]));
            // Resolved once per requested type and reused for every read, which creates a fresh
            // map each time.
            ObjectConstructor construct = constructorConstructor.get(type);
            return new MapAdapter<>(gson, type3[0], elementAdapter, type3[1], adapter, construct);
        }
        return null;
    }

    public final TypeAdapter<?> getElementAdapter(Gson gson, Type type) {
        // Boolean keys, primitive or boxed, go through TypeAdapters.BOOLEAN_AS_STRING instead of the adapter Gson
        // would look up.
        return (type == Boolean.TYPE || type == Boolean.class) ? TypeAdapters.BOOLEAN_AS_STRING : gson.getAdapter(TypeToken.get(type));
    }

    public final class MapAdapter<K, V> extends TypeAdapter<Map<K, V>> {
        public final ObjectConstructor<? extends Map<K, V>> mapConstructor;
        public final TypeAdapter<K> keyAdapter;
        public final TypeAdapter<V> valueAdapter;

        public MapAdapter(Gson gson, Type keyType, TypeAdapter<K> keyAdapter,
                   Type valueType, TypeAdapter<V> valueAdapter, ObjectConstructor<? extends Map<K, V>> mapConstructor) {
            this.keyAdapter = new TypeAdapterRuntimeWrapper<>(gson, keyAdapter, keyType);
            this.valueAdapter = new TypeAdapterRuntimeWrapper<>(gson, valueAdapter, valueType);
            this.mapConstructor = mapConstructor;
        }

        @Override
        public Map<K, V> read(JsonReader reader) throws IOException {
            JsonToken peek = reader.peek();
            // JSON null yields a null map, not an empty one.
            if (peek == JsonToken.NULL) {
                reader.nextNull();
                return null;
            }
            Map<K, V> construct = mapConstructor.construct();
            // In the array form, each entry is itself a two-element array of key then value, as
            // the complex-key branch of write produces. A pair with extra elements fails at the
            // inner endArray.
            if (peek == JsonToken.BEGIN_ARRAY) {
                reader.beginArray();
                while (reader.hasNext()) {
                    reader.beginArray();
                    K read = keyAdapter.read(reader);
                    V read2 = valueAdapter.read(reader);
                    Object put = construct.put(read, read2);
                    // Map.put returns the previous value, so a key that is already mapped to a
                    // non-null value fails the read with the duplicate key text.
                    if (put != null) {
                        throw new JsonSyntaxException("duplicate key: " + read);
                    }
                    reader.endArray();
                }
                reader.endArray();
            } else {
                reader.beginObject();
                while (reader.hasNext()) {
                    // Lets the key adapter read the property name as if it were a value, so
                    // non-string keys such as numbers can be parsed from names like "42".
                    JsonReaderInternalAccess.INSTANCE.promoteNameToValue(reader);
                    K read3 = keyAdapter.read(reader);
                    V read4 = valueAdapter.read(reader);
                    Object put2 = construct.put(read3, read4);
                    if (put2 != null) {
                        throw new JsonSyntaxException("duplicate key: " + read3);
                    }
                }
                reader.endObject();
            }
            return construct;
        }

        @Override
        public void write(JsonWriter writer, Map<K, V> map) throws IOException {
            if (map == null) {
                writer.nullValue();
            } else if (!complexMapKeySerialization) {
                // Simple mode: every key becomes a name through String.valueOf, so key 7 gives "7"
                // and a null key gives "null"; the key adapter is not used.
                writer.beginObject();
                for (Map.Entry<K, V> entry : map.entrySet()) {
                    writer.name(String.valueOf(entry.getKey()));
                    valueAdapter.write(writer, entry.getValue());
                }
                writer.endObject();
            } else {
                int i;
                // Keys are serialized to trees first and kept in entry order alongside their
                // values, because the output shape depends on whether any key is an array or
                // object.
                List arrayList = new ArrayList(map.size());
                List<V> arrayList2 = new ArrayList<>(map.size());
                boolean isArray = false;
                for (Map.Entry<K, V> entry2 : map.entrySet()) {
                    JsonElement toJsonTree = keyAdapter.toJsonTree(entry2.getKey());
                    arrayList.add(toJsonTree);
                    arrayList2.add(entry2.getValue());
                    // Becomes true as soon as any key tree is a JSON array or object; one such key
                    // switches the whole map to the pair-array form.
                    isArray |= toJsonTree.isJsonArray() ? true : toJsonTree.isJsonObject();
                }
                // Example: a key that serializes to {"x":1} with value "a" is written as
                // [[{"x":1},"a"]].
                if (isArray) {
                    writer.beginArray();
                    int size = arrayList.size();
                    for (i = 0; i < size; i++) {
                        writer.beginArray();
                        Streams.write((JsonElement) arrayList.get(i), writer);
                        valueAdapter.write(writer, arrayList2.get(i));
                        writer.endArray();
                    }
                    writer.endArray();
                    return;
                }
                // Here every key tree is a primitive or null, so each is flattened to a property
                // name by keyToString.
                writer.beginObject();
                int size2 = arrayList.size();
                for (i = 0; i < size2; i++) {
                    writer.name(keyToString((JsonElement) arrayList.get(i)));
                    valueAdapter.write(writer, arrayList2.get(i));
                }
                writer.endObject();
            }
        }

        /**
         * Turns a primitive or null key tree into a property name. Numbers go through
         * String.valueOf, so 3 becomes "3"; booleans become "true" or "false"; strings stay
         * unchanged; JSON null becomes "null". Array and object keys never arrive here, because
         * write switches to the pair form for them, which is what the AssertionErrors mark.
         */
        public final String keyToString(JsonElement keyElement) {
            if (keyElement.isJsonPrimitive()) {
                JsonPrimitive primitive = keyElement.getAsJsonPrimitive();
                if (primitive.isNumber()) {
                    return String.valueOf(primitive.getAsNumber());
                }
                if (primitive.isBoolean()) {
                    return Boolean.toString(primitive.getAsBoolean());
                }
                if (primitive.isString()) {
                    return primitive.getAsString();
                }
                throw new AssertionError();
            } else if (keyElement.isJsonNull()) {
                return "null";
            } else {
                throw new AssertionError();
            }
        }
    }
}
