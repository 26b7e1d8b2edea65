package com.bytedance.common.utility;

public class PhoneNumberFormatter {

    /**
     * Keeps only the digits and drops a leading 86 country code from a 13-digit result, so
     * "+86 138-0000-0000" gives "13800000000".
     */
    public static String format(String number) {
        String digits = number.replaceAll("[^0-9]", "");
        if (digits.length() == 13 && digits.startsWith("86")) {
            return digits.substring(2);
        }
        return digits;
    }
}
