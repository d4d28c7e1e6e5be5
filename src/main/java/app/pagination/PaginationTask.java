/*
 * Builds the HTML for one spine item of an EPUB off the UI thread and hands it to a SpineCallback.
 * doInBackground looks up the spine source at spineIndex, and buildPageHtml derives CSS column
 * sizes from the reader's page size, padding and settings. It then rewrites the markup and wraps
 * it with asset stylesheets and scripts. onPostExecute passes the result, or null after any
 * failure, to callback, so callback must be set before the task completes. buildPageHtml also
 * writes the static ReaderController.columnGap, which every task and other readers of that field
 * share.
 */
package app.pagination;

import android.graphics.Point;
import android.os.AsyncTask;
import android.view.Display;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bratatro.mooservice.epub.MooEpubSpineSource;

import app.reader.ReadingProgress;

import epub.MetaEntry;
import epub.TimestampedEntry;

import logging.Logger2;

import java.util.AbstractMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// # Pagination
public final class PaginationTask extends AsyncTask<Void, Integer, String> {
  public final ReaderController reader;
  public final int spineIndex;
  /**
   * Its spineItemMap supplies the starting offset for this spine's data-loc numbering.
   */
  public final ReadingProgress cache;
  /**
   * Assigned after construction; onPostExecute calls it without a null check.
   */
  public SpineCallback callback;

  public PaginationTask(ReaderController reader, int spineIndex, ReadingProgress cache) {
    this.reader = reader;
    this.spineIndex = spineIndex;
    this.cache = cache;
  }

  @Override public final void onPreExecute() {
    super.onPreExecute();
  }

  @Override
  public final String doInBackground(Void... params) {

    try {
      // A spineIndex outside spineSources, or an entry of another type, throws here and is handled
      // by the catch below, making the task return null.
      MooEpubSpineSource spine = (MooEpubSpineSource) reader.bookData.spineSources.get(spineIndex);

      String spineContent = spine.content;

      reader.getWritingModeValue();
      Logger2.debug();

      // replace body content
      String finalContent = buildPageHtml(reader.getWritingModeValue(), spineContent);

      return finalContent;
    } catch (Exception e) {
      // Records the book id with the requested index and the spine size, e.g. "(12/10)" when index
      // 12 is asked of a 10-item spine.
      FirebaseCrashlytics.getInstance().log("mooLoadBookSpineTask"
          + "/Out of bounds:"
          + reader.bookItem.bookId
          + "("
          + spineIndex
          + "/"
          + reader.bookData.spineSources.size()
          + ")"
      );

      return null;
    }
  }

  @Override public final void onProgressUpdate(Integer... values) {
    super.onProgressUpdate(values);
  }

  /**
   * Runs on the UI thread, and content is null whenever building failed.
   */
  @Override public final void onPostExecute(String content) {
    callback.appendContent(content);
  }

  /**
   * Sets the static ReaderController.columnGap as a side effect. Returns basic.css link + page +
   * scripts, or null on any failure.
   */
  public final String buildPageHtml(int writingMode, String bodyContent) {
    int columnWidth = 0;

    Display display = reader.readerActivity.getWindowManager().getDefaultDisplay();
    Point size = new Point();
    display.getSize(size);

    boolean isNoSpreat = false;

    // A spine ref whose value holds both "rendition:" and "page-spread-center" gets a single
    // full-width column even in two-column layout; any lookup failure leaves isNoSpreat false.
    try {
      if (((MetaEntry) reader.bookData.spineRefs.get(spineIndex)).value.contains("rendition:") && ((MetaEntry) reader.bookData.spineRefs.get(spineIndex)).value.contains("page-spread-center")) {
        isNoSpreat = true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Horizontal mode takes the gap from pageWidths at the settings' level. Layout 0 or a centered
    // spread gives one column of pageWidth minus two gaps; layout 1 gives two columns sharing
    // three gaps, e.g. 1080 with gap 40 gives (1080 - 120) / 2 = 480. Other layouts leave
    // columnWidth 0.
    if (writingMode == 0) {
      ReaderController.columnGap = reader.pageWidths[reader.settings.columnGapLevel];

      if (reader.readerValue.readerLayout() == 0 || isNoSpreat) {
        columnWidth = ReaderController.pageWidth - (ReaderController.columnGap * 2);
      } else if (reader.readerValue.readerLayout() == 1) {
        columnWidth = (ReaderController.pageWidth - (ReaderController.columnGap * 3)) / 2;
      }
    } else {
      // Every other mode uses the top plus bottom padding (currentPage and lastIndex) as the gap,
      // and each column spans the page height less that gap.
      ReaderController.columnGap = reader.currentPage + reader.lastIndex;
      columnWidth = ReaderController.pageHeight - ReaderController.columnGap;
    }

    String writeModeElement = "";
    String writeModeBody = "";

    // Only modes 0 and 1 emit a writing-mode rule, and vertical-rl also adds bottom padding of
    // lastIndex px.
    switch (writingMode) {
      case 0:
        writeModeElement = "-webkit-writing-mode: horizontal-tb !important;";
        break;
      case 1:
        writeModeElement = "-webkit-writing-mode: vertical-rl !important;";
        writeModeBody = "padding-bottom: " + reader.lastIndex + "px !important;";
        break;
      default:
        break;
    }

    String page = null;

    StringBuilder sb = new StringBuilder();

    String img_css = "max-height: calc(99vh - 100px) !important; max-width: ";

    // Image width is capped by twice the settings' gap width, against the viewport width in
    // vertical mode and the container width otherwise.
    if (writingMode == 1) {
      img_css += "calc(99vw - " + reader.pageWidths[reader.settings.columnGapLevel] * 2 + "px)" + " !important;";
    } else {
      img_css += "calc(99%" + " - " + reader.pageWidths[reader.settings.columnGapLevel] * 2 + "px)" + " !important;";
    }

    sb.append("html,body{");
    sb.append(" text-autospace:normal; overflow:visible;width:auto;");
    sb.append(writeModeElement);
    sb.append("}");
    sb.append(" img{");
    sb.append(img_css);
    sb.append("object-fit: contain;");
    sb.append("}");
    sb.append("div#cover{height: auto;}");
    sb.append("ol,ul{-webkit-padding-start: 2em;}");
    sb.append("body, table, td, div, dl, dt, dd, h1, h2, h3, h4, h5, h6, p, pre, code, blockquote{ ");

    String bodyAlign = "text-align:initial;";
    // Vertical mode keeps initial alignment. justifyTextType 2 also keeps it. Values 0 and unknown emit
    // no rule.
    switch (reader.getWritingModeValue()) {
      case 1:
        break;
      default:
        switch (reader.settings.justifyTextType) {
          case 0:
            bodyAlign = "";
            break;
          case 1:
            bodyAlign = "text-align:justify;";
            break;
          case 2:
            break;
          default:
            bodyAlign = "";
            break;
        }
        break;
    }

    sb.append(bodyAlign);

    sb.append("}body{");

    sb.append(writeModeElement);

    sb.append("padding: 0px;font-size: 100% !important;position: relative;box-sizing:content-box;overflow: hidden;");
    sb.append("padding-top: ").append(reader.currentPage).append("px !important;");
    sb.append(writeModeBody);

    sb.append("margin: 0px !important;word-wrap: break-word !important;column-fill: auto !important;-webkit-user-select: auto !important;");
    // Height is the page minus top and bottom padding, for example 1920 - 100 = 1820. Width uses
    // the book's column gap level (readerValue), not the settings' columnGapLevel.
    sb.append(
        "height: " + (ReaderController.pageHeight - (reader.currentPage + reader.lastIndex)) + "px;"
            + "width: " + (ReaderController.pageWidth - (reader.pageWidths[reader.readerValue.columnGapLevel()] * 2)) + "px;"
            + "-webkit-column-width: " + columnWidth + "px !important;"
            + "-webkit-column-gap: " + ReaderController.columnGap + "px !important;"
    );

    sb.append("}");

    // Layout 2 discards all CSS built above for a horizontal, unpaginated body, still using
    // columnGap from above as left and right padding.
    if (reader.readerValue.readerLayout() == 2) {
      sb.setLength(0);
      sb.append("html,body{overflow:visible;width:auto;-webkit-writing-mode: horizontal-tb !important;}");
      sb.append("img{");
      sb.append("max-height: calc(99vh - 100px) !important; max-width: calc(99%").append(" - ").append(reader.pageWidths[reader.settings.columnGapLevel] * 2).append("px) !important;object-fit: contain;");
      sb.append("}");
      sb.append("body{");
      sb.append("-webkit-writing-mode: horizontal-tb !important;padding-top: ");
      sb.append(reader.currentPage).append("px !important;padding-bottom: ");
      sb.append(reader.lastIndex).append("px !important;word-wrap: break-word !important;");
      sb.append("padding-left: ").append(ReaderController.columnGap).append("px;padding-right: ").append(ReaderController.columnGap).append("px;");
      sb.append("}");
    }

    // Any exception while rewriting the markup is recorded by the catch at the end and yields
    // null.
    try {

      // $$ remove UFEFF special characters
      bodyContent = bodyContent.replace("\uFEFF", "");

      // $$ force the preserveAspectRatio of svg tags to "xMidYMid meet"
      Pattern p = Pattern.compile("<svg[^>]*>?");
      Matcher m = p.matcher(bodyContent);

      Pattern pp = Pattern.compile("preserveAspectRatio=\"[^>\"]*\"");
      String aspectRatioValue = "preserveAspectRatio=\"xMidYMid meet\"";

      // Each opening svg tag that already has preserveAspectRatio gets the value xMidYMid meet,
      // while tags without the attribute stay unchanged. Since String.replace edits every copy of
      // the matched tag text, identical tags are rewritten together.
      while (m.find()) {
        String find_svg = m.group();
        Matcher mm = pp.matcher(find_svg);
        if (mm.find()) {
          String aspectRatioTagFrom = mm.group();
          String aspectRatioTagTo = aspectRatioTagFrom.replace(aspectRatioTagFrom, aspectRatioValue);
          String replace_svg = find_svg.replace(aspectRatioTagFrom, aspectRatioTagTo);

          bodyContent = bodyContent.replace(find_svg, replace_svg);
        }
      }

      /**
       * ****************************** writing-mode
       * **************************************************
       */
      if (writingMode == 0) {
        // Swaps class names so content marked for the other direction follows the current mode;
        // any other mode leaves the classes as they are.
        bodyContent = ReaderController.replaceClassName(bodyContent, "vrtl", "hltr");
      } else if (writingMode == 1) {
        bodyContent = ReaderController.replaceClassName(bodyContent, "hltr", "vrtl");
      }

      /**
       * *********************** font
       * type********************************************************
       */
      page = bodyContent.replace("</head>", "<link type=\"text/css\" id=\"font-setting\" rel=\"stylesheet\" href=\"file:///android_asset/fonts/fonts_css/" + reader.readerValue.fontType().value() + ".css\"></link></head>");

      /**
       * ************************** pagination css
       * *****************************************************
       */
      page = page.replace("</head>", "<style type=\"text/css\">" + sb.toString() + "</style></head>");
      /**
       * ************************** correct br tag
       * ****************************************************
       */

      if (page.contains("</br>"))
        page = page.replace("</br>", "");

      page = ReaderController.expandSelfClosingTags(page);

      // append Data-Loc
      long j = -1;
      // The stored timestamp for this spine is used as the last data-loc number already assigned;
      // with no entry j stays -1.
      TimestampedEntry vo = null;

      AbstractMap mapList = cache.spineItemMap;

      if (mapList.containsKey(spineIndex)) {
        vo = (TimestampedEntry) (mapList.get(spineIndex));
        j = vo.timestamp;
      }

      String loc;
      loc = "<script type='text/javascript'>";
      loc += "var elements=document.body.getElementsByTagName('*');";
      loc += "console.log('elements.length='+elements.length);";
      loc += "for(i=0;i<elements.length;i++){";

      // After the increment, a stored 99 numbers elements 100, 101, and so on in document order,
      // while a missing entry starts them at 0.
      j = j + 1;

      loc += "elements[i].setAttribute('data-loc',(i+" + j + "));";
      loc += "}";
      loc += "</script>";
      
      // The basic stylesheet link goes before the page markup and all scripts, ending with the
      // data-loc script, go after it.
      String mostContent = "<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/pagination/basic.css\"/>";

      String mostJS = "<script type=\"text/javascript\" src=\"file:///android_asset/pagination/readium-cfi-js_all.js\"></script>"
          + "<script type=\"text/javascript\" src=\"file:///android_asset/pagination/Style.js\"></script>"
          + "<script type=\"text/javascript\" src=\"file:///android_asset/pagination/Highlight.js\"></script>"
          + "<script type=\"text/javascript\" src=\"file:///android_asset/pagination/moo.js\"></script>"
          + "<script type=\"text/javascript\" src=\"file:///android_asset/pagination/mooCFI.js\"></script>"
          + "<script type=\"text/javascript\" src=\"file:///android_asset/pagination/mooHighlight.js\"></script>"
          + "<script type=\"text/javascript\" src=\"file:///android_asset/pagination/tts.js\"></script>"
          + "<script type=\"text/javascript\" src=\"file:///android_asset/pagination/fts.js\"></script>"
          + reader.buildMediaScript()
          + loc;

      return mostContent + page + mostJS;
    } catch (Exception e) {
      // Failures are reported to Crashlytics and signalled with null, which onPostExecute still
      // forwards to the callback.
      FirebaseCrashlytics.getInstance().recordException(e);
      e.getLocalizedMessage();
      Logger2.error();
      return null;
    }
  }
}
