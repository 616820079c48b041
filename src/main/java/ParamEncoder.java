/*
 * URL-encodes a value as UTF-8, ignoring the int, and holds a static token.
 */
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

class ParamEncoder {

    static String token;

    static String encode(int unused, String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
