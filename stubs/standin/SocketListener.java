// Stands in for the cloud server's socket listener (the ip:port that getServerAddress gives the app).
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's socket listener on the loopback address. Each way one JSON object per line: a request
 * {"cmd", "seq", ...} is answered by a line with the same cmd and seq plus a resultCode; CloudServer decides the
 * answers.
 */
final class SocketListener {
    private final CloudServer server;
    private final ServerSocket serverSocket;
    private final List<Peer> peers = new CopyOnWriteArrayList<>();

    SocketListener(CloudServer server) throws IOException {
        this.server = server;
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon("socket-listener", this::accept);
    }

    int port() {
        return serverSocket.getLocalPort();
    }

    /** The app connections now open. */
    List<Peer> peers() {
        return peers;
    }

    void close() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Peer peer : peers) peer.close();
    }

    private void accept() {
        try {
            while (true) {
                Peer peer = new Peer(serverSocket.accept());
                peers.add(peer);
                daemon("socket-peer", peer::read);
            }
        } catch (IOException closed) {
            // stop() closed the listener
        }
    }

    private static void daemon(String name, Runnable body) {
        Thread thread = new Thread(body, name);
        thread.setDaemon(true);
        thread.start();
    }

    /** One app connection. */
    final class Peer {
        private final Socket socket;
        private final Writer out;
        /** The account (email, lower case) whose session the app's device commands carry; null before one. */
        volatile String account;

        Peer(Socket socket) throws IOException {
            this.socket = socket;
            out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        private void read() {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    JSONObject request;
                    try {
                        request = new JSONObject(line);
                    } catch (JSONException e) {
                        continue;
                    }
                    JSONObject reply = server.onSocketRequest(this, request);
                    if (reply != null) send(reply);
                }
            } catch (IOException closed) {
                // the app disconnected
            } finally {
                close();
            }
        }

        /** Sends one line; a closed connection drops it. */
        synchronized void send(JSONObject line) {
            try {
                out.write(line.toString());
                out.write('\n');
                out.flush();
            } catch (IOException ignored) {
            }
        }

        void close() {
            peers.remove(this);
            server.onSocketClosed(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
