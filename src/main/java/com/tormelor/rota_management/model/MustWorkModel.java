package com.tormelor.rota_management.model;

import hirondelle.date4j.DateTime;

/**
 * Name and dateTime stay null until set; both are public fields because adapters read them
 * directly. Away and Must are nullable, so null (never set) is kept apart from false.
 */
public class MustWorkModel {
    public String Name;
    public DateTime dateTime;
    private Boolean Away = null;
    private Boolean Must = null;

    public DateTime getDateTime() {
        return dateTime;
    }

    public void setDateTime(DateTime dateTime) {
        this.dateTime = dateTime;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public Boolean getAway() {
        return Away;
    }

    public void setAway(Boolean away) {
        Away = away;
    }

    public Boolean getMust() {
        return Must;
    }

    public void setMust(Boolean must) {
        Must = must;
    }
}
