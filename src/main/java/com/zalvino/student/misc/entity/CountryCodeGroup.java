/*
 * Holds one keyed group of CountryCode entries, in the JSON shape sketched below.
 */
package com.zalvino.student.misc.entity;

import java.util.List;

public class CountryCodeGroup {
    // [
    //      {
    //          "key": "A",
    //          "data": [ ]
    //      }
    // ]

    public String key;
    public List<CountryCode> data;
}
