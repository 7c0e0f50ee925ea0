/*
 * Static helpers for an Android app that handle time-zone and duration text, MD5 hex digests and
 * random ids, byte and bit packing, locale-to-code mapping, file cleanup and sizing, number-string
 * normalization, Wi-Fi scan filtering and current-SSID lookup, and mapping packed battery or
 * signal readings to resource ids. Most methods stand alone, but getWifiSsid falls back in turn to
 * getActiveNetworkInfo2 and getCurrentSsid, and get24GhzScanResults relies on indexOfSsid.
 * saveWifiConfig and getWifiConfig share one JSON object kept as the "WIFI_CONFIGS" preference
 * string. The battery and signal methods decode the same packing: a connection state in bits 8 to
 * 15 and a level in the low byte. The static dialog and dialogShowing fields are set by
 * showSessionExpiredDialog and cleared by its button.
 */
package app.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;

import com.dravivia.doorbell.DoorbellApplication;
import com.dravivia.doorbell.bean.Device;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class WifiUtils {
    public static AlertDialog progressDialog;

    /**
     * Holds the dialog most recently built by showSessionExpiredDialog; dialogShowing is set true
     * right after it is shown and false only when its positive button is pressed, so callers can
     * check the flag before showing another.
     */
    public static AlertDialog dialog;
    public static boolean dialogShowing = false;//防止弹出多个session过期弹窗
    /**
     * Returns the ID of the device's default zone, such as "Europe/Berlin", with no offset
     * applied.
     */
    public static String getTimeZoneId() {
        TimeZone tz = TimeZone.getDefault();
        return tz.getID();

    }

    /**
     * Builds a fractional offset in hours. The whole hours come from the current offset in
     * milliseconds divided by 3,600,000, which truncates toward zero. The minutes come from the
     * part after ':' in the zone's short daylight name. Example: for "GMT+05:30", tzInt is 5 and
     * mm is 30/60 = 0.5, giving 5.5; for "GMT-03:30", tzInt is -3 and the result is -3.5.
     */
    public static float getTimeZoneOffsetHours() {
        float time = 0;
        try {
            TimeZone tz = TimeZone.getDefault();

            int tzInt = tz.getOffset(System.currentTimeMillis()) / (1000 * 60 * 60);
            Logger.log("~~~~:","getDisplayName id="+tz.getID());
            //时间zoon=// -HH:mm
            String z = tz.getDisplayName(true, TimeZone.SHORT);
            Logger.log("~~~~:","time z="+z+"__tzInt="+tzInt);
            time = tzInt;
            //得到分钟部份
            if(!TextUtils.isEmpty(z)) {
                // Needs a name with a ':' such as "GMT+05:30"; a name like "CET" has no second
                // part, so indexing throws and the catch returns the whole-hour value already
                // stored in time.
                float mm = Float.parseFloat(z.split(":")[1])/60;
                // The fraction takes the sign of the whole-hour part, so a negative offset moves
                // further from zero instead of being cancelled.
                if(tzInt>=0){
                    time +=mm;
                }else{
                    time -=mm;
                }
                Logger.log("~~~~:","time timeForZone1="+time);
            }
        } catch (Exception e) {
            return time;
        }
        return time;
    }

    /**
     * 将秒数格式化为 HH:mm ss
     *
     * @return
     */
    public static String formatDurationHms(int m) {

        String timeForDur = "";
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                Duration duration = Duration.ofSeconds(m);
                long hours = duration.toHours();
                long minutes = duration.toMinutes() % 60;
                long seconds = duration.getSeconds() % 60;
                timeForDur = "";
                if (hours < 10) {
                    timeForDur = "0" + hours;
                } else {
                    timeForDur = hours + "";
                }
                if (minutes < 10) {
                    timeForDur += ":" + "0" + minutes;
                } else {
                    timeForDur += ":" + minutes;
                }
                if (seconds < 10) {
                    timeForDur += " " + "0" + seconds;
                } else {
                    timeForDur += " " + seconds;
                }

            }
        } catch (Exception e) {

        }
        return timeForDur;
    }

    /**
     * 根据时间偏移返回带日期标签的 HH:mm
     *
     * @return
     */
    public static String formatClockWithDayLabel(Activity activity, int timeZoneOffsetSecond) {
        long current_time = System.currentTimeMillis() + timeZoneOffsetSecond * 1000;
        String time = "";
        try {
            //HH -24小时，hh:12小时（12小时）---上午（am) 和下午昼（pm）
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.US);

            Date today = new Date();
            int dayNumber = Integer.valueOf(new SimpleDateFormat("dd").format(today).toString());
            int dayNum = Integer.valueOf(new SimpleDateFormat("dd", Locale.US).format(current_time));
            // Day comparison examples: if today is the 15th, a shifted day of 15 or 14 takes the
            // first prefix and 16 takes the second. If today is the 31st and the shifted day is 1,
            // the second clause fails, so the second prefix is used.
            if (dayNum <= dayNumber && (dayNum != 1 || dayNumber <= dayNum)) {
                time = activity.getString(2131821465) + formatter.format(current_time);
            } else {
                time = activity.getString(2131821466) + formatter.format(current_time);
            }


        } catch (Exception e) {

        }
        return time;
    }

    /**
     * Returns the installed package's versionCode, or 0 if the package manager can't find the
     * app's own package.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageInfo packageinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }


    /**
     * Starts from the application's default version name, so that value is returned when the
     * lookup fails.
     */
    public static String getVersionName(Context context) {
        String verName = DoorbellApplication.defaultVersionName;
        try {
            PackageInfo packageinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            verName = packageinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }


    /**
     * Builds the 32-character lowercase hex MD5 of the string's default-charset bytes and keeps
     * the first length characters, so length 8 yields the first 8 hex digits. A length above 32 or
     * below 0 makes substring throw. The method returns null only when the MD5 algorithm is
     * unavailable.
     */
    public static String md5Truncated(String str, int length) {

        try {
            java.security.MessageDigest md5 = java.security.MessageDigest
                    .getInstance("MD5");
            md5.update(str.getBytes());
            byte b[] = md5.digest();

            int i;

            StringBuilder buf = new StringBuilder();
            for (int offset = 0; offset < b.length; offset++) {
                // Java bytes are signed, so adding 256 maps -128..-1 onto 128..255. Values below
                // 16 get a leading "0", so 0x0A becomes "0a" and each byte always takes two hex
                // digits.
                i = b[offset];
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            return buf.toString().substring(0, length);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Computes the MD5 digest and renders it as lowercase hex. BigInteger with signum 1 treats the
     * digest as positive, so no minus sign appears. However, toString(16) drops leading zero
     * digits, which the loop below puts back.
     */
    public static String md5(String text) {
        byte[] digest = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(text.getBytes());
            digest = md.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("没有md5这个算法！");
        }
        // 将加密后的字节数组转成16进制字符串
        String encodeStr = new BigInteger(1, digest).toString(16);

        // Example: a digest whose first byte is 0x00 gives a 30-character string, so two zeros are
        // prepended to reach 32.
        int nullNum = 32 - encodeStr.length();
        // 补足32位前导0
        for (int i = 0; i < nullNum; i++) {
            encodeStr = "0" + encodeStr;
        }
        return encodeStr;
    }


    /**
     * 判断邮箱是非合格符合规则
     *
     * @param mail
     * @return
     */
    public static boolean isValidEmail(String mail) {
        boolean b = Pattern.compile("^\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*").matcher(mail).matches();
        return b;
    }

    /**
     * 生成16位的随机字符串
     *
     * @return
     */
    public static String randomId16() {

        String uuid = UUID.randomUUID().toString().replace("-", "");
        System.out.println("uuid32=" + uuid);
        if (TextUtils.isEmpty(uuid) || uuid.length() < 16) {
            uuid = "";
        } else {
            uuid = uuid.substring(0, 16);
        }
        return uuid;
    }


    /**
     * Linear search for the first entry whose SSID equals the given one (case-sensitive). Returns
     * -1 when none matches, which is the signal used to append a new SSID.
     */
    private static int indexOfSsid(List<ScanResult> list, ScanResult scanResult) {
        for (int i = 0; i < list.size(); i++) {
            if (scanResult.SSID.equals(list.get(i).SSID)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * wifi列表去重
     * @param context
     * @return 返回扫描到的SSID列表，一个SSID只包含强度最大的一个WIFI，只包含2.4G的SSID
     */
    @SuppressLint("MissingPermission")
    public static List<ScanResult> get24GhzScanResults(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wm == null) {// 不支持
            return new ArrayList<>();
        }

        List<ScanResult> scanResults = wm.getScanResults();
        List<ScanResult> ssidList = new ArrayList<>();
        for (ScanResult scanResult:scanResults) {//一个SSID只包含强度最大的一个WIFI
            int index = indexOfSsid(ssidList, scanResult);
            if (index == -1) {
                ssidList.add(scanResult);
            } else {
                ScanResult bean = ssidList.get(index);
                if (bean.level < scanResult.level) {
                    ssidList.remove(index);
                    ssidList.add(index, scanResult);
                }
            }
        }

        List<ScanResult> results = new ArrayList<>();
        for (int i = 0; i < ssidList.size(); i++) {
            String ssid = ssidList.get(i).SSID;
            int frequency = ssidList.get(i).frequency;
            //只添加2.4G和有名称的WIFI
            if (frequency > 2400 && frequency < 2500 && !TextUtils.isEmpty(ssid)){
                results.add(ssidList.get(i));
            }
        }
        return results;
    }

    /**
     * Converts milliseconds to "mm:ss", dropping any partial second. Minutes are not wrapped into
     * hours. Examples: 59,999 ms gives 59 s, so "00:59"; 3,725,000 ms gives 3725 s, so 62 minutes
     * and "62:05".
     */
    public static String formatDuration(long duration) {
        String time = "";
        StringBuilder sb = new StringBuilder();
        long second = duration / 1000;
        if (second >= 60) {
            long minute = second / 60;
            if (minute < 10) {
                sb.append("0" + minute);
            } else {
                sb.append("" + minute);
            }
            second = second % 60;
            if (second < 10) {
                sb.append(":0" + second);
            } else {
                sb.append(":" + second);
            }
        } else {
            if (second < 10) {
                sb.append("00:0" + second);
            } else {
                sb.append("00:" + second);
            }
        }
        time = sb.toString();
        return time;
    }

    /**
     * Keeps only the low 8 bits as a signed byte; for example, 200 becomes -56 and 256 becomes 0.
     */
    public static byte toByte(int i) {
        return (byte) i;
    }

    /**
     * Little-endian split: byte 0 is the lowest. Example: 0x12345678 gives {0x78, 0x56, 0x34,
     * 0x12}.
     */
    public static byte[] int32ToBytes(int v) {
        return new byte[]{
                (byte) (v & 0xFF),
                (byte) ((v >> 8) & 0xFF),
                (byte) ((v >> 16) & 0xFF),
                (byte) ((v >> 24) & 0xFF)};
    }


    /**
     * Accepts only 4- or 8-character binary strings and returns 0 for null or any other length. A
     * character other than 0 or 1 makes parseInt throw NumberFormatException. Examples: "1010"
     * gives 10; "11111111" gives 255 - 256 = -1, the two's-complement value of an 8-bit pattern
     * with the top bit set.
     */
    public static byte parseBinaryByte(String in) {
        if (in == null) {
            return 0;
        }

        int n = in.length();
        if (n != 4 && n != 8) {
            return 0;
        }

        byte b = 0;
        if (n == 8) {
            if ('0' == in.charAt(0)) {
                b = (byte) Integer.parseInt(in, 2);
            } else {
                b = (byte) ((Integer.parseInt(in, 2)) - 256);
            }
        } else {
            b = (byte) Integer.parseInt(in, 2);
        }
        return b;
    }

    /**
     * Maps the default locale's language to a short code. Most listed languages keep their two
     * letters, but zh becomes "cn", da "dk", ja "jp" and ko "kr". An empty language or any
     * unlisted one becomes "en", so "sv" gives "en".
     */
    public static String getLanguageCode() {

        String language = Locale.getDefault().getLanguage();

        if (TextUtils.isEmpty(language)) {
            language = "en";
        } else {
            if (language.toLowerCase(Locale.US).equals("zh")) {
                language = "cn";
            } else {
                if (language.toLowerCase(Locale.US).equals("de")) {
                    language = "de";
                } else {
                    if (language.toLowerCase(Locale.US).equals("da")) {
                        language = "dk";
                    } else {
                        if (language.toLowerCase(Locale.US).equals("nl")) {
                            language = "nl";
                        } else {
                            if (language.toLowerCase(Locale.US).equals("fr")) {
                                language = "fr";
                            } else {
                                if (language.toLowerCase(Locale.US).equals("ja")) {
                                    language = "jp";
                                } else {
                                    if (language.toLowerCase(Locale.US).equals("ko")) {
                                        language = "kr";
                                    } else {
                                        if (language.toLowerCase(Locale.US).equals("pt")) {
                                            language = "pt";
                                        } else {
                                            if (language.toLowerCase(Locale.US).equals("ru")) {
                                                language = "ru";
                                            } else {
                                                if (language.toLowerCase(Locale.US).equals("es")) {
                                                    language = "es";
                                                } else {
                                                    if (language.toLowerCase(Locale.US).equals("tr")) {
                                                        language = "tr";
                                                    } else {
                                                        if (language.toLowerCase(Locale.US).equals("it")) {
                                                            language = "it";
                                                        } else {
                                                            language = "en";
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }


        return language;
    }

    /**
     * Writes the 8 bits most significant first. The shift works on the sign-extended int, but &
     * 0x1 keeps just the wanted bit, and each byte 0 or 1 is appended as its decimal digit.
     * Examples: 5 gives "00000101" and -1 gives "11111111".
     */
    public static String toBinaryString(byte n) {
        StringBuffer s = new StringBuffer();
        byte a = (byte) (n >> 7 & 0x1);
        byte b = (byte) (n >> 6 & 0x1);
        byte c = (byte) (n >> 5 & 0x1);
        byte d = (byte) (n >> 4 & 0x1);
        byte e = (byte) (n >> 3 & 0x1);
        byte f = (byte) (n >> 2 & 0x1);
        byte g = (byte) (n >> 1 & 0x1);
        byte h = (byte) (n >> 0 & 0x1);
        s.append(a);
        s.append(b);
        s.append(c);
        s.append(d);
        s.append(e);
        s.append(f);
        s.append(g);
        s.append(h);
        return s.toString();
    }

    /**
     * 1 unsigned byte
     * 2 unsigned short (little endian)
     * 3 unsigned 3-byte (little endian)
     * 4 int (little endian)
     *
     * @param b
     * @return
     */
    public static long bytesToLittleEndian(byte[] b) {
        long v = 0;

        if (b.length == 1) {
            int v0 = b[0] & 0xff;
            v = v0;
        } else if (b.length == 2) {
            int v0 = b[0] & 0xff;
            v0 = v0 | (b[1] & 0xff) << 8;
            v = v0;
        } else if (b.length == 3) {
            int v0 = b[0] & 0xff;
            v0 = v0 | (b[1] & 0xff) << 8;
            v0 = v0 | (b[2] & 0xff) << 16;
            v = v0;
        } else if (b.length == 4) {
            int v0 = b[0] & 0xff;
            v0 = v0 | (b[1] & 0xff) << 8;
            v0 = v0 | (b[2] & 0xff) << 16;
            v0 = v0 | (b[3] & 0xff) << 24;
            v = v0;
        }
        return v;
    }

    /**
     * Starts from the framework's config_showNavigationBar boolean (false if the resource is
     * absent). The system property qemu.hw.mainkeys, read through reflection on the hidden
     * SystemProperties class, then overrides it: "1" means hardware keys and no bar, "0" forces a
     * bar. Any other value, or a reflection failure, keeps the resource value.
     */
    public static boolean hasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;
    }

    /**
     * 删除文件
     *
     * @param filePath
     */
    public static boolean deleteRecursively(String filePath) {
        File file = new File(filePath);
        boolean deleted = false;


        if (file.exists()) {
            if (file.isDirectory()) {
                String[] subfiles = file.list();
                if (subfiles == null || subfiles.length < 1) {
                    deleted = false;
                } else {
                    for (int i = 0; i < subfiles.length; i++) {
                        File subfile;
                        if (filePath.endsWith(File.separator)) {
                            subfile = new File(filePath + subfiles[i]);
                        } else {
                            subfile = new File(filePath + File.separator + subfiles[i]);
                        }

                        if (subfile.isFile()) {
                            subfile.delete();
                        }
                        if (subfile.isDirectory()) {
                            deleteRecursively(filePath + "/" + subfiles[i]);
                            deleted = true;
                        }
                    }

                }

            } else {
                deleted = false;
            }

        }
        return deleted;

    }

    /**
     * Depth-first removal: children are always handled with include = true, and the path itself is
     * deleted only when include is true. A directory is deleted only once it is empty after its
     * children are processed. Example: deleteFiles("/x", false) empties /x but keeps /x. An
     * exception such as a null listing is caught and printed, which stops the rest of that level.
     */
    public static void deleteFiles(String sPath, boolean include) {
        if (!TextUtils.isEmpty(sPath)) {
            try {
                File dirFile = new File(sPath);
                if (dirFile.isDirectory()) {
                    File[] files = dirFile.listFiles();
                    for (int j = 0; j < files.length; j++) {
                        deleteFiles(files[j].getAbsolutePath(), true);
                    }
                }

                if (include) {
                    if (!dirFile.isDirectory()) {
                        dirFile.delete();
                    } else {
                        if (dirFile.listFiles().length == 0) {
                            dirFile.delete();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除一个星期前的缓存图片
     *
     * @param dirFile
     */
    public static void deleteOldFiles(File dirFile) {

        try {
            File[] files = dirFile.listFiles();
            if (files == null)
                return;
            long currrntTime = System.currentTimeMillis();
            for (int j = 0; j < files.length; j++) {
                if (files[j].isDirectory()) {
                    deleteOldFiles(files[j]);
                } else {
                    long diff = currrntTime - files[j].lastModified();//获取文件最后修改的时间,返回从某年某月某日至某日的毫秒数
                    if (diff > 7 * 24 * 60 * 60 * 1000L) {//如果时间间隔大于一个星期
                        files[j].delete();//删除
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Treats t as minutes, despite the name. It rounds up at one decimal place, then intValue
     * truncates, and the result is split into hours and minutes. Examples: 125.04f becomes 125.1,
     * then 125, then "02:05"; 59.99f rounds up to 60.0, giving "01:00".
     */
    public static String formatHours(float t) {
        // 格式化浮点类型的小数点(保留1位小数)
        //bigDecimal.setScale()的第二个参数 ROUND_UP：取大于当前值的最小整数，ROUND_DOWN：取小于当前值的最大整数，ROUND_HALF_UP：四舍五入，ROUND_HALF_DOWN：五舍六入
        BigDecimal bigDecimal_three = new BigDecimal(t);
        int change_int = bigDecimal_three.setScale(1, BigDecimal.ROUND_UP).intValue();
        int hour = change_int / 60;
        int minute = change_int % 60;
        StringBuilder showTime = new StringBuilder();
        if (hour < 10) {
            showTime.append("0" + hour);
        } else {
            showTime.append(hour);
        }
        if (minute < 10) {
            showTime.append(":0" + minute);
        } else {
            showTime.append(":" + minute);
        }
        return showTime.toString();
    }

    /**
     * This method remove thousand separator
     *
     * @param original
     * @return
     */
    public static String normalizeNumber(String original) {
        String regex = "(\\d+)([\\.|\\,](\\d+))*";
        Matcher m = Pattern.compile(regex).matcher(original);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String value = m.group();
            sb.append(value);
        }
        String without;
        without = sb.toString().trim();
        int comma = without.indexOf(",");
        int dots = without.indexOf(".");
        // Both separators present: both are stripped and a '.' is inserted before the last two
        // digits. Example: "1.234,56" and "1,234.56" both become "123456" and then "1234.56".
        if (comma >= 0 && dots >= 0) {
            without = without.replaceAll(",", "");
            without = without.replaceAll("\\.", "");
            StringBuffer sbb = new StringBuffer(without);
            sbb.insert(without.length() - 2, ".");
            return sbb.toString();
        } else {
            // Comma only: exactly two characters after the first comma mean a decimal, so "12,50"
            // becomes "12.50"; otherwise commas are thousands marks, so "1,234" becomes "1234".
            // Dot only: exactly three digits after the first dot mean thousands, so "1.234"
            // becomes "1234", while "12.5" is left unchanged.
            if (comma >= 0) {
                String lastSub = without.substring(comma + 1).trim();
                if (lastSub.trim().length() == 2) {
                    without = without.replaceAll(",", ".");
                } else {
                    without = without.replaceAll(",", "");
                }
            } else {
                if (dots >= 0) {
                    String lastSub = without.substring(dots + 1).trim();
                    if (lastSub.trim().length() == 3) {
                        without = without.replaceAll("\\.", "");
                    }
                }
            }
        }
        return without.toString();
    }

    /**
     * This method replaces the decimal separator of the normalized number
     * by the one used in the original text
     *
     * @param without
     * @param original
     * @return
     */
    public static String matchDecimalSeparator(String without, String original) {
        String t = original;
        int comma = t.indexOf(",");
        int dots = t.indexOf(".");
        if (comma >= 0 && dots >= 0) {
            if (comma > dots) {
                without = without.replaceAll("\\.", ",");
            }
        } else {
            if (comma >= 0) {
                // The length is measured on everything after the comma in the whole original, so
                // any trailing text, as in "12,50 EUR", makes it longer than 2 and leaves the dot
                // in place.
                String lastSub = t.substring(comma + 1).trim();
                if (lastSub.trim().length() == 2) {
                    without = without.replaceAll("\\.", ",");
                }

            }
        }
        return without;
    }

    /**
     * This method remove numbers (with their separators) and commas
     *
     * @param original
     * @return
     */
    public static String removeNumbers(String original) {
        String regex = "(\\d+)([\\.|\\,](\\d+))*";
        Matcher m = Pattern.compile(regex).matcher(original);
        String without = m.replaceAll("");
        without = without.replaceAll(",", "");
        return without;
    }

    /**
     * Reads a whole file into one array. It returns null when the file is longer than an int can
     * index, or when fewer bytes than the reported length arrive because read hit end of stream
     * early. A missing file gives null, since the stream fails to open before the array is
     * assigned.
     */
    public static byte[] readFileBytes(String filePath) {

        FileInputStream fis;
        byte[] b = null;
        File file = new File(filePath);

        try {

            long nLen = file.length();
            if (nLen > Integer.MAX_VALUE) {
                return null;
            }
            int nSize = (int) nLen;
            fis = new FileInputStream(file);
            int offset = 0;
            int numRead = 0;
            b = new byte[nSize];

            try {
                // read may return fewer bytes than asked, so the offset advances until the array
                // is full or read returns -1 at end of stream.
                while (offset < nSize
                        && (numRead = fis.read(b, offset, nSize - offset)) >= 0) {
                    offset += numRead;
                }
            } finally {
                fis.close();
            }
            if (offset != nSize) {
                return null;
            }

            return b;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return b;
    }

    //保存账号密码
    public static void saveWifiConfig(Context ctx, String key, String value) {
        String data = PrefsUtil.getString(ctx, "WIFI_CONFIGS", "");
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(data);
        } catch (JSONException e) {
            jsonObject = new JSONObject();
        }

        try {
            jsonObject.put(key, value);

            PrefsUtil.putString(ctx,
                    "WIFI_CONFIGS", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns "" for an empty key, for missing or unparsable stored data, and for an absent key,
     * since getString throws in that case and the exception is caught.
     */
    public static String getWifiConfig(Context ctx, String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        String data = PrefsUtil.getString(ctx, "WIFI_CONFIGS", "");
        JSONObject jsonObject;
        String val = "";
        try {
            jsonObject = new JSONObject(data);
            val = jsonObject.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return val;
    }

    /**
     * Buckets an RSSI in dBm into one of three color resources. A reading of 0 or anything above
     * -55 takes the first, anything below -73 the second, and -73 to -55 inclusive the third. For
     * example, -60 falls in the middle bucket.
     */
    public static int getSignalColor(int val) {
        int color;
        if (val == 0 || val > -55) {
            color = 2131624617;
        } else if (val < -73) {
            color = 2131624613;
        } else {
            color = 2131624615;
        }
        return color;
    }

    /**
     * @param val 信号强度
     * @return
     */
    public static int getSignalColorRes(int val) {
        int color;
        if (val == 0 || val > -55) {
            color = 2131624622;
        } else if (val < -73) {
            color = 2131624620;
        } else {
            color = 2131624621;
        }
        return color;
    }

    /**
     * @param act
     * @return the name of the current wifi ssid
     */
    public static String getWifiSsid(Activity act) {
        String ssid = "";
        try {

            // Together with the inner check, this branch is taken only on API 27 (O_MR1); every
            // other level goes to the WifiManager path.
            if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.O && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) act.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();//需要注意 作用是获取当前手机的连接  不一定就等于wifi 网络 也可能是数据流量网络
                    if (networkInfo.isConnected()) {
                        //noinspection MissingPermission
                        if (networkInfo.getExtraInfo() != null) {
                            //noinspection MissingPermission
                            ssid = networkInfo.getExtraInfo().replace("\"", "");
                            return ssid;
                        }
                    }
                }

            } else {
                WifiManager wifiManager = (WifiManager) act.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    //noinspection MissingPermission
                    ssid = wifiInfo.getSSID();
                    if (TextUtils.isEmpty(ssid)) {
                        ssid = "";
                    } else {
                        if (ssid.startsWith("<") && ssid.endsWith(">")) {
                            //用“<” 与 “>”包住的ssid，用空处理
                            ssid = "";
                        } else if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
                            ssid = ssid.substring(1, ssid.length() - 1);
                        } else {
                            ssid = "";
                        }
                        if (!TextUtils.isEmpty(ssid) && ssid.toLowerCase(Locale.US).toString().contains("doorbell")) {
                            //手机已经连接设备的wifi，误判了
                            ssid = "";
                        }
                    }
                }
            }

            // The fallbacks below don't apply the "doorbell" filter, so a name cleared above can
            // come back from the active network's extra info.
            if (TextUtils.isEmpty(ssid) || "<unknown ssid>".equalsIgnoreCase(ssid.trim())) {
                NetworkInfo networkInfo = getActiveNetworkInfo2(act);//需要注意 作用是获取当前手机的连接  不一定就等于wifi 网络 也可能是数据流量网络
                if (networkInfo != null && networkInfo.isConnected()) {
                    //noinspection MissingPermission
                    if (networkInfo.getExtraInfo() != null) {
                        //noinspection MissingPermission
                        ssid = networkInfo.getExtraInfo().replace("\"", "");
                    }
                }
            }


            if (TextUtils.isEmpty(ssid) || "<unknown ssid>".equalsIgnoreCase(ssid.trim())) {
                ssid = getCurrentSsid(act);
                ssid = ssid.replace("\"", "");
            }

        } catch (Exception e) {

        }
        return ssid;
    }

    /**
     * @param ctx
     * @return the network info
     */
    public static NetworkInfo getActiveNetworkInfo2(Context ctx) {
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                return cm.getActiveNetworkInfo();
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    @SuppressLint("MissingPermission")
    private static String getCurrentSsid(Context context) {
        String ssid = "<unknown ssid>";//default
        // 通过当前连接的 networkId 在已配置的网络中查找 SSID
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiMgr != null) {
            WifiInfo info = wifiMgr.getConnectionInfo();
            //要获取WifiConfiguration里的SSID必须传入WiFi网络的ID（NetworkId），所以我们可以通过WifiInfo的 getNetworkId()方法获得：
            int netId = info.getNetworkId();
            List<WifiConfiguration> configurations = wifiMgr.getConfiguredNetworks();
            if (configurations != null && configurations.size() > 0) {
                for (WifiConfiguration configuration : configurations) {
                    if (configuration.networkId == netId) {
                        ssid = configuration.SSID;
                        break;
                    }
                }
            }
        }
        return ssid;
    }

    public static String getLocalPart(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        String local = "";
        try {
            local = str.split("@")[0];

        } catch (Exception e) {

        }
        return local;
    }

    /**
     * An RSSI of 0 shows "-". Otherwise there are three string resources: above -60, from -69 to
     * -60 (that is, below or at -60 and above -70), and -70 or lower. For example, -65 takes the
     * middle string.
     */
    public static String getSignalDescription(int rssi, Context context) {

        String des = "";
        if (rssi == 0) {
            des = "-";
        } else if (rssi > -60) {
            des = context.getResources().getString(2131821273);
        } else if (rssi <= -60 && rssi > -70) {
            des = context.getResources().getString(2131821274);
        } else {
            des = context.getResources().getString(2131821277);
        }
        return des;
    }

    /**
     * Writes the low ff bytes of a in little-endian order. Example: intToBytes(0x1234, 2) gives
     * {0x34, 0x12}, and ff = 1 keeps only the lowest byte.
     */
    public static byte[] intToBytes(int a, int ff) {
        byte[] rain_str = new byte[ff];
        for (int i = 0; i < ff; i++) {
            rain_str[i] = (byte) ((a >> (i * 8)) & 0xFF);
        }
        return rain_str;

    }

    /**
     * Returns the low byte when src is non-negative or its second byte is zero, and 0 otherwise; a
     * final low byte of 255 is also turned into 0. Examples: 300 gives 44, 255 gives 0, and -1
     * gives 0 because its second byte is 0xFF.
     */
    public static int toUnsignedByte(int src) {
        int result = 0;

        if (((src >> 8) & 0xFF) == 0 || src >= 0) {
            result = src & 0xFF;
        } else {
            result = 0;
        }
        result = (result == 255) ? 0 : result;
        return result;
    }


    /**
     * Same language checks as getLanguageCode, but it returns English names ("german", "danish",
     * and so on). zh still gives "cn", and both it and any unlisted language give "en".
     */
    public static String getLanguageName() {

        String language = Locale.getDefault().getLanguage();

        if (TextUtils.isEmpty(language)) {
            language = "en";
        } else {
            if (language.toLowerCase(Locale.US).equals("zh")) {
                language = "cn";
            } else {
                if (language.toLowerCase(Locale.US).equals("de")) {
                    language = "german";
                } else {
                    if (language.toLowerCase(Locale.US).equals("da")) {
                        language = "danish";
                    } else {
                        if (language.toLowerCase(Locale.US).equals("nl")) {
                            language = "dutch";
                        } else {
                            if (language.toLowerCase(Locale.US).equals("fr")) {
                                language = "french";
                            } else {
                                if (language.toLowerCase(Locale.US).equals("ja")) {
                                    language = "japanese";
                                } else {
                                    if (language.toLowerCase(Locale.US).equals("ko")) {
                                        language = "korean";
                                    } else {
                                        if (language.toLowerCase(Locale.US).equals("pt")) {
                                            language = "portuguese";
                                        } else {
                                            if (language.toLowerCase(Locale.US).equals("ru")) {
                                                language = "russian";
                                            } else {
                                                if (language.toLowerCase(Locale.US).equals("es")) {
                                                    language = "spanish";
                                                } else {
                                                    if (language.toLowerCase(Locale.US).equals("tr")) {
                                                        language = "turkish";
                                                    } else {
                                                        if (language.toLowerCase(Locale.US).equals("it")) {
                                                            language = "en";
                                                        } else {
                                                            language = "en";
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }


        return language;
    }

    /**
     * Returns the user-visible release string of the running OS, for example "13".
     */
    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }


    /**
     * Adds up file lengths in bytes through all subdirectories. A directory that can't be listed
     * counts as 0, and an exception keeps the sum reached so far.
     */
    public static long getDirectorySize(File dir) {

        long size = 0;
        try {
            File[] flist = dir.listFiles();
            if (flist == null)
                return 0;
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + getDirectorySize(flist[i]);

                } else {
                    size = size + flist[i].length();

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;

    }


    /**
     * 获取存储根目录路径(兼容A11)
     *
     * @return
     */
    public static String getStoragePath() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            return Environment.getStorageDirectory().getPath();
        } else {
            return Environment.getExternalStorageDirectory().getPath();
        }

    }

    /**
     * Decodes a packed reading: state = (signal >> 8) & 0xFF and level = signal & 0xFF. State 0
     * picks a text resource by level bucket: 0, 1-20, 21-30, 31-50, 51-80, and above 80. A
     * non-zero state keeps the default id unless the device's OEM supports charging and the low
     * byte is 100, which gives the same id as the top bucket. Example: 0x0019 means state 0 and
     * level 25, so the 21-30 bucket.
     */
    public static int getSignalTextRes(int signal, Device device) {

        int res = 2131624010;
        int connectState = (signal >> 8) & 0xFF;
        if (connectState == 0) {
            int signalL = signal & 0xFF;
            if (signalL == 0) {
                res = 2131624005;
            } else if (signalL > 0 && signalL <= 20) {
                res = 2131624006;
            } else if (20 < signalL && signalL <= 30) {
                res = 2131624007;
            } else if (30 < signalL && signalL <= 50) {
                res = 2131624537;
            } else if (50 < signalL && signalL <= 80) {
                res = 2131624008;
            } else {
                res = 2131624009;
            }
        } else if (DoorbellApplication.supportsCharging(device.getOem())) {
            int charging = signal & 0xFF;
            if (charging == 100) {
                //外接电源
                res = 2131624009;
            }
        }
        return res;
    }

    /**
     * Same decoding and buckets as getSignalTextRes, mapped to level resources. device is read
     * only when the state byte is non-zero, for example 0x0164, which means state 1 and low byte
     * 100.
     */
    public static int getSignalLevelRes(int signal, Device device) {

        int res = 2131624557;
        int connectState = (signal >> 8) & 0xFF;
        if (connectState == 0) {
            int signalL = signal & 0xFF;
            if (signalL == 0) {
                res = 2131624528;
            } else if (signalL > 0 && signalL <= 20) {
                res = 2131624534;
            } else if (20 < signalL && signalL <= 30) {
                res = 2131624540;
            } else if (30 < signalL && signalL <= 50) {
                res = 2131624545;
            } else if (50 < signalL && signalL <= 80) {
                res = 2131624550;
            } else {
                res = 2131624554;
            }
        } else if (DoorbellApplication.supportsCharging(device.getOem())) {
            int charging = signal & 0xFF;
            if (charging == 100) {
                //外接电源
                res = 2131624554;
            }
        }
        return res;
    }

    /**
     * Applies the signal-style decoding to device.getBatteryLevel(): the state comes from bits 8
     * to 15 and the charge percentage from the low byte, in the same 0/20/30/50/80 buckets. A
     * charge of 81 to 255 takes the full icon, as does a non-zero state with low byte 100 when the
     * OEM supports charging.
     */
    public static int getBatteryIconRes(Device device) {

        int res = 2131624556;
        int connectState = (device.getBatteryLevel() >> 8) & 0xFF;
        if (connectState == 0) {
            int battery = device.getBatteryLevel() & 0xFF;
            if (battery == 0) {
                //空电池图标
                res = 2131624527;
            } else if (battery > 0 && battery <= 20) {
                //电池图标
                res = 2131624533;
            } else if (20 < battery && battery <= 30) {
                //前1格
                res = 2131624539;
            } else if (30 < battery && battery <= 50) {
                //前2格
                res = 2131624544;
            } else if (50 < battery && battery <= 80) {
                //前3格
                res = 2131624549;
            } else {
                res = 2131624553;
            }
        } else if (DoorbellApplication.supportsCharging(device.getOem())) {
            int charging = device.getBatteryLevel() & 0xFF;
            if (charging == 100) {
                //外接电源
                res = 2131624553;
            }

        }
        return res;
    }

    /** The 0 to 100 level of a packed battery reading (a connection state in bits 8 to 15, the level in the low byte). */
    public static int getBatteryLevel(int level) {
        return level & 0xFF;
    }

    /**
     * Same state and level decoding as getSignalTextRes, mapped to Wi-Fi icon resources. A
     * non-zero state whose low byte isn't 100 keeps the default icon.
     */
    public static int getWifiSignalIcon(int signal, Device device) {
        int res = 2131623996;
        int connectState = (signal >> 8) & 0xFF;
        if (connectState == 0) {
            int signalL = signal & 0xFF;
            if (signalL == 0) {
                res = 2131623991;
            } else if (signalL > 0 && signalL <= 20) {
                res = 2131623992;
            } else if (20 < signalL && signalL <= 30) {
                res = 2131623993;
            } else if (30 < signalL && signalL <= 50) {
                res = 2131624537;
            } else if (50 < signalL && signalL <= 80) {
                res = 2131623994;
            } else {
                res = 2131623995;
            }
        } else if (DoorbellApplication.supportsCharging(device.getOem())) {
            int charging = signal & 0xFF;
            if (charging == 100) {
                //外接电源
                res = 2131623995;
            }
        }

        return res;
    }


    /**
     * Clears the stored session id and sets MASTER to 0 before showing anything, so the session is
     * gone even if the user never confirms. The method doesn't read dialogShowing itself, so
     * callers must check it first. builder.show() needs a UI-thread context that can host a
     * dialog.
     */
    public static void showSessionExpiredDialog(Context ctx) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setMessage(2131820573);
        PrefsUtil.putString(ctx, "session_id", "");
        PrefsUtil.putInt(ctx, "MASTER", 0);
        // The positive button is the only way out: it resets dialogShowing, dismisses the dialog
        // and logs out through ActivityStack.
        builder.setPositiveButton(2131820544, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogShowing = false;
                dialog.dismiss();
                ActivityStack.getInstance().logout(ctx);
            }
        });
        dialog = builder.show();
        dialogShowing = true;
        // Together with the key listener below, this keeps the dialog up until the button is
        // pressed; outside touches are ignored.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 4 is KeyEvent.KEYCODE_BACK. Returning true consumes both its down and up events,
                // so Back can't cancel the dialog and skip the logout.
                if (4 == event.getKeyCode()) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 获取缓存文件地址 (/data/user/0/包名/cache)
     *
     * @param context
     * @return
     */
    public static String getCachePath(Context context) {
        return context.getCacheDir().getAbsolutePath();


    }

    /**
     * djb2 字符串哈希，结果为非负数
     *
     * @param str
     * @return
     */
    public static int stringHash(String str) {
        int hash = 5381;
        for (int i = 0; i < str.length(); i++) {
            hash = str.charAt(i) + ((hash << 5) + hash);
        }
        return hash & 0x7fffffff;
    }

}
