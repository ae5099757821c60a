/*
 * Whether an artwork URL from the panel can be loaded: panels send empty strings, "null" and
 * paths without a host for missing art.
 */
package com.up10.iptv.data

fun validImage(url: String?): Boolean =
    url != null && (url.startsWith("http://", ignoreCase = true) || url.startsWith("https://", ignoreCase = true)) &&
        url.substringAfter("://").substringBefore('/').isNotBlank()
