/*
 * Record of a title, a body and a long time value; time is 0 until setTime runs, and nothing here
 * fixes its unit.
 */
package com.evvodor.ninemenmorrisgame.common.model;

public class Note {

    private String title;
    private String body;
    private long time;

    public String getBody() {
        return this.body;
    }

    public long getTime() {
        return this.time;
    }

    public String getTitle() {
        return this.title;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
