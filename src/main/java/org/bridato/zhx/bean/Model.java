/*
 * Plain holder of five public strings: arrearage, plus an in time, in station, out time and out
 * station. Each has a getter and setter that store and return the value unchanged, with no parsing
 * or checks, so every field is null until set.
 */
package org.bridato.zhx.bean;

public class Model{
    public String arrearage;
    public String time_in;
    public String station_in;
    public String time_out;
    public String station_out;

    public String getArrearage() {
        return arrearage;
    }

    public void setArrearage(String arrearage) {
        this.arrearage = arrearage;
    }

    public String getTime_in() {
        return time_in;
    }

    public void setTime_in(String time_in) {
        this.time_in = time_in;
    }

    public String getStation_in() {
        return station_in;
    }

    public void setStation_in(String station_in) {
        this.station_in = station_in;
    }

    public String getTime_out() {
        return time_out;
    }

    public void setTime_out(String time_out) {
        this.time_out = time_out;
    }

    public String getStation_out() {
        return station_out;
    }

    public void setStation_out(String station_out) {
        this.station_out = station_out;
    }
}
