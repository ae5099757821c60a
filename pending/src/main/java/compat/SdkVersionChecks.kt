/*
 * Decides whether the device runs Android 13 or 15 or later. A released SDK level at or above the
 * target answers yes, and one below the level just before it answers no. On that level just before
 * the target, the preview codename decides.
 */
package compat

import android.os.Build
import sdk.ExtensionVersions
import java.util.Locale

object SdkVersionChecks {
    init {
        // Extension versions are queried once; the results are not kept
        val sdkInt = Build.VERSION.SDK_INT
        if (sdkInt >= 30) {
            ExtensionVersions.getExtensionVersion(30)
        }
        if (sdkInt >= 30) {
            ExtensionVersions.getExtensionVersion(31)
        }
        if (sdkInt >= 30) {
            ExtensionVersions.getExtensionVersion(33)
        }
        if (sdkInt >= 30) {
            ExtensionVersions.getExtensionVersion(1000000)
        }
    }

    fun isCodenameAtLeast(
        target: String,
        codename: String
    ): Boolean {
        // REL marks a released build, which has no preview codename, so it never counts as
        // reaching the target.
        if ("REL" == codename) return false
        // Both names are uppercased with the root locale and compared alphabetically, so against
        // Tiramisu a codename of UpsideDownCake gives true, since U sorts after T.
        return codename.uppercase(Locale.ROOT)
            .compareTo(target.uppercase(Locale.ROOT)) >= 0
    }

    val isAndroid13OrLater: Boolean
        get() {
            if (Build.VERSION.SDK_INT >= 33) return true
            if (Build.VERSION.SDK_INT < 32) return false
            return isCodenameAtLeast("Tiramisu", Build.VERSION.CODENAME)
        }

    val isAndroid15OrLater: Boolean
        get() {
            if (Build.VERSION.SDK_INT >= 35) return true
            if (Build.VERSION.SDK_INT < 34) return false
            return isCodenameAtLeast("VanillaIceCream", Build.VERSION.CODENAME)
        }
}
