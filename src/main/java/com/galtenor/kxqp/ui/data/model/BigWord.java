package com.galtenor.kxqp.ui.data.model;

import java.io.Serializable;

/**
 * A link shown under a game: link_type 0 in-app web page, 1 outside browser, 2 an in-app activity.
 */
public class BigWord implements Serializable {
    public int tid;
    public String title;
    public String link;
    public int link_type;
}
