/*
 * Builds the reader's page HTML off the main thread and hands it to the listener in onPostExecute.
 * It opens an HTML template from the app assets, chosen by the reader layout value, parses it into
 * a DOM and adds a style element. For the scroll layout it also adds one div and iframe per spine
 * entry plus a script, then turns the DOM back into a string. In painter mode it only styles a
 * painter template and returns early, without reading params. Scroll mode depends on
 * buildContentJson writing the static ReaderController.marginRight and marginBottom before the
 * script text reads them.
 */
package app.pagination;

import logging.Logger2;
import app.transport.ResourceHelper;

import android.graphics.Point;
import android.os.AsyncTask;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bratatro.mooservice.data.ReaderValue;

import java.io.StringWriter;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public final class PageHtmlTask extends AsyncTask {
    /**
     * Supplies the layout setting, the activity whose assets hold the templates, the spine list
     * and the page layout session sizes.
     */
    public final ReaderController reader;
    /**
     * Receives the finished HTML string, or null if building failed, through appendContent on
     * completion.
     */
    public final ResourceHelper listener;

    // 為 true 時只產生 painter 用的模板，不寫入頁面內容
    public final boolean painterMode;

    /**
     * painterMode picks the branch in doInBackground; only the non-painter branch reads a page
     * index from the execute arguments.
     */
    public PageHtmlTask(ReaderController reader, ResourceHelper listener, boolean painterMode) {
        this.reader = reader;
        this.listener = listener;
        this.painterMode = painterMode;
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public final Object doInBackground(Object[] params) {
        String htmlContent = null;

        // readerLayout: 2 = 捲動, 0 = 單頁, 1 = 雙頁
        if (painterMode) {
            String painterIframeFileName = "";

            // The scroll and single layouts share the single-page painter template; only the
            // double layout has its own.
            if (this.reader.readerValue.readerLayout() == 2
                || this.reader.readerValue.readerLayout() == 0) {
                painterIframeFileName = "pagination/iFrame_painter_single.html";
            } else if (this.reader.readerValue.readerLayout() == 1) {
                painterIframeFileName = "pagination/iFrame_painter_double.html";
            }
            try {
                // 模板文檔
                DocumentBuilderFactory templateDBF = DocumentBuilderFactory.newInstance();
                DocumentBuilder templateDB;
                templateDB = templateDBF.newDocumentBuilder();
                Document templateDoc;
                // The asset is parsed as XML by DocumentBuilder, so the template must be
                // well-formed XML, not loose HTML.
                InputSource templateInputSource = new InputSource(reader.readerActivity.getAssets().open(painterIframeFileName));
                templateDoc = templateDB.parse(templateInputSource);
                // 格式化
                templateDoc.getDocumentElement().normalize();
                // 找出模板文檔的 head及 body結點
                Element head = (Element) (templateDoc.getElementsByTagName("head").item(0));
                Element body = (Element) (templateDoc.getElementsByTagName("body").item(0));

                // 為新生成的 iframe指定 css
                String strCss = "";

                // Each iframe is sized to one page of contentWidth by contentHeight, and offsetY
                // is added as top padding.
                if (this.reader.readerValue.readerLayout() == 2
                    || this.reader.readerValue.readerLayout() == 0) {
                    strCss =
                        "*{padding:0;margin:0}body,html{width:100%;background-color:#ffffff}#container{width:100%;background-color:#ffffff;}#fixed-book-frame{width:100%;height:100%;position:relative}#subdiv0,#subdiv1,#subdiv2{width:100%;height:100%;position:absolute}iframe{background-color:#ffffff;width:"
                            + ReaderController.contentWidth + "px;height:" + ReaderController.contentHeight + "px;padding-top:" + ReaderController.offsetY + "px}";

                } else if (this.reader.readerValue.readerLayout() == 1) {
                    // In the double layout the container is shifted right by offsetX. The left and
                    // right subdivs each take half the width. The three center iframes get twice
                    // contentWidth so they span both halves; for example, a contentWidth of 600
                    // gives center iframes 1200px wide.
                    strCss = "*" +
                                 "{padding:0;margin:0}" +
                                 "body,html{width:100%;background-color:#ffffff}" +
                                 "#container{width:100%;height:100%;background-color:#ffffff;position:absolute;overflow:hidden;margin-left:" + ReaderController.offsetX + "px}" +
                                 "#fixed-book-frame{}" +
                                 "#subdiv-left0,#subdiv-left1,#subdiv-left2{height:100%;width:50%;left:0;top:0;position:absolute!important}" +
                                 "#subdiv-right0,#subdiv-right1,#subdiv-right2{height:100%;width:50%;top:0;position:absolute!important;left:50%;}" +
                                 "#subdiv-center0,#subdiv-center1,#subdiv-center2{height:100%;width:100%;top:0;position:absolute!important;}" +
                                 "iframe{background-color:#ffffff;width:" + ReaderController.contentWidth + "px;height:" + ReaderController.contentHeight + "px;padding-top:" + ReaderController.offsetY + "px;}" +
                                 "#iframe-center-0{width:" + 2 * ReaderController.contentWidth + "px;}" +
                                 "#iframe-center-1{width:" + 2 * ReaderController.contentWidth + "px;}" +
                                 "#iframe-center-2{width:" + 2 * ReaderController.contentWidth + "px;}";
                }

                // The style element is appended as the last child of head, so at equal specificity
                // its rules come after, and win over, any styles already in the template.
                Element newStyleElement = templateDoc.createElement("style");
                newStyleElement.setAttribute("type", "text/css");
                newStyleElement.setTextContent(strCss);
                head.appendChild(newStyleElement);

                // 在到這一個步驟時， templateDoc中已有所需的內容
                // 將 templateDoc轉成 HTML文 String
                TransformerFactory templateTF = TransformerFactory.newInstance();
                // A default Transformer does an identity copy, writing the DOM unchanged into the
                // StringWriter.
                Transformer templateTR = templateTF.newTransformer();
                DOMSource templateDS = new DOMSource(templateDoc);
                StringWriter templateSW = new StringWriter();
                StreamResult templateSR = new StreamResult(templateSW);
                templateTR.transform(templateDS, templateSR);
                htmlContent = templateSW.toString();
            } catch (Exception e) {
                e.getMessage();
                // htmlContent is still null here, so the task delivers null to the listener.
                Logger2.logError();

                FirebaseCrashlytics.getInstance().recordException(e);
            }

            return htmlContent;
        }

        // This unboxing sits outside the try block, so an argument that is not an Integer throws
        // here instead of being reported and turned into null.
        int currentPageIndex = (int) params[0];

        String htmlFileName = "";

        if (this.reader.readerValue.readerLayout() == 2) {
            htmlFileName = "pagination/iFrame_scroll.html";
        } else if (this.reader.readerValue.readerLayout() == 0) {
            htmlFileName = "pagination/iFrame_single.html";
        } else if (this.reader.readerValue.readerLayout() == 1) {
            htmlFileName = "pagination/iFrame_double.html";
        }

        try {
            // 模板文檔
            DocumentBuilderFactory templateDBF = DocumentBuilderFactory.newInstance();
            DocumentBuilder templateDB;
            templateDB = templateDBF.newDocumentBuilder();
            Document templateDoc;
            InputSource templateInputSource = new InputSource(reader.readerActivity.getAssets().open(htmlFileName));
            templateDoc = templateDB.parse(templateInputSource);
            // 格式化
            templateDoc.getDocumentElement().normalize();
            // 找出模板文檔的 head及 body結點
            Element head = (Element) (templateDoc.getElementsByTagName("head").item(0));
            Element body = (Element) (templateDoc.getElementsByTagName("body").item(0));

            // 為新生成的 iframe指定 css
            String strCss = "";

            // The scroll layout builds every page frame up front and fills only a window of them
            // through the script added below.
            if (this.reader.readerValue.readerLayout() == 2) {
                NodeList divList = templateDoc.getElementsByTagName("div");
                Element renderNode = null;
                // If several divs carry id fixed-book-frame, the last one wins. If none does,
                // renderNode stays null, the append below throws, and the catch returns null.
                for (int i = 0; i < divList.getLength(); i++) {
                    Node divNode = divList.item(i);
                    if (divNode.getNodeType() == Node.ELEMENT_NODE) {
                        Element divElement = (Element) divNode;
                        if (divElement.getAttribute("id").equals("fixed-book-frame")) {
                            renderNode = divElement;
                        }
                    }
                }

                // Page i uses entry i of the session size lists, so those lists must have at least
                // as many entries as spineSources.
                for (int i = 0; i < reader.bookData.spineSources.size(); i++) {
                    Element div = templateDoc.createElement("div");
                    div.setAttribute("class", "fixed-book-frame-scroll");
                    div.setAttribute("id", "div-page-" + i);

                    double height = 0;
                    double width = ReaderController.contentWidth;
                    int oriWidth = 0;

                    // In twoPageMode the clipped page sizes are used; otherwise the viewport sizes
                    // are used.
                    if (reader.twoPageMode) {
                        height = ((Point) ((ArrayList) reader.pageLayout.session.clippedSizes).get(i)).y;
                        oriWidth = ((Point) ((ArrayList) reader.pageLayout.session.clippedSizes).get(i)).x;

                    } else {
                        height = ((Point) ((ArrayList) reader.pageLayout.session.viewportSizes).get(i)).y;
                        oriWidth = ((Point) ((ArrayList) reader.pageLayout.session.viewportSizes).get(i)).x;
                    }

                    // The div height is the page height scaled by contentWidth / page width, minus
                    // 0.5. For example, contentWidth 720 and a 1440x2000 page give 720/1440*2000 -
                    // 0.5 = 999.5. With overflow hidden, this trims the iframe below by half a
                    // pixel.
                    div.setAttribute("style", "overflow:hidden;height:" + ((width / oriWidth) * height - 0.5));

                    Element iframe = templateDoc.createElement("iframe");
                    iframe.setAttribute("class", "iframe-center");
                    iframe.setAttribute("id", "iframe-page-" + i);
                    iframe.setAttribute("frameborder", "0");
                    iframe.setAttribute("scrolling", "no");
                    iframe.setAttribute("style", "position:absolute;left:0px");
                    // The iframe width is the plain number of contentWidth, given as an HTML
                    // attribute, not CSS.
                    iframe.setAttribute("width", ReaderController.contentWidth + "");

                    // The iframe height uses the same ratio but is floored and not reduced. The
                    // 1440x2000 example gives 1000, half a pixel taller than its div.
                    if (reader.twoPageMode) {
                        height = ((Point) ((ArrayList) reader.pageLayout.session.clippedSizes).get(i)).y;
                        iframe.setAttribute("height", Math.floor(((double) ReaderController.contentWidth / ((Point) ((ArrayList) reader.pageLayout.session.clippedSizes).get(i)).x) * height) + "");
                    } else {
                        height = ((Point) ((ArrayList) reader.pageLayout.session.viewportSizes).get(i)).y;
                        iframe.setAttribute("height", Math.floor(((double) ReaderController.contentWidth / ((Point) ((ArrayList) reader.pageLayout.session.viewportSizes).get(i)).x) * height) + "");
                    }

                    div.appendChild(iframe);
                    renderNode.appendChild(div);
                }

                // 加入js框架
                Element script = templateDoc.createElement("script");
                String js = "";
                // Java evaluates this concatenation left to right, so buildContentJson runs and
                // sets marginRight and marginBottom before they are read into the loop bounds.
                js += "for(var contentArray=" + buildContentJson(currentPageIndex) + ",contentIndex=0,index=" + ReaderController.marginRight + ";index<=" + ReaderController.marginBottom + ";index++){";
                // The getElementsByClassName results follow document order, which matches the
                // order the page divs were created, so index lines up with page number.
                js += "var div=document.getElementsByClassName('fixed-book-frame-scroll')[index];var iframe=document.getElementsByClassName(\"iframe-center\")[index];var doc=iframe.contentDocument?iframe.contentDocument:iframe.contentWindow.document;";
                js += "doc.open();doc.write(contentArray[contentIndex].content);doc.close();Android.loadScrollFixedIFrameDone(index);contentIndex++;}";
                script.setTextContent(js);
                body.appendChild(script);

                // 還是給一點css吧
                strCss = "*{padding:0;margin:0}body,html{width:100%;background-color:#ffffff}#container{width:100%;background-color:#ffffff;}#fixed-book-frame{width:100%;position:relative}iframe{border-top-color:silver}";

            } else if (this.reader.readerValue.readerLayout() == 0) {
                // The single layout uses the same CSS as the single painter template.
                strCss =
                    "*{padding:0;margin:0}body,html{width:100%;background-color:#ffffff}#container{width:100%;background-color:#ffffff;}#fixed-book-frame{width:100%;height:100%;position:relative}#subdiv0,#subdiv1,#subdiv2{width:100%;height:100%;position:absolute}iframe{background-color:#ffffff;width:"
                        + ReaderController.contentWidth + "px;height:" + ReaderController.contentHeight + "px;padding-top:" + ReaderController.offsetY + "px}";

            } else if (this.reader.readerValue.readerLayout() == 1) {
                strCss = "*" +
                             "{padding:0;margin:0}" +
                             "body,html{width:100%;background-color:#ffffff}" +
                             "#container{width:100%;height:100%;background-color:#ffffff;position:absolute;overflow:hidden;margin-left:" + ReaderController.offsetX + "px}" +
                             "#fixed-book-frame{}" +
                             "#subdiv-left0,#subdiv-left1,#subdiv-left2{height:100%;width:50%;left:0;top:0;position:absolute!important}" +
                             "#subdiv-right0,#subdiv-right1,#subdiv-right2{height:100%;width:50%;top:0;position:absolute!important;left:50%;}" +
                             "#subdiv-center0,#subdiv-center1,#subdiv-center2{height:100%;width:100%;top:0;position:absolute!important;}" +
                             "iframe{background-color:#ffffff;width:" + ReaderController.contentWidth + "px;height:" + ReaderController.contentHeight + "px;padding-top:" + ReaderController.offsetY + "px;}" +
                             "#iframe-center-0{width:" + 2 * ReaderController.contentWidth + "px;}" +
                             "#iframe-center-1{width:" + 2 * ReaderController.contentWidth + "px;}" +
                             "#iframe-center-2{width:" + 2 * ReaderController.contentWidth + "px;}";
            }

            Element newStyleElement = templateDoc.createElement("style");
            newStyleElement.setAttribute("type", "text/css");
            newStyleElement.setTextContent(strCss);
            head.appendChild(newStyleElement);

            // 在到這一個步驟時， templateDoc中已有所需的內容
            // 將 templateDoc轉成 HTML文 String
            TransformerFactory templateTF = TransformerFactory.newInstance();
            Transformer templateTR = templateTF.newTransformer();
            DOMSource templateDS = new DOMSource(templateDoc);
            StringWriter templateSW = new StringWriter();
            StreamResult templateSR = new StreamResult(templateSW);
            templateTR.transform(templateDS, templateSR);
            htmlContent = templateSW.toString();
        } catch (Exception e) {
            e.getMessage();
            Logger2.logError();

            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return htmlContent;
    }

    @Override
    public final void onProgressUpdate(Object[] values) {
        super.onProgressUpdate((Integer[]) values);
    }

    @Override
    public final void onPostExecute(Object result) {
        // result is null if building failed, and that null is passed on to the listener unchanged.
        String html = (String) result;
        listener.appendContent(html);
    }

    // 決定要載入的頁面範圍（目前頁的前後各一頁），並回傳其內容的 JSON 陣列
    public final String buildContentJson(int startIndex) {
        // Sets the static marginRight and marginBottom to the first and last page of a window of
        // up to three pages. It returns a JSON array with one {"content": page HTML} object per
        // page in that window.
        JSONArray contentArray = new JSONArray();

        int pageCount = reader.bookData.spineSources.size();

        // First page: the window runs from 0 to min(2, pageCount - 1). With 5 pages that is 0..2;
        // with 1 page it is 0..0. With no pages marginBottom is -1, the loop adds nothing, and
        // "[]" is returned.
        if (startIndex == 0) {
            ReaderController.marginRight = 0;

            if (pageCount <= 2) {
                ReaderController.marginBottom = pageCount - 1;
            } else {
                ReaderController.marginBottom = 2;
            }
        } else if (startIndex == pageCount - 1) {
            ReaderController.marginBottom = startIndex;

            if (pageCount <= 2) {
                ReaderController.marginRight = 0;
            } else {
                ReaderController.marginRight = startIndex - 2;
            }
        } else {
            // Middle page: one page on each side, clamped to the valid range. For example,
            // startIndex 3 of 10 gives the window 2..4.
            int right = startIndex + 1;
            if (right > pageCount - 1) {
                ReaderController.marginBottom = pageCount - 1;
            } else {
                ReaderController.marginBottom = right;
            }

            int left = startIndex - 1;
            if (left < 0) {
                ReaderController.marginRight = 0;
            } else {
                ReaderController.marginRight = left;
            }
        }

        try {
            for (int i = ReaderController.marginRight; i <= ReaderController.marginBottom; i++) {
                JSONObject contentItem = new JSONObject();
                // buildSinglePage builds the HTML for page i; the script writes each entry into
                // its iframe in window order.
                contentItem.put("content", reader.pageLayout.buildSinglePage(i));
                contentArray.put(contentItem);
            }
        } catch (JSONException e) {
        }

        // If put throws a JSONException, the loop stops and the array built so far is returned.
        return contentArray.toString();
    }

}
