/*
 * Carries one must-work range for an automatic rota: a worker name, start and end java.util.Date
 * values, a shift number and the worker's color.
 */
package com.tormelor.rota_management.model;

import java.util.Date;

/**
 * Defaults differ by field: name and both dates start null, shiftType starts at 0, and workerColor
 * starts as an empty string.
 */
public class JsonMustAutoRotaModel {
    private String name = null;
    private Date startDate = null;
    private Date endDate = null;
    /**
     * Boxed Integer: the setter and full constructor accept null, which replaces the 0 default.
     */
    private Integer shiftType = 0;

    private String workerColor = "";

    public JsonMustAutoRotaModel() {
    }

    /**
     * Sets every field, so nulls passed in replace all the defaults above.
     */
    public JsonMustAutoRotaModel(String name, Date startDate, Date endDate, Integer shiftType, String workerColor) {
        this.name = name;
        this.startDate = startDate;
        this.endDate = endDate;
        this.shiftType = shiftType;
        this.workerColor = workerColor;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        // java.util.Date is mutable and the caller's instance is stored as is, so changing that
        // Date later moves this range too.
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Integer getShiftType() {
        return shiftType;
    }

    public void setShiftType(Integer shiftType) {
        this.shiftType = shiftType;
    }

    public String getWorkerColor() {
        return workerColor;
    }

    public void setWorkerColor(String workerColor) {
        this.workerColor = workerColor;
    }
}
