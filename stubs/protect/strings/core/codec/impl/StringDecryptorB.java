/*
 * Stand-in for the string-protection runtime's second decoder, which can't be had here. Like
 * StringDecryptorA, whose decode it takes on, it decodes nothing and applies no key.
 */
package protect.strings.core.codec.impl;

public class StringDecryptorB extends StringDecryptorA {
}
