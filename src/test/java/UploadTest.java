/*
 * Points the game's HTTP proxy at a local server that records each request line and answers with
 * the status the test sets. With nothing stored, the upload menu item sends nothing. With a score
 * whose sd is t, a 403 answer leaves sd as t and a 200 answer changes it to f. The second
 * request's query is then checked field by field, including the MD5 check value.
 */
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.lcdui.Canvas;

import com.sun.net.httpserver.HttpServer;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class UploadTest
{
    /**
     * Written from the server's handler thread and read by the test thread, hence a concurrent
     * list and a volatile status.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private volatile int status;

    private static Map<String, String> query(String uri)
    {
        Map<String, String> fields = new HashMap<>();
        // Takes everything after the first '?'; fields are not URL-decoded, and each needs an '='
        // or pair[1] fails.
        for (String field : uri.substring(uri.indexOf('?') + 1).split("&"))
        {
            String[] pair = field.split("=", 2);
            fields.put(pair[0], pair[1]);
        }
        return fields;
    }

    private static String md5(String text) throws Exception
    {
        // Reference MD5 from the JDK, formatted to 32 lowercase hex digits with leading zeros
        // kept.
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("US-ASCII"));
        return String.format("%032x", new BigInteger(1, digest));
    }

    /** Waits until the upload started by the menu item has ended. */
    private static void awaitUpload(Tetris tetris) throws Exception
    {
        Field field = Tetris.class.getDeclaredField("uploadThread");
        field.setAccessible(true);
        // The thread is read by reflection; null means no upload was started, and join gives up
        // after ten seconds.
        Thread upload = (Thread) field.get(tetris);
        if (upload != null)
        {
            upload.join(10000);
        }
    }

    @Test
    public void uploadSendsTheUnsentTopScoreWithItsCheckAndMarksItSentOnlyWhenTheServerTakesIt()
        throws Exception
    {
        // Port 0 lets the system pick a free port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        // Through a proxy the request line carries the full URL, which is why it is compared with
        // a full URL below.
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try
        {
            Tetris tetris = Emulator.start();
            Emulator.chooseLanguage(Canvas.UP);
            // DOWN twice reaches the upload item while nothing is stored yet.
            Emulator.press(Canvas.DOWN, Canvas.DOWN, Canvas.FIRE);
            Emulator.pause(1000);
            assertEquals(0, requests.size());

            GeneralStore store = GeneralStore.getInstance();
            store.store("hi1", new Integer(120));
            store.store("hin1", "ABC");
            store.store("hie1", "abc@example.cz");
            store.store("sd", "t");
            status = 403;
            Emulator.press(Canvas.FIRE);
            Emulator.until("the request arrives", () -> requests.size() == 1);
            awaitUpload(tetris);
            assertEquals("t", store.load("sd"));

            status = 200;
            Emulator.press(Canvas.FIRE);
            Emulator.until("the score is marked sent", () -> "f".equals(store.load("sd")));
            assertEquals(2, requests.size());
            Map<String, String> sent = query(requests.get(1));
            assertEquals("http://scores.example/score2003.php", requests.get(1).substring(0, requests.get(1).indexOf('?')));
            assertEquals("GAME_ID", sent.get("gid"));
            assertEquals("ABC", sent.get("player"));
            assertEquals("120", sent.get("score"));
            assertEquals("abc@example.cz", sent.get("email"));
            // The check is recomputed from the expected player and score and the two fixed
            // strings, so only rand is taken from the request.
            assertEquals(md5("GAME_ID" + "ABC" + 120 + "SECRET_KEY" + sent.get("rand")), sent.get("check"));
        }
        finally
        {
            server.stop(0);
        }
    }
}
