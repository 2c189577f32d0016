// Stand-in for a Wi-Fi data-logger module being set up by SmartLink (the device on the other end),
// NOT the device's code: it listens for SmartLink datagrams on a loopback UDP port and, once the
// SSID and password match the network it is told to join, answers with its MAC.
package devices

import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.SocketException

/**
 * [start] listens on 127.0.0.1:[port] (0: a free port, see [port]). A datagram "ssid\npassword"
 * (UTF-8) naming [ssid] and [password] is answered, to its sender, with [mac]; wrong credentials
 * get no answer (the module cannot join), so the sender times out.
 */
class WifiModuleStandIn private constructor(
    private val socket: DatagramSocket,
    val mac: String,
    private val ssid: String,
    private val password: String
) : AutoCloseable {
    val port: Int get() = socket.localPort

    companion object {
        fun start(port: Int, mac: String, ssid: String, password: String): WifiModuleStandIn {
            val module = WifiModuleStandIn(DatagramSocket(port, InetAddress.getLoopbackAddress()), mac, ssid, password)
            Thread(module::serve, "wifi-module").apply { isDaemon = true }.start()
            return module
        }
    }

    private fun serve() {
        val packet = DatagramPacket(ByteArray(512), 512)
        try {
            while (true) {
                socket.receive(packet)
                val lines = String(packet.data, 0, packet.length, Charsets.UTF_8).split("\n", limit = 2)
                if (lines.size == 2 && lines[0] == ssid && lines[1] == password) {
                    val answer = mac.toByteArray(Charsets.UTF_8)
                    socket.send(DatagramPacket(answer, answer.size, packet.socketAddress))
                }
            }
        } catch (e: SocketException) {
            // closed
        }
    }

    override fun close() = socket.close()
}
