// Stand-in for the online English-to-Hindi transliteration service that HindiKeyboardActivity2
// calls (R.string.transliterate_url): GET /transliterate?text=<Roman letters> answers the
// Devanagari text in UTF-8. Run it by hand with `java stubs/transliterate/TransliterateServer.java [port]`.
package transliterate;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TransliterateServer {
    /**
     * Roman letters -> {consonant} or {full vowel, vowel sign}. Upper case T, D, N, Sh are the
     * retroflex letters, A, I, U long vowels; other upper case letters are read as lower case.
     */
    private static final Map<String, String[]> TABLE = new HashMap<>();

    static {
        String[] t = ("k क kh ख g ग gh घ c च ch च chh छ j ज jh झ T ट Th ठ D ड Dh ढ N ण "
                + "t त th थ d द dh ध n न p प ph फ f फ़ b ब bh भ m म y य r र l ल v व w व "
                + "sh श Sh ष s स h ह z ज़ q क़ "
                + "a अ, aa आ,ा A आ,ा i इ,ि ee ई,ी ii ई,ी I ई,ी u उ,ु oo ऊ,ू uu ऊ,ू U ऊ,ू "
                + "e ए,े ai ऐ,ै o ओ,ो au औ,ौ").split(" ");
        for (int i = 0; i < t.length; i += 2) {
            TABLE.put(t[i], t[i + 1].split(",", -1));
        }
    }

    private static String[] find(String key) {
        String[] letter = TABLE.get(key);
        return letter != null ? letter : TABLE.get(key.toLowerCase(Locale.ROOT));
    }

    public static String transliterate(String text) {
        StringBuilder out = new StringBuilder();
        // true right after a consonant: a vowel becomes its sign, a consonant adds a virama
        boolean afterConsonant = false;
        int i = 0;
        while (i < text.length()) {
            // longest Roman group first (chh before ch before c)
            int n = Math.min(3, text.length() - i);
            String[] letter;
            while ((letter = find(text.substring(i, i + n))) == null && n > 1) {
                n--;
            }
            if (letter == null) {
                out.append(text.charAt(i));
                afterConsonant = false;
            } else if (letter.length == 1) {
                out.append(afterConsonant ? "्" : "").append(letter[0]);
                afterConsonant = true;
            } else {
                out.append(letter[afterConsonant ? 1 : 0]);
                afterConsonant = false;
            }
            i += n;
        }
        return out.toString();
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/transliterate", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String text = "";
                String query = exchange.getRequestURI().getRawQuery();
                if (query != null) {
                    for (String param : query.split("&")) {
                        if (param.startsWith("text=")) {
                            text = URLDecoder.decode(param.substring(5), "UTF-8");
                        }
                    }
                }
                byte[] body = transliterate(text).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port);
        System.out.println("Transliteration server on http://127.0.0.1:" + port + "/transliterate");
    }
}
