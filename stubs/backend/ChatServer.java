// Part of the backend stand-in: starts the real chat server of this machine, Debian's prosody,
// on a free port of 127.0.0.1 with the project's build/prosody.cfg.lua and a data folder of its
// own, and stops it again.
package backend;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

public class ChatServer {
    public final int port;
    private final File config;
    private final File data;
    private Process process;

    public ChatServer(File config) throws IOException, InterruptedException {
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        this.config = config;
        data = Files.createTempDirectory("prosody").toFile();
        start();
    }

    /**
     * Starts the server (again) on its port, with the accounts and rooms it had.
     */
    public void start() throws IOException, InterruptedException {
        ProcessBuilder builder = new ProcessBuilder("prosody", "--config", config.getAbsolutePath(), "-F")
                .redirectErrorStream(true).redirectOutput(new File(data, "prosody.log"));
        builder.environment().put("PROSODY_PORT", String.valueOf(port));
        builder.environment().put("PROSODY_DATA", data.getAbsolutePath());
        process = builder.start();
        for (int i = 0; i < 100; i++) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                return;
            } catch (IOException notYet) {
                if (!process.isAlive()) {
                    break;
                }
                Thread.sleep(100);
            }
        }
        throw new IOException("prosody did not start, see " + new File(data, "prosody.log"));
    }

    public void stop() throws InterruptedException {
        process.destroy();
        process.waitFor();
    }
}
