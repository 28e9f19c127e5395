/*
 * Plain holder for one branch, which also inherits the row colours and custom button of
 * CommonDataItem.
 */
package com.prisalor.model;

/**
 * One of the app's locations (branches): its city and state, telephone and map position.
 */
public class LocationItem extends CommonDataItem {
    private String city;
    private String state;
    /**
     * The telephone is kept as text exactly as received; no format is applied here.
     */
    private String telephone;
    /**
     * Latitude and longitude stay 0.0 until set, so an unset location reads as the point 0,0
     * rather than as missing.
     */
    private double latitude;
    private double longitude;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
