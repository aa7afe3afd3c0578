package com.zalvino.student.api.data.jobtrain;

// DATA-SKELETON
public class JobRecordMin {
}
