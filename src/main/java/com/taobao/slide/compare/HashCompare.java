/*
 * Decides whether a base string falls into a hash bucket range: digit runs pulled from val give a
 * modulus, a lower bound and an upper bound, and the hash of base modulo the first must lie
 * inclusively between the other two.
 */
package com.taobao.slide.compare;

import com.taobao.slide.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HashCompare extends DefCompare {
    private static Pattern p = Pattern.compile("\\d+");

    @Override
    public boolean equals(String base, String val) {
        Matcher m = p.matcher(val);

        List<Integer> hash = new ArrayList<>();
        while (m.find()) {
            String item = m.group();
            hash.add(Integer.parseInt(item));
        }

        // Exactly three numbers are required, so "100,20,30" works but "100,20" or "100,20,30,40"
        // throws; signs are ignored because only digit runs are matched.
        if (hash.size() != 3) {
            throw new IllegalArgumentException("did_hash exp format is illegal");
        }

        // With "100,20,30", a hash remainder of 25 matches and 31 does not; a zero modulus makes
        // this integer remainder throw ArithmeticException.
        long mod = CommonUtil.hash(base) % hash.get(0);
        return mod >= hash.get(1) && mod <= hash.get(2);
    }
}
