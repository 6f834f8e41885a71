/*
 * Null-or-empty check; a string of only spaces counts as non-empty.
 */
package zlib;

/**
 * 字符串工具
 */
public class StringUtils {
    /** null或空串时返回true */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
