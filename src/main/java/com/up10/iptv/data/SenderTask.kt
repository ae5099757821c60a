/*
 * Packs a target, an argument and a variant number into one no-argument callback, so one class
 * serves several sender and settings-store calls.
 */
package com.up10.iptv.data

import kotlin.jvm.internal.Ref

/**
 * Lambda sem argumentos compartilhada por [DeviceTransfer.Sender] e [SettingsStore];
 * [variant] escolhe qual corpo é executado.
 */
class SenderTask(
    @JvmField val target: Any?,
    @JvmField val variant: Int,
    @JvmField val arg: Any?,
) : () -> Any? {
    override fun invoke(): Any? {
        // Variants 0 to 2 are fixed calls; any other value reads a string set; a target or arg of
        // the wrong type throws ClassCastException.
        return when (variant) {
            0 -> SenderNotices.notifyWrongCode(target as DeviceTransfer.Sender, arg as Ref.IntRef)
            1 -> SenderNotices.notifySent(
                target as DeviceTransfer.Sender,
                arg as DeviceTransfer.Payload,
            )
            2 -> DeviceTransfer.Sender.startFailed(target as DeviceTransfer.Sender, arg as Throwable)
            else -> SettingsStore.readStringSet(target as SettingsStore, arg as String)
        }
    }
}
