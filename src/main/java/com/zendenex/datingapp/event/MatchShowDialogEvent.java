/*
 * Immutable message bundling a member's usercode, headimage and int gender. All three are fixed in
 * the constructor and each has its own getter.
 */
package com.zendenex.datingapp.event;

public class MatchShowDialogEvent {
    private final String usercode;
    private final String headimage;
    private final int gender;

    public MatchShowDialogEvent(String usercode, String headimage, int gender) {
        this.usercode = usercode;
        this.headimage = headimage;
        this.gender = gender;
    }

    public String getUsercode() {
        return usercode;
    }

    public String getHeadimage() {
        return headimage;
    }

    public int getGender() {
        return gender;
    }
}
