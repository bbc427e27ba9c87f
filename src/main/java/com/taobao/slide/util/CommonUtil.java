/*
 * Static string helpers: an unsigned 32-bit hash of a string, and a regex alternation built from
 * operator symbols.
 */
package com.taobao.slide.util;

import java.util.List;
import java.util.regex.Pattern;

public class CommonUtil {

    /**
     * Non-negative; 0 for null.
     */
    public static long hash(String value) {
        // Masking with 0xffffffffL keeps the int hash's 32 bits as an unsigned long, so a hashCode
        // of -1 becomes 4294967295 rather than staying negative.
        return value == null ? 0 : value.hashCode() & 0xffffffffL;
    }

    /**
     * The symbols as a regex alternation, in the given order.
     */
    public static String formatOperateSymbols(List<String> symbols) {
        StringBuilder sb = new StringBuilder();
        for (String symbol : symbols) {
            // Pattern.quote makes each symbol match literally, and the separator goes in only
            // before the second and later symbols, so ["<", ">="] gives the two quoted symbols
            // joined by one bar.
            sb.append(sb.length() == 0 ? "" : "|").append(Pattern.quote(symbol));
        }
        return sb.toString();
    }
}
