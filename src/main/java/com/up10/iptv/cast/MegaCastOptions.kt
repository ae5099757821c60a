/*
 * Builds cast options from fixed arguments and declares no additional session providers. The
 * manifest names this class as the cast framework's options provider.
 */
package com.up10.iptv.cast

import android.content.Context
import com.google.android.gms.cast.LaunchOptions
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider

class MegaCastOptions : OptionsProvider {
    override fun getCastOptions(context: Context): CastOptions {
        val launchOptions = LaunchOptions()
        return CastOptions.Builder()
            .setReceiverApplicationId("CC1AD845")
            .setStopReceiverApplicationWhenEndingSession(true)
            .setLaunchOptions(launchOptions)
            .setResumeSavedSession(true)
            .setEnableReconnectionService(true)
            .setVolumeDeltaBeforeIceCreamSandwich(0.05000000074505806)
            .build()
    }
    /**
     * Always returns null and ignores the context.
     */
    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? = null
}
