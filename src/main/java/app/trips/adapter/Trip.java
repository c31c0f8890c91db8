/*
 * Holds one trip's values without change: the constructor sets every field and only getters are
 * exposed, and TripHistoryAdapter reads them when it binds a row.
 */
package app.trips.adapter;

/**
 * One past trip of the driver, as the travels list sends it. Every value is kept as the server's
 * text.
 */
public class Trip {

    /**
     * The trip id, which TripHistoryAdapter sends as the "travelP" extra.
     */
    private String travel;
    private String startAddress;
    private String endAddress;
    private String dateInit;
    private String timeInit;
    /**
     * A bare number; the adapter appends " km" here and " min" to duration.
     */
    private String distance;
    private String duration;
    /**
     * Shown in the row and also passed on as the "status" extra.
     */
    private String status;
    /**
     * Shown after the "Calificación: " label.
     */
    private String ratePassenger;

    public Trip(String travel, String startAddress, String endAddress, String dateInit, String timeInit,
                String distance, String duration, String status, String ratePassenger) {
        this.travel = travel;
        this.startAddress = startAddress;
        this.endAddress = endAddress;
        this.dateInit = dateInit;
        this.timeInit = timeInit;
        this.distance = distance;
        this.duration = duration;
        this.status = status;
        this.ratePassenger = ratePassenger;
    }

    public String getTravel() {
        return travel;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public String getDateInit() {
        return dateInit;
    }

    public String getTimeInit() {
        return timeInit;
    }

    public String getDistance() {
        return distance;
    }

    public String getDuration() {
        return duration;
    }

    public String getStatus() {
        return status;
    }

    public String getRatePassenger() {
        return ratePassenger;
    }
}
