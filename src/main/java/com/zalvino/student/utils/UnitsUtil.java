package com.zalvino.student.utils;

import android.content.Context;

import java.util.Locale;

/**
 * Unit conversions for display.
 */
public class UnitsUtil {

    /**
     * A price in fen (1/100 yuan) as "¥12.50".
     */
    public static String formatPriceFenToRmb(Context context, double priceFen) {
        return String.format(Locale.CHINA, "¥%.2f", priceFen / 100);
    }
}
