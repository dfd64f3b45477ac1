package com.evrinor.web.application;

/**
 * Fixed values the screens share.
 */
public class AppFinalState {

    /** Six-digit passwords refused as too simple: one digit repeated, or a plain run up or down. */
    public static final String[] INVALID_PASSWORDS = {
            "000000", "111111", "222222", "333333", "444444", "555555", "666666", "777777", "888888", "999999",
            "012345", "123456", "234567", "345678", "456789",
            "987654", "876543", "765432", "654321", "543210"
    };

    /** Shop types: 1 a retail shop (零售), 2 a wholesale merchant (批发). */
    public enum UserType {
        /**
         * The index, not ordinal(), carries the value: the ordinals are 0 and 1, the indexes 1 and
         * 2.
         */
        TRDESMAN(1), MERCHANT(2);

        private final int index;

        UserType(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }

    /** Digits after the point of an amount typed. */
    public static final int AMOUNT_FORMAT = 2;

    /** Three equal digits, refused as the last three before the point of a card payment's amount (20000, 19999, 6666). */
    public static final String[] REPEATED_DIGITS = {"000", "111", "222", "333", "444", "555", "666", "777", "888", "999"};
}
