package rams.stubs;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Map;

/**
 * Replacement for the chat socket server (stubs/, not the real server): a socket.io relay on
 * 127.0.0.1. A client joins a room with "create"; its "msg" goes to the others in the room as
 * "newmsg", its "imgmsg" as "imgmesg".
 */
public class ChatServer {
    private final SocketIOServer server;
    private final int port;

    public ChatServer() throws IOException {
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Configuration cfg = new Configuration();
        cfg.setHostname("127.0.0.1");
        cfg.setPort(port);
        // The app's client can lose an emit made while it upgrades to websocket: offer no upgrade.
        cfg.setTransports(Transport.POLLING);
        cfg.setMaxFramePayloadLength(4 << 20);
        cfg.setMaxHttpContentLength(4 << 20);
        server = new SocketIOServer(cfg);
        server.addEventListener("create", String.class, (client, room, ack) -> client.joinRoom(room));
        relay("msg", "newmsg");
        relay("imgmsg", "imgmesg");
        server.start();
    }

    private void relay(String in, String out) {
        server.addEventListener(in, Map.class, (client, data, ack) ->
                server.getRoomOperations(String.valueOf(data.get("room"))).sendEvent(out, client, data));
    }

    /** How many clients have joined the room. */
    public int clients(String room) {
        return server.getRoomOperations(room).getClients().size();
    }

    public String url() {
        return "http://127.0.0.1:" + port + "/";
    }
}
