/*
 * Builds cast options from fixed arguments and declares no additional session providers.
 */
package com.up10.iptv.cast

import Y3.i_2
import Z3.b_2
import android.content.Context
import com.google.android.gms.internal.cast.f_2

class MegaCastOptions {
    fun getCastOptions(context: Context): b_2 {
        val namespaces = ArrayList<String>()
        val launchOptions = i_2()
        val extraList = ArrayList<String>()
        // Throws NullPointerException when b_2.C is null instead of passing null to the
        // constructor.
        val mediaOptions = b_2.C
            ?: throw NullPointerException("use Optional.orNull() instead of Optional.or(null)")
        return b_2(
            "CC1AD845",
            namespaces,
            true,
            launchOptions,
            true,
            mediaOptions,
            true,
            0.05000000074505806,
            false,
            false,
            false,
            extraList,
            true,
            false,
            b_2.A,
            b_2.B
        )
    }
    /**
     * Always returns null and ignores the context.
     */
    fun getAdditionalSessionProviders(context: Context): List<f_2>? = null
}
