/*
 * A stand-in for the game's score server, which is not part of this project. It takes what
 * Tetris.postScore sends: GET /score2003.php?gid=&player=&score=&email=&rand=&check=, where check
 * is the lowercase hex MD5 of "GAME_ID" + player + score + "SECRET_KEY" + rand. A submission whose
 * check matches is recorded as one printed line and answered 200; anything else gets 403.
 *
 * Run: java stubs/ScoreServer.java PORT, then start the emulator with
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT so the game's requests reach it.
 */
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ScoreServer
{
    public static void main(String[] args) throws Exception
    {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/score2003.php", ScoreServer::submit);
        server.start();
        System.out.println("score server on 127.0.0.1:" + args[0]);
    }

    private static void submit(HttpExchange exchange) throws java.io.IOException
    {
        Map<String, String> fields = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String field : query == null ? new String[0] : query.split("&"))
        {
            String[] pair = field.split("=", 2);
            fields.put(pair[0], pair.length > 1 ? pair[1] : "");
        }
        String player = fields.get("player"), score = fields.get("score"), email = fields.get("email");
        boolean accepted = "GAME_ID".equals(fields.get("gid")) && player != null && score != null
            && email != null && fields.get("rand") != null && md5("GAME_ID" + player + score
            + "SECRET_KEY" + fields.get("rand")).equals(fields.get("check"));
        if (accepted)
        {
            System.out.println("score: player=" + player + " email=" + email + " score=" + score);
        }
        exchange.sendResponseHeaders(accepted ? 200 : 403, -1);
        exchange.close();
    }

    private static String md5(String text)
    {
        try
        {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        }
        catch (java.security.NoSuchAlgorithmException exc)
        {
            throw new IllegalStateException(exc);
        }
    }
}
