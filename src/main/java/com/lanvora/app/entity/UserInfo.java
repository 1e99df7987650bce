/*
 * Keeps a user's account record as a Serializable object with one getter and setter per field. The
 * record runs from login and channel identifiers and the session id to profile, password-hint and
 * last-login details. Java serialization writes every field, including password and sessionId,
 * since none is transient. Field names mix underscores and camel case, and any mapper that binds
 * by field name depends on that exact spelling.
 */
package com.lanvora.app.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class structure. Adding,
 * removing or retyping a field changes that value, and bytes written under the earlier shape then
 * fail to read back with InvalidClassException.
 */
public class UserInfo implements Serializable{


    private String chanerl_id;
    private String chanerl_type;
    private String coupons;
    private String create_date;
    /**
     * The only primitive field: it reads 0 when never set, while every String field reads null.
     */
    private int hits;
    private String integral;
    private String is_trash;
    private String last_login_ip;
    private String last_login_time;
    private String openid;
    private String password;
    private String phone;
    private String sex;
    private String userId;
    private String user_name;
    private String user_psw_hint_answer;
    private String user_psw_hint_id;
    private String sessionId;
    private String head_path;

    public String getChanerl_id() {
        return chanerl_id;
    }

    public String getChanerl_type() {
        return chanerl_type;
    }

    public String getCoupons() {
        return coupons;
    }

    public String getCreate_date() {
        return create_date;
    }

    public int getHits() {
        return hits;
    }

    public String getIntegral() {
        return integral;
    }

    public String getIs_trash() {
        return is_trash;
    }

    public String getLast_login_ip() {
        return last_login_ip;
    }

    public String getLast_login_time() {
        return last_login_time;
    }

    public String getOpenid() {
        return openid;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }

    public String getSex() {
        return sex;
    }

    public String getUserId() {
        return userId;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_psw_hint_answer() {
        return user_psw_hint_answer;
    }

    public String getUser_psw_hint_id() {
        return user_psw_hint_id;
    }

    public void setChanerl_id(String chanerl_id) {
        this.chanerl_id = chanerl_id;
    }

    public void setChanerl_type(String chanerl_type) {
        this.chanerl_type = chanerl_type;
    }

    public void setCoupons(String coupons) {
        this.coupons = coupons;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public void setIs_trash(String is_trash) {
        this.is_trash = is_trash;
    }

    public void setLast_login_ip(String last_login_ip) {
        this.last_login_ip = last_login_ip;
    }

    public void setLast_login_time(String last_login_time) {
        this.last_login_time = last_login_time;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setUser_psw_hint_answer(String user_psw_hint_answer) {
        this.user_psw_hint_answer = user_psw_hint_answer;
    }

    public void setUser_psw_hint_id(String user_psw_hint_id) {
        this.user_psw_hint_id = user_psw_hint_id;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getHead_path() {
        return head_path;
    }

    public void setHead_path(String head_path) {
        this.head_path = head_path;
    }
}
