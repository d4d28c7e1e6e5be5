/*
 * Holds one store book's details as flat public fields with empty or permissive defaults, filled
 * by fromBook from a BratatroBook. The filled object is then reshaped into a MooBookItem_v3, a
 * MooTrailRecord, a styled detail text for display, or debug strings. updatePreOrderStatus works
 * from the preorder and availability dates fromBook copied in, together with isOwned, which
 * fromBook never sets, so ownership must be assigned before that call for the owned branch to
 * apply. setCategoryPath falls back to topCategory on error, so topCategory must be set first.
 */
package app.book.model;

import android.graphics.Typeface;
import logging.Logger2;
import app.support.ReaderUtils;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import com.minevel.aiqua.api.model.ProductsResponse;
import com.bratatro.mooreader.Classes.MooBookItem_v3;
import com.bratatro.mooreader.library.store.bookdetails.PreOrderStatus;
import com.bratatro.mooreader.ui.viewModels.CommonContributors;
import com.bratatro.mooservice.data.Language;
import com.bratatro.mooservice.data.Layout;
import com.bratatro.mooservice.data.ProductCategory;
import com.bratatro.mooservice.model.MooTrailRecord;
import com.bratatro.mooservice.model.v3.BratatroAction;
import com.bratatro.mooservice.model.v3.BratatroBook;
import com.bratatro.mooservice.model.v3.BratatroCategory;
import com.bratatro.mooservice.model.v3.BratatroConstraint;
import com.bratatro.mooservice.model.v3.BratatroContributor;
import com.bratatro.mooservice.model.v3.json.BratatroCount;
import com.bratatro.mooservice.model.v3.json.BratatroPrice;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class BookDetails
{
    public String bookId = "";
    public String isbn = "";
    public String title = "";
    public String subtitle = "";
    public String author = "";
    public String description = "";
    public String shortDescription = "";
    public String publisher = "";
    public String publisherId = "";
    public String publishedDate = "";
    public String preorderStart = "";
    public String preorderEnd = "";
    public String deliveredAt = "";
    public String availableAt = "";
    public String coverUrl = "";
    public ProductCategory productCategory = ProductCategory.None;
    public Language language;
    public int price = 0;
    /**
     * fromBook overwrites this with -1 when the book has no price entry with code 12.
     */
    public int listPrice = 0;
    public boolean isOwned = false;
    public Boolean isSuspended = false;
    public Boolean isShipping = false;
    public boolean isAdult = false;
    public String coverFile = "";
    public String epubFile = "";
    public String bookFile = "";
    public float rating;
    public long ratingCount = 0;
    public Boolean fixedLayout = false;
    /**
     * Raw list whose elements are ContributorItem, appended in the order the book lists them; the
     * grouping and detail-text methods cast each element back to ContributorItem.
     */
    public final ArrayList contributors = new ArrayList();
    public boolean isSubscribable;
    /**
     * These permission flags start true and fromBook can only clear them, when a matching
     * prohibition is found.
     */
    public boolean allowTts = true;
    public boolean allowPreview = true;
    public boolean allowWebDisplay = true;
    public String catalogUrl = "";
    public String reviewUrl = "";
    public String highlightUrl = "";
    public String bundleType = "";
    public boolean installment = false;
    public String regionRestrictions = "";
    /**
     * Computed by updatePreOrderStatus, never by fromBook.
     */
    public PreOrderStatus preOrderStatus = PreOrderStatus.None;
    public String preOrderSummary = "";
    public String preOrderNotice = "";
    public ProductsResponse minevelProducts;
    public boolean isPending = false;
    public String topCategory = "";
    public String categoryPath = "";
    public String readUrl = "";
    public BratatroCount count;
    public int bookQuota;
    public boolean isReadable = false;
    public String aiGenerationLevel = "none";
    public int sortOrder = 0;

    /**
     * Expects the book to carry rating, publisher, cover, epub rendition, policy, url block, and
     * review and highlight links, since all of them are read without checks.
     */
    public static BookDetails fromBook(BratatroBook book)
    {
        BookDetails d = new BookDetails();
        d.isAdult = book.adultOnly();
        d.bookId = book.id();
        d.isbn = book.ISBN();
        d.description = book.description();
        d.shortDescription = book.shortDescription();
        d.publishedDate = book.publicationDate();
        // Preorder dates are copied only when a preorder block exists; otherwise they stay empty,
        // which sends updatePreOrderStatus to its availability branch.
        if (book.preorder() != null)
        {
            d.preorderStart = book.preorder().startedAt();
            d.preorderEnd = book.preorder().endedAt();
            d.deliveredAt = book.preorder.deliveredAt();
        }
        if (book.availableAt() != null)
        {
            d.availableAt = book.availableAt();
        }
        d.productCategory = ProductCategory.fromString(book.productType());
        d.language = book.language();
        d.rating = (float) book.rating().value();
        d.ratingCount = book.rating().count();
        // Paths derived from the id; epubFile and bookFile equal what getPreviewEpubPath and
        // getPreviewBookPath return for the same id.
        d.coverFile = "/temp/" + d.bookId + ".jpg";
        d.epubFile = "preview/epub/" + d.bookId + ".epub";
        d.bookFile = "preview/book/" + d.bookId;
        // price defaults to 0, so a book with no code-4 entry counts as free in isFree, while
        // listPrice falls back to -1. When a code repeats, the last matching entry wins.
        int price = 0;
        int listPrice = -1;
        for (BratatroPrice bookPrice : book.price())
        {
            if (bookPrice.code() == 4)
            {
                price = bookPrice.amount();
            } else if (bookPrice.code() == 12)
            {
                listPrice = bookPrice.amount();
            } else if (bookPrice.code() == 13)
            {
                d.bookQuota = bookPrice.amount();
            }
        }
        d.price = price;
        d.listPrice = listPrice;
        book.epub().fiieSize();
        d.title = book.title();
        d.subtitle = book.subtitle();
        d.author = book.author();
        d.publisher = book.getPublisher().name();
        d.publisherId = book.getPublisher().id();
        d.coverUrl = book.cover().medium().href();
        d.isSuspended = book.suspend();
        // True for every category other than Book, AudioBook and Magazine, ProductCategory.None
        // included.
        d.isShipping = d.productCategory != ProductCategory.Book &&
                d.productCategory != ProductCategory.AudioBook &&
                d.productCategory != ProductCategory.Magazine;
        d.count = book.count();
        if (book.getContributor() != null)
        {
            for (BratatroContributor contributor : book.getContributor())
            {
                ContributorItem contributorItem = new ContributorItem(contributor);
                d.contributors.add(contributorItem);
            }
        }
        d.fixedLayout = book.epub().rendition().layout() == Layout.Fixed;
        // A display prohibition clears allowWebDisplay only when one of its constraints has the
        // right operand "browser".
        for (BratatroAction action : book.getPolicy().getProhibitions())
        {
            if (action.getAction().equals("textToSpeech"))
            {
                d.allowTts = false;
            }
            if (action.getAction().equals("preview"))
            {
                d.allowPreview = false;
            }
            if (action.getAction().equals("display"))
            {
                for (BratatroConstraint constraint : action.constraints())
                {
                    if ("browser".equals(constraint.rightoperand))
                    {
                        d.allowWebDisplay = false;
                    }
                }
            }
        }
        d.catalogUrl = book.url().toc();
        d.reviewUrl = book.getReviewLink().getRelated().getHref();
        d.highlightUrl = book.highlightLink().getRelated().getHref();
        d.bundleType = book.bundleType();
        d.installment = book.inInstallment();
        d.regionRestrictions = book.getRegionRestrictions();
        d.topCategory = book.topMainCategory().name();
        // Must run after topCategory is assigned above, because setCategoryPath copies topCategory
        // when the category chain cannot be read.
        d.setCategoryPath(book);
        // isAudioBook reads the productCategory set above, so only AudioBook products get the
        // audiobook URL and all others get the epub URL.
        if (d.isAudioBook())
        {
            d.readUrl = book.url().audiobook();
        } else
        {
            d.readUrl = book.url().epub();
        }
        d.aiGenerationLevel = book.aiGenerationLevel();
        return d;
    }

    /**
     * count and language are dereferenced here, so both must be non-null.
     */
    public final MooBookItem_v3 toMooBookItem()
    {
        MooBookItem_v3 b = new MooBookItem_v3();
        b.id = this.bookId;
        b.title = this.title;
        b.author = this.author;
        b.publisher = this.publisher;
        b.coverUrl = this.coverUrl;
        b.productType = this.productCategory;
        b.allowTts = this.allowTts;
        b.description = this.description;
        b.publishedAt = this.publishedDate;
        b.mainCategory = this.topCategory;
        b.fullCategories = this.categoryPath;
        b.unitType = this.count.unit().toString();
        b.unitCount = this.count.amount();
        b.language = this.language.toString();
        return b;
    }

    /**
     * Builds a reading-trail entry stamped with the caller's readAt string; showPrice carries the
     * code-4 price.
     */
    public final MooTrailRecord toTrailRecord(String readAt)
    {
        MooTrailRecord trail = new MooTrailRecord();
        trail.id = this.bookId;
        trail.title = this.title;
        trail.author = this.author;
        trail.publisher = this.publisher;
        trail.publishedAt = this.publishedDate;
        trail.coverUrl = this.coverUrl;
        trail.productType = this.productCategory.name();
        trail.allowTTS = this.allowTts;
        trail.shortDescription = this.shortDescription;
        trail.showPrice = this.price;
        trail.readAt = readAt;
        return trail;
    }

    /**
     * Buckets contributors by description in first-seen key order, since LinkedHashMap keeps
     * insertion order. For descriptions A, B, A the result is A mapped to the first and third
     * items and B to the second; a null description becomes its own key.
     */
    public final LinkedHashMap groupByDescription()
    {
        LinkedHashMap groups = new LinkedHashMap();
        for (ContributorItem c : (ArrayList<ContributorItem>) this.contributors)
        {
            String key = c.description;
            Map map = groups;
            if (!map.containsKey(key))
            {
                ArrayList values = new ArrayList();
                values.add(c);
                map.put(key, values);
            } else
            {
                Object object = map.get(key);
                ((List) object).add(c);
            }
        }
        return groups;
    }

    /**
     * Builds an optional intro heading, the publication info block and the HTML description,
     * bolding and enlarging each heading by 1.1 through spans over the characters just appended.
     */
    public final SpannableStringBuilder buildDetailText()
    {
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (bundleType.equals("primary"))
        {
            text.append("簡介\n\n");
            // Four characters: the two-character heading plus its two newlines, spanning length-4
            // up to length.
            text.setSpan(new StyleSpan(Typeface.BOLD), text.length()-4, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new RelativeSizeSpan(1.1f), text.length()-4, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        text.append(shortDescription).append("\n\n");
        text.append("出版資訊\n\n");
        // Six characters: the four-character heading plus two newlines.
        text.setSpan(new StyleSpan(Typeface.BOLD), text.length()-6, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new RelativeSizeSpan(1.1f), text.length()-6, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!(this.author.length() == 0))
        {
            text.append("作者：").append(this.author).append("\n");
        }
        // Same grouping as groupByDescription but keyed by role, so role groups print in
        // first-seen order.
        LinkedHashMap groups = new LinkedHashMap();
        for (ContributorItem c : (ArrayList<ContributorItem>) this.contributors)
        {
            String key = c.role;
            Map map = groups;
            if (!map.containsKey(key))
            {
                ArrayList values = new ArrayList();
                values.add(c);
                map.put(key, values);
            } else
            {
                Object object = map.get(key);
                ((List) object).add(c);
            }
        }
        for (Map.Entry entry : (Set<Map.Entry>) groups.entrySet())
        {
            Object value = entry.getKey();
            // Roles without a known code map to _Others, so each unknown role prints its own line
            // under the _Others label.
            CommonContributors type = CommonContributors.BY_CODE.containsKey(value)
                    ? CommonContributors.BY_CODE.get(value)
                    : CommonContributors._Others;
            // Author-role contributors are skipped because the author field was already printed
            // above.
            if (type == CommonContributors.Author)
            {
                continue;
            }
            List items = (List) entry.getValue();
            // Writes the label once, then the names joined by 、; for names A and B this yields
            // label：A、B before the newline.
            for (int i = 0; i < items.size(); i++)
            {
                ContributorItem item = (ContributorItem) items.get(i);
                if (i == 0)
                {
                    String label = type.label;
                    text.append(label).append("：");
                }
                text.append(item.name);
                if (i != items.size() - 1)
                {
                    text.append("、");
                    continue;
                }
                break;
            }
            text.append("\n");
        }
        if (!(this.publisher.length() == 0))
        {
            text.append("出版社：").append(this.publisher).append("\n");
        }
        String date = this.publishedDate;
        // The formatted date is printed only when it is non-null, non-empty and not the literal
        // text "null".
        String dateFmt = date == null
                ? ""
                : ReaderUtils.formatDateWithPattern(date, "yyyy/MM/dd");
        if (dateFmt != null && dateFmt.length() != 0
                && !dateFmt.equals("null"))
        {
            text.append("出版日期：").append(dateFmt).append("\n");
        }
        Language lang = this.language;
        String langText = Language.toDisplayString(lang);
        if (!(langText.length() == 0))
        {
            text.append("語言：").append(langText).append("\n");
        }
        String isbn = this.isbn;
        if (isbn != null && isbn.length() != 0)
        {
            text.append("ISBN：").append(this.isbn).append("\n");
        }
        if (this.count != null)
        {
            // Only the Words, Pages and Seconds units print a value; any other unit leaves just
            // the newline below.
            switch (this.count.unit())
            {
                case Words:
                    text.append("字數：");
                    text.append(String.valueOf(this.count.amount())).append("字");
                    break;
                case Pages:
                    text.append("頁數：");
                    text.append(String.valueOf(this.count.amount())).append("頁");
                    break;
                case Seconds:
                    text.append("長度：");
                    int seconds = (int) this.count.amount();
                    text.append(ReaderUtils.formatDurationHms(seconds));
                    break;
                default:
                    break;
            }
            text.append("\n");
        }
        text.append("\n詳細書訊\n\n");
        // Seven characters: the leading newline, the four-character heading and two trailing
        // newlines.
        text.setSpan(new StyleSpan(Typeface.BOLD), text.length()-7, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new RelativeSizeSpan(1.1f), text.length()-7, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The description is parsed as HTML so its markup becomes styled spans rather than literal
        // tags.
        text.append(Html.fromHtml(this.description));
        return text;
    }

    public final boolean isAudioBook() {
        return productCategory != null && productCategory == ProductCategory.AudioBook;
    }

    /**
     * Shorter debug dump than toString, adding price, category path and product category.
     */
    public final String describe()
    {
        String str = "id=" + this.bookId + "\n";
        str += "title=" + this.title + "\n";
        str += "cover=" + this.coverUrl + "\n";
        str += "author=" + this.author + "\n";
        str += "publisher=" + this.publisher + "\n";
        str += "price=" + this.price + "\n";
        str += "category=" + this.categoryPath + "\n";
        str += "product=" + this.productCategory;
        return str;
    }

    public final String getPreviewBookPath()
    {
        return "preview/book/" + this.bookId;
    }

    public final String getPreviewEpubPath()
    {
        return "preview/epub/" + this.bookId + ".epub";
    }

    /**
     * True whenever no code-4 price was found, since fromBook then leaves price at 0.
     */
    public final boolean isFree()
    {
        return this.price == 0;
    }

    /**
     * Walks from the first category up through its parents, collecting id_name strings, then
     * reverses so the root comes first. A category 3 named X under category 1 named Y gives the
     * list 3_X, 1_Y, reversed to 1_Y, 3_X.
     */
    public final void setCategoryPath(BratatroBook book)
    {
        try
        {
            ArrayList catList = new ArrayList();
            BratatroCategory category = book.category().get(0);

            catList.add(category.id() + "_" + category.name());
            while (category.getParent() != null)
            {
                catList.add(category.getParent().id() + "_" + category.getParent().name());
                category = category.getParent();
            }
            Collections.reverse(catList);
            Object[] catArray = new Object[1];
            catArray[0] = catList;

            StringBuilder sb4 = new StringBuilder(16);
            // The list prints as [1_Y, 3_X]; stripping the brackets leaves 1_Y, 3_X, and any
            // bracket inside a category name is stripped too.
            sb4.append(catArray[0]);
            String str = sb4.toString();
            str = str.replace("[", "");
            str = str.replace("]", "");
            this.categoryPath = str;
        } catch (Exception e)
        {
            this.categoryPath = topCategory;
        }
    }

    public final void updatePreOrderStatus()
    {
        try {
            String start = this.preorderStart;
            // Leaves everything unchanged when preorderStart is null or the literal "null".
            if (start == null || start.equals("null")) return;
            Date now = new Date();
            if (!this.preorderStart.equals("") && !this.preorderEnd.equals("")) {
                Date start2 = ReaderUtils.parseDate(this.preorderStart, true);
                Date end = ReaderUtils.parseDate(this.preorderEnd, true);
                String delivery = ReaderUtils.formatSlashDate(this.deliveredAt);
                // Outside the preorder window the status, notice and summary keep their previous
                // values.
                if (now.after(start2) && now.before(end)) {
                    // Owned books are reported as already ordered, others as open for preorder;
                    // both notices name the delivery date.
                    if (this.isOwned) {
                        this.preOrderStatus = PreOrderStatus.Ordered;
                        this.preOrderNotice = "該書將於 " + delivery + " 匯入讀者書櫃。";
                    } else {
                        this.preOrderStatus = PreOrderStatus.PreOrder;
                        this.preOrderNotice = "預購期間購買之讀者，該書將於 " + delivery + " 匯入讀者書櫃。";
                    }
                    this.preOrderSummary = "預購書籍將於 " + delivery + " 派送至書櫃";
                }
            } else {
                // With no full preorder window, the status resets to None and becomes NotYetSole
                // only while now is before availableAt.
                Date available = ReaderUtils.parseDate(this.availableAt, true);
                String date = ReaderUtils.formatSlashDate(this.availableAt);
                this.preOrderStatus = PreOrderStatus.None;
                if (now.before(available)) {
                    this.preOrderStatus = PreOrderStatus.NotYetSole;
                    this.preOrderNotice = "此商品尚未開始銷售，預計 " + date + " 開始銷售！";
                    this.preOrderSummary = "銷售日期：" + date;
                }
            }
        } catch (ParseException e) {
            e.getMessage();
            Logger2.logError();
        }
    }

    /**
     * Multiline debug dump; the contributors entry calls ContributorItem.toString for each
     * element.
     */
    @Override
    public final String toString()
    {
        String result = "BookID: " +
                bookId +
                "\n" +
                "BookISBN: " +
                isbn +
                "\n" +
                "isOwn: " +
                isOwned +
                "\n" +
                "isSuspended: " +
                isSuspended +
                "\n" +
                "isShipping: " +
                isShipping +
                "\n" +
                "is18x: " +
                isAdult +
                "\n" +
                "CoverFile: " +
                coverFile +
                "\n" +
                "EpubFile: " +
                epubFile +
                "\n" +
                "BookFile: " +
                bookFile +
                "\n" +
                "rating: " +
                rating +
                "\n" +
                "bookQuota: " +
                bookQuota +
                "\n" +
                "Contributors: " +
                contributors.toString() +
                "\n" +
                "isSubscribable: " +
                isSubscribable +
                "\n" +
                "allowTTS: " +
                allowTts +
                "\n" +
                "allowPreview: " +
                allowPreview +
                "\n" +
                "publisher: " +
                publisher +
                "\n" +
                "publisherId: " +
                publisherId +
                "\n" +
                "catalogUrl: " +
                catalogUrl +
                "\n" +
                "reviewUrl: " +
                reviewUrl +
                "\n" +
                "highlightUrl: " +
                highlightUrl +
                "\n" +
                "bundle: " +
                bundleType +
                "\n" +
                "installment: " +
                installment +
                "\n" +
                "regionRestrictions: " +
                regionRestrictions +
                "\n";
        return result;
    }

}
