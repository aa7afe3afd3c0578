// Stand-in server state (see StubServer): the seed data read from stubs/server/data/*.json, and what the app's
// calls change, all in memory.
package com.zalvino.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

public class Store {
    public final File dataDir;
    /** Seed data by file name without ".json". */
    public final Map<String, JsonElement> seed = new LinkedHashMap<>();

    Store(File dataDir) throws IOException {
        this.dataDir = dataDir;
        File[] files = dataDir.listFiles((d, n) -> n.endsWith(".json"));
        if (files != null) {
            for (File f : files) {
                seed.put(f.getName().replace(".json", ""),
                        JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)));
            }
        }
    }
}
