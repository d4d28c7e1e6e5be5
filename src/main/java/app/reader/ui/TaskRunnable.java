/*
 * Places an SVG drawing into one page of the activity's web view when run. The constructor stores
 * the activity, the base64 SVG text, a PageScaleLayout and a page index in untyped fields and sets
 * kind to 0. run casts them back and builds a javascript: URL from them. The script decodes the
 * SVG, positions and scales it, replaces any SVG already in that page's div, then sets its size
 * and viewBox from the layout.
 */
package app.reader.ui;


import com.bratatro.mooreader.library.reader.ReaderActivity;


/**
 * Kind 0 draws an SVG into a page of the reader web view. The other kind folded in with it, the
 * Firebase transport runtime's upload step, which nothing in the app constructs, stays out
 * (pending/left-out/app/reader/ui/TaskRunnable.java.orig).
 */
public final class TaskRunnable implements Runnable {

    /**
     * Selects the branch in run. The constructor always sets 0, so any other value would make run
     * do nothing.
     */
    public final int kind;

    /**
     * Held as Object and cast in run to ReaderActivity, String and PageScaleLayout, which the
     * constructor's parameter types guarantee.
     */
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

    @Override
    public void run() {
        switch (kind) {
            case 0 : {
                final ReaderActivity activity = (ReaderActivity) target;
                final String svgBase64 = (String) payload;
                final PageScaleLayout l = (PageScaleLayout) extra;

                final StringBuilder sb = new StringBuilder();
                // The base64 text is placed inside a single-quoted JavaScript string literal.
                sb.append("javascript: var svgElement=MooGraffitoHelper.loadBase64SVGXMLToSVGElement('");
                sb.append(svgBase64);
                sb.append("');");
                sb.append("svgElement.style.left=");
                sb.append(l.offsetX);
                sb.append(";");
                // With a scale of 1.5, this yields transform='scale(1.5)'.
                sb.append("svgElement.style.transform='scale(");
                sb.append(l.scale);
                sb.append(")';");
                // pageIndex picks the target div, so a pageIndex of 3 looks up div-page-3.
                sb.append("var targetDiv=document.getElementById('div-page-");
                sb.append(pageIndex);
                sb.append("');");
                sb.append("var svgArray=targetDiv.getElementsByTagName('svg');");
                // The first existing svg in the div is removed before the new one is appended, so
                // running again for the same page swaps the drawing rather than stacking copies.
                sb.append("if(svgArray.length!=0){svgArray[0].remove()}");
                sb.append("targetDiv.appendChild(svgElement);");
                sb.append("svgElement.style.width='");
                sb.append(l.width);
                sb.append("';");
                sb.append("svgElement.style.height='");
                sb.append(l.height);
                sb.append("';");
                // The viewBox lists the margins followed by width and height. For example, margins
                // of 10 and 20 with a size of 600 by 800 give '10 20 600 800'.
                sb.append("svgElement.setAttribute('viewBox', '");
                sb.append(l.marginWidth);
                sb.append(" ");
                sb.append(l.marginHeight);
                sb.append(" ");
                sb.append(l.width);
                sb.append(" ");
                sb.append(l.height);
                sb.append("');");

                // Loading a javascript: URL runs the script in the page that is currently loaded
                // instead of navigating away.
                activity.webView.loadUrl(sb.toString());
            }
            break;
        }
    }
}
