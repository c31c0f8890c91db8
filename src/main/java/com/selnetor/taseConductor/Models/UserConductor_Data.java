package com.selnetor.taseConductor.Models;

/**
 * The driver's record written to Firebase under "Driver/<id>": the driver's id and last position.
 * The no-arg constructor and the getters and setters let the database store and rebuild it.
 */
public class UserConductor_Data {

    private String id;
    private double latitud;
    private double longitud;

    public UserConductor_Data() {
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
