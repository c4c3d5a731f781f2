/*
 * Provider that respondToChallenge runs through runWithProgress. Its get() asks the server what
 * answering a challenge costs. It also holds lenient static converters that trim an object's text
 * and parse it, falling back to a default value.
 */
package com.rendabex.sdk;

public class ChallengeCheckSupplier implements Provider {
    private GameHallServiceImpl hall;

    public ChallengeCheckSupplier() {
    }

    ChallengeCheckSupplier(GameHallServiceImpl parent) {
        this.hall = parent;
    }

    /**
     * Null gives defaultValue. Text that cannot be parsed throws NumberFormatException, a
     * RuntimeException, which also gives defaultValue. For example " 2.5 " gives 2.5 and "abc"
     * gives the default.
     */
    public static double asDouble(Object obj, double defaultValue) {
        try {
            return obj == null ? defaultValue : Double.parseDouble(obj.toString().trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    /**
     * Same fallback rule as asDouble. For example " 12 " gives 12, while "12.0" gives defaultValue
     * because parseInt rejects a decimal point.
     */
    public static int asInt(Object obj, int defaultValue) {
        int i;
        try {
            if (obj == null) {
                i = defaultValue;
            } else {
                i = Integer.parseInt(obj.toString().trim());
            }
            return i;
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    /**
     * Only null falls back to the default. Any other object comes back as its trimmed toString, so
     * an empty string stays empty.
     */
    public static String asString(Object obj, String defaultValue) {
        String i;
        try {
            if (obj == null) {
                i = defaultValue;
            } else {
                i = obj.toString().trim();
            }
            return i;
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    @Override // com.rendabex.sdk.Provider
    public final Object get() {
        // checkChallenge catches network errors and marks the result unsuccessful, so
        // PreBattleCallback always receives a non-null GetCmdCostRequest.
        return this.hall.checkChallenge(2, 1);
    }
}
