package com.zalvino.student.api.data.cheats

/*
* 查看章节速查宝典
* */
class ChapterCheatsEntity(
    var cheatsId: Long,
    var name: String,
    var total: Int,
    var readCount: Int,
    var url: String,
)
