package com.zalvino.student.api.data.match;

// DATA-SKELETON
public class OpponentModel4Log {
}
