/*
 * Debounces clicks app-wide: a click passes when none has passed yet, when the clock went back, or
 * when 500 ms have passed since the last one that passed.
 */
package com.zalvino.student.utils;

public class LastClickTime {
    private static long lastClickTime = 0L;

    private static long interval = 500L;
    public static boolean clickNoRepeat(){
        long now = System.currentTimeMillis();
        long last = lastClickTime;
        // Rejected calls leave the timestamp alone: if a click passed at 1000, a call at 1300
        // fails and one at 1500 passes.
        if(last==0 || now<last || (now-last)>=interval){
            lastClickTime = now;
            return true;
        }
        return false;
    }
}
