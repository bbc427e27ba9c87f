/*
 * Base ICompare that subclasses extend by overriding only the operators that make sense for their
 * kind of value. Membership here compares strings exactly after splitting the server list on
 * commas.
 */
package com.taobao.slide.compare;

import java.util.Arrays;

/**
 * An operator a subclass does not support never matches. In and not-in test the client value
 * against the server's comma-separated list.
 */
public class DefCompare implements ICompare {

    @Override
    public boolean equals(String clientVal, String serverVal) {
        return false;
    }

    @Override
    public boolean equalsNot(String clientVal, String serverVal) {
        return false;
    }

    @Override
    public boolean greater(String clientVal, String serverVal) {
        return false;
    }

    @Override
    public boolean greaterEquals(String clientVal, String serverVal) {
        return false;
    }

    @Override
    public boolean less(String clientVal, String serverVal) {
        return false;
    }

    @Override
    public boolean lessEquals(String clientVal, String serverVal) {
        return false;
    }

    @Override
    public boolean fuzzy(String clientVal, String serverVal) {
        return false;
    }

    @Override
    public boolean fuzzyNot(String clientVal, String serverVal) {
        return false;
    }

    @Override
    public boolean in(String clientVal, String serverVal) {
        // The server list is trimmed and split on commas with any spaces around them. Client "b"
        // against " a , b,c " matches, while "B" or " b" does not, because contains uses exact
        // equals. Either value being null gives false.
        return clientVal != null && serverVal != null && Arrays.asList(serverVal.trim().split("\\s*,\\s*")).contains(clientVal);
    }

    @Override
    public boolean notIn(String clientVal, String serverVal) {
        // Plain negation of in, so a null client or server value makes notIn true.
        return !in(clientVal, serverVal);
    }
}
