package rams.stubs;

import java.nio.file.Paths;

/**
 * Starts the replacement servers of stubs/ once on 127.0.0.1 and points the app's address
 * settings (rams.server, rams.media, rams.chat) at them.
 */
public final class Servers {
    public static ApiServer api;
    public static ChatServer chat;

    public static synchronized void start() throws Exception {
        if (api == null) {
            api = new ApiServer(Paths.get("stubs/seed.json"), Paths.get("stubs/files"));
            chat = new ChatServer();
        }
        System.setProperty("rams.server", api.url());
        System.setProperty("rams.media", api.url());
        System.setProperty("rams.chat", chat.url());
    }
}
