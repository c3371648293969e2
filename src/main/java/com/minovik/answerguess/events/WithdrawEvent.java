/*
 * Mutable withdrawal event carrying a cash amount and a type string, both set by the constructor
 * and changeable through setters.
 */
package com.minovik.answerguess.events;

public class WithdrawEvent {

    private int mCash;
    private String mType;

    public WithdrawEvent(int cash, String type) {
        mCash = cash;
        mType = type;
    }

    public int getCash() {
        return mCash;
    }

    public void setCash(int cash) {
        this.mCash = cash;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }
}
