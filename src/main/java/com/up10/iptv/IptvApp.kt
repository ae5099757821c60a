package com.up10.iptv

import android.app.Application
import com.up10.iptv.data.LicenseManager

class IptvApp : Application() {
    private val licenca by lazy { LicenseManager(this) }

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        lateinit var instance: IptvApp
            private set

        fun licenseManager(): LicenseManager = instance.licenca
    }
}
