/*
 * Exception that carries the numeric code, message and payload returned by the API.
 */
package com.zalvino.student.errortopic.entity

/**
 * Api统一异常，API返回的错误。
 */
class ApiException : Exception {
    var data: Any
    var code: Int = 0
    override var message: String

    constructor(code: Int, message: String, data: Any) : super() {
        this.code = code
        this.message = message
        this.data = data
    }

}
