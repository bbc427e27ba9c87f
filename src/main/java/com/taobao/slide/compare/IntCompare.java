/*
 * Compares a client value with a server value as 32-bit integers for the six ordering operators.
 * Every method parses both strings afresh with Integer.parseInt, so null, blank, decimal or
 * out-of-range text throws NumberFormatException instead of returning false.
 */
package com.taobao.slide.compare;

public class IntCompare extends DefCompare {

    @Override
    public boolean equals(String clientVal, String serverVal) {
        // Both values are parsed before comparing, so "007" equals "7".
        int clientInt = Integer.parseInt(clientVal);
        int serverInt = Integer.parseInt(serverVal);
        return clientInt == serverInt;
    }

    @Override
    public boolean equalsNot(String clientVal, String serverVal) {
        int clientInt = Integer.parseInt(clientVal);
        int serverInt = Integer.parseInt(serverVal);
        return clientInt != serverInt;
    }

    /**
     * The client value is always the left operand, so greater("5", "3") is true and means client
     * exceeds server.
     */
    @Override
    public boolean greater(String clientVal, String serverVal) {
        int clientInt = Integer.parseInt(clientVal);
        int serverInt = Integer.parseInt(serverVal);
        return clientInt > serverInt;
    }

    @Override
    public boolean greaterEquals(String clientVal, String serverVal) {
        int clientInt = Integer.parseInt(clientVal);
        int serverInt = Integer.parseInt(serverVal);
        return clientInt >= serverInt;
    }

    @Override
    public boolean less(String clientVal, String serverVal) {
        int clientInt = Integer.parseInt(clientVal);
        int serverInt = Integer.parseInt(serverVal);
        return clientInt < serverInt;
    }

    @Override
    public boolean lessEquals(String clientVal, String serverVal) {
        int clientInt = Integer.parseInt(clientVal);
        int serverInt = Integer.parseInt(serverVal);
        return clientInt <= serverInt;
    }
}
