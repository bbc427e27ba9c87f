/*
 * Compares client and server strings exactly or by prefix, with explicit null handling so no
 * method throws on null input.
 */
package com.taobao.slide.compare;

public class StringCompare extends DefCompare {

    @Override
    public boolean equals(String clientVal, String serverVal) {
        // Two nulls count as equal; one null and one non-null do not.
        return null == clientVal ? null == serverVal : clientVal.equals(serverVal);
    }

    @Override
    public boolean equalsNot(String clientVal, String serverVal) {
        return (null == clientVal) ? (null != serverVal) : !clientVal.equals(serverVal);
    }

    @Override
    public boolean fuzzy(String clientVal, String serverVal) {
        // Fuzzy is a prefix test: "abcd" ~= "ab" is true. A null on either side never matches, so
        // fuzzyNot treats it as a match.
        return null == clientVal || null == serverVal ? false : clientVal.startsWith(serverVal);
    }

    @Override
    public boolean fuzzyNot(String clientVal, String serverVal) {
        return null == clientVal || null == serverVal ? true : !clientVal.startsWith(serverVal);
    }
}
