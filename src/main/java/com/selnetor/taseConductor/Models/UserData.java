package com.selnetor.taseConductor.Models;

/**
 * The passenger's record read from Firebase "User": the passenger's id and position. The no-arg
 * constructor and the setters let the database rebuild it.
 */
public class UserData {

    private String id;
    private double latitud;
    private double longitud;

    public UserData() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getLatitud() {
        return latitud;
    }

    public void setLatitud(double latitud) {
        this.latitud = latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }
}
