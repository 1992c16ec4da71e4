/*
 * Unit tests for small support pieces in the app. They cover an object pool, a start/end spacing
 * resolver, the zza and zzf types, bundle and app-ops helpers, ripple colour helpers, font file
 * helpers, a Gson map adapter and a round-rect drawing style. Each test drives one piece through
 * its normal path and edge cases such as capacity, duplicates, missing keys or absent files, and
 * checks exact return values.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Binder;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.common.util.zza;
import com.google.android.gms.common.util.zzf;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.InstanceCreator;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {

    @Test
    public void poolHandsOutTheLastReleasedAndRefusesPastItsSize() {
        // With capacity 2, acquire on an empty pool gives null, a third release returns false, and
        // releasing an object already in the pool throws.
        SimplePool<Object> pool = new SimplePool<>(2);
        assertNull(pool.acquire());
        Object a = new Object(), b = new Object();
        assertTrue(pool.release(a));
        assertTrue(pool.release(b));
        assertFalse(pool.release(new Object()));
        assertThrows(IllegalStateException.class, () -> pool.release(a));
        // Objects come back last in, first out: b was released after a, so it is acquired first.
        assertSame(b, pool.acquire());
        assertSame(a, pool.acquire());
        // A capacity of zero is rejected when the pool is built.
        assertThrows(IllegalArgumentException.class, () -> new SimplePool<>(0));
    }

    @Test
    public void rtlSpacingResolvesStartAndEndBySide() {
        RtlSpacingHelper spacing = new RtlSpacingHelper();
        spacing.setAbsolute(4, 6);
        // The absolute sides are left 4 and right 6. The relative start is 8, and
        // Integer.MIN_VALUE is expected to mean no relative end, so in left-to-right the end falls
        // back to the absolute right side, 6.
        spacing.setRelative(8, Integer.MIN_VALUE);
        assertEquals(8, spacing.getStart());
        assertEquals(6, spacing.getEnd());
        // In right-to-left, start maps to the right side, so right becomes 8. Left keeps its
        // absolute 4 because no relative end was given, and end then reads that left side.
        spacing.setDirection(true);
        assertEquals(4, spacing.getLeft());
        assertEquals(8, spacing.getRight());
        assertEquals(8, spacing.getStart());
        assertEquals(4, spacing.getEnd());
    }

    @Test
    public void arraySetAndCollectionFactory() {
        zza<String> set = new zza<>();
        // The assertions expect add, addAll and remove to report whether the contents changed. A
        // repeated add gives false, and addAll of only known elements gives false.
        assertTrue(set.add("a"));
        assertFalse(set.add("a"));
        zza<String> other = new zza<>();
        other.add("a");
        assertFalse(set.addAll(other));
        other.add("b");
        assertTrue(set.addAll(other));
        assertTrue(set.remove("a"));
        assertFalse(set.remove("a"));
        assertEquals(Collections.singleton("b"), new HashSet<>(set));

        // Five arguments holding three distinct values give size 3.
        assertEquals(3, zzf.zzb("x", "y", "x", "z", "y").size());
        // The expected type switches between 256 and 257, so the test covers both sides of that
        // boundary.
        assertTrue(zzf.zzf(256, false) instanceof zza);
        assertTrue(zzf.zzf(257, false) instanceof HashSet);
        Integer[] many = new Integer[300];
        // i % 150 puts each of 0 to 149 into the array twice, so 300 inputs give 150 distinct
        // values.
        for (int i = 0; i < many.length; i++) many[i] = i % 150;
        assertEquals(150, zzf.zzb(many).size());
        // The returned set is expected to reject changes.
        assertThrows(UnsupportedOperationException.class, () -> zzf.zzb("p", "q").add("r"));
        Map<String, Integer> map = zzf.zza("k", 1, "k", 2);
        // With a repeated key, the test expects the later value, 2, to be kept.
        assertEquals(Collections.singletonMap("k", 2), map);
    }

    @Test
    public void bundleGivesItsBinder() {
        Bundle bundle = new Bundle();
        Binder binder = new Binder();
        bundle.putBinder("b", binder);
        assertSame(binder, BundleCompat.getBinder(bundle, "b"));
        // A missing key gives null rather than an exception.
        assertNull(BundleCompat.getBinder(bundle, "missing"));
    }

    @Test
    public void appOpsNamesAndNotesProxyOps() {
        Context context = RuntimeEnvironment.getApplication();
        // A permission that has an app op maps to its op name; INTERNET has none and maps to null.
        assertEquals(AppOpsManager.OPSTR_FINE_LOCATION, AppOpsCompat.getAppOpName("android.permission.ACCESS_FINE_LOCATION"));
        assertNull(AppOpsCompat.getAppOpName("android.permission.INTERNET"));
        // Under Robolectric, noting the op on behalf of the app's own package is expected to come
        // back as allowed.
        assertEquals(AppOpsManager.MODE_ALLOWED, AppOpsCompat.noteProxyOp(context, AppOpsManager.OPSTR_FINE_LOCATION, context.getPackageName()));
    }

    @Test
    public void rippleColoursAndInteractiveStates() {
        // null becomes a transparent list, while a non-null list is returned as the same object.
        assertEquals(Color.TRANSPARENT, RippleColorUtils.sanitizeColorStateList(null).getDefaultColor());
        ColorStateList red = ColorStateList.valueOf(Color.RED);
        assertSame(red, RippleColorUtils.sanitizeColorStateList(red));
        // Only the enabled state together with an interactive state such as pressed counts;
        // checked does not, and an empty array gives false.
        assertTrue(RippleColorUtils.hasEnabledInteractiveState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}));
        assertFalse(RippleColorUtils.hasEnabledInteractiveState(new int[]{android.R.attr.state_pressed}));
        assertFalse(RippleColorUtils.hasEnabledInteractiveState(new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}));
        assertFalse(RippleColorUtils.hasEnabledInteractiveState(new int[0]));
    }

    @Test
    public void fontFileCopiedIntoTempFileAndMapped() {
        Context context = RuntimeEnvironment.getApplication();
        // The temp file must already exist on disk before anything is written to it.
        File temp = FontFileUtils.createTempFile(context);
        assertTrue(temp.exists());
        byte[] data = {1, 2, 3, 4, 5};
        assertTrue(FontFileUtils.copyStreamToFile(temp, new ByteArrayInputStream(data)));
        ByteBuffer buffer = FontFileUtils.mapFile(temp);
        byte[] read = new byte[buffer.remaining()];
        buffer.get(read);
        assertArrayEquals(data, read);
        // Mapping a file that does not exist gives null instead of throwing.
        assertNull(FontFileUtils.mapFile(new File(context.getCacheDir(), "no-such-font")));
    }

    /**
     * Builds a Gson whose map handling comes from MapAdapterFactory, with no custom instance
     * creators. The complexKeys flag decides whether maps may be written as an array of key-value
     * pairs.
     */
    private static Gson gson(boolean complexKeys) {
        ConstructorConstructor constructors = new ConstructorConstructor(
                Collections.<Type, InstanceCreator<?>>emptyMap(), true, Collections.emptyList());
        return new GsonBuilder().registerTypeAdapterFactory(new MapAdapterFactory(constructors, complexKeys)).create();
    }

    @Test
    public void mapAdapterWritesObjectsOrArraysAndRejectsDuplicates() {
        Type stringMap = new TypeToken<Map<String, Integer>>() {}.getType();
        Map<String, Integer> plain = new LinkedHashMap<>();
        plain.put("a", 1);
        plain.put("b", 2);
        // With complex keys off, the map is written as a JSON object in its LinkedHashMap
        // insertion order.
        assertEquals("{\"a\":1,\"b\":2}", gson(false).toJson(plain, stringMap));
        assertEquals(plain, gson(false).fromJson("{\"a\":1,\"b\":2}", stringMap));

        Type listKeys = new TypeToken<Map<List<Integer>, String>>() {}.getType();
        Map<List<Integer>, String> complex = new LinkedHashMap<>();
        complex.put(Arrays.asList(1, 2), "x");
        String json = gson(true).toJson(complex, listKeys);
        // With complex keys on, each entry becomes a [key, value] pair, so key [1,2] with value
        // "x" gives this nested array, which reads back to an equal map.
        assertEquals("[[[1,2],\"x\"]]", json);
        assertEquals(complex, gson(true).fromJson(json, listKeys));

        // A repeated key on read is an error rather than letting the last value win.
        assertThrows(JsonSyntaxException.class, () -> gson(false).fromJson("{\"a\":1,\"a\":2}", stringMap));
        // JSON null reads as a null map, and a null map writes as the literal null.
        assertNull(gson(false).fromJson("null", stringMap));
        assertEquals("null", gson(false).toJson(null, stringMap));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void roundRectStyleInstallsARoundedRenderer() {
        // configure must run first: the test relies on it to set the static
        // ShapeStyles.roundRectRenderer used below.
        new RoundRectStyle().configure();
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        ShapeStyles.roundRectRenderer.draw(new Canvas(bitmap), new RectF(0, 0, 20, 20), 8, paint);
        // With a corner radius of 8, the centre of the 20 by 20 rectangle is filled with the
        // paint's colour.
        assertEquals(Color.RED, bitmap.getPixel(10, 10));
    }
}
