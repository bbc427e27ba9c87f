/*
 * Holds one match candidate, made of a float score, a user ID and a properties string, through
 * plain getters and setters.
 */
package com.alibaba.security.rp.verifysdk;

public class MatchItem {
    // 比对分数
    private float score;
    // 用户id
    private String userID;
    private String properties;

    /**
     * Leaves the score at 0 and both strings null.
     */
    public MatchItem() {
    }

    public MatchItem(float score, String userID, String properties) {
        this.score = score;
        this.userID = userID;
        this.properties = properties;
    }

    public void setScore(final float score) {
        this.score = score;
    }

    public float getScore() {
        return this.score;
    }

    public void setUserID(final String userID) {
        this.userID = userID;
    }

    public String getUserID() {
        return this.userID;
    }

    public String getProperties() {
        return this.properties;
    }

    public void setProperties(final String value) {
        this.properties = value;
    }
}
