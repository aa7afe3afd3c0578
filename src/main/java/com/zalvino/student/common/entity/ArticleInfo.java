/*
 * Serializable article record; its fixed serialVersionUID keeps previously serialized objects
 * readable.
 */
package com.zalvino.student.common.entity;

import java.io.Serializable;

public class ArticleInfo implements Serializable{

	private static final long serialVersionUID = -3072193472365674958L;
	public long id;
	public String title;
	public String image;
	public String summary;
	public long app_id;
	public String remark;
	public long create_time;
	public long update_time;

}
