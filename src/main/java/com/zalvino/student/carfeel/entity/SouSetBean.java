/*
 * Serializable record of type, content and sid, with no logic.
 */
package com.zalvino.student.carfeel.entity;

import java.io.Serializable;

public class SouSetBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public int type;
    public String content;
    public int sid;
}
