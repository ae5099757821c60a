/*
 * Device-to-device transfer over the local network: the Sender (the device that has the account)
 * announces itself with NSD (mDNS/DNS-SD) and waits on a TCP port for the 4-digit code it shows;
 * the Finder (the device that receives) discovers the senders, resolves their address, sends the
 * code typed by the user and receives the account and the settings (Payload), which it applies:
 * the sign-in to the same server and SettingsStore.importRaw of the exported keys. The network
 * and timer events are handed to the main thread through the package's task classes
 * (NsdStartTask, ResolverTask, SenderStartTask, SenderTask), whose bodies are the static
 * functions of the listener holders at the end of this file.
 */
package com.up10.iptv.data

import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import com.google.gson.Gson
import com.up10.iptv.IptvApp
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.PrintWriter
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.SocketTimeoutException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object DeviceTransfer {
    /** Tipo do serviço anunciado na rede local. */
    const val SERVICE_TYPE = "_megatvtransfer._tcp."

    /** Tentativas de código antes de parar. */
    const val MAX_TRIES = 3

    /** Quanto o enviador espera o outro aparelho (ms). */
    const val WAIT_MS = 120_000

    /** As chaves de SettingsStore que vão junto (as de exportRaw). */
    private val KEYS = listOf(
        "live_format", "group_channels", "quality_mode", "buffer", "resize", "audio_lang", "sub_lang",
        "preview_sound", "epg_offset", "back_prev_channel", "info_bar_secs", "info_bar_opacity", "epg_source",
        "hero_video", "hero_sound", "accent", "bg_style", "phone_text", "rec_before", "rec_after", "trailer_mode",
        "vod_layout", "live_layout", "trailer_quality", "epg_extra_url", "epg_ext_offset", "parental_on",
        "pin_hash", "hide_locked", "locked_cats",
    )

    private val main = Handler(Looper.getMainLooper())

    /** O que vai de um aparelho para o outro: a conta em uso e os ajustes. */
    data class Payload(val server: String, val username: String, val password: String, val settings: Map<String, String>) {
        /** Aplica no aparelho que recebe: entra na mesma conta e grava os ajustes. */
        suspend fun install() {
            val store = IptvApp.settings
            settings.forEach { (k, v) -> runCatching { store.importRaw(k, v) } }
            val repo = IptvApp.repository
            if (username == "\u0001m3u") repo.loginM3u(server, password) else repo.login(server, username, password)
        }

        companion object {
            /** A conta e os ajustes deste aparelho; sem conta, null. */
            fun current(): Payload? {
                val c = IptvApp.repository.credentials ?: return null
                val store = IptvApp.settings
                return Payload(c.server, c.username, c.password, KEYS.associateWith { store.exportRaw(it) })
            }
        }
    }

    /**
     * Aparelho que envia: anuncia [name] na rede e espera o código [code]; [status] diz o que
     * acontece (para a tela), [done] fica true quando termina (enviado ou não).
     */
    class Sender(private val context: Context, private val payload: Payload, val code: String, private val name: String) {
        val status = mutableStateOf("Procurando o outro aparelho…")
        val done = mutableStateOf(false)
        @Volatile private var server: ServerSocket? = null
        private var registration: NsdManager.RegistrationListener? = null
        private val nsd get() = context.getSystemService(Context.NSD_SERVICE) as NsdManager

        /** A porta em que espera o outro aparelho (0 antes de começar). */
        val port: Int get() = server?.localPort ?: 0

        fun start() {
            val socket = runCatching { ServerSocket().apply { reuseAddress = true; soTimeout = WAIT_MS; bind(InetSocketAddress(0)) } }
                .getOrElse { e -> main.post { SenderTask(this, 2, e).invoke() }; return }
            server = socket
            val info = NsdServiceInfo().apply { serviceName = name; serviceType = SERVICE_TYPE; port = socket.localPort }
            val listener = object : NsdManager.RegistrationListener {
                override fun onServiceRegistered(info: NsdServiceInfo) {}
                override fun onRegistrationFailed(info: NsdServiceInfo, error: Int) {
                    main.post { SenderTask(this@Sender, 2, IllegalStateException("NSD $error")).invoke() }
                }
                override fun onServiceUnregistered(info: NsdServiceInfo) {}
                override fun onUnregistrationFailed(info: NsdServiceInfo, error: Int) {}
            }
            registration = listener
            runCatching { nsd.registerService(info, NsdManager.PROTOCOL_DNS_SD, listener) }
            Thread({ serve(socket) }, "envio-aparelho").start()
        }

        /** Atende os pedidos até o código certo, o limite de tentativas ou o tempo acabar. */
        private fun serve(socket: ServerSocket) {
            val tries = Ref.IntRef()
            try {
                while (!socket.isClosed) {
                    socket.accept().use { client ->
                        client.soTimeout = WAIT_MS
                        val reader = BufferedReader(InputStreamReader(client.getInputStream(), Charsets.UTF_8))
                        val out = PrintWriter(client.getOutputStream().writer(Charsets.UTF_8), true)
                        val asked = reader.readLine()?.removePrefix("CODIGO ")?.trim()
                        if (asked == code) {
                            out.println("OK " + Gson().toJson(payload))
                            main.post { SenderTask(this, 1, payload).invoke() }
                            close()
                            return
                        }
                        tries.element++
                        if (tries.element >= MAX_TRIES) {
                            out.println("ERRO tentativas")
                            main.post { SenderStartTask(this, 0).invoke() }
                            close()
                            return
                        }
                        out.println("ERRO codigo " + (MAX_TRIES - tries.element))
                        main.post { SenderTask(this, 0, tries).invoke() }
                    }
                }
            } catch (e: SocketTimeoutException) {
                main.post { SenderStartTask(this, 1).invoke() }
                close()
            } catch (e: Exception) {
                if (server != null) main.post { SenderTask(this, 2, e).invoke() }
                close()
            }
        }

        /** Para de anunciar e de esperar. */
        fun close() {
            val s = server ?: return
            server = null
            runCatching { s.close() }
            registration?.let { runCatching { nsd.unregisterService(it) } }
            registration = null
        }

        internal fun finish(text: String) {
            status.value = text
            done.value = true
        }

        companion object {
            @JvmStatic
            fun startFailed(sender: Sender, error: Throwable): Any {
                sender.close()
                sender.finish("Não foi possível esperar o outro aparelho (${error.message})")
                return Unit
            }
        }
    }

    /** Aparelho que recebe: procura os enviadores na rede e recebe deles com o código. */
    class Finder(private val context: Context) {
        /** Os enviadores encontrados e já resolvidos (com endereço e porta). */
        val found = mutableStateListOf<NsdServiceInfo>()
        internal val pending = ArrayDeque<NsdServiceInfo>()
        internal var resolving = false
        private var discovery: NsdManager.DiscoveryListener? = null
        internal val nsd get() = context.getSystemService(Context.NSD_SERVICE) as NsdManager

        fun start() {
            val listener = object : NsdManager.DiscoveryListener {
                override fun onDiscoveryStarted(type: String) {}
                override fun onDiscoveryStopped(type: String) {}
                override fun onStartDiscoveryFailed(type: String, error: Int) {}
                override fun onStopDiscoveryFailed(type: String, error: Int) {}
                override fun onServiceFound(info: NsdServiceInfo) {
                    main.post { NsdStartTask(this@Finder, info, 0).invoke() }
                }
                override fun onServiceLost(info: NsdServiceInfo) {
                    main.post { NsdStartTask(this@Finder, info, 1).invoke() }
                }
            }
            discovery = listener
            runCatching { nsd.discoverServices(SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, listener) }
        }

        /** Resolve o próximo encontrado (o Android resolve um de cada vez). */
        internal fun resolveNext() {
            if (resolving) return
            val next = pending.removeFirstOrNull() ?: return
            resolving = true
            nsd.resolveService(next, object : NsdManager.ResolveListener {
                override fun onServiceResolved(info: NsdServiceInfo) {
                    main.post {
                        found.removeAll { it.serviceName == info.serviceName }
                        found.add(info)
                        resolving = false
                        resolveNext()
                    }
                }
                override fun onResolveFailed(info: NsdServiceInfo, error: Int) {
                    main.post { ResolverTask(this@Finder, 0).invoke() }
                }
            })
        }

        fun stop() {
            discovery?.let { runCatching { nsd.stopServiceDiscovery(it) } }
            discovery = null
        }

        /**
         * Pede a conta e os ajustes a [sender] com [code] e aplica o que vier; a falha traz o
         * motivo (código errado, tentativas esgotadas, sem resposta).
         */
        suspend fun receive(sender: NsdServiceInfo, code: String): Result<Payload> = runCatching {
            val answer = withContext(Dispatchers.IO) {
                @Suppress("DEPRECATION")
                val host = sender.host ?: error("Aparelho sem endereço")
                Socket().use { s ->
                    s.connect(InetSocketAddress(host, sender.port), 5_000)
                    s.soTimeout = 10_000
                    PrintWriter(s.getOutputStream().writer(Charsets.UTF_8), true).println("CODIGO $code")
                    BufferedReader(InputStreamReader(s.getInputStream(), Charsets.UTF_8)).readLine() ?: error("Sem resposta do outro aparelho")
                }
            }
            when {
                answer.startsWith("OK ") -> Gson().fromJson(answer.removePrefix("OK "), Payload::class.java)
                answer.startsWith("ERRO tentativas") -> error("Tentativas esgotadas: comece de novo no outro aparelho")
                else -> error("Código errado")
            }
        }.mapCatching { it.also { p -> p.install() } }
    }

    /** Nome deste aparelho na rede. */
    fun deviceName(): String = "${Build.MANUFACTURER} ${Build.MODEL}".trim()
}

/** Corpos do ouvinte de descoberta do Finder (NsdStartTask). */
object FinderDiscoveryEvents {
    @JvmStatic
    fun onServiceFound(finder: DeviceTransfer.Finder, info: NsdServiceInfo): Any {
        if (info.serviceType.trimEnd('.') == DeviceTransfer.SERVICE_TYPE.trimEnd('.') || info.serviceType.contains("megatvtransfer")) {
            finder.pending.addLast(info)
            finder.resolveNext()
        }
        return Unit
    }

    @JvmStatic
    fun onServiceLost(finder: DeviceTransfer.Finder, info: NsdServiceInfo): Any {
        finder.found.removeAll { it.serviceName == info.serviceName }
        finder.pending.removeAll { it.serviceName == info.serviceName }
        return Unit
    }
}

/** Corpo do ouvinte de resolução do Finder quando ela falha (ResolverTask). */
object FinderResolveEvents {
    @JvmStatic
    fun resolveFailedCallback(finder: DeviceTransfer.Finder): Any {
        finder.resolving = false
        finder.resolveNext()
        return Unit
    }
}

/** Avisos do Sender (SenderStartTask, SenderTask). */
object SenderNotices {
    @JvmStatic
    fun notifyTooManyTries(sender: DeviceTransfer.Sender): Any {
        sender.finish("Muitas tentativas com o código errado. Comece de novo")
        return Unit
    }

    @JvmStatic
    fun notifyTimeout(sender: DeviceTransfer.Sender): Any {
        sender.finish("O outro aparelho não apareceu. Comece de novo")
        return Unit
    }

    @JvmStatic
    fun notifyWrongCode(sender: DeviceTransfer.Sender, tries: Ref.IntRef): Any {
        sender.status.value = "Código errado no outro aparelho (${DeviceTransfer.MAX_TRIES - tries.element} tentativa(s) restante(s))"
        return Unit
    }

    @JvmStatic
    fun notifySent(sender: DeviceTransfer.Sender, payload: DeviceTransfer.Payload): Any {
        sender.finish("Conta e ajustes enviados")
        return Unit
    }
}
