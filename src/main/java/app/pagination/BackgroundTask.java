/*
 * Runs one of five unrelated jobs chosen by kind, with target, arg1 and arg2 cast to the types
 * that branch expects: a page lookup script in a WebView (0), the highlight button's icon and tint
 * (1), in-book search (2), and tag chips plus a tag_displayed analytics event on a book details
 * screen (3) or a book list (5). Search on reflowable books hands the work to a PaginationTask on
 * the thread pool. Fixed layout search scans each chapter's description metadata here and posts
 * the hits to the search fragment through a DispatchRunnable on the UI thread. Any other kind
 * value, including 4, does nothing.
 */
package app.pagination;

import app.oblanex.BookshelfNavigator;

import app.sync.ReadingUploadFunction;

import app.reader.ui.SearchInBookFragment;

import app.bookdetails.BookDetailsFragment;

import app.background.DispatchRunnable;

import app.background.DispatchClickListener;

import app.utils.AppHelper;


import app.bookshelf5.BookshelfViewModel;



import compat.ColorResolver;


import files.FileUtils;

import ui.booklist.BookListFragment;

import model.info.TextInfo;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.webkit.WebView;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import com.minevel.aiqua.api.model.Tag;
import com.minevel.aiqua.api.model.TagsResponse;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.quantumgraph.sdk.QG;
import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooreader.library.store.bookdetails.BookDetailsPresenter;
import com.bratatro.mooreader.ui.views.webkit.ReaderWebView;
import com.bratatro.mooservice.data.Reading;
import com.bratatro.mooservice.epub.MooEpubSpineSource;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * One Runnable for several jobs. kind chooses the branch and fixes how target, arg1 and
 * arg2 are cast, so a kind that doesn't match its arguments throws ClassCastException.
 */
public final class BackgroundTask implements Runnable {
    /**
     * Selects the branch in run; all four fields are final, so an instance always runs the same
     * branch.
     */
    public final int kind;
    public final Object target;
    public final Object arg1;
    public final Object arg2;

    /**
     * The second parameter is stored as arg2 and the third as arg1, so callers pass target, arg2,
     * arg1, kind in that order; passing them in the wrong order only shows up when run casts them.
     */
    public BackgroundTask(Object target, Object arg2, Object arg1, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                String strSelectedCfi = (String) this.arg1;
                ReaderController controller = (ReaderController) this.target;
                WebView wvAnnotation = (WebView) this.arg2;

                // Asks the page's moo script for the page of the selected CFI, passing the
                // controller's flip direction first and the CFI inside single quotes, all built as
                // one javascript: URL. WebView calls have to run on the UI thread.
                wvAnnotation.loadUrl("javascript:moo.getCFIPage(" + controller.readerValue.flipDirection() + ", '" + strSelectedCfi + "');");
                return;
            }
            case 1: {
                ReaderActivity ra = (ReaderActivity) this.target;
                Boolean isHighlight = (Boolean) this.arg2;
                String colorId = (String) this.arg1;

                // When isHighlight is true, both the toolbar button and the icon inside the
                // highlight menu take the highlight drawable and the selected highlight color.
                // Otherwise both return to their default drawables, tinted with the theme color. A
                // null arg2 throws NullPointerException on unboxing.
                if (isHighlight.booleanValue()) {
                    ((ImageButton) ra.viewBinding.highlightButton).setImageDrawable(ra.getResources().getDrawable(R.drawable.ic_change_highlight_white_24px));
                    ((BasicIconImage) ((BookshelfNavigator) ra.viewBinding.highlightMenu).mapStorage).setImageDrawable(ra.getResources().getDrawable(R.drawable.ic_change_highlight_white_24px));
                    // The color resource is found by name at runtime, so colorId "blue" looks up
                    // the color named highlight_blue in this package; getIdentifier returns 0 when
                    // no such resource exists.
                    int colorHl = ra.getResources().getIdentifier("highlight_" + colorId, "color", ra.getPackageName());
                    ((ImageButton) ra.viewBinding.highlightButton).setColorFilter(ColorResolver.getColor(ra, colorHl));
                    ((BasicIconImage) ((BookshelfNavigator) ra.viewBinding.highlightMenu).mapStorage).setColorFilter(ColorResolver.getColor(ra, colorHl));
                } else {
                    ((ImageButton) ra.viewBinding.highlightButton).setImageDrawable(ra.getResources().getDrawable(R.drawable.ic_insert_drive_file_white_24px));
                    ((BasicIconImage) ((BookshelfNavigator) ra.viewBinding.highlightMenu).mapStorage).setImageDrawable(ra.getResources().getDrawable(R.drawable.ic_change_highlight_white_24dp));
                    // resolveRefs is true, so a reference chain is followed and typedValue.data
                    // holds the final value used to tint both icons.
                    TypedValue typedValue = new TypedValue();
                    ra.getTheme().resolveAttribute(R.attr.colorControlNormal, typedValue, true);
                    ((ImageButton) ra.viewBinding.highlightButton).setColorFilter(typedValue.data);
                    ((BasicIconImage) ((BookshelfNavigator) ra.viewBinding.highlightMenu).mapStorage).setColorFilter(typedValue.data);
                }
                return;
            }
            case 2: {
                Fragment fragment = (SearchInBookFragment) this.target;
                ReaderActivity ra = (ReaderActivity) this.arg2;
                String queryString = (String) this.arg1;
                // The whole search is skipped if the fragment is no longer added or the activity
                // is finishing.
                if (fragment.isAdded() && !ra.isFinishing()) {
                    // Reflowable books are searched by a PaginationTask over the whole spine, with
                    // a ReadingUploadFunction callback that carries the query and the WebView.
                    // THREAD_POOL_EXECUTOR lets the task run in parallel with other AsyncTasks
                    // instead of waiting on the default serial executor.
                    if (ra.readingSettings.layout == Reading.Layout.Reflowable) {
                        ReaderController controller = ra.readerSettings2;
                        ReaderWebView webView = ra.webView;
                        PaginationTask task = new PaginationTask(controller, 0, controller.bookData.spineInfo);
                        task.callback = new ReadingUploadFunction(queryString, webView, 0, 3);
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        ArrayList arrayList = new ArrayList<>();
                        // Fixed layout: each spine item is read and parsed in turn, and at most
                        // one hit per chapter is kept, taken from the first description meta that
                        // matches.
                        for (int i = 0; i < ra.readingSettings.spineSources.size(); i++) {
                            FixedLayoutRenderer helper = ra.paginationHelper;
                            TextInfo p;
                            // Look for the query in the spine's <meta name="description"> entries
                            search:
                            {
                                // The labeled block lets a match jump past the p = null line
                                // through break search. Every other path reaches that line and
                                // leaves p null: a parse failure, a chapter without a head, or no
                                // matching meta.
                                try {
                                    // Only meta elements under the first head element are checked;
                                    // if there is no head, item(0) is null and the outer catch
                                    // skips the chapter.
                                    NodeList metas = ((Element) FixedLayoutRenderer.parseXml(helper.readChapter(i))
                                            .getElementsByTagName("head").item(0)).getElementsByTagName("meta");
                                    for (int j = 0; j < metas.getLength(); j++) {
                                        // A meta without a name or content attribute makes
                                        // getNamedItem return null and the call after it throw;
                                        // this inner catch skips only that meta and moves on to
                                        // the next.
                                        try {
                                            if (metas.item(j).getAttributes().getNamedItem("name")
                                                    .getNodeValue().equals("description")) {
                                                String description = metas.item(j).getAttributes()
                                                        .getNamedItem("content").getNodeValue().toLowerCase();
                                                // Both sides are lower-cased, so the match ignores
                                                // case.
                                                if (description.indexOf(queryString.toLowerCase()) != -1) {
                                                    p = new TextInfo();
                                                    p.count = i;
                                                    // count and value both record the chapter's spine
                                                    // index.
                                                    p.value = String.valueOf(i);
                                                    // Keep only the ';'-separated entry that contains the query
                                                    while (description.indexOf(";") != -1
                                                            && description.indexOf(";") < description.indexOf(queryString.toLowerCase())) {
                                                        // Worked example for the query "cats" and the
                                                        // description "intro;chapter on cats;end": the first
                                                        // ';' (index 5) comes before "cats" (17), so the
                                                        // text becomes "chapter on cats;end". Now ';' (15)
                                                        // comes after "cats" (11), so the loop stops, and
                                                        // the cut below gives "chapter on cats".
                                                        description = description.substring(description.indexOf(";") + 1);
                                                    }
                                                    if (description.indexOf(";") != -1) {
                                                        description = description.substring(0, description.indexOf(";"));
                                                    }
                                                    p.subtitle = description;
                                                    break search;
                                                }
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                } catch (Exception e) {
                                }
                                p = null;
                            }
                            if (p != null) {
                                // The label is the title of the spine source at the same index, so
                                // spineSources must hold MooEpubSpineSource entries.
                                p.label = ((MooEpubSpineSource) ra.readingSettings.spineSources.get(i)).title;
                                arrayList.add(p);
                            }
                        }
                        String tag = SearchInBookFragment.class.getSimpleName();
                        // The search fragment is looked up by its class's simple name instead of
                        // using target, and results are posted only if it is found. runOnUiThread
                        // hands the list to DispatchRunnable kind 12 on the UI thread, even when
                        // the list is empty.
                        SearchInBookFragment fragment2 = (SearchInBookFragment) ra.getSupportFragmentManager().findFragmentByTag(tag);
                        if (ra.getSupportFragmentManager().findFragmentByTag(tag) != null) {
                            ra.runOnUiThread(new DispatchRunnable(12, fragment2, arrayList));
                        }
                    }
                }
                return;
            }
            case 3: {
                BookDetailsFragment fragment = (BookDetailsFragment) this.target;
                List tags = (List) this.arg2;
                TagsResponse response = (TagsResponse) this.arg1;
                // One chip is inflated per tag in arg2, with the tag id stored as the view tag and
                // a kind 3 DispatchClickListener bound to this fragment, the response and that
                // tag. Because it adds views, this branch has to run on the UI thread.
                for (int chipIndex = 0; chipIndex < tags.size(); chipIndex++) {
                    Tag t = (Tag) tags.get(chipIndex);

                    // getActivity must return a LibraryBaseActivity; a detached fragment returns
                    // null and this call throws NullPointerException.
                    Chip tag_chip = (Chip) ((LibraryBaseActivity) fragment.getActivity()).getLayoutInflater().inflate(R.layout.view_tag_chip, null);
                    tag_chip.setText(t.getTagName());
                    tag_chip.setTag(t.getId());
                    tag_chip.setOnClickListener(new DispatchClickListener(fragment, response, t, 3));
                    fragment.binding.tagContainer.addView(tag_chip);
                }
                BookDetailsPresenter presenter = fragment.presenter;
                // Builds the tag_displayed event. Any exception in the try, including a JSON
                // error, stops the logging and is only printed; the chips already added stay in
                // place.
                JSONObject properties = new JSONObject();
                try {
                    properties.put("model_id", response.getModelId());
                    properties.put("recommendation_id", response.getRecId());
                    properties.put("scenario_id", "n9yqK7vRQstJ2PdwM4Ynph");
                    properties.put("seed_product_id", presenter.bookItem.bookId);
                    properties.put("rec_type", "product");
                    // The logged tags come from response.component1(), not from arg2, so they
                    // follow the response whatever list the chips were built from.
                    List tags2 = response.component1();
                    StringBuilder t = new StringBuilder();
                    StringBuilder id = new StringBuilder();
                    // One pass builds two forms of the same ids: t as quoted entries for the tags
                    // property, and id as a plain comma-separated list for
                    // AppHelper.logTagImpression.
                    for (int tagIndex = 0; tagIndex < tags2.size(); tagIndex++) {
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append("'");
                        sb2.append(((Tag) tags2.get(tagIndex)).getId());
                        sb2.append("',");
                        t.append(sb2.toString());
                        StringBuilder sb = new StringBuilder();
                        sb.append(((Tag) tags2.get(tagIndex)).getId());
                        sb.append(",");
                        id.append(sb.toString());
                    }
                    // Drops the trailing comma, so ids 7 and 9 give "'7','9'," then "'7','9'" and
                    // finally "['7','9']", and the impression list becomes "7,9". With no tags the
                    // builder is empty, deleteCharAt(-1) throws StringIndexOutOfBoundsException,
                    // and the catch skips both log calls.
                    String tagsString = t.deleteCharAt(t.length() - 1).toString();
                    String idsString = id.deleteCharAt(id.length() - 1).toString();
                    StringBuilder sb3 = new StringBuilder();
                    sb3.append("[");
                    sb3.append(tagsString);
                    sb3.append("]");
                    properties.put("tags", sb3.toString());
                    // The event is logged through QG using the application from the presenter's
                    // user state; the plain id list then goes to AppHelper.logTagImpression.
                    QG.getInstance(presenter.userState.application).logEvent("tag_displayed", properties);
                    AppHelper.logTagImpression(idsString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            // Same chip and analytics flow as kind 3, for a book list: chips go into chipGroup
            // with a kind 5 click listener, rec_type is tag, and the event carries seed_tags
            // instead of a seed product.
            case 5: {
                BookListFragment fragment = (BookListFragment) this.target;
                List tags = (List) this.arg2;
                TagsResponse response = (TagsResponse) this.arg1;
                // The i < 10 bound caps the chips at ten, so a list of 14 tags shows only tags 0
                // to 9.
                for (int i = 0; i < tags.size() && i < 10; i++) {
                    Tag t = (Tag) tags.get(i);
                    Chip tag_chip = (Chip) ((LibraryBaseActivity) fragment.getActivity()).getLayoutInflater().inflate(R.layout.view_tag_chip, null);
                    tag_chip.setText(t.getTagName());
                    tag_chip.setTag(t.getId());
                    tag_chip.setOnClickListener(new DispatchClickListener(fragment, response, t, 5));
                    fragment.binding.chipGroup.addView(tag_chip);
                }
                BookshelfViewModel viewModel = fragment.viewModel;
                String str = fragment.seedTag;
                JSONObject properties = new JSONObject();
                try {
                    properties.put("model_id", response.getModelId());
                    properties.put("recommendation_id", response.getRecId());
                    properties.put("scenario_id", "PNKYjDUUExyV5iYy4FKsbn");
                    // Wraps the fragment's seedTag in the same bracketed, quoted form as tags;
                    // seedTag "x" gives "['x']".
                    properties.put("seed_tags", "['" + str + "']");
                    properties.put("rec_type", "tag");
                    List tags2 = response.component1();
                    StringBuilder t_tags = new StringBuilder();
                    StringBuilder t_aq = new StringBuilder();
                    // Uses the same ten-entry cap as the chips; with no tags the trailing comma
                    // removal below throws and the catch skips the event, as in kind 3.
                    for (int tagIndex = 0; tagIndex < tags2.size() && tagIndex < 10; tagIndex++) {
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append("'");
                        sb2.append(((Tag) tags2.get(tagIndex)).getId());
                        sb2.append("',");
                        t_tags.append(sb2.toString());
                        StringBuilder sb3 = new StringBuilder();
                        sb3.append(((Tag) tags2.get(tagIndex)).getId());
                        sb3.append(",");
                        t_aq.append(sb3.toString());
                    }
                    String tagsString = t_tags.deleteCharAt(t_tags.length() - 1).toString();
                    String xx = t_aq.deleteCharAt(t_aq.length() - 1).toString();
                    StringBuilder sb4 = new StringBuilder();
                    sb4.append("[");
                    sb4.append(tagsString);
                    sb4.append("]");
                    properties.put("tags", sb4.toString());
                    // Here the QG instance is obtained from the view model's application context.
                    QG.getInstance(viewModel.app.getApplicationContext()).logEvent("tag_displayed", properties);
                    AppHelper.logTagImpression(xx);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }
    }
}
