/*
 * Pairs a list of string identifiers with a single Id.
 */
package com.zalvino.student.api.jp3.entity

import java.util.ArrayList

class VideoProgressReq(
    var Collection: ArrayList<String>,
    var Id: String
)
