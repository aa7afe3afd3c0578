/*
 * Holds an integer result code with its accompanying reason text.
 */
package com.zalvino.student.api.jp3.entity

data class ExtensionResult(
    var result: Int,
    var reason: String,
)
