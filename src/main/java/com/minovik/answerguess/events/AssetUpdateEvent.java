/*
 * Gson-mapped holder for coin and cash counts with their type labels, used as an event; each field
 * is bound to the JSON key of the same name.
 */
package com.minovik.answerguess.events;

import com.google.gson.annotations.SerializedName;

public class AssetUpdateEvent {

    /**
     * Keys absent from the JSON leave the counts at 0 and the type labels null.
     */
    @SerializedName("coin_count")
    private int coin_count;
    @SerializedName("coin_type")
    private String coin_type;
    @SerializedName("cash_count")
    private int cash_count;
    @SerializedName("cash_type")
    private String cash_type;

    public int getCoin_count() {
        return coin_count;
    }

    public void setCoin_count(int coin_count) {
        this.coin_count = coin_count;
    }

    public String getCoin_type() {
        return coin_type;
    }

    public void setCoin_type(String coin_type) {
        this.coin_type = coin_type;
    }

    public int getCash_count() {
        return cash_count;
    }

    public void setCash_count(int cash_count) {
        this.cash_count = cash_count;
    }

    public String getCash_type() {
        return cash_type;
    }

    public void setCash_type(String cash_type) {
        this.cash_type = cash_type;
    }
}
