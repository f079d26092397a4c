package com.tormelor.rota_management.model;

/**
 * One row of the reminder screen: a worker and whether its reminder is on.
 */
public class ReminderModel {
    private String name;
    private boolean aBoolean;
    private String workerId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getaBoolean() {
        return aBoolean;
    }

    public void setaBoolean(boolean aBoolean) {
        this.aBoolean = aBoolean;
    }

    public String getWorkerId() {
        return workerId;
    }

    public void setWorkerId(String workerId) {
        this.workerId = workerId;
    }
}
