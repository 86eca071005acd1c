/*
 * before installs the dispatcher, starts the server and publishes its root address as server_url.
 * after clears that property and shuts the server down. For each request, the path without its
 * leading slash is looked up first in responses, then as a file under stubs/contentserver/content.
 * A .png path is served as raw bytes. Any other path reads the same name with .json added and
 * replaces every {base} with the server's root address. A missing file gives 404.
 */
package com.bralerix.plugin.kika;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A MockWebServer answering like stubs/contentserver from its sample catalogue, unless a path is
 * given another response; it points RequestManager at itself through the "server_url" property.
 */
public class CatalogueServer extends ExternalResource {

    public final MockWebServer server = new MockWebServer();
    /**
     * Keys have no leading slash, for example themes/recommend. Tests add entries while the server
     * runs, and an entry wins over any file.
     */
    public final Map<String, MockResponse> responses = new HashMap<>();

    @Override
    public void before() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // A request for /themes/page?p=2 has the encoded path /themes/page, so the key is
                // themes/page and the query plays no part in the lookup.
                String path = request.getRequestUrl().encodedPath().substring(1);
                if (responses.containsKey(path)) {
                    return responses.get(path);
                }
                boolean image = path.endsWith(".png");
                byte[] bytes;
                try {
                    bytes = Files.readAllBytes(Paths.get("stubs/contentserver/content", image ? path : path + ".json"));
                } catch (IOException e) {
                    return new MockResponse().setResponseCode(404);
                }
                return image ? new MockResponse().setBody(new Buffer().write(bytes)) : new MockResponse()
                        .setBody(new String(bytes, StandardCharsets.UTF_8).replace("{base}", server.url("/").toString()));
            }
        });
        server.start();
        // Set only after start, since url needs the port the server has bound.
        System.setProperty("server_url", server.url("/").toString());
    }

    @Override
    public void after() {
        System.clearProperty("server_url");
        try {
            server.shutdown();
        } catch (IOException ignored) {
        }
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 400 rounds of 10 ms, about four seconds of sleep, and stops early once the
        // condition holds. The final assert fails the test if it never does.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
