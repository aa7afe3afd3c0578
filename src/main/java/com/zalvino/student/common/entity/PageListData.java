package com.zalvino.student.common.entity;

import java.util.List;

public class PageListData<T> {

	public List<T> datas;
	public int pageSize;
	public int index;

}
