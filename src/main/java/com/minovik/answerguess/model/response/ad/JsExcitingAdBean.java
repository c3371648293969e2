/*
 * Mutable holder for an ad code id, a food type, a reward amount and a watched flag; the ints
 * start at 0, the flag at false and the id at null until a setter runs, and no setter validates
 * its input.
 */
package com.minovik.answerguess.model.response.ad;

/**
 * 激励 广告Bean
 */
public class JsExcitingAdBean {

    private String code_id;
    private int food_type;
    private int reward_amount;
    private boolean watched;

    public String getCode_id() {
        return this.code_id;
    }

    public void setCode_id(String code_id) {
        this.code_id = code_id;
    }

    public int getReward_amount() {
        return reward_amount;
    }

    public void setReward_amount(int reward_amount) {
        this.reward_amount = reward_amount;
    }

    public void setWatched(boolean watched) {
        this.watched = watched;
    }

    public int getFood_type() {
        return food_type;
    }

    public void setFood_type(int food_type) {
        this.food_type = food_type;
    }
}
