/*
 * Accepts connections from a server socket, serves each on its own daemon thread and tracks live
 * sockets in StreamProxyServer.clients.
 */
package app.cast

import java.io.Closeable
import java.net.ServerSocket
import java.net.Socket

/**
 * Kind 0 runs the accept loop of a [ServerSocket]; any other kind serves one accepted [Socket].
 */
class SocketTask(val handle: Closeable, val kind: Int) : Runnable {
  override fun run() {
    when (kind) {
      0 -> {
        while (!(handle as ServerSocket).isClosed) {
          // A failed accept, such as after the server socket closes, ends the loop.
          val client = runCatching { handle.accept() }.getOrNull() ?: break
          StreamProxyServer.clients.add(client)
          Thread(SocketTask(client, 1), "ponte-tv").also { it.isDaemon = true }.start()
        }
      }
      else -> {
        val client = handle as Socket
        runCatching { StreamProxyServer.handleConnection(client) }
        // Runs even if handling threw, so the socket is closed before removal.
        runCatching { client.close() }
        StreamProxyServer.clients.remove(client)
      }
    }
  }
}
