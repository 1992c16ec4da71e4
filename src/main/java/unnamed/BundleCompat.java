/*
 * Reads an IBinder from a Bundle. On API level 18 and later it calls Bundle.getBinder directly; on
 * older levels it calls a getIBinder method through reflection. The nested helper keeps the result
 * of that method lookup in static fields and returns null whenever the method cannot be found or
 * invoked.
 */
package unnamed;

import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class BundleCompat {

    public static IBinder getBinder(Bundle bundle, String key) {
        if (Build.VERSION.SDK_INT >= 18) {
            return bundle.getBinder(key);
        }
        return BundleReflection.getBinderReflectively(bundle, key);
    }

    public static class BundleReflection {
        public static Method getIBinderMethod;
        /**
         * Set after the first lookup attempt whether it succeeded or not, so a missing method is
         * never searched for a second time.
         */
        public static boolean initialized;

        public static IBinder getBinderReflectively(Bundle bundle, String key) {
            if (!initialized) {
                try {
                    Method declaredMethod = Bundle.class.getMethod("getIBinder", new Class[]{String.class});
                    getIBinderMethod = declaredMethod;
                    declaredMethod.setAccessible(true);
                } catch (NoSuchMethodException e) {
                    Log.i("BundleCompatBaseImpl", "Failed to retrieve getIBinder method", e);
                }
                initialized = true;
            }
            Method method = getIBinderMethod;
            if (method != null) {
                try {
                    return (IBinder) method.invoke(bundle, new Object[]{key});
                } catch (InvocationTargetException | IllegalAccessException | IllegalArgumentException e) {
                    Log.i("BundleCompatBaseImpl", "Failed to invoke getIBinder via reflection", e);
                    // Clearing the cached method after a failed invoke makes every later call
                    // return null without trying reflection again.
                    getIBinderMethod = null;
                }
            }
            return null;
        }
    }
}
