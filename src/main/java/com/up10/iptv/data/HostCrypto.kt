/*
 * Key under which a per-host setting (the User-Agent a server accepts) is stored, so the settings
 * file does not list the servers' host names.
 */
package com.up10.iptv.data

import java.security.MessageDigest

object HostCrypto {
    fun hash(host: String): String =
        MessageDigest.getInstance("SHA-256").digest(host.lowercase().toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
