// Stand-in for the cascade (province/city/district) picker library's Province model
// (com.bellara.cascade.model), not served by any registry: a province name and its cities.
package com.bellara.cascade.model;

import java.util.ArrayList;

public class Province {
    private String name;
    private ArrayList<City> cities;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<City> getCities() {
        return cities;
    }

    public void setCities(ArrayList<City> cities) {
        this.cities = cities;
    }
}
