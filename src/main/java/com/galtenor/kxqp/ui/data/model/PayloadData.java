package com.galtenor.kxqp.ui.data.model;

/**
 * The payload of a partial item refresh: which part of the item changed.
 */
public class PayloadData {
    public final String type;

    public PayloadData(String type) {
        this.type = type;
    }
}
