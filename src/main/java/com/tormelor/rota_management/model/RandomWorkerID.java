package com.tormelor.rota_management.model;

/**
 * The id the server gave a worker, paired with the worker's name.
 */
public class RandomWorkerID {
    private int id;
    private String name;

    public RandomWorkerID() {
    }

    public RandomWorkerID(int id, String name) {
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
