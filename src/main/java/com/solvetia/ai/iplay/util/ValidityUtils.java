/*
 * Provides null, blank and zero checks, number formatting through one shared DecimalFormat, and
 * parsing helpers for numbers written as text. The *Clean parsers first strip every comma with
 * removeCommas and then hand the result to parseInteger, parseLong or parseDouble. toBigDecimal
 * does the same before building a BigDecimal.
 */
package com.solvetia.ai.iplay.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

public class ValidityUtils {
    /**
     * Shared by every method here. The pattern gives grouping and two decimals, e.g. 1234.5
     * becomes "1,234.50". DecimalFormat is not synchronized, so the methods that use it are.
     */
    private static NumberFormat numberFormatter = new DecimalFormat("#,##0.00");

    /**
     * null or "" returns null. "true" or "false" (trimmed, any case) gives 1 or 0. Any other text
     * goes to Integer.valueOf, which does not trim, so " 5" or "   " throws a
     * NumberFormatException.
     */
    private static Integer parseInteger(String value) {
        if (value == null || value.equals("")) {
            return null;
        }
        if (value.trim().equalsIgnoreCase("false")) {
            return new Integer(0);
        }
        if (value.trim().equalsIgnoreCase("true")) {
            return new Integer(1);
        }
        return Integer.valueOf(value);
    }

    /**
     * A null number is formatted as zero, giving "0.00".
     */
    public static synchronized String formatDouble(Double number) {
        if (number == null) {
            number = new Double(0D);
        }
        return numberFormatter.format(number);
    }

    /**
     * Unlike formatDouble, a null number returns null instead of "0.00".
     */
    public static synchronized String formatNumber(Number number) {
        String formatted = null;
        if (number != null) {
            formatted = numberFormatter.format(number);
        }
        return formatted;
    }

    /**
     * Each "{i}" is replaced by params[i].toString() in index order. For example, "a{0}b{1}" with
     * ["x", 2] gives "axb2". A null element throws. Text put in earlier can still be replaced
     * later, so a params[0] of "{1}" becomes params[1].
     */
    public static String formatTemplate(String template, Object[] params) {
        for (int i = 0; i < params.length; i++) {
            template = template.replace("{" + i + "}", params[i].toString());
        }
        return template;
    }

    /**
     * When isZeroValidate is false, only null counts. When it is true, 0.0 also returns true.
     */
    public static boolean isNullOrZeroDouble(Double value, boolean isZeroValidate) {
        boolean result = false;
        if (value == null) {
            result = true;
        } else {
            if (isZeroValidate) {
                if (0D == value.doubleValue()) {
                    result = true;
                }
            }
        }
        return result;
    }

    public static boolean isNullInt(Integer value) {
        return isNullOrZeroInt(value, false);
    }

    public static boolean isNullOrZeroInt(Integer value, boolean isZeroValidate) {
        boolean result = false;
        if (value == null) {
            result = true;
        } else {
            if (isZeroValidate) {
                if (0 == value.intValue()) {
                    result = true;
                }
            }
        }
        return result;
    }

    public static boolean isNullLong(Long value) {
        return isNullOrZeroLong(value, false);
    }

    public static boolean isNullOrZeroLong(Long value, boolean isZeroValidate) {
        boolean result = false;
        if (value == null) {
            result = true;
        } else {
            if (isZeroValidate) {
                if (0L == value.longValue()) {
                    result = true;
                }
            }
        }
        return result;
    }

    public static boolean isNullObject(Object value) {
        return value == null;
    }

    public static boolean isNullDate(Date value) {
        return value == null;
    }

    /**
     * Returns true for both a null list and an empty list.
     */
    public static boolean isNullOrEmpty(List<?> list) {
        boolean result = false;
        if (list == null) {
            result = true;
        } else if (list.size() == 0) {
            result = true;
        }
        return result;
    }

    /**
     * Unlike parseInteger, this does not map "true" or "false", and bad text throws a
     * NumberFormatException.
     */
    private static Long parseLong(String value) {
        if (value == null || value.equals("")) {
            return null;
        }
        return Long.valueOf(value);
    }

    public static boolean isNullDouble(Double value) {
        return isNullOrZeroDouble(value, false);
    }

    /**
     * For example, "1,234.50" becomes "1234.50" and then the BigDecimal 1234.50. A string made
     * only of commas becomes "" and returns null. Other non-numeric text throws.
     */
    public static BigDecimal toBigDecimal(String bigDecimalStr) {
        bigDecimalStr = removeCommas(bigDecimalStr);
        if (bigDecimalStr == null || "".equals(bigDecimalStr)) {
            return null;
        }
        return new BigDecimal(bigDecimalStr);
    }

    /**
     * DecimalFormat.parse reads the leading number and ignores what follows, so "12abc" gives
     * 12.0. Only text with no leading number throws a ParseException, which is wrapped in a
     * RuntimeException.
     */
    public static synchronized Double parseDouble(String doubleStr) {
        if (doubleStr == null || doubleStr.equals("")) {
            return null;
        }
        try {
            return new Double(numberFormatter.parse(doubleStr).doubleValue());
        } catch (ParseException e) {
            throw new RuntimeException("转换出错", e);
        }
    }

    /**
     * For example, "1,000" becomes "1000" and then 1000.
     */
    public static Integer parseIntClean(String value) {
        return parseInteger(removeCommas(value));
    }

    public static Long parseLongClean(String value) {
        return parseLong(removeCommas(value));
    }

    /**
     * Takes the text after the first colon, or the whole string if there is none, because indexOf
     * gives -1 and -1 + 1 is 0. It then returns what lies between the first "[" and the first "]".
     * For example, "Error: bad [abc]" gives "abc". A missing "]" makes substring throw.
     */
    public static String extractBracketed(String exceptionMessage) {
        if (exceptionMessage == null) {
            return null;
        }
        String tmp = exceptionMessage.substring(exceptionMessage.indexOf(":") + 1);
        return tmp.substring(tmp.indexOf("[") + 1, tmp.indexOf("]"));
    }

    public static boolean isBlank(String value) {
        boolean rtn = false;
        if (value == null || "".equals(value.trim())) {
            rtn = true;
        }
        return rtn;
    }

    /**
     * Behaves exactly like isBlank. isNotBlank below is its negation.
     */
    public static boolean isBlankOrNull(String value) {
        boolean rtn = false;
        if (value == null || "".equals(value.trim())) {
            rtn = true;
        }
        return rtn;
    }

    public static boolean isNotBlank(String value) {
        boolean rtn = true;
        if (value == null || "".equals(value.trim())) {
            rtn = false;
        }
        return rtn;
    }

    /**
     * With "," as the only delimiter, StringTokenizer drops every comma, including repeated ones.
     * For example, "1,,2,3" becomes "123" and "," becomes "".
     */
    public static String removeCommas(String s) {
        if (s == null) {
            return null;
        }
        StringTokenizer token = new StringTokenizer(s, ",");
        String newS = "";
        while (token.hasMoreTokens()) {
            newS += token.nextToken();
        }
        return newS;
    }

    /**
     * Commas are stripped before parseDouble runs, so "1,234" gives 1234.0 even though the
     * formatter could also read the grouping.
     */
    public static Double parseDoubleClean(String doubleStr) {
        return parseDouble(removeCommas(doubleStr));
    }
}
