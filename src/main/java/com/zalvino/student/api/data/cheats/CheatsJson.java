package com.zalvino.student.api.data.cheats;

// DATA-SKELETON
public class CheatsJson {
}
