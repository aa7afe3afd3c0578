/*
 * Video progress request body; Organization defaults unless given explicitly.
 */
package com.zalvino.student.api.jp3.entity

class UploadVideoProgressReq(
    var VideoId: String,
    var Progress: Int,
    var Organization: String = "XW3",
    var StudentId: String
)
