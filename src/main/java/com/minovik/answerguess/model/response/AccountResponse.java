/*
 * Holds the account data of a JSON reply as plain Java objects. The outer object carries a user
 * and a loosely typed from list, and the nested User carries the per-account counters, flags,
 * identifiers and timestamps. Fields annotated with SerializedName take their JSON key from the
 * annotation, while the others are matched by their own field name, so snake_case and camelCase
 * fields sit side by side. Getters and setters only read and write single fields, and no method
 * checks ranges or ties one field to another.
 */
package com.minovik.answerguess.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class AccountResponse {

    /**
     * Null when the reply has no user key or gives it as null, because nothing here sets a
     * default.
     */
    private User user;

    /**
     * The wildcard element type gives Gson no element class to bind to, so it fills the list with
     * its generic values: maps for objects, nested lists, strings, Double for every number and
     * Boolean. Callers must cast each element themselves.
     */
    private List<?> from;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public List<?> getFrom() {
        return from;
    }

    public void setFrom(List<?> from) {
        this.from = from;
    }

    @Override
    public String toString() {
        // Relies on User.toString for the nested object and prints the word null for either field
        // when it is absent.
        return "AccountResponse{" +
                "user=" + user +
                ", from=" + from +
                '}';
    }

    /**
     * A JSON key that is missing leaves its field at the Java default: 0 for int, false for
     * boolean and null for String and Date.
     */
    public static class User {

        private String province;
        private String city;
        /**
         * Has no annotation, so the JSON key must be exactly wrong_count, whereas rightCount
         * beside it gets right_count from its annotation.
         */
        private int wrong_count;
        private String name;
        @SerializedName("right_count")
        private int rightCount;
        @SerializedName("current_level")
        private int currentLevel;
        /**
         * As with every int field here, a JSON number with a fraction such as 1.5 makes Gson's
         * parse fail instead of rounding, while 2.0 is accepted as 2, and values outside the int
         * range also fail.
         */
        private int cash;
        private String phone;
        private int sex;
        private String wx_open_id;
        /**
         * Gson must turn the expire_time value into a Date. Which written forms work depends on
         * the date handling of the Gson instance in use, and a value it cannot read fails the
         * whole parse.
         */
        @SerializedName("expire_time")
        private Date expireTime;
        /**
         * Printed in full by toString, as are phone and wx_open_id.
         */
        private String token;
        /**
         * Only parsing can fill this field. setCreateTime takes a double and does not assign it,
         * so getCreateTime returns whatever parsing left, or null.
         */
        @SerializedName("create_time")
        private Date createTime;
        private String avatar;
        private String device_id;
        private int current_step;
        private int coin;
        private int id;
        @SerializedName("modify_time")
        private Date modifyTime;
        @SerializedName("reward_count")
        private int rewardCount;
        @SerializedName("ab_test_id")
        private String abtestId;
        @SerializedName("daily_reward_stage")
        private int dailyRewardStage;
        @SerializedName("daily_reward_count")
        private int dailyRewardCount;
        /**
         * Read as a JSON boolean here, whereas GlobalConfigResponse reads a key of the same name
         * as an int, so the two classes cannot share one value's type.
         */
        private boolean new_red_packet;
        private boolean valid_register;
        @SerializedName("daily_red_packet_count")
        private int dailyRedPacketCount;
        @SerializedName("daily_right_count")
        private int dailyRightCount;
        @SerializedName("invite_code")
        private String inviteCode;
        @SerializedName("daily_reward_draw")
        private boolean dailyRewardDraw;
        @SerializedName("daily_reward_amount")
        private int dailyRewardAmount;
        @SerializedName("continue_count")
        private int continueCount;
        @SerializedName("level_up_withdraw")
        private boolean levelUpWithdraw;

        public String getInviteCode() {
            return inviteCode;
        }

        public void setInviteCode(String inviteCode) {
            this.inviteCode = inviteCode;
        }

        public int getDailyRewardStage() {
            return dailyRewardStage;
        }

        public void setDailyRewardStage(int dailyRewardStage) {
            this.dailyRewardStage = dailyRewardStage;
        }

        public int getDailyRewardCount() {
            return dailyRewardCount;
        }

        public void setDailyRewardCount(int dailyRewardCount) {
            this.dailyRewardCount = dailyRewardCount;
        }

        public int getDailyRedPacketCount() {
            return dailyRedPacketCount;
        }

        public void setDailyRedPacketCount(int dailyRedPacketCount) {
            this.dailyRedPacketCount = dailyRedPacketCount;
        }

        public int getDailyRightCount() {
            return dailyRightCount;
        }

        public void setDailyRightCount(int dailyRightCount) {
            this.dailyRightCount = dailyRightCount;
        }

        public int getDailyRewardAmount() {
            return dailyRewardAmount;
        }

        public void setDailyRewardAmount(int dailyRewardAmount) {
            this.dailyRewardAmount = dailyRewardAmount;
        }

        public int getContinueCount() {
            return continueCount;
        }

        public void setContinueCount(int continueCount) {
            this.continueCount = continueCount;
        }

        public int getRewardCount() {
            return rewardCount;
        }

        public void setRewardCount(int rewardCount) {
            this.rewardCount = rewardCount;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public int getWrong_count() {
            return wrong_count;
        }

        public void setWrong_count(int wrong_count) {
            this.wrong_count = wrong_count;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getRightCount() {
            return rightCount;
        }

        public void setRightCount(int rightCount) {
            this.rightCount = rightCount;
        }

        public int getCurrentLevel() {
            return currentLevel;
        }

        public void setCurrentLevel(int currentLevel) {
            this.currentLevel = currentLevel;
        }

        public boolean isLevelUpWithdraw() {
            return levelUpWithdraw;
        }

        public void setLevelUpWithdraw(boolean levelUpWithdraw) {
            this.levelUpWithdraw = levelUpWithdraw;
        }

        public int getCash() {
            return cash;
        }

        public void setCash(int cash) {
            this.cash = cash;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getWx_open_id() {
            return wx_open_id;
        }

        public void setWx_open_id(String wx_open_id) {
            this.wx_open_id = wx_open_id;
        }

        public Date getExpireTime() {
            return expireTime;
        }

        public void setExpireTime(Date expireTime) {
            this.expireTime = expireTime;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        /**
         * Returns the stored Date reference itself, so a caller that mutates it also changes this
         * object's value. The same holds for expireTime and modifyTime.
         */
        public Date getCreateTime() {
            return createTime;
        }

        // Leaves the creation time unchanged.
        public void setCreateTime(double createTime) {
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getDevice_id() {
            return device_id;
        }

        public void setDevice_id(String device_id) {
            this.device_id = device_id;
        }

        public int getCurrent_step() {
            return current_step;
        }

        public void setCurrent_step(int current_step) {
            this.current_step = current_step;
        }

        public int getCoin() {
            return coin;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public Date getModifyTime() {
            return modifyTime;
        }

        public void setModifyTime(Date modifyTime) {
            this.modifyTime = modifyTime;
        }

        public boolean isNew_red_packet() {
            return new_red_packet;
        }

        public void setNew_red_packet(boolean new_red_packet) {
            this.new_red_packet = new_red_packet;
        }

        public String getAbtestId() {
            return abtestId;
        }

        public void setAbtestId(String abtestId) {
            this.abtestId = abtestId;
        }

        public boolean isValid_register() {
            return valid_register;
        }

        public void setValid_register(boolean valid_register) {
            this.valid_register = valid_register;
        }

        public boolean getDailyRewardDraw() {
            return dailyRewardDraw;
        }

        public void setDailyRewardDraw(boolean dailyRewardDraw) {
            this.dailyRewardDraw = dailyRewardDraw;
        }

        /**
         * Matched by its own name, chips. Like signCount and sign below, it is left out of
         * toString.
         */
        private int chips;

        public int getChips() {
            return chips;
        }

        public void setChips(int chips) {
            this.chips = chips;
        }

        /**
         * Read from sign_count. The sign field beside it has no annotation and is read from the
         * key sign.
         */
        @SerializedName("sign_count")
        private int signCount;
        private boolean sign;

        public int getSignCount() {
            return signCount;
        }

        public void setSignCount(int signCount) {
            this.signCount = signCount;
        }

        public boolean isSign() {
            return sign;
        }

        public void setSign(boolean sign) {
            this.sign = sign;
        }

        @Override
        public String toString() {
            // Prints only part of the fields. inviteCode, dailyRedPacketCount, dailyRightCount,
            // dailyRewardDraw, dailyRewardAmount, continueCount, levelUpWithdraw, chips, signCount
            // and sign do not appear, so a logged User never shows them. Labels mix JSON keys such
            // as right_count with field names such as expireTime. Strings are wrapped in single
            // quotes, and dates print through Date.toString.
            return "User{" +
                    "province='" + province + '\'' +
                    ", city='" + city + '\'' +
                    ", wrong_count=" + wrong_count +
                    ", name='" + name + '\'' +
                    ", right_count=" + rightCount +
                    ", current_level=" + currentLevel +
                    ", cash=" + cash +
                    ", phone='" + phone + '\'' +
                    ", sex=" + sex +
                    ", wx_open_id='" + wx_open_id + '\'' +
                    ", expireTime=" + expireTime +
                    ", token='" + token + '\'' +
                    ", createTime=" + createTime +
                    ", avatar='" + avatar + '\'' +
                    ", device_id='" + device_id + '\'' +
                    ", current_step=" + current_step +
                    ", coin=" + coin +
                    ", id=" + id +
                    ", modifyTime=" + modifyTime +
                    ", rewardCount=" + rewardCount +
                    ", abtestId='" + abtestId + '\'' +
                    ", dailyRewardStage=" + dailyRewardStage +
                    ", dailyRewardCount=" + dailyRewardCount +
                    ", new_red_packet=" + new_red_packet +
                    ", valid_register=" + valid_register +
                    '}';
        }

    }
}
