/*
 * Holds shared OkHttp media types for request bodies: UTF-8 JSON and UTF-8 markdown text.
 */
package app.http;

import okhttp3.MediaType;

public class MediaTypes {
	//json请求
	public static final MediaType jsonType = MediaType.get("application/json; charset=utf-8");

	//请求Body中包含字符串数据
	public static final MediaType markdownType = MediaType.get("text/x-markdown; charset=utf-8");

	static {
		//请求Body中包图片数据
		MediaType.get("image/png");

		//请求Body中包含表单
		MediaType.get("application/x-www-form-urlencoded;charset=utf-8");
	}
}
