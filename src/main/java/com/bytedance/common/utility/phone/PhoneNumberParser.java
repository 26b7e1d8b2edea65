package com.bytedance.common.utility.phone;

import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.common.utility.PhoneNumberFormatter;
import com.bytedance.common.utility.StringUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneNumberParser {
    
    /**
     * Keeps only '+' and digits, so "+86 138-0000-0000" becomes "+8613800000000" before matching.
     */
    private static final Pattern nonDigitPattern = Pattern.compile("[^+0-9]");
    
    private static Comparator<PhoneNumberCandidate> comparator = new CandidateComparator();

    public static class PhoneNumberCandidate {
        public String number;
        public List<String> numbers;
        
        public PhoneNumberCandidate() {
            this.numbers = new ArrayList<String>();
        }
    }

    public static String extractPhoneNumber(TelephonyManager tm) {
        String number = tm.getLine1Number();
        if (!TextUtils.isEmpty(number)) {            
            List<Pair<Pattern, String>> patterns = new ArrayList<Pair<Pattern, String>>();
            
            // 处理带有或不带有国家代码的标准移动电话号码，如果有国家代码，则去掉国家代码 
            patterns.add(new Pair<Pattern, String>(Pattern.compile("^(\\+86)?(1\\d{10})$"), "$2"));
            
            // A non-empty result means the number is 1 followed by 10 digits, with or without a
            // leading +86.
            String matchResult = PhoneNumberParser.matchPattern(number, patterns);
            if (!TextUtils.isEmpty(matchResult)) {
                return PhoneNumberFormatter.format(number);
            }
        }
        // Returns an empty string, never null, when the SIM reports no number or the number fails
        // the pattern.
        return "";
    }
    
    /**
     * Match the input with the list of patterns in order of the list, the only first matched pattern will work.
     * The construct of the Pair object consists of a first regular expression, and a second replacement value.
     * 
     * @param input
     * @param patterns list of first regular expressions of Pair to match the input and second replacement values to replace
     * @return returns the replaced value of first matched pattern, or null if there is no match
     */
    private static String matchPattern(String input, List<Pair<Pattern, String>> patterns) {
        // A null or empty pattern list, or empty input, yields null without trying any pattern.
        if (patterns != null && patterns.size() != 0 && !StringUtils.isEmpty(input)) {   
            String cleanInput = nonDigitPattern.matcher(input).replaceAll("");
            Matcher matcher;
            for (Pair<Pattern, String> pair : patterns) {
                matcher = pair.first.matcher(cleanInput);
                if (matcher.matches()) {
                    // The pattern must match the whole cleaned input, so "$2" yields just the 11
                    // digits and drops any +86 prefix.
                    return matcher.replaceAll(pair.second);
                }                
            }
        }
        return null;
    }
}
