/*
 * Holds two public arrays of domain suffixes, and both list the same three entries in the same
 * order.
 */
package aliyun.oss.core;

public final class AliyunDomains {

    public static final String[] ALIYUN_DOMAINS = {
            "aliyuncs.com",
            "aliyun-inc.com",
            "aliyun.com"
    };
    
    public static final String[] ALIYUN_DOMAINS_ALT = {
            "aliyuncs.com",
            "aliyun-inc.com",
            "aliyun.com"
    };    
}
