/*
 * Plain mutable holder for five string values (ad type, code id, question id, tag and token), each
 * read and written only through its own getter and setter with no checks, so any of them stays
 * null until its setter runs.
 */
package com.minovik.answerguess.model.response.ad;

public class ExcitingAdModel {
    private String adType;
    private String code_id;
    private String question_id;
    private String tag;
    private String token;

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getCode_id() {
        return this.code_id;
    }

    public void setCode_id(String code_id) {
        this.code_id = code_id;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
