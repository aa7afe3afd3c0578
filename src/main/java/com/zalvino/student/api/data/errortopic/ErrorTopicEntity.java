package com.zalvino.student.api.data.errortopic;

// DATA-SKELETON
public class ErrorTopicEntity {
}
