/*
 * Holds a static helper that percent-decodes URL text as UTF-8.
 */
package app.network;

import android.util.Log;

import logging.Logger2;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Pattern;

public abstract class UrlUtils {

  static {
    Pattern.compile("https?://www\\.facebook\\.com/(.*)");
    // 匹配任一站內的URL, 並且在登入相關功能的路徑下
    Pattern.compile(
            "https?://(.*\\.)?bookstore\\.example/login/(.*)");
    // 預期註冊完後來到的URL頁面
    Pattern
            .compile("https?://(.*\\.)?bookstore\\.example/register_result/?(.*)");
  }

  /**
   * Decodes '+' to a space and %XX escapes to characters, so "a%20b+c" becomes "a b c". Malformed
   * escapes throw IllegalArgumentException, which is not caught here. If UTF-8 is reported
   * unsupported, the exception is logged and null is returned.
   */
  public static String decodeUrl(String url) {
    String decoded = null;
    try {
      decoded = URLDecoder.decode(url, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      Log.getStackTraceString(e);
      Logger2.e();
    }
    return decoded;
  }
}
