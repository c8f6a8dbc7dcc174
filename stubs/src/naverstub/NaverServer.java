// Stand-in for Naver's OAuth and user-id service, a sign-in service that can't be had here: a small
// HTTP server on loopback. Its authorize page redirects to the caller's redirect_uri with a code
// that it issues and the state it was given; its token address trades a code that it issued, for
// that client, for a token pair; getHashId_v2.xml answers the user's id for a token that it issued.
package naverstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class NaverServer implements HttpHandler {
    private final HttpServer server;
    private final String userId;
    private final Map<String, String> clientOfCode = new ConcurrentHashMap<String, String>();
    private final Set<String> accessTokens = ConcurrentHashMap.newKeySet();

    /** Starts the server on a free loopback port; every login signs in the user with this id. */
    public NaverServer(String userId) throws IOException {
        this.userId = userId;
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    /** The address that the Naver addresses' paths follow, ending in "/". */
    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/oauth2.0/authorize")) {
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            String code = UUID.randomUUID().toString();
            clientOfCode.put(code, query.get("client_id"));
            String redirect = query.get("redirect_uri");
            exchange.getResponseHeaders().set("Location", redirect + (redirect.contains("?") ? "&" : "?")
                    + "code=" + code + "&state=" + query.get("state"));
            reply(exchange, 302, "");
        } else if (path.equals("/oauth2.0/token")) {
            Map<String, String> body = form(read(exchange.getRequestBody()));
            String code = body.get("code");
            if (code != null && body.get("client_id") != null && body.get("client_id").equals(clientOfCode.remove(code))) {
                String accessToken = UUID.randomUUID().toString();
                accessTokens.add(accessToken);
                reply(exchange, 200, "{\"access_token\":\"" + accessToken + "\",\"refresh_token\":\"" + UUID.randomUUID()
                        + "\",\"token_type\":\"bearer\",\"expires_in\":\"3600\"}");
            } else {
                reply(exchange, 200, "{\"error\":\"invalid_request\",\"error_description\":\"no such code for this client\"}");
            }
        } else if (path.equals("/nidlogin/nid/getHashId_v2.xml")) {
            String token = exchange.getRequestHeaders().getFirst("Authorization");
            boolean known = token != null && accessTokens.contains(token);
            reply(exchange, 200, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><data><result><resultcode>"
                    + (known ? "00</resultcode><message>success</message></result><response><enc_id>" + userId + "</enc_id></response>"
                             : "024</resultcode><message>Authentication failed</message></result>")
                    + "</data>");
        } else {
            reply(exchange, 404, "");
        }
    }

    private static Map<String, String> form(String text) {
        Map<String, String> map = new HashMap<String, String>();
        if (text != null) {
            for (String pair : text.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
