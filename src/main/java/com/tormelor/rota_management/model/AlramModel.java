/*
 * Holds a name and a date4j DateTime, filled either by the two-argument constructor or by the
 * setters after the empty constructor; until then both fields stay null.
 */
package com.tormelor.rota_management.model;

import hirondelle.date4j.DateTime;

public class AlramModel {
    private String name = null;
    private DateTime dateTime = null;

    public AlramModel(String name, DateTime dateTime) {
        this.name = name;
        this.dateTime = dateTime;
    }

    public AlramModel() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DateTime getDateTime() {
        return dateTime;
    }

    public void setDateTime(DateTime dateTime) {
        this.dateTime = dateTime;
    }
}
