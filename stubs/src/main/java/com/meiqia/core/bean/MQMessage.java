// Stand-in for the Meiqia customer-chat SDK (com.meiqia.core), which no registry serves.
package com.meiqia.core.bean;

/** A chat message. */
public class MQMessage {
}
