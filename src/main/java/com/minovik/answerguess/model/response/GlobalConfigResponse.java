/*
 * Carries global settings parsed from a JSON reply: counts, coin and cash figures, a low and a
 * high range, level totals and several lists. Each value sits in one field that its getter and
 * setter read and write unchanged. Annotated fields take their JSON key from SerializedName and
 * the rest from their own names, so renaming an unannotated field stops it matching its key.
 * Nothing here ties the lists to each other or checks one number against another.
 */
package com.minovik.answerguess.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GlobalConfigResponse {

    /**
     * degreeList and degreeNameList are separate lists. Nothing here keeps them the same length or
     * pairs their entries, so a caller indexing one by the other must compare their sizes first.
     */
    @SerializedName("degree_list")
    private List<Integer> degreeList;

    @SerializedName("degree_name_list")
    private List<String> degreeNameList;

    /**
     * Like the degree lists, richLevelList and richLevelNameList are independent, and each is null
     * when its key is missing.
     */
    @SerializedName("rich_level_list")
    private List<Integer> richLevelList;

    @SerializedName("rich_level_name_list")
    private List<String> richLevelNameList;

    /**
     * Elements are Double, so integral JSON numbers also come back as Double, for example 3 as
     * 3.0.
     */
    @SerializedName("degree_rank")
    private List<Double> degreeRank;

    private int round_count;
    private int coin_cash_proportion;
    /**
     * A double, so a value such as 0.5 keeps its fraction, unlike the int fields around it, where
     * a fractional number fails parsing; high_range behaves the same way.
     */
    private double low_range;
    private int allow_cash_count;
    /**
     * Parsed into the empty PageObjBean, so only whether page_obj was an object or null survives.
     */
    private PageObjBean page_obj;
    private int total_level;
    private double high_range;
    private int id;
    private int round_coin;
    private int const_num;
    private int perfect_level;
    /**
     * An int here, while AccountResponse.User reads a key of the same name as a boolean.
     */
    private int new_red_packet;
    @SerializedName("max_question_num")
    private int maxQuestionNum;

    /**
     * Null when absent, so callers need a null check before iterating. allow_cash_count is a
     * separate int and is not derived from this list's size.
     */
    @SerializedName("allow_cash_list")
    private List<Integer> allowCashList;

    public List<Integer> getAllowCashList() {
        return allowCashList;
    }

    public void setAllowCashList(List<Integer> allowCashList) {
        this.allowCashList = allowCashList;
    }

    public int getPerfect_level() {
        return perfect_level;
    }

    public void setPerfect_level(int perfect_level) {
        this.perfect_level = perfect_level;
    }

    public int getRound_count() {
        return round_count;
    }

    public void setRound_count(int round_count) {
        this.round_count = round_count;
    }

    public int getCoin_cash_proportion() {
        return coin_cash_proportion;
    }

    public void setCoin_cash_proportion(int coin_cash_proportion) {
        this.coin_cash_proportion = coin_cash_proportion;
    }

    public double getLow_range() {
        return low_range;
    }

    public void setLow_range(double low_range) {
        this.low_range = low_range;
    }

    public int getAllow_cash_count() {
        return allow_cash_count;
    }

    public void setAllow_cash_count(int allow_cash_count) {
        this.allow_cash_count = allow_cash_count;
    }

    public PageObjBean getPage_obj() {
        return page_obj;
    }

    public void setPage_obj(PageObjBean page_obj) {
        this.page_obj = page_obj;
    }

    public int getTotal_level() {
        return total_level;
    }

    public void setTotal_level(int total_level) {
        this.total_level = total_level;
    }

    public double getHigh_range() {
        return high_range;
    }

    public void setHigh_range(double high_range) {
        this.high_range = high_range;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRound_coin() {
        return round_coin;
    }

    public void setRound_coin(int round_coin) {
        this.round_coin = round_coin;
    }

    public int getConst_num() {
        return const_num;
    }

    public void setConst_num(int const_num) {
        this.const_num = const_num;
    }

    public int getNew_red_packet() {
        return new_red_packet;
    }

    public void setNew_red_packet(int new_red_packet) {
        this.new_red_packet = new_red_packet;
    }

    public int getMaxQuestionNum() {
        return maxQuestionNum;
    }

    public void setMaxQuestionNum(int maxQuestionNum) {
        this.maxQuestionNum = maxQuestionNum;
    }

    public List<Integer> getRichLevelList() {
        return richLevelList;
    }

    public void setRichLevelList(List<Integer> richLevelList) {
        this.richLevelList = richLevelList;
    }

    public List<String> getRichLevelNameList() {
        return richLevelNameList;
    }

    public void setRichLevelNameList(List<String> richLevelNameList) {
        this.richLevelNameList = richLevelNameList;
    }

    public List<Integer> getDegreeList() {
        return degreeList;
    }

    public void setDegreeList(List<Integer> degreeList) {
        this.degreeList = degreeList;
    }

    public List<String> getDegreeNameList() {
        return degreeNameList;
    }

    public void setDegreeNameList(List<String> degreeNameList) {
        this.degreeNameList = degreeNameList;
    }

    public List<Double> getDegreeRank() {
        return degreeRank;
    }

    public void setDegreeRank(List<Double> degreeRank) {
        this.degreeRank = degreeRank;
    }

    @Override
    public String toString() {
        // Prints every scalar field plus page_obj and allowCashList, but not the degree lists, the
        // rich-level lists or degreeRank. page_obj shows as the default Object text because
        // PageObjBean does not override toString.
        return "GlobalConfigResponse{" +
                "round_count=" + round_count +
                ", coin_cash_proportion=" + coin_cash_proportion +
                ", low_range=" + low_range +
                ", allow_cash_count=" + allow_cash_count +
                ", page_obj=" + page_obj +
                ", total_level=" + total_level +
                ", high_range=" + high_range +
                ", id=" + id +
                ", round_coin=" + round_coin +
                ", const_num=" + const_num +
                ", perfect_level=" + perfect_level +
                ", allowCashList=" + allowCashList +
                ", new_red_packet=" + new_red_packet +
                ", maxQuestionNum=" + maxQuestionNum +
                '}';
    }

    /**
     * Has no fields, so Gson skips every member of the page_obj object and the instance only marks
     * that one was present.
     */
    public static class PageObjBean {
    }
}
