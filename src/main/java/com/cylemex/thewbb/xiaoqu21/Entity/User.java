/*
 * User profile record with identity, contact and personal fields; every field except the numeric
 * id, the timestamps included, is held as a string.
 */
package com.cylemex.thewbb.xiaoqu21.Entity;

public class User {
    public int id;
    public String name;
    public String nickname;
    public String email;
    public String phone;
    public String sex;
    public String profession;
    public String icon_url;
    public String nonce;
    public String online;
    public String created_at;
    public String updated_at;
    public String birthday;
    public String city;
}
