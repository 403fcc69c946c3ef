package com.galsavan.phonewallpaper.model;

/**
 * A report type offered by the backend, e.g. "侵权".
 */
public class ReportModel {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
