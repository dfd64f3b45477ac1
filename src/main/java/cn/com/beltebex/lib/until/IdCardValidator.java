package cn.com.beltebex.lib.until;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class IdCardValidator {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");
    /**
     * Weight i is 2^(17-i) mod 11, the weights of ISO 7064 MOD 11-2. The first is 2^17 mod 11 = 7.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum mod 11: remainder 0 maps to '1' and 2 maps to 'X'.
     */
    private static final String CHECK_CODES = "10X98765432";

    /** An 11-digit mainland mobile number starting with 13..19. */
    public static boolean isMobileNumber(String text) {
        return text != null && MOBILE.matcher(text).matches();
    }

    /** True when the text holds no Chinese character. */
    public static boolean isWithoutChinese(String text) {
        return text != null && !CHINESE.matcher(text).find();
    }

    /**
     * A resident ID number: 18 characters (17 digits, a valid birth date at 7..14 and the
     * ISO 7064 MOD 11-2 check character, X upper case) or the old 15-digit form (birth date yyMMdd at 7..12).
     */
    public static boolean isValidIdCard(String id) {
        if (id == null) {
            return false;
        }
        if (id.length() == 15) {
            // The old form has a two-digit year, which is read as 19yy.
            return id.matches("\\d{15}") && isDate("19" + id.substring(6, 12));
        }
        // The 18th character is left out of the digit check because it may be 'X'. A lower-case
        // 'x' fails the final comparison.
        if (id.length() != 18 || !id.substring(0, 17).matches("\\d{17}") || !isDate(id.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // These characters were checked to be digits, so each term is 0..9 times its weight.
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        return id.charAt(17) == CHECK_CODES.charAt(sum % 11);
    }

    private static boolean isDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Non-lenient, so a date like 19990230 fails instead of rolling over into March.
        format.setLenient(false);
        try {
            Date date = format.parse(yyyyMMdd);
            // Birth dates after now are rejected.
            return !date.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
