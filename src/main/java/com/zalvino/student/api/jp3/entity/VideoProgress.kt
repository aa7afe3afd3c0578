/*
 * Progress record for one video and student, defaulting zero/empty.
 */
package com.zalvino.student.api.jp3.entity

class VideoProgress {
    var CreateTime: Long = 0
    var Progress = 0
    var UpdateTime: Long = 0
    var VideoId: String = ""
    var StudentId: String = ""
}
