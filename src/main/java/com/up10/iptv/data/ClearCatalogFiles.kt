/*
 * Deletes every entry listed in catalogDir, and does nothing when listFiles returns null.
 */
package com.up10.iptv.data

internal fun IptvRepository.clearCatalogFiles() {
    val dir = catalogDir
    dir.listFiles()?.forEach { it.delete() }
}
