/*
 * Static helpers for user-record text: detecting Chinese characters, deriving an age from an ID
 * number's birth date, finding the offset of the nth regex match, producing random strings, and
 * masking ID numbers, emails, login names, phone numbers and names for display. The masking
 * methods share one pattern: input that StringUtils.isSpace reports as blank yields an empty
 * string, and otherwise some characters are kept and the rest become asterisks. The class has no
 * fields, so no state carries between calls and the methods can be called in any order.
 */
package com.eldero.android.utilslibrary;

import android.annotation.SuppressLint;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextUtils {

    /**
     * 检查name是否包含汉字
     */
    public static boolean checkcountname(String name) {
        // The class covers U+4E00 to U+9FA5, and find() returns true as soon as any one character
        // of name falls in it, e.g. "Tom李" gives true.
        String regEx = "[\u4e00-\u9fa5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(name);
        return m.find();
    }

    /**
     * 根据身份证号算年龄
     * 身份证号长度为18或15
     */
    @SuppressLint("SimpleDateFormat")
    public static int countAge(String IdNumber) {

        // Only 18- and 15-character numbers carry a birth date at known offsets, so any other
        // length is rejected before a substring could go out of range.
        if (IdNumber.length() != 18 && IdNumber.length() != 15) {
            throw new IllegalArgumentException("身份证号长度错误");
        }

        String birthday = "";
        String month = "";
        String day = "";
        if (IdNumber.length() == 18) {
            // In an 18-character number the year is at offsets 6–9, the month at 10–11 and the day
            // at 12–13.
            birthday = IdNumber.substring(6).substring(0, 4);
            month = IdNumber.substring(10).substring(0, 2);
            day = IdNumber.substring(12).substring(0, 2);
        } else {
            // 15-character numbers store a two-digit year, which is read as 19xx.
            birthday = "19" + IdNumber.substring(6, 8);
            month = IdNumber.substring(8, 10);
            day = IdNumber.substring(10, 12);
        }

        Date date = new Date();// 得到当前的系统时间
        //计算年龄
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // All three parts come from formatting the same Date, so year, month and day stay
        // consistent with each other.
        String nowYear = sdf.format(date).substring(0, 4); // 当年
        String nowMonth = sdf.format(date).substring(5, 7);// 月份
        String nowDay = sdf.format(date).substring(8, 10);// 日

        int age = 0;
        // Age is the year difference, minus one when this year's birthday has not come yet, either
        // in the same month with a later birth day or in a later birth month. For example, birth
        // month 5 and day 20 against current month 5 and day 10 gives the difference minus one.
        // Non-digit parts make parseInt throw NumberFormatException.
        if (Integer.parseInt(month) == Integer.parseInt(nowMonth)) {
            if (Integer.parseInt(day) > Integer.parseInt(nowDay))
                return age = Integer.parseInt(nowYear) - Integer.parseInt(birthday) - 1;
            else {
                return age = Integer.parseInt(nowYear) - Integer.parseInt(birthday);
            }
        } else {
            if (Integer.parseInt(month) < Integer.parseInt(nowMonth)) {
                return age = Integer.parseInt(nowYear) - Integer.parseInt(birthday);
            } else {
                return age = Integer.parseInt(nowYear) - Integer.parseInt(birthday) - 1;
            }
        }
    }

    /**
     * Returns the start offset of the index-th match of the regex searchObj in contend, counting
     * from 1, e.g. "a" in "banana" with index 2 gives 3.
     */
    public static int getFromIndex(String contend, String searchObj, Integer index) {
        Pattern pattern = Pattern.compile(searchObj);
        Matcher matcher = pattern.matcher(contend);
        int counter = 0;
        // The loop stops on the index-th match so the matcher still holds it. With fewer matches,
        // find() ends false and start() throws IllegalStateException, so index must not exceed the
        // match count.
        while (matcher.find()) {
            counter++;
            if (counter == index) {
                break;
            }
        }
        return matcher.start();
    }

    /**
     * 获取本机ip地址
     */
    public static String getLocalIPAddress(Context context) {
        // Returns whatever NetManager.getIpAddress gives for this context, unchanged.
        String  l_strIP_Adress = NetManager.getIpAddress(context);
        return l_strIP_Adress;

    }

    /**
     * 获取32位随机字符串（小写字母和数字）
     */
    public static String getRandomString() {

        String str = "abcdefghijklmnopqrstuvwxyz0123456789";
        //创建StringBuffer对象
        StringBuffer sb = new StringBuffer();
        //创建Random对象
        Random random = new Random();
        // Each of the 32 positions gets an index from 0 to 35 into the 36-character alphabet, so
        // the result is always 32 lowercase letters or digits.
        for (int i = 0; i < 32; i++) {
            int number = random.nextInt(36);//获取随机数，范围是0-35
            //获取对应的字符，并添加到StringBuffer中
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }

    /**
     * 获取12位随机字母字符串
     */
    public static String getRandomString12() {
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        //创建StringBuffer对象
        StringBuffer sb = new StringBuffer();
        //创建Random对象
        Random random = new Random();
        // Same scheme with a 52-letter alphabet of lower- and uppercase letters and 12 positions.
        for (int i = 0; i < 12; i++) {
            int number = random.nextInt(52);//获取随机数，范围是0-51
            //获取对应的字符，并添加到StringBuffer中
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }

    /**
     * 处理证件号码（保留首位和末位）
     */
    public static String handleCardId(String cardId) {
        // Blank input returns "" before any substring call.
        if (StringUtils.isSpace(cardId)) {
            return "";
        }

        String reStr = "";
        // Keeps the first and last character and masks every one between, e.g. "123456" becomes
        // "1****6". A single character is returned as is.
        for (int i = 0, len = cardId.length(); i < len; i++) {
            if (i == len - 1) {
                reStr = reStr + cardId.substring(len - 1);
            } else {
                if (i == 0) {
                    reStr = cardId.substring(0, 1);
                } else {
                    reStr = reStr + "*";
                }
            }
        }
        return reStr;
    }
    /**
     * 处理证件号码（保留前6位和后4位）
     */
    public static String handleCardIdNew(String cardId) {
        if (StringUtils.isSpace(cardId)) {
            return "";
        }

        String reStr = "";
        // Keeps the first 6 and last 4 characters with len-10 asterisks between. For 18 characters
        // the loop sets the prefix at i=0 and then adds 8 stars for i=1..8, giving 6+8+4=18
        // characters.
        for (int i = 0, len = cardId.length(); i < len-9; i++) {
            if (i == 0) {
                reStr = cardId.substring(0,6);
            } else {
               reStr=reStr + "*";
            }
        }
        // Input shorter than 4 characters makes this substring throw
        // StringIndexOutOfBoundsException.
        reStr=reStr+cardId.substring(cardId.length()-4,cardId.length());
        return reStr;
    }

    /**
     * 处理邮箱
     */
    public static String handleEmail(String email) {
        if (StringUtils.isSpace(email)) {
            return "";
        }
        // Text without "@" is not treated as an email and is returned unmasked.
        if (!email.contains("@")) {
            return email;
        }
        String reStr = "";
        String[] strArr = email.split("@");
        for (int i = 0, len = strArr[0].length(); i < len; i++) {
            if (i == 0) {
                reStr = strArr[0].substring(0, 1);
            } else if (i == len - 1) {
                reStr = reStr + strArr[0].substring(len - 1);
            } else {
                reStr = reStr + "*";
            }
        }
        return reStr + "@" + strArr[1];
    }

    /**
     * 处理登录名（前2位后几位均为*）
     */
    public static String handleLoginName(String loginName) {
        if (StringUtils.isSpace(loginName)) {
            return "";
        }
        String reStr = "";
        int len = loginName.length();
        // Input shorter than 2 characters makes substring(0, 2) throw, so loginName needs at least
        // 2 characters.
        reStr = loginName.substring(0, 2);
        // Adds one asterisk per remaining character, so the length is kept, e.g. "admin" becomes
        // "ad***".
        for (int i = 0; i < len - 2; i++) {
            reStr = reStr + "*";
        }
        return reStr;
    }

    /**
     * 处理手机号
     */
    public static String handlePhone(String phone) {
        if (StringUtils.isSpace(phone)) {
            return "";
        }
        // Only 11-character numbers are masked, and all others are returned unchanged.
        if (phone.length() != 11) {
            return phone;
        }
        // Keeps the first 3 and last 4 characters, e.g. "12345678901" becomes "123****8901".
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /**
     * 处理姓名（仅保留最后一位）
     */
    public static String handleUserName(String userName) {
        if (StringUtils.isSpace(userName)) {
            return "";
        }

        String reStr = "";
        // Every character but the last becomes an asterisk, e.g. a 3-character name gives "**"
        // followed by its last character.
        for (int i = 0, len = userName.length(); i < len; i++) {
            if (i == len - 1) {
                reStr = reStr + userName.substring(len - 1);
            } else {
                reStr = reStr + "*";
            }
        }
        return reStr;
    }
}
