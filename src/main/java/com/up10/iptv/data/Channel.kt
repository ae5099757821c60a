/*
 * The kids screen's name for a live channel: the panel's LiveStream.
 */
package com.up10.iptv.data

typealias Channel = LiveStream
