/*
 * Default values for preferences; the rate-me countdown starts at 3.
 */
package air.dus.airport.utils;

public final class PreferenceDefaultValue {
    public static final int RATE_ME_COUNTDOWN = 3;
}
