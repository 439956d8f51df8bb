package com.syvatix.octopus;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer;

/** Starts the backend stand-in once per JVM, on the port of the app's api_base_url setting. */
public final class Backend {

    private static BackendServer server;

    private Backend() {
    }

    public static synchronized BackendServer ensureStarted() {
        if (server == null) {
            try {
                String strings = new String(Files.readAllBytes(Paths.get("src/main/res/values/strings.xml")),
                        StandardCharsets.UTF_8);
                // Takes the digits between the last colon and the closing tag, so a value ending
                // in ":8080" gives 8080; a value that ends in a path has no match and the default
                // port is used.
                Matcher base = Pattern.compile("name=\"api_base_url\">[^<]*:(\\d+)<").matcher(strings);
                BackendServer started = new BackendServer();
                started.start(base.find() ? Integer.parseInt(base.group(1)) : BackendServer.DEFAULT_PORT);
                // Stored only after start returns, so a failed start leaves it null and the next
                // call tries again.
                server = started;
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in did not start", e);
            }
        }
        return server;
    }
}
