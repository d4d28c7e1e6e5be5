/*
 * Holds the state that one book's local HTTP serving shares: the Android context for assets, the
 * book content and key data, the handler, the port and the book's root folder.
 */
package app.sync;

import android.content.Context;

import app.pagination.EpubBookLoader;

import epub.KeyHelper;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class EpubServer {
    public Context context;
    public KeyHelper bookData;
    public EpubResourceHandler handler;
    public EpubBookLoader bookContent;
    public int port;
    public String rootDir;

    /**
     * Reads the whole stream as text, joining its lines with the line breaks dropped. It keeps
     * everything up to and including the last closing svg tag, matched in any letter case, so
     * anything trailing that tag is cut off.
     */
    public static ByteArrayInputStream trimSvg(InputStream inputStream) {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream))) {
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                sb.append(readLine);
            }
            String sb2 = sb.toString();
            String trim = sb2.substring(0, sb2.toLowerCase().lastIndexOf("</svg>") + 6);
            return new ByteArrayInputStream(trim.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public final String getBaseUrl() {
        return "http://localhost:" + Integer.toString(this.port) + "/";
    }
}
