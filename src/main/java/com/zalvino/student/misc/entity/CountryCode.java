package com.zalvino.student.misc.entity;

/**
 * One entry of the country-code picker (assets/country_code.json), e.g. {"name": "中国", "code": "86"}.
 */
public class CountryCode {
    public String name;
    /**
     * Dialling code without the leading "+".
     */
    public String code;
}
