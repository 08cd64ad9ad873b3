package com.melletor.speaker;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import standin.StandInServer;

/**
 * The stand-in server for the tests, on the port of the server setting (speaker.server), with a
 * copy of stubs/server/data that a test may edit.
 */
public final class StandIn {

    private static StandInServer server;
    private static Path data;

    private StandIn() {
    }

    public static synchronized StandInServer server() {
        if (server == null) {
            try {
                data = Files.createTempDirectory("speaker-standin");
                try (Stream<Path> files = Files.walk(Paths.get("stubs/server/data"))) {
                    for (Path from : files.collect(Collectors.toList())) {
                        Path to = data.resolve(Paths.get("stubs/server/data").relativize(from).toString());
                        if (Files.isDirectory(from)) {
                            Files.createDirectories(to);
                        } else {
                            Files.copy(from, to);
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            server = StandInServer.start(URI.create(System.getProperty("speaker.server")).getPort(), data);
        }
        return server;
    }

    /** Sets one field of the trs state that init and every status poll return. */
    public static void trs(String key, String value) {
        String trs = read("trs.json").replaceAll("\"" + key + "\":\"[^\"]*\"", "\"" + key + "\":\"" + value + "\"");
        write("trs.json", trs);
    }

    public static String read(String file) {
        try {
            return new String(Files.readAllBytes(data.resolve(file)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void write(String file, String text) {
        try {
            Files.write(data.resolve(file), text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The requests the server got on a path so far, each as "path form-fields". */
    public static List<String> requests(String path) {
        return server.requests().stream().filter(r -> r.startsWith(path + " ") || r.equals(path)).collect(Collectors.toList());
    }
}
