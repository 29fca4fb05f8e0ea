/*
 * Empty class with no members and no behavior of its own.
 */
package org.dordaza.cpp;

public class UmengUtils {
}
