/*
 * Declares the ten operator checks a condition unit can apply, each comparing one client-side
 * value with one server-side value and returning whether the condition holds; every method takes
 * the client value first and the server value second.
 */
package com.taobao.slide.compare;

/**
 * One comparison per operator of a condition unit: the client's value against the server's.
 */
public interface ICompare {
    boolean equals(String clientVal, String serverVal);

    boolean equalsNot(String clientVal, String serverVal);

    boolean greater(String clientVal, String serverVal);

    boolean greaterEquals(String clientVal, String serverVal);

    boolean less(String clientVal, String serverVal);

    boolean lessEquals(String clientVal, String serverVal);

    boolean fuzzy(String clientVal, String serverVal);

    boolean fuzzyNot(String clientVal, String serverVal);

    boolean in(String clientVal, String serverVal);

    boolean notIn(String clientVal, String serverVal);
}
