// Stand-in for the cascade (province/city/district) picker library's City model
// (com.bellara.cascade.model), not served by any registry: a city name and its districts.
package com.bellara.cascade.model;

import java.util.ArrayList;

public class City {
    private String name;
    private ArrayList<District> districts;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<District> getDistricts() {
        return districts;
    }

    public void setDistricts(ArrayList<District> districts) {
        this.districts = districts;
    }
}
