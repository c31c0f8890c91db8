package com.selnetor.taseConductor.Models;

/**
 * One tax line of a trip receipt: its name, percentage and amount, as the server sends them.
 */
public class datosRecibo {

    private String name;
    private String percentage;
    private String amount;

    public datosRecibo(String name, String percentage, String amount) {
        this.name = name;
        this.percentage = percentage;
        this.amount = amount;
    }

    public String getName() {
        return name;
    }

    public String getPercentage() {
        return percentage;
    }

    public String getAmount() {
        return amount;
    }
}
