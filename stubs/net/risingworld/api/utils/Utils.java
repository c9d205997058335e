// Stand-in for the game server's plugin API: checks of typed text and angle conversions.
package net.risingworld.api.utils;

public class Utils {

    public static class StringUtils {

        /** True for a whole number that fits an int, with an optional sign. */
        public static boolean isInteger(String s) {
            try {
                Integer.parseInt(s);
                return true;
            } catch (NumberFormatException ex) {
                return false;
            }
        }

        /** True for a decimal number with an optional sign and exponent, as Float.toString writes it. */
        public static boolean isNumeric(String s) {
            return s != null && s.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");
        }

        public static boolean isBoolean(String s) {
            return "true".equalsIgnoreCase(s) || "false".equalsIgnoreCase(s);
        }
    }

    public static class MathUtils {

        public static float radianToDegree(float radian) {
            return (float) Math.toDegrees(radian);
        }

        public static float degreeToRadian(float degree) {
            return (float) Math.toRadians(degree);
        }
    }
}
