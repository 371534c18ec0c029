/*
 * Stand-in for a network reader (a device: not rebuilt). It listens on 127.0.0.1 on an ephemeral port; for each
 * phone that connects it speaks first, as the reader does: it writes each command APDU it was given, reads one
 * response APDU for each, and closes the connection when it has no more commands or the phone closes.
 * It records each connection and the responses it read (hex).
 */
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class NetworkReaderStandIn {
    public final List<String> responses = new CopyOnWriteArrayList<>();
    public final AtomicInteger connections = new AtomicInteger();
    private final List<byte[]> commands;
    private final ServerSocket server;

    public NetworkReaderStandIn(List<byte[]> commands) throws IOException {
        this.commands = commands;
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "network-reader-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket phone = server.accept()) {
                connections.incrementAndGet();
                InputStream in = phone.getInputStream();
                byte[] buffer = new byte[4096];
                for (byte[] command : commands) {
                    phone.getOutputStream().write(command);
                    phone.getOutputStream().flush();
                    int n = in.read(buffer);
                    if (n < 0) {
                        break;
                    }
                    StringBuilder hex = new StringBuilder();
                    for (int i = 0; i < n; i++) {
                        hex.append(String.format("%02X", buffer[i]));
                    }
                    responses.add(hex.toString());
                }
            } catch (IOException e) {
                // The socket closed: the stand-in stops, or the phone went away; wait for the next.
            }
        }
    }
}
