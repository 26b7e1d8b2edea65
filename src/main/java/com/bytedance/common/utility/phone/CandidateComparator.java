/*
 * Orders phone number candidates by their number string and places null candidates after non-null
 * ones.
 */
package com.bytedance.common.utility.phone;

import java.util.Comparator;

final class CandidateComparator implements Comparator {
    public final int compareCandidates(PhoneNumberParser.PhoneNumberCandidate c1, PhoneNumberParser.PhoneNumberCandidate c2) {
        // A null first argument always sorts last, so compare(null, null) returns 1 rather than 0.
        if (c1 == null)
            return 1;
        if (c2 == null)
            return -1;
        else
            return c1.number.compareTo(c2.number);
    }

    @Override
    public final int compare(Object obj, Object obj1) {
        return compareCandidates((PhoneNumberParser.PhoneNumberCandidate) obj, (PhoneNumberParser.PhoneNumberCandidate) obj1);
    }
}
