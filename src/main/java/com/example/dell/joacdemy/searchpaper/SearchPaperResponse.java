/*
 * Gson model shared by three lookup replies, each holding items with an id and a name. In any one
 * reply, a list whose key is absent stays null.
 */
package com.example.dell.joacdemy.searchpaper;

import java.util.List;

/**
 * Reply of sections/all, subjects and teachers; each fills its own list.
 */
public class SearchPaperResponse {
    private List<ItemBean> sections;
    private List<ItemBean> subjects;
    private List<ItemBean> teachers;

    public List<ItemBean> getSections() {
        return sections;
    }

    public List<ItemBean> getSubjects() {
        return subjects;
    }

    /**
     * Only subjects and teachers have setters, so those two lists can be replaced or cleared after
     * parsing, while sections cannot.
     */
    public void setSubjects(List<ItemBean> subjects) {
        this.subjects = subjects;
    }

    public List<ItemBean> getTeachers() {
        return teachers;
    }

    public void setTeachers(List<ItemBean> teachers) {
        this.teachers = teachers;
    }

    public static class ItemBean {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
