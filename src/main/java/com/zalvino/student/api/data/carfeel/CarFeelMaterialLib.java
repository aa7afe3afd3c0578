/*
 * Version number plus a list of CarfeelMaterial entries.
 */
package com.zalvino.student.api.data.carfeel;

import com.zalvino.student.carfeel.entity.CarfeelMaterial;

import java.util.List;

public class CarFeelMaterialLib {
    public long version;
    public List<CarfeelMaterial> data;
}
