/*
 * Builds JSON descriptions of highlights and hands them to a WebView page by loading javascript:
 * URLs. These call the page's drawHighlights, drawSingleHighlight, removeHighlights and
 * makeHighlight functions. Stored highlights come from the book content's highlightCfis list, with
 * the colour at the same index of highlightColors, and are filtered by spine index. Colours are
 * sent as rgba strings built from a colour name, the style and a shared opacity. The static fields
 * hold the current highlighting choice for the whole process, so every instance and static call
 * sees the same style, colour and opacity.
 */
package app.sync;

import android.webkit.WebView;

import app.pagination.EpubBookLoader;
import app.remote.ReaderUtils;

import com.bratatro.mooservice.epub.MooCFI;
import com.bratatro.mooservice.model.MooHighlight;

import logging.Logger2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HighlightDrawer {
    public EpubBookLoader bookContent;
    public static String highlightStyle = "block";
    /**
     * Chosen once, when the class loads: 0.6 on an e-reader device and 0.3 elsewhere.
     */
    public static String highlightOpacity = ReaderUtils.isEReaderDevice() ? "0.6" : "0.3";
    /**
     * Kept in step with highlightColor by setHighlightColor; the starting pair is yellow with its
     * block-style triple.
     */
    public static String highlightRgb = "233,219,129";
    public static String highlightColor = "yellow";

    /**
     * The highlight is removed from the page first, so redrawing one already shown does not stack
     * a second copy. Only the first stored entry with this id in the given spine item is sent, so
     * the array holds zero or one object. When none matches, drawSingleHighlight still runs with
     * an empty array.
     */
    public final void drawHighlight(int spineIndex, WebView webView, String highlightId) {
        MooHighlight highlight = new MooHighlight();
        highlight.id = highlightId;
        removeHighlight(webView, highlight);
        EpubBookLoader bookContent = this.bookContent;
        JSONArray jSONArray = new JSONArray();
        int i = 0;
        while (true) {
            try {
                if (i >= bookContent.highlightCfis.size()) {
                    break;
                }
                MooCFI mooCFI = (MooCFI) bookContent.highlightCfis.get(i);
                // highlightCfis and highlightColors are parallel lists, so index i picks the
                // colour of this CFI. The colours list must be at least as long as the index used.
                if (mooCFI.spineIndex == spineIndex && mooCFI.annotationId.equals(highlightId)) {
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put("id", mooCFI.annotationId);
                    jSONObject.put("cfi", mooCFI.cfi);
                    StringBuilder sb = new StringBuilder("rgba(");
                    sb.append(colorToRgb((String) bookContent.highlightColors.get(i), highlightStyle));
                    sb.append(", ");
                    sb.append(highlightOpacity);
                    sb.append(')');
                    jSONObject.put("color", sb.toString());
                    jSONObject.put("style", highlightStyle);
                    jSONArray.put(jSONObject);
                    break;
                }
                i++;
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
        }
        webView.loadUrl("javascript:drawSingleHighlight(" + jSONArray.toString() + ");");
    }

    /**
     * Sends every stored highlight of spine item i in one drawHighlights call, in list order. A
     * JSON failure partway through skips the call entirely.
     */
    public final void drawHighlights2(WebView webView, int i) {
        EpubBookLoader bookContent = this.bookContent;
        JSONArray jSONArray = new JSONArray();
        try {
            for (int highlightIndex = 0; highlightIndex < bookContent.highlightCfis.size(); highlightIndex++) {
                MooCFI mooCFI = (MooCFI) bookContent.highlightCfis.get(highlightIndex);
                if (mooCFI.spineIndex == i) {
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put("id", mooCFI.annotationId);
                    jSONObject.put("cfi", mooCFI.cfi);
                    StringBuilder sb = new StringBuilder("rgba(");
                    sb.append(colorToRgb((String) bookContent.highlightColors.get(highlightIndex), highlightStyle));
                    sb.append(", ");
                    sb.append(highlightOpacity);
                    sb.append(')');
                    jSONObject.put("color", sb.toString());
                    jSONObject.put("style", highlightStyle);
                    jSONArray.put(jSONObject);
                }
            }
            webView.loadUrl("javascript:drawHighlights(" + jSONArray.toString() + ");");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws one highlight the page has just made, in its own colour and style, as drawHighlight
     * draws a stored one.
     */
    public static void draw(WebView webView, MooHighlight highlight) {
        JSONArray jSONArray = new JSONArray();
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("id", highlight.id);
            jSONObject.put("cfi", highlight.locators.location);
            jSONObject.put("color", "rgba(" + colorToRgb(highlight.color, highlight.style) + ", " + highlightOpacity + ")");
            jSONObject.put("style", highlight.style);
            jSONArray.put(jSONObject);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        webView.loadUrl("javascript:drawSingleHighlight(" + jSONArray.toString() + ");");
    }

    /**
     * Only the id is sent, wrapped in a one-element array.
     */
    public static void removeHighlight(WebView webView, MooHighlight mooHighlight) {
        JSONObject jSONObject = new JSONObject();
        JSONArray jSONArray = new JSONArray();
        try {
            jSONObject.put("id", mooHighlight.id);
            jSONArray.put(jSONObject);
            webView.loadUrl("javascript:removeHighlights(" + jSONArray.toString() + ");");
        } catch (JSONException e) {
            e.getMessage();
            Logger2.debug();
            e.printStackTrace();
        }
    }

    /**
     * Asks the page to turn its current selection into a highlight with the current colour, style
     * and opacity. The page's result goes back through makeHighLightCallBack on the Android object
     * the page sees. The rgba uses highlightRgb, which holds the block-style triple whatever the
     * current style.
     */
    public static void requestHighlight(WebView webView) {
        JSONObject jSONObject = new JSONObject();
        try {
            StringBuilder sb = new StringBuilder("rgba(");
            sb.append(highlightRgb);
            sb.append(", ");
            sb.append(highlightOpacity);
            sb.append(')');
            jSONObject.put("color", sb.toString());
            jSONObject.put("style", highlightStyle);
            jSONObject.put("colorCode", highlightColor);
            webView.loadUrl("javascript:Android.makeHighLightCallBack(makeHighlight(" + jSONObject.toString() + "));");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a colour name to an "r,g,b" triple: block style gets the lighter triple and any other
     * style the deeper one. For example, ("red", "block") gives "233,129,146", and "red" with
     * another style gives "184,71,90". Unknown names fall back to yellow, and a null name throws
     * NullPointerException from the string switch.
     */
    public static String colorToRgb(String highlightColor2, String highlightStyle2) {
        char c;
        switch (highlightColor2) {
            case "purple":
                c = 2;
                break;
            case "yellow":
                c = 4;
                break;
            case "red":
                c = 1;
                break;
            case "blue":
                c = 3;
                break;
            case "green":
                c = 0;
                break;
            default:
                c = 65535;
                break;
        }
        switch (c) {
            case 0:
                return "block".equals(highlightStyle2) ? "131,231,111" : "31,178,140";
            case 1:
                return "block".equals(highlightStyle2) ? "233,129,146" : "184,71,90";
            case 2:
                return "block".equals(highlightStyle2) ? "183,129,232" : "159,87,224";
            case 3:
                return "block".equals(highlightStyle2) ? "64, 200, 247" : "6,114,152";
            case 4:
                return "block".equals(highlightStyle2) ? "233,219,129" : "217,193,38";
            default:
                return "block".equals(highlightStyle2) ? "233,219,129" : "217,193,38";
        }
    }

    /**
     * Stores the name as given and sets highlightRgb to its block-style triple. An unknown name
     * stays in highlightColor but uses yellow's triple.
     */
    public static void setHighlightColor(String str) {
        highlightColor = str;
        char c = 65535;
        switch (str) {
            case "purple":
                c = 2;
                break;
            case "yellow":
                c = 4;
                break;
            case "red":
                c = 1;
                break;
            case "blue":
                c = 3;
                break;
            case "green":
                c = 0;
                break;
        }
        switch (c) {
            case 0:
                highlightRgb = "131,231,111";
                return;
            case 1:
                highlightRgb = "233,129,146";
                return;
            case 2:
                highlightRgb = "183,129,232";
                return;
            case 3:
                highlightRgb = "64, 200, 247";
                return;
            case 4:
                highlightRgb = "233,219,129";
                return;
            default:
                highlightRgb = "233,219,129";
                return;
        }
    }
}
