package com.minovik.answerguess.model.response;

/**
 * The server's answer: code 200 or 0 is success, msg tells why otherwise, data carries the body.
 */
public class ResultResponse<T> {
    public int code;
    public String msg;
    public T data;
}
