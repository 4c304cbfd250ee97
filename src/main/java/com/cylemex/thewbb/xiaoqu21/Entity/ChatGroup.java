/*
 * Serializable chat group record with id, name, description, and current and max counts.
 */
package com.cylemex.thewbb.xiaoqu21.Entity;

import java.io.Serializable;

public class ChatGroup implements Serializable {
    public String id;
    public String name;
    public String description;
    public int current;
    public int max;
}
