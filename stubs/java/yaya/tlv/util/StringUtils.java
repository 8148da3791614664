// Small working replacement for the string helper of the maker's TLV library (not to be had here).
package yaya.tlv.util;

public class StringUtils {

    /** True for null and "". */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
