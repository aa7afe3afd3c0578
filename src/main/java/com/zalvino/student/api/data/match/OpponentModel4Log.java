/*
 * Serializable opponent entry with an id, a name, an image and a successful flag.
 */
package com.zalvino.student.api.data.match;

import java.io.Serializable;

public class OpponentModel4Log implements Serializable {
    private static final long serialVersionUID = 1L;
    public long id;
    public String name;
    public String image;
    public boolean successful;
}
