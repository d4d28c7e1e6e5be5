package app.reader.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.bookshelf3.MultiDispatch;
import app.sync.ReadingUploadFunction;
import com.google.android.datatransport.runtime.synchronization.SynchronizationException;
import com.bratatro.mooreader.library.reader.ReaderActivity;

import java.util.Objects;

/**
 * Kind 0 draws an SVG into a page of the reader web view; kind 1 runs a task when
 * the network is connected, otherwise hands it on, and always calls the callback.
 */
public final class TaskRunnable implements Runnable {

    public final int kind;

    public final Object target;
    public final Object payload;
    public final Object extra;
    public final int pageIndex;

    public TaskRunnable(ReaderActivity target, String svgBase64, PageScaleLayout layout, int pageIndex) {
        this.kind = 0;

        this.target = target;
        this.payload = svgBase64;
        this.extra = layout;
        this.pageIndex = pageIndex;
    }

    public TaskRunnable(p2.f_2 target, j2.i_2 bookPage, int pageIndex, Runnable callback) {
        this.kind = 1;

        this.target = target;
        this.payload = bookPage;
        this.pageIndex = pageIndex;
        this.extra = callback;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0 : {
                final ReaderActivity activity = (ReaderActivity) target;
                final String svgBase64 = (String) payload;
                final PageScaleLayout l = (PageScaleLayout) extra;

                final StringBuilder sb = new StringBuilder();
                // The base64 text goes inside single quotes in the script. The base64 alphabet has
                // no quote, so the string stays closed.
                sb.append("javascript: var svgElement=MooGraffitoHelper.loadBase64SVGXMLToSVGElement('");
                sb.append(svgBase64);
                sb.append("');");
                sb.append("svgElement.style.left=");
                sb.append(l.left);
                sb.append(";");
                sb.append("svgElement.style.transform='scale(");
                sb.append(l.scale);
                sb.append(")';");
                // The page div id is built from the index; page 3 targets 'div-page-3'.
                sb.append("var targetDiv=document.getElementById('div-page-");
                sb.append(pageIndex);
                sb.append("');");
                sb.append("var svgArray=targetDiv.getElementsByTagName('svg');");
                // The old SVG is removed first, so each page div keeps at most one overlay.
                sb.append("if(svgArray.length!=0){svgArray[0].remove()}");
                sb.append("targetDiv.appendChild(svgElement);");
                sb.append("svgElement.style.width='");
                sb.append(l.width);
                sb.append("';");
                sb.append("svgElement.style.height='");
                sb.append(l.height);
                sb.append("';");
                // The viewBox reuses the style width and height, so one SVG unit maps to one
                // styled unit at the given origin.
                sb.append("svgElement.setAttribute('viewBox', '");
                sb.append(l.viewBoxX);
                sb.append(" ");
                sb.append(l.viewBoxY);
                sb.append(" ");
                sb.append(l.width);
                sb.append(" ");
                sb.append(l.height);
                sb.append("');");

                activity.webView.loadUrl(sb.toString());
            }
            break;
            default : {
                final p2.f_2 task = (p2.f_2) target;
                final j2.i_2 bookPage = (j2.i_2) payload;
                int pageIndex = this.pageIndex;
                final Runnable callback = (Runnable) extra;

                final r2.b_2 store = task.f;
                try {
                    q2.d_2 db = task.c;
                    // A null db throws here. That is not a SynchronizationException, so it
                    // propagates, but finally still runs the callback.
                    Objects.requireNonNull(db);
                    ((q2.i_2) store).g(new MultiDispatch(db, 29));

                    final ConnectivityManager connMgr =
                            (ConnectivityManager) task.a.getSystemService(Context.CONNECTIVITY_SERVICE);
                    final NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                    // getActiveNetworkInfo() returns null when no network is active. That case and
                    // a disconnected network both take the hand-off path below.
                    if (networkInfo != null) {
                        if (networkInfo.isConnected()) {
                            task.a(bookPage, pageIndex);
                            // Returning here still runs the finally block, so the callback runs
                            // once on every path.
                            return;
                        }
                    }

                    ((q2.i_2) store).g(new ReadingUploadFunction(task, bookPage, pageIndex, 4));
                } catch (SynchronizationException e) {
                    // The failure path reports the next page. Index 4 is passed as 5, with false.
                    pageIndex++;
                    task.d.a(bookPage, pageIndex, false);
                } finally {
                    callback.run();
                }
            }
            break;
        }
    }
}
