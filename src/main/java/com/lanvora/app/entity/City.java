/*
 * Holds a city's id and name, which callers set and read through plain accessors with no other
 * logic.
 */
package com.lanvora.app.entity;

public class City {

    private String cityId;
    private String cityName;

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
