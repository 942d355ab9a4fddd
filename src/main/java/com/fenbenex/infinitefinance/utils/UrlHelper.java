/*
 * Holds the endpoint paths and base addresses used by the app, plus static builders that join them
 * into request URLs. getApiUrl, getResourceUrl and getUpdateUrl only concatenate a base with a
 * relative path. The H5 and wealth builders also add query parameters and then call addSuffix,
 * which appends the device id and "from=android". The session-bearing builders read the session id
 * through MyApplication.getInstance().getUserInfo() at call time and URL-encode it. The class
 * keeps no state of its own.
 */
package com.fenbenex.infinitefinance.utils;

import com.fenbenex.infinitefinance.MyApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class UrlHelper {

    /**
     * Base for getApiUrl; paths are appended directly, so the base keeps its trailing slash and
     * the paths have none: API_USER_LOGIN gives the base followed by "user/login".
     */
    public static final String API_OFFICIAL_URL = "https://api.finance-app.example/api/";
    public static final String API_TEST_URL = "http://172.17.22.45:8888/api/";

    /**
     * Base for getResourceUrl, joined with the "resource/....json" paths, e.g.
     * API_RESOURCE_AREA_LIST becomes this base followed by resource/area_list.json.
     */
    public static final String API_RESOURCE_OFFICIAL_URL = "https://api.finance-app.example/";
    public static final String API_RESOURCE_TEST_URL = "http://172.17.22.45:8888/";

    /**
     * Base for every getH5Url and getH5UrlWithSession variant; the page name goes between it and
     * the query string.
     */
    public static final String API_H5_OFFICIAL_URL = "http://mobile.finance-app.example/app/";
    public static final String API_H5_TEST_URL = "http://192.168.42.183:8099/app/";

    /**
     * Base for getWealthUrl, which adds no path and puts "?sessionid=" straight after it, so this
     * value has no trailing slash.
     */
    public static final String API_WEALTH_OFFICIAL_URL = "http://4g.finance-app.example/wealth";
    public static final String API_WEALTH_TEST_URL = "http://192.168.42.171:8025";

    /**
     * Base for getUpdateUrl, paired with API_UPDATE.
     */
    public static final String API_UPDATE_OFFICIAL_URL = "http://kht.stock-portal.example/";
    public static final String API_UPDATE_TEST_URL = "http://192.168.42.180:80/";

    //store

    public final static String STAT = "http://stat.stock-portal.example/app";
    /**
     * Relative path only; it needs a base in front before it can be loaded.
     */
    public static final String WEBVIEW_SHARE_CONTENT_URL = "share/news/";//新文章分享地址

    //account
    public final static String API_USER_LOGIN = "user/login";
    public final static String API_USER_INFO = "user/info";
    public final static String API_USER_INFO_MODIFY = "user/info/modify";
    public final static String API_USER_MOBILE_REG = "user/mobile_reg";
    public final static String API_USER_MOBILE_RESET_PASSWORD = "user/mobile/reset_password";
    public final static String API_USER_MOBILE_SEND_VCODE = "user/mobile/send_vcode";
    public final static String API_USER_MODIFY_PASSWORD = "user/modify_password";
    public final static String API_USER_MOBILE_FEED_BACK = "user/mobile_feed_back";

    //订单支付
    public final static String API_USER_ORDER_PAY_GATEWAY = "user/order/pay_gateway";
    public final static String API_USER_ORDER_ALIPAY_GATEWAY = "user/order/alipay_gateway";
    public final static String API_USER_ORDER_PAY_DETAIL = "user/order/detail";
    public final static String API_USER_ORDER_CANCEL = "user/order/cancel";
    public final static String API_USER_ORDER_LIST = "user/order/list";

    //订单合同
    public final static String API_USER_ORDER_SIGN_CONTRACT = "user/order/sign_contract";
    public final static String API_USER_ORDER_CONTRACT_DETAIL = "user/order/contract/detail";

    //产品列表
    public final static String API_USER_PRODUCT_LIST = "user/product/list";
    public final static String API_USER_PRODUCT_PERMISSION = "user/product/permission";

    //诊股
    public final static String API_USER_STOCK_COUNT_DIAGNOSE = "user/stock/count_diagnosis";
    public final static String API_USER_STOCK_DIAGNOSE = "user/stock/diagnosis";

    //免费资源
    public final static String API_USER_PRODUCT_CHECK_FREE_PRODUCT_EXISTS = "user/product/check_free_product_exists";

    //私信/消息/通知
    public final static String API_USER_MSG_HAS_UNREAD_MSG = "user/msg/has_unread_msg";

    public final static String API_USER_MSG_SYSTEM_NOTICE_LIST = "user/msg/system_notice_list";
    public final static String API_USER_MSG_PRODUCT_NOTICE_LIST = "user/msg/product_notice_list";
    public final static String API_USER_MSG_IDEA_NOTICE_LIST = "user/msg/idea_notice_list";
    public final static String API_USER_MSG_SET_READING_STATUS = "user/msg/set_reading_status";
    public final static String API_USER_MSG_SYSTEM_NOTICE_DETAIL = "user/msg/system_notice_detail";
    public final static String API_USER_MSG_SYSTEM_NOTICE_UNREADMSG_COUNT = "user/msg/system_notice_unreadmsg_count";

    //私信
    public final static String API_USER_MSG_UNREAD_MSG_LIST = "user/msg/unread_msg_list";

    //设置
    public final static String API_USER_APP_PUSH_SETTING = "user/app_push_setting";

    //help
    public final static String API_HELP_CONTACT_LIST = "help/contact_list";

    //广告
    public final static String API_ADV_LIST = "adv/list";
    public final static String API_ADV_STARTUP = "adv/startup";

    //策略提问
    public final static String API_USER_QUESTION_ASK = "user/question/ask";
    public final static String API_USER_QUESTION_LIST = "user/question/list";
    public final static String API_USER_QUESTION_REPLY_CONTENT = "user/question/reply_content";

    // stock
    public final static String API_STOCK_STOCK_CODE_LIST = "stock/stock_code_list";
    //指标
    public final static String F_POINT_TEST_CHECK = "Fcheck";
    public final static String F_POINT_TEST_RESULT = "Fresult";
    public final static String MAIN_POWER_TEST_CHECK = "maincheck";
    public final static String MAIN_POWER_TEST_RESULT = "mainresult";
    public final static String MONEY_STREAM_TEST_CHECK = "fundcheck";
    public final static String MONEY_STREAM_TEST_RESULT = "fundresult";
    public final static String ROLL_SNOW_TEST_CHECK = "snowcheck";
    public final static String ROLL_SNOW_TEST_RESULT = "snowresult";
    public final static String ALL_STOCK_TEST_RESULT = "checks";
    public final static String ALPHA_LH_ADDRESS = "alpha";
    /**
     * Same string as ALPHA_LH_ADDRESS, so both names resolve to one page.
     */
    public final static String ALPHA_TY_ADDRESS = ALPHA_LH_ADDRESS;
    public final static String ALPHA_VIP_ADDRESS = "alphaVIP";
    public final static String ALPHA_LH_URL = "alpha_stockpool";
    public final static String ALPHA_VIP_URL = "alphavip_stockpool";
    public final static String ALPHA_PROFILE_CHECK = "alpha_profile";
    public final static String ALPHA_PROFILE_RESULT = "profile_result";

    //相关H5地址
    public final static String STOCK_SCHOOL = "http://wx.finance-app.example/h5/index.html#/";
    /**
     * Complete addresses with a hash route after index.html; no builder here adds a base or suffix
     * to them.
     */
    public final static String STOCK_SCHOOL_SEARCH = "http://wx.finance-app.example/h5/index.html#/search";
    public final static String STOCK_SCHOOL_TUJIE = "http://wx.finance-app.example/h5/index.html#/tujie";
    public final static String STOCK_SCHOOL_K_LINE_INDEX = "http://wx.finance-app.example/h5/index.html#/k_line_index";


    public final static String API_RESOURCE_AREA_LIST = "resource/area_list.json";
    public final static String API_RESOURCE_BANK_TRANSFER = "resource/bank_transfer.json";

    //阿尔法理财
    public final static String PRODUCT_ALPHA_LH_HISTORY_URL = "product/alpha_lh/history_list";//历史收益
    public final static String PRODUCT_ALPHA_LH_STOCK_POOL_URL = "product/alpha_lh/stock_pool_list";//股票池
    public final static String PRODUCT_ALPHA_LH_TRADE_DATA_URL = "product/alpha_lh/tradedate_list";//交易日

    //阿尔法投研理财
    public final static String PRODUCT_ALPHA_TY_STOCK_POOL_URL = "product/alpha_ty/stock_pool_list";//股票池


    //阿尔法vip
    public final static String PRODUCT_ALPHA_VIP_STOCK_POOL_URL = "product/alpha_vip/stock_pool_list";//股票池
    public final static String PRODUCT_ALPHA_VIP_PROFIT_LIST_URL = "product/alpha_vip/profit_list";//历史收益
    public final static String PRODUCT_ALPHA_VIP_OPINION_LIST_URL = "product/alpha_vip/opinion_list";//最新观点
    public final static String PRODUCT_ALPHA_VIP_STOCK_COMMENT_LIST_URL = "product/alpha_vip/stock_comment_list";//最新点评
    /**
     * Sits under "resource/" and ends in .json like the other resource files, although it is
     * grouped with the VIP product paths.
     */
    public final static String PRODUCT_ALPHA_VIP_CONSULTANT_LIST_URL = "resource/consultant_list.json";//投资顾问
    public final static String PRODUCT_ALPHA_VIP_COMMON_PORBLEM_LIST_URL = "help/list";//常见问题
    /**
     * Same path as PRODUCT_ALPHA_VIP_STOCK_COMMENT_LIST_URL, so both reach one endpoint.
     */
    public final static String PRODUCT_ALPHA_VIP_COMMENT_LIST_URL = "product/alpha_vip/stock_comment_list";//股票、观点、策略点评


    //金牛智盈
    public final static String PRODUCT_JN_OPINION_LIST_URL = "product/idea/opinion_list";//最近点评
    public final static String PRODUCT_JN_HOLDING_REASON_URL = "product/idea/holding_reason";//持仓推荐理由列表
    public final static String PRODUCT_JN_HOLDING_LIST_URL = "product/idea/holding_list";//持仓列表
    public final static String PRODUCT_INFO_URL = "product/info";
    /**
     * Same path as PRODUCT_INFO_URL.
     */
    public final static String PRODUCT_ALPHA_VIP_PRODUCT_INFO_URL = "product/info";

    //投研
    public static final String TOUYAN_DETAIL_LIST_URL = "news/detail";
    public static final String TOUYAN_SHOUBIAN_URL = "news/master/list";
    public static final String TOUYAN_LIST_URL = "news/investment_research/list";
    public static final String TOUYAN_PRODUCT_LIST_URL = "product/app_sales_list";
    public static final String API_NEWS_TEACHING_LIST = "news/teaching/list";
    public static final String API_NEWS_INVESTMENT_TEACHING_LIST = "news/investment_teaching/list";
    //投研分享
    public static final String TOUYAN_SHARE_URL = "http://img.finance-app.example/app/wxshare.png";
    //版本更新
    public static final String API_UPDATE = "update";

    /**
     * Plain concatenation with no separator or encoding; getApiUrl(API_USER_INFO) yields the API
     * base followed by user/info.
     */
    public static final String getApiUrl(String api) {
        return API_OFFICIAL_URL + api;
    }

    public static final String getResourceUrl(String api) {
        return API_RESOURCE_OFFICIAL_URL + api;
    }

    public static final String getUpdateUrl(String api) {
        return API_UPDATE_OFFICIAL_URL + api;
    }

    /**
     * The page has no query yet, so addSuffix opens one with '?': getH5Url("x.html") ends in
     * "x.html?uv=<device id>&from=android".
     */
    public static final String getH5Url(String api) {
        return addSuffix(API_H5_OFFICIAL_URL + api, true);
    }

    /**
     * code and mk are inserted as given; since the query is already open, addSuffix continues it
     * with '&'. With code "a" and mk "b" the tail is "?code=a&mk=b&uv=<device id>&from=android".
     */
    public static final String getH5Url(String api, String code, String mk) {
        String url = API_H5_OFFICIAL_URL + api + "?code=" + code + "&mk=" + mk;
        return addSuffix(url, false);
    }

    /**
     * Same layout as the three-argument form plus userid and type; type is an int written as
     * decimal digits, so type 2 adds "&type=2" before the suffix.
     */
    public static final String getH5Url(String api, String code, String mk, String userId, int type) {
        String url = API_H5_OFFICIAL_URL + api + "?code=" + code + "&mk=" + mk + "&userid=" + userId + "&type=" + type;
        return addSuffix(url, false);
    }

    /**
     * The UTF-8 encoded session id opens the query, and the suffix follows with '&'. If encoding
     * throws, the assignment on the next line never runs, so the bare base-plus-page address is
     * returned.
     */
    public static final String getH5UrlWithSession(String api) {
        String url = API_H5_OFFICIAL_URL + api;
        try {
            url = url + "?sessionid=" + URLEncoder.encode(MyApplication.getInstance().getUserInfo().getSessionid(), "utf-8");
            url = addSuffix(url, false);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Builds the same sessionid-plus-suffix URL as the one-argument form, then appends each map
     * entry as key=value followed by '&', in the map's iteration order and without encoding.
     * {"id":"7"} gives "...?sessionid=S&uv=D&from=android&id=7&".
     */
    public static final String getH5UrlWithSession(String api, Map<String, String> params) {
        String url = API_H5_OFFICIAL_URL + api;
        try {
            url = url + "?sessionid=" + URLEncoder.encode(MyApplication.getInstance().getUserInfo().getSessionid(), "utf-8");
            url = addSuffix(url, false);
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append(entry.getKey());
                sb.append('=');
                sb.append(entry.getValue());
                sb.append('&');
            }
            // The '&' separates the map part from "from=android"; with an empty map the result
            // simply ends in "from=android&".
            url = url + "&" + sb.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Same steps as getH5UrlWithSession(String) but on the wealth base with no page path, giving
     * the base followed by "?sessionid=...&uv=...&from=android".
     */
    public static final String getWealthUrl() {
        String url = API_WEALTH_OFFICIAL_URL;
        try {
            url = url + "?sessionid=" + URLEncoder.encode(MyApplication.getInstance().getUserInfo().getSessionid(), "utf-8");
            url = addSuffix(url, false);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url;
    }

    // Appends the device id and platform; firstParam selects '?' or '&' as separator
    public static final String addSuffix(String url, boolean firstParam) {
        // Pass true only when url has no '?' yet, so that exactly one '?' opens the query.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(url);
        stringBuilder.append(firstParam ? "?" : "&");
        // The device id is appended as returned, and "from=android" always comes last, so anything
        // appended afterwards needs its own leading '&'.
        stringBuilder.append("uv=").append(PhoneUtils.getUniqueDeviceId());
        stringBuilder.append("&");
        stringBuilder.append("from=android");
        return stringBuilder.toString();
    }

}
