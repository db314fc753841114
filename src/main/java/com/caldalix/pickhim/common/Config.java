/*
 * Groups the app IDs, keys, secrets, OAuth redirect URL, scopes and endpoint URLs for the QQ, Sina
 * Weibo, Xiaomi Push and WeChat services as nested classes of string constants. All of the values
 * are compile-time constants.
 */
package com.caldalix.pickhim.common;

public class Config {

    /**
     * The nested classes are not static, but their fields are static final constants, so callers
     * read them as Config.QQInfo.APP_ID without any instance.
     */
    public class QQInfo{
        public static final String APP_ID = "YOUR_QQ_APP_ID";
    }

    public class SinaWeibo{
        public static final String SINA_WEIBO_API_KEY = "YOUR_SINA_WEIBO_API_KEY";
        public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
        /**
         * Concatenation folds at compile time into one comma-separated scope list with no spaces,
         * ending in invitation_write.
         */
        public static final String WEIBO_SCOPE = "email,direct_messages_read,direct_messages_write,"
                + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                + "follow_app_official_microblog," + "invitation_write";
    }


    public class XiaoMiPush{
        public static final String APP_ID = "YOUR_XIAOMI_PUSH_APP_ID";
        public static final String APP_KEY = "YOUR_XIAOMI_PUSH_APP_KEY";
        public static final String APP_Secret = "YOUR_XIAOMI_PUSH_APP_SECRET";
    }


    public class WeiXin {
        //APP_ID 替换为你的应用从官方网站申请到的合法appID
        public static final String APP_ID = "YOUR_WEIXIN_APP_ID";
        /**
         *
         * appSecret
         */
        public static final String SECRET = "YOUR_WEIXIN_APP_SECRET";
        /**
         *
         * 获取openid accessToken值的url
         */
        public  final static String API_URL_ACCESS_TOKEN= "https://api.weixin.qq.com/sns/oauth2/access_token";
        /**
         * 获取用户个人信息的url
         */
        public  final static String API_URL_USERINFO = "https://api.weixin.qq.com/sns/userinfo";

    }

}
