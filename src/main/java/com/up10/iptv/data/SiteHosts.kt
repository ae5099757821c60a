package com.up10.iptv.data

import com.up10.iptv.IptvApp
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient

/**
 * Cliente HTTP dos sites de licença, ativação e venda e da loja (endereços sob ".example") e das
 * fontes de jogos. A configuração "sites" (SharedPreferences) diz para onde vão: o valor com o nome
 * do host (qualquer host), ou senão, para os hosts ".example", o "base" (por exemplo um servidor
 * desta máquina), com o mesmo caminho e a mesma consulta. Sem configuração, o endereço fica como está.
 */
object SiteHosts {
    val http: OkHttpClient by lazy {
        OkHttpClient.Builder().addInterceptor { chain ->
            val req = chain.request()
            val sites = IptvApp.instance.getSharedPreferences("sites", 0)
            val own = sites.getString(req.url.host, null)
            val base = (own ?: sites.getString("base", null)?.takeIf { req.url.host.endsWith(".example") })?.toHttpUrlOrNull()
            if (base == null) chain.proceed(req)
            else chain.proceed(req.newBuilder().url(req.url.newBuilder().scheme(base.scheme).host(base.host).port(base.port).build()).build())
        }.build()
    }
}
