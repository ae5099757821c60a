package com.up10.iptv.data

import com.up10.iptv.IptvApp
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient

/**
 * Cliente HTTP dos sites de licença, ativação e venda. Os endereços do código ficam sob
 * ".example"; quando a configuração "sites" tem um "base" (por exemplo um servidor desta
 * máquina), os pedidos a esses hosts vão para ele, com o mesmo caminho e a mesma consulta.
 */
object SiteHosts {
    val http: OkHttpClient by lazy {
        OkHttpClient.Builder().addInterceptor { chain ->
            val req = chain.request()
            val base = IptvApp.instance.getSharedPreferences("sites", 0).getString("base", null)
                ?.toHttpUrlOrNull()
            if (base == null || !req.url.host.endsWith(".example")) chain.proceed(req)
            else chain.proceed(req.newBuilder().url(req.url.newBuilder().scheme(base.scheme).host(base.host).port(base.port).build()).build())
        }.build()
    }
}
