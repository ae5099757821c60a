package com.up10.iptv

import android.app.Application

class IptvApp : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        lateinit var instance: IptvApp
            private set
    }
}
