// Stand-in for the cascade (province/city/district) picker library's District model
// (com.bellara.cascade.model), not served by any registry: a district name and code.
package com.bellara.cascade.model;

public class District {
    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
