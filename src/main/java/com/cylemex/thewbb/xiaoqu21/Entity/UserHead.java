/*
 * Holds only a user's nickname and icon URL, without the other profile fields.
 */
package com.cylemex.thewbb.xiaoqu21.Entity;

public class UserHead {
    public String icon_url;
    public String nickname;
}
