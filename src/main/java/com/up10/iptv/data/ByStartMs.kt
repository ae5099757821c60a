/*
 * Orders games by startMs, earliest first, using compareValues.
 */
package com.up10.iptv.data

import kotlin.Comparator

class byStartMs : Comparator<Game> {
            override fun compare(a: Game, b: Game) = compareValues(a.startMs, b.startMs)
        }
