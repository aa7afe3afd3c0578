/*
 * Turns a numeric server error code into a Chinese message for the user. One static method looks
 * the code up in a fixed switch and falls back to the caller's message for unknown codes. It then
 * replaces any message with no character above U+00FF by a generic text that carries the code. The
 * public constants name codes that callers can compare against, and they also serve as case
 * labels.
 */
package com.zalvino.lib.common.utils;

/**
 * @ 说明: 接口报错文本处理
 */
public class ApiErrorTextUtil {

    /**
     * Each named code is also a case label below, so its value must differ from every other label
     * or the switch will not compile.
     */
    public static final int ERROR_CODE_NO_DATA = 9;
    // 过期的 token
    public static final int ERROR_CODE_TOKEN_EXPIRED_1 = 5;
    /**
     * Code 553 and this code share one message through a fall-through; ERROR_CODE_TOKEN_EXPIRED_1
     * maps to a different text.
     */
    public static final int ERROR_CODE_TOKEN_EXPIRED_2 = 1000115;
    public static final int ERROR_CODE_TOKEN_INVALID = 1000114;
    public static final int ERROR_CODE_ALREADY_LATEST_VERSION = 6001000;

    /**
     * Returns the mapped text for a known code, otherwise defaultMessage, and then applies the
     * Latin-1 check. defaultMessage must not be null when the code has no case, because matches is
     * called on it; for a mapped code it is overwritten before that call.
     */
    public static String getServerErrorText(int code, String defaultMessage) {
        // Starting from the caller's message lets unknown codes keep it, unless the final check
        // replaces it.
        String text = defaultMessage;
        // 000xx 通用错误处理
        switch (code) {
            // Codes 1 to 14 form the general group; 5 and 9 come from the named constants, so
            // changing those constants moves their messages to other codes.
            case 1:
                text = "请求失败，授权出现异常";
                break;
            case 2:
                text = "系统内部错误";
                break;
            case 3:
                text = "操作执行失败";
                break;
            case 4:
                text = "操作执行出现异常";
                break;
            case ERROR_CODE_TOKEN_EXPIRED_1:
                text = "请求失败，无效的token信息";
                break;
            case 6:
                text = "请求失败，无效的请求参数";
                break;
            case 7:
                text = "请求失败，无效的头部参数";
                break;
            case 8:
                text = "请求失败，数据已存在";
                break;
            case ERROR_CODE_NO_DATA:
                text = "请求失败，数据不存在";
                break;
            case 10:
                text = "操作执行超时";
                break;
            case 11:
                text = "请求失败，签名错误";
                break;
            case 12:
                text = "操作无效";
                break;
            case 13:
                text = "请求失败，没有权限";
                break;
            case 14:
                text = "请求失败，越权操作";
                break;
            // 学员端错误处理
            case 110301:
                text = "用户不存在";
                break;
            case 110307:
                text = "请求用户系统登录失败";
                break;
            case 110308:
                text = "验证码验证失败";
                break;
            case 110310:
                text = "此用户名已存在";
                break;
            case 110311:
                text = "此手机号已存在";
                break;
            case 110313:
                text = "密码错误";
                break;
            case 110314:
                text = "旧密码错误";
                break;
            case 200107:
                text = "该学员已绑定";
                break;
            case 110410:
                text = "根据监管要求，系统暂停服务";
                break;
            case 200401:
                text = "请求失败，学员不存在";
                break;
            case 200809:
                text = "班次已有学员预约或已过期，不能取消";
                break;
            case 200805:
                text = "重复预约";
                break;
            case 157:
                text = "用户已注销";
                break;
            case 167:
                text = "请求失败，理论培训(离线)禁用";
                break;
            case 201701:
                text = "视频资源不存在";
                break;
            case 165:
                text = "请求失败，理论培训禁用";
                break;
            case 800003:
                text = "数量不足";
                break;
            case 222204:
                text = "下载图片失败";
                break;
            case 222202:
                text = "没有识别到人脸";
                break;
            case 222203:
                text = "无法解析人脸";
                break;
            case 201204:
                text = "您的预约学时信息不存在";
                break;
            case 201205:
                text = "您预约的科目学时不足";
                break;
            case 201207:
                text = "预约已满";
                break;
            case 201209:
                text = "预约已达到每日上限";
                break;
            case 201210:
                text = "惩罚时间内不可预约";
                break;
            case 201212:
                text = "您的预约学时已达到每日上限";
                break;
            case 201213:
                text = "预约失败，该时段暂未开放预约";
                break;
            // Label order has no effect on matching, because a switch selects by value, so new
            // codes can go in any group.
            case ERROR_CODE_ALREADY_LATEST_VERSION:
                text = "已是最新版本号";
                break;
            // 20001000 ~ 20005000: 通用业务错误
            // 20001xxx 进入错误
            case 20001001:
                text = "请求失败，学员不能使用计时系统";
                break;
            // 20003xxx 支付错误
            case 20003003:
                text = "余额不足";
                break;
            case 20003004:
                text = "微信验证错误";
                break;
            // 20005xxx 其他错误
            case 20005005:
                text = "没有学员头像";
                break;
            case 20005006:
                text = "用户未激活";
                break;
            // 后台认证错误处理
            case 1000000:
                text = "请求失败，无效的应用标识";
                break;
            case 1000003:
                text = "请求地址无效";
                break;
            case 1000004:
                text = "请求失败，无效的应用凭证（1000004）";
                break;
            case 1000005:
                text = "请求失败，应用凭证无权限（1000005）";
                break;
            case 1000006:
                text = "请求失败，无效的应用凭证（1000006）";
                break;
            case 1000007:
                text = "请求失败，应用凭证无权限（1000007）";
                break;
            case 1000008:
                text = "请求失败，应用凭证未激活";
                break;
            case 1000009:
                text = "请求失败，接口未激活";
                break;
            case 1003020:
                text = "请求失败，信息类型无效";
                break;
            case 1003010:
                text = "请求失败，短信配置错误";
                break;
            case 1000105:
                text = "请求失败，用户不存在";
                break;
            case 1000110:
                text = "验证码填写错误";
                break;
            case 1000113:
                text = "请求失败，无效的用户类型";
                break;
            case ERROR_CODE_TOKEN_INVALID:
                text = "请求失败，临时凭证无效";
                break;
            // 553 falls through to the next label, so both codes return the expired-credential
            // text.
            case 553:
            case ERROR_CODE_TOKEN_EXPIRED_2:
                text = "请求失败，临时凭证过期";
                break;
            case 1000400:
                text = "请求失败，无效用户";
                break;
            case 1000500:
                text = "无操作权限";
                break;
            case 1000501:
                text = "请求失败，无效的请求凭证";
                break;
            case 1000502:
                text = "请求失败，无效的请求接口";
                break;
            case 1000503:
                text = "请求失败，无数据权限";
                break;
            case 100210050:
                text = "请求失败，无效微信应用凭证";
                break;
            case 100240163:
                text = "登录凭证已失效";
                break;
            // An unlisted code leaves text equal to defaultMessage.
            default:
                break;
        }
        // 适配纯中文提示
        if (text.matches("[\\x00-\\xff]*")) {
            // Example: code 404 with defaultMessage "Not Found" has no case, keeps "Not Found",
            // matches the pattern, and becomes the prefix followed by 404; a default of "网络错误"
            // would be returned unchanged.
            text = "请求失败，错误码：" + code;
        }
        // The result is never null, since a null default with an unmapped code throws before this
        // line.
        return text;
    }
}
