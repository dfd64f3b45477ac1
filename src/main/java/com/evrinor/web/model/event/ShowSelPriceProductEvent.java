package com.evrinor.web.model.event;

/**
 * Asks the price product filter to show the tags of the given category.
 */
public class ShowSelPriceProductEvent {

    /**
     * cguid and cname are stored as given and stay null until set.
     */
    private String cguid;
    private String cname;

    public String getCguid() {
        return cguid;
    }

    public void setCguid(String cguid) {
        this.cguid = cguid;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }
}
