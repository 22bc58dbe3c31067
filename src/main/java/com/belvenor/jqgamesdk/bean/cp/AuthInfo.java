package com.belvenor.jqgamesdk.bean.cp;

/**
 * A real-name check's answer: the age band (0 unknown, 1 under 16, 2 for 16 and 17, 3 adult).
 */
public class AuthInfo {
    private final int ageBand;
    private final boolean certified;
    private final int code;

    public AuthInfo(int ageBand, boolean certified, int code) {
        this.ageBand = ageBand;
        this.certified = certified;
        this.code = code;
    }

    public int getAgeBand() {
        return ageBand;
    }

    public boolean isCertified() {
        return certified;
    }

    public int getCode() {
        return code;
    }
}
