package app.http;

import f.v;

public class MediaTypes {
	//json请求
	public static final v jsonType = v.a("application/json; charset=utf-8");

	//请求Body中包含字符串数据
	public static final v markdownType = v.a("text/x-markdown; charset=utf-8");

	static {
		//请求Body中包图片数据
		v.a("image/png");

		//请求Body中包含表单
		v.a("application/x-www-form-urlencoded;charset=utf-8");
	}
}
