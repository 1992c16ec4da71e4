/*
 * Stand-in for the runtime-type wrapper that Gson keeps package-private: it reads with the declared
 * type's adapter and writes with the adapter of the value's runtime type when that type is more
 * specific than the declared one.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

public final class TypeAdapterRuntimeWrapper<T> extends TypeAdapter<T> {
    private final Gson gson;
    private final TypeAdapter<T> delegate;
    private final Type type;

    public TypeAdapterRuntimeWrapper(Gson gson, TypeAdapter<T> delegate, Type type) {
        this.gson = gson;
        this.delegate = delegate;
        this.type = type;
    }

    @Override
    public T read(JsonReader in) throws IOException {
        return delegate.read(in);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void write(JsonWriter out, T value) throws IOException {
        TypeAdapter<T> chosen = delegate;
        if (value != null && (type == Object.class || type instanceof TypeVariable || type instanceof Class)
                && value.getClass() != type) {
            // Always the runtime adapter; Gson keeps the declared one when only the runtime
            // adapter is reflective.
            chosen = (TypeAdapter<T>) gson.getAdapter(TypeToken.get(value.getClass()));
        }
        chosen.write(out, value);
    }
}
