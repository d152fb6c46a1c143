/*
 * Holds ID card data as plain public strings with no logic: the two image addresses plus the
 * fields read from the front and back.
 */
package app.income;

/**
 * 身份证信息：正反面图片地址和识别出的各项内容，全部齐全后才能提交
 */
public class UploadHelper {
    public String frontImageUrl;
    public String backImageUrl;

    // 正面
    public String name;
    public String sex;
    public String nationality;
    public String birthday;
    public String addr;
    public String idNo;

    // 反面
    public String depInfo;
    public String effDate;
    public String effBeginDate;
    public String effEndDate;
}
