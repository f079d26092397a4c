package com.tormelor.rota_management.model;

import java.util.List;

/**
 * A worker with the ranges of days they must work.
 */
public class RotaWithMustDate {
    private String name;
    private List<DateModel> dateModels;

    public RotaWithMustDate(String name, List<DateModel> dateModels) {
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
