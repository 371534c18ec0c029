/*
 * Stand-in for the TSM server (a server that commands other machines: not rebuilt). It listens on 127.0.0.1 on an
 * ephemeral port, takes an endpoint setup only with an invitation code it was given, hands out the Seos commands
 * it was given (JSON, one per answer, in order) to setup, update, keys and acknowledgement requests, answers with
 * an empty body when none is left, and records each request ("METHOD path?query body").
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public final class TsmServerStandIn {
    public final List<String> received = new CopyOnWriteArrayList<>();
    private final Queue<String> commands = new ConcurrentLinkedQueue<>();
    private final Set<String> invitationCodes = new CopyOnWriteArraySet<>();
    private volatile int failStatus;
    private final HttpServer server;

    public TsmServerStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL to build the library's TSM environment on. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void acceptInvitationCode(String code) {
        invitationCodes.add(code);
    }

    /** Queues a Seos command: its id, type (ISSUE, UPDATE, REVOKE, UNINSTALL) and APDUs in hex. */
    public void addCommand(String commandId, String type, String... apdus) {
        StringBuilder json = new StringBuilder("{\"commandId\":\"").append(commandId)
                .append("\",\"seosCommandType\":\"").append(type).append("\",\"snmpApdus\":[");
        for (int i = 0; i < apdus.length; i++) {
            json.append(i == 0 ? "\"" : ",\"").append(apdus[i]).append('"');
        }
        commands.add(json.append("]}").toString());
    }

    /** Answers every later request with this HTTP status (0: answer normally). */
    public void failWith(int status) {
        failStatus = status;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = read(exchange.getRequestBody());
        received.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query) + " " + body);
        int status = failStatus;
        String answer = "";
        if (status == 0) {
            boolean setup = path.endsWith("/endpoints") && "POST".equals(exchange.getRequestMethod());
            if (setup && !body.contains("\"invitationCode\":\"") || setup && !hasKnownCode(body)) {
                status = 404;
            } else {
                String next = commands.poll();
                status = 200;
                answer = next == null ? "" : next;
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private boolean hasKnownCode(String body) {
        for (String code : invitationCodes) {
            if (body.contains("\"invitationCode\":\"" + code + "\"")) {
                return true;
            }
        }
        return false;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
