/*
 * Carries nullable result, image, download, description and force values.
 */
package com.zalvino.student.api.jp3.entity

data class ResponsePopularize(
    val result: Int?,
    val background: String?,
    val icon: String?,
    val download: String?,
    val describe: String?,
    val force: Int?
)
