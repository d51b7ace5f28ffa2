package com.evrenor.kidsmedia.model.bean;

/**
 * A tab title: a category id and its name. Also parsed from the server's {"id", "name"}.
 */
public class CategoryBean {
    private int id;
    private String name;

    public CategoryBean() {
    }

    public CategoryBean(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
