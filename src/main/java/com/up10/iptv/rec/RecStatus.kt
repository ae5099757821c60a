/*
 * State of a recording (Recording.status): scheduled for later, or being recorded now.
 */
package com.up10.iptv.rec

enum class RecStatus { SCHEDULED, RECORDING }
