/*
 * Eight bare constants with no fields; each name is its only value.
 */
package com.zalvino.student.reservation.entity;

public enum SubjectName {
    CLASSES1, REMOTE1, OPERATOR2, SIMULATE2, OPERATOR3, SIMULATE3, CLASSES4, REMOTE4
}
