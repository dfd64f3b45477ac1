/*
 * Builds a province, city and district tree from XML using SAX callbacks. startElement makes a
 * fresh object for each matching tag and fills it from the tag's attributes. endElement attaches
 * the finished object to its parent, or adds it to the result list for a province. The current
 * fields carry state between the two callbacks, so districts must close inside a city and cities
 * inside a province.
 */
package com.bellara.cascade.parser;

import com.bellara.cascade.model.City;
import com.bellara.cascade.model.District;
import com.bellara.cascade.model.Province;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class CascadeXmlHandler extends DefaultHandler {

    /**
     * getProvinces returns this list itself, so callers see and can change the same list the
     * parser fills.
     */
    private List<Province> provinces = new ArrayList<Province>();


    public List<Province> getProvinces() {
        return provinces;
    }

    Province currentProvince = new Province();

    City currentCity = new City();
    District currentDistrict = new District();

    @Override
    public void characters(char[] ch, int start, int length) {
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if (qName.equals("district")) {
            currentCity.getDistricts().add(currentDistrict);
        } else if (qName.equals("city")) {
            currentProvince.getCities().add(currentCity);
        } else if (qName.equals("province")) {
            provinces.add(currentProvince);
        }
    }

    @Override
    public void startDocument() {
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) {
        // Attributes are read by position, not by name: the first is the name and, for a district,
        // the second is the code. For example, a district tag with attributes X then 7 yields name
        // X and code 7. Other tags are ignored.
        if (qName.equals("province")) {
            currentProvince = new Province();
            currentProvince.setName(attributes.getValue(0));
            currentProvince.setCities(new ArrayList<City>());
        } else if (qName.equals("city")) {
            currentCity = new City();
            currentCity.setName(attributes.getValue(0));
            currentCity.setDistricts(new ArrayList<District>());
        } else if (qName.equals("district")) {
            currentDistrict = new District();
            currentDistrict.setName(attributes.getValue(0));
            currentDistrict.setCode(attributes.getValue(1));
        }
    }
}
