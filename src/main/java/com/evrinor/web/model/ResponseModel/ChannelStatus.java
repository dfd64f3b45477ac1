/*
 * Groups two ChannelStatusItem entries, one under official and one under nonofficial; each stays
 * null until its setter is called.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

public class ChannelStatus implements Serializable {
    private ChannelStatusItem nonofficial;
    private ChannelStatusItem official;
    public ChannelStatusItem getNonofficial() {
        return nonofficial;
    }

    public void setNonofficial(ChannelStatusItem nonofficial) {
        this.nonofficial = nonofficial;
    }

    public ChannelStatusItem getOfficial() {
        return official;
    }

    public void setOfficial(ChannelStatusItem official) {
        this.official = official;
    }
}
