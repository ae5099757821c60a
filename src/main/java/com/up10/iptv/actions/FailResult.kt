/*
 * Failure variant of AiResult that carries only a reason text.
 */
package com.up10.iptv.actions

data class Fail(
    val why: String,
) : AiResult()
