/*
 * Returns a new StringBuilder seeded with the given text, ready for chained appends.
 */
package com.fenrofen.sdk;

public class TextBuilder {
    public static StringBuilder create(String s) {
        return new StringBuilder(s);
    }
}
