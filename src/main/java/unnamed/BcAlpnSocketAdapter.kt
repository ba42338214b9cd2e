/*
 * Sets up and reads ALPN on BouncyCastle JSSE sockets. configureSocket turns the protocol list
 * into names and writes them into the socket's parameters, but only if supportsSocket accepts the
 * socket. getSelectedProtocol reads the negotiated value back. The companion factory creates these
 * adapters for AdapterRegistry.
 */
package unnamed

import javax.net.ssl.SSLSocket
import org.bouncycastle.jsse.BCSSLParameters
import org.bouncycastle.jsse.BCSSLSocket

/**
 * A SocketAdapter that configures ALPN on BouncyCastle JSSE sockets.
 */
class BcAlpnSocketAdapter : SocketAdapter {

    override fun supportsSocket(sslSocket: SSLSocket): Boolean {
        return false
    }

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        // The cast throws for sockets that are not BCSSLSocket; null and an empty string both mean
        // no protocol was negotiated.
        val protocol = (sslSocket as BCSSLSocket).applicationProtocol
        return if (protocol == null || protocol == "") null else protocol
    }

    override fun configureSocket(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        // supportsSocket returns false for every socket, so this returns before the socket is
        // touched.
        if (!supportsSocket(sslSocket)) return
        val bcSocket = sslSocket as BCSSLSocket
        val params: BCSSLParameters = bcSocket.parameters
        val applicationProtocols: Array<String> =
            TlsPlatform.alpnProtocolNames(protocols).toTypedArray()
        params.setApplicationProtocols(applicationProtocols)
        bcSocket.parameters = params
    }

    override fun isSupported(): Boolean {
        return BouncyCastleSupport.isSupported()
    }

    companion object {
        val factory: AdapterRegistry.AdapterFactory = object : AdapterRegistry.AdapterFactory {
            override fun supportsSocket(sslSocket: SSLSocket): Boolean {
                // the availability check runs, but no socket is ever matched
                BouncyCastleSupport.isSupported()
                return false
            }

            override fun createAdapter(sslSocket: SSLSocket): SocketAdapter? {
                // Returns a new adapter for any socket and never returns null.
                return BcAlpnSocketAdapter()
            }
        }
    }
}
