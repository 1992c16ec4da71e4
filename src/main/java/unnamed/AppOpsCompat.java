package unnamed;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;

/**
 * Helper for accessing features in {@link AppOpsManager} in a backwards compatible fashion.
 */
public final class AppOpsCompat {

    /**
     * Notes a proxied app op without throwing.
     *
     * @param context The context of the caller
     * @param switchOp The op name, as returned by {@link #getAppOpName(String)}.
     * @param desiredOp The package name passed on to the app ops manager.
     * @return The mode reported by {@link AppOpsManager} on API 23 and above, otherwise
     *         {@link AppOpsManager#MODE_IGNORED}.
     */
    @SuppressWarnings("ConstantConditions")
    public static int noteProxyOp(final Context context, final String switchOp,
            final String desiredOp) {
        // getSystemService(Class) and noteProxyOpNoThrow need API 23, so older releases return
        // MODE_IGNORED without a lookup.
        if (Build.VERSION.SDK_INT >= 23) {
            AppOpsManager appOpsManager = context.getSystemService(AppOpsManager.class);
            return appOpsManager.noteProxyOpNoThrow(switchOp, desiredOp);
        } else {
            return AppOpsManager.MODE_IGNORED;
        }
    }

    /**
     * @param permission The Permission represented by a String, like
     *  {@link android.Manifest.permission#PACKAGE_USAGE_STATS PACKAGE_USAGE_STATS}
     *
     * @return The op corresponding to the permission String argument, or null below API 23.
     */
    public static String getAppOpName(final String permission) {
        String opName = null;
        // permissionToOp also returns null for a permission that has no op, so callers must handle
        // null on every API level.
        if (Build.VERSION.SDK_INT >= 23) {
            opName = AppOpsManager.permissionToOp(permission);
        }
        return opName;
    }
}
