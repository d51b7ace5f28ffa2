package com.evrenor.kidsmedia.model.constants;

public class CommonDefine {
    /**
     * Eye-rest intervals in minutes, in the order of R.array.rest_rate; the preference "rest_rate"
     * is the index. 0 means no limit.
     */
    public static final int[] REST_RATE = {0, 15, 30, 45, 60};
}
