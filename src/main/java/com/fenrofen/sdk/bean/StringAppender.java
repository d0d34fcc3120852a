/*
 * Appends a value, a separator character and the next label to the builder, then returns that same
 * builder for chaining.
 */
package com.fenrofen.sdk.bean;

class StringAppender {
    StringAppender() {
    }

    public static StringBuilder append(StringBuilder builder, Object value, char separator, String next) {
        return builder.append(value).append(separator).append(next);
    }

    public static StringBuilder append(StringBuilder builder, String value, char separator, String next) {
        return builder.append(value).append(separator).append(next);
    }
}
