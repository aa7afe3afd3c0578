package com.zalvino.student.api.data.login;

// DATA-SKELETON
public class JP3StudentInfo {
}
