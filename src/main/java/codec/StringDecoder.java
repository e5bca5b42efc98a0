package codec;

import java.nio.charset.StandardCharsets;

/**
 * Gives back the project's hidden strings as their bytes stand; the key is not applied.
 */
public class StringDecoder {

    public static String decode(byte[] data, String key) {
        return new String(data, StandardCharsets.UTF_8);
    }
}
