/*
 * Parental control rules. Only the adult-name test is here so far; it is what the kids filters
 * in the build use.
 */
package com.up10.iptv.data

object Parental {
    /** Nome com cara de conteúdo adulto. */
    fun looksAdult(name: String): Boolean = ContentRules.isAdultName(name)
}
