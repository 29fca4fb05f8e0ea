/*
 * Stand-in for the string-protection runtime, which can't be had here. It decodes nothing and
 * applies no key: it gives back the bytes it is handed as text, so hidden strings stay hidden.
 */
package protect.strings.core.codec.impl;

import java.nio.charset.StandardCharsets;

public class StringDecryptorA {
    public static String decode(byte[] data, int key) {
        return new String(data, StandardCharsets.UTF_8);
    }
}
