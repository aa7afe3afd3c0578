/*
 * Lists driving-license classes, each with display text, a numeric code from 1 to 13, a
 * two-character lesson code and two drawable resources. Gson reads a constant either from its text
 * or, through the alternate name, from its numeric code written as a string. valueOf(int) and
 * fromText give the same two lookups in code. getLicenseType expands a class into the list of
 * classes it covers, and toString returns the display text.
 */
package com.zalvino.student.common.entity;

import com.google.gson.annotations.SerializedName;
import com.zalvino.student.R;

import java.util.ArrayList;
import java.util.List;

public enum LicenseType {

    /**
     * With alternate "1", both JSON "A1" and JSON "1" deserialize to A1; serialization writes
     * "A1".
     */
    @SerializedName(alternate = "1", value = "A1")
    A1("A1",1, "01" , R.drawable.ic_license_type_a1, R.drawable.ic_license_type_a1_purple),
    @SerializedName(alternate = "2", value = "A2")
    A2("A2",2, "02", R.drawable.ic_license_type_a2, R.drawable.ic_license_type_a2_purple),
    @SerializedName(alternate = "3", value = "A3")
    A3("A3",3, "03", R.drawable.ic_license_type_a3, R.drawable.ic_license_type_a3_purple),
    @SerializedName(alternate = "4", value = "B1")
    B1("B1",4, "11", R.drawable.ic_license_type_b1, R.drawable.ic_license_type_b1_purple),
    @SerializedName(alternate = "5", value = "B2")
    B2("B2",5, "12", R.drawable.ic_license_type_b2, R.drawable.ic_license_type_b2_purple),
    @SerializedName(alternate = "6", value = "C1")
    C1("C1",6, "21", R.drawable.ic_license_type_c1, R.drawable.ic_license_type_c1_purple),
    @SerializedName(alternate = "7", value = "C2")
    C2("C2",7, "22", R.drawable.ic_license_type_c2, R.drawable.ic_license_type_c2_purple),
    @SerializedName(alternate = "8", value = "C3")
    C3("C3",8, "23", R.drawable.ic_license_type_c3, R.drawable.ic_license_type_c3_purple),
    @SerializedName(alternate = "9", value = "C4")
    C4("C4",9, "24", R.drawable.ic_license_type_c4, R.drawable.ic_license_type_c4_purple),
    @SerializedName(alternate = "10", value = "C5")
    C5("C5",10, "25", R.drawable.ic_license_type_c5, R.drawable.ic_license_type_c5_purple),
    @SerializedName(alternate = "11", value = "D")
    D("D",11, "31", R.drawable.ic_license_type_d, R.drawable.ic_license_type_d_purple),
    @SerializedName(alternate = "12", value = "E")
    E("E",12, "32", R.drawable.ic_license_type_e, R.drawable.ic_license_type_e_purple),
    @SerializedName(alternate = "13", value = "F")
    F("F",13, "33", R.drawable.ic_license_type_f, R.drawable.ic_license_type_f_purple),
    ;

    @SerializedName(alternate = "14", value = "M")
    public String desc;
    public int code;
    /**
     * Kept as text so that leading zeros, as in "01", are preserved.
     */
    public String lessonCode;
    /**
     * resourceId holds the plain icon and resourceId2 the purple icon, as each constant passes
     * them in that order.
     */
    public int resourceId;
    public int resourceId2;

    LicenseType(String desc, int code, String lessonCode, int resourceId, int resourceId2) {
        this.desc = desc;
        this.code = code;
        this.lessonCode = lessonCode;
        this.resourceId = resourceId;
        this.resourceId2 = resourceId2;
    }

    /**
     * Overloads the built-in valueOf(String). Codes outside 1 to 13 return null instead of
     * throwing, so callers must check the result; for example, valueOf(6) gives C1 and valueOf(0)
     * gives null.
     */
    public static LicenseType valueOf(int code) {

        switch (code) {
            case 1: return LicenseType.A1;
            case 2: return LicenseType.A2;
            case 3: return LicenseType.A3;
            case 4: return LicenseType.B1;
            case 5: return LicenseType.B2;
            case 6: return LicenseType.C1;
            case 7: return LicenseType.C2;
            case 8: return LicenseType.C3;
            case 9: return LicenseType.C4;
            case 10: return LicenseType.C5;
            case 11: return LicenseType.D;
            case 12: return LicenseType.E;
            case 13: return LicenseType.F;
            default:
                return null;
        }

    }

    /**
     * Exact, case-sensitive match on the display text, so "c1" or " C1" return null. A null
     * argument throws NullPointerException because equals is called on it.
     */
    public static LicenseType fromText(String licenseDesc) {

        if (licenseDesc.equals("A1")) {
            return LicenseType.A1;
        } else if (licenseDesc.equals("A2")) {
            return LicenseType.A2;
        } else if (licenseDesc.equals("A3")) {
            return LicenseType.A3;
        } else if (licenseDesc.equals("B1")) {
            return LicenseType.B1;
        } else if (licenseDesc.equals("B2")) {
            return LicenseType.B2;
        } else if (licenseDesc.equals("C1")) {
            return LicenseType.C1;
        } else if (licenseDesc.equals("C2")) {
            return LicenseType.C2;
        } else if (licenseDesc.equals("C3")) {
            return LicenseType.C3;
        } else if (licenseDesc.equals("C4")) {
            return LicenseType.C4;
        } else if (licenseDesc.equals("C5")) {
            return LicenseType.C5;
        } else if (licenseDesc.equals("D")) {
            return LicenseType.D;
        } else if (licenseDesc.equals("E")) {
            return LicenseType.E;
        } else if (licenseDesc.equals("F")) {
            return LicenseType.F;
        } else {
            return null;
        }
    }


    /**
     * Each list starts with the given class itself, followed by the covered classes in declaration
     * order; for example, B2 yields B2, C1, C2, C3, C4. D, E and F have no case, so they get an
     * empty list. A null argument throws NullPointerException at the switch.
     */
    public static List<LicenseType> getLicenseType(LicenseType licenseType){
        List<LicenseType> dataLsit = new ArrayList<>();
        //a1-A1 A3 B1 B2 C1 C2 C3 C4
        //a2-A2 B1 B2 C1 C2 C3 C4
        //a3-A3 C1 C2 C3 C4
        //B1 C1 C2 C3  C4
        //B2 C1 C2 C3 C4
        //c1-C1 C2 C3 C4
        //c2-C2
        //c3-C3 C4
        //c4-C4

        switch (licenseType){
            case A1:
                dataLsit.add(LicenseType.A1);
                dataLsit.add(LicenseType.A3);
                dataLsit.add(LicenseType.B1);
                dataLsit.add(LicenseType.B2);
                dataLsit.add(LicenseType.C1);
                dataLsit.add(LicenseType.C2);
                dataLsit.add(LicenseType.C3);
                dataLsit.add(LicenseType.C4);
                break;
            case A2:
                dataLsit.add(LicenseType.A2);
                dataLsit.add(LicenseType.B1);
                dataLsit.add(LicenseType.B2);
                dataLsit.add(LicenseType.C1);
                dataLsit.add(LicenseType.C2);
                dataLsit.add(LicenseType.C3);
                dataLsit.add(LicenseType.C4);
                break;
            case A3:
                dataLsit.add(LicenseType.A3);
                dataLsit.add(LicenseType.C1);
                dataLsit.add(LicenseType.C2);
                dataLsit.add(LicenseType.C3);
                dataLsit.add(LicenseType.C4);
                break;
            case B1:
                dataLsit.add(LicenseType.B1);
                dataLsit.add(LicenseType.C1);
                dataLsit.add(LicenseType.C2);
                dataLsit.add(LicenseType.C3);
                dataLsit.add(LicenseType.C4);
                break;
            case B2:
                dataLsit.add(LicenseType.B2);
                dataLsit.add(LicenseType.C1);
                dataLsit.add(LicenseType.C2);
                dataLsit.add(LicenseType.C3);
                dataLsit.add(LicenseType.C4);
                break;
            case C1:
                dataLsit.add(LicenseType.C1);
                dataLsit.add(LicenseType.C2);
                dataLsit.add(LicenseType.C3);
                dataLsit.add(LicenseType.C4);
                break;
            // C2 covers only itself, unlike C1 and C3, which also list later C classes.
            case C2:
                dataLsit.add(LicenseType.C2);
                break;
            case C3:
                dataLsit.add(LicenseType.C3);
                dataLsit.add(LicenseType.C4);
                break;
            case C4:
                dataLsit.add(LicenseType.C4);
                break;
        }

        return dataLsit;
    }

    /**
     * desc equals the constant name for every constant, so string output shows "A1" rather than a
     * numeric code.
     */
    @Override
    public String toString() {
        return desc;
    }

}
