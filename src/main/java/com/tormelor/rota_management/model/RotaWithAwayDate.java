package com.tormelor.rota_management.model;

import java.util.List;

/**
 * A worker with the ranges of days they are away.
 */
public class RotaWithAwayDate {
    private String name;
    private List<DateModel> dateModels;

    public RotaWithAwayDate(String name, List<DateModel> dateModels) {
        this.name = name;
        this.dateModels = dateModels;
    }

    public String getName() {
        return name;
    }

    public List<DateModel> getDateModels() {
        return dateModels;
    }
}
