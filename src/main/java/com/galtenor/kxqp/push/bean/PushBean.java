package com.galtenor.kxqp.push.bean;

/** A push message that reached the app: its id and category. */
public class PushBean {
    public long id;
    public String category;

    public PushBean(long id, String category) {
        this.id = id;
        this.category = category;
    }

    @Override
    public String toString() {
        return "PushBean{id=" + id + ", category=" + category + "}";
    }
}
