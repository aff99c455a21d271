/*
 * A name and content pair, set once in the constructor and read back through getters; each one
 * becomes a row of the About list.
 */
package com.tornenor.calendar.bean;

/**
 * 人友列表的一项
 */
public class Renyou {
    private String name;
    private String content;

    public Renyou(String name, String content) {
        this.name = name;
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}
