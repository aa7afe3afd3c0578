/*
 * Holds a user's profile as public fields, with extra attributes kept in a nested Expands object
 * that stays null until assigned.
 */
package com.zalvino.student.api.data;

public class UserInfo {
    public long user_id;
    public int gender;
    public String name;
    public String idcard;
    public String icon;
    public String mobile;
    // 学员是否有教学车计时
    public boolean haveTiming = false;

    public Expands expands;
     /**
      * Expands is an inner, non-static class, so building one directly needs an enclosing UserInfo
      * instance.
      */
     public class Expands{
        public String vehicle_type;
        public int wechat_auth;
        public int mark_status;
        public String latitude_longitude;
        public int share_count;
         public int is_jp3_student;
         public String jp3_student_name;
         public String jp3_school_name;
         public int is_approve_jp3_student;
     }
}
