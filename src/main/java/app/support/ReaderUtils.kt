/*
 * Static helpers for a reader app: date and duration formatting, string and view utilities, locale
 * persistence, decrypted book streams, XML and cursor access, wrappers over Kotlin reflection
 * internals, and the database migration run. Most date helpers go through parseDate and
 * parseToMillis, which read the pattern yyyy-MM-dd'T'HH:mm:ss with a literal Z. Each call builds
 * its own SimpleDateFormat, so no formatter is shared between threads. saveAppLocales and
 * loadAppLocales share one private XML file and must agree on its tag and attribute names. The
 * object holds no mutable state besides that file and the migrated database.
 */
package app.support

import android.app.Activity
import android.content.Context
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import android.util.Xml
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.bratatro.mooreader.Classes.MooBookItem
import com.bratatro.mooreader.MooApplication
import com.bratatro.mooreader.appwidget.readingrecord.ReadingRecordDTO
import com.bratatro.mooservice.data.ProductCategory
import com.bratatro.mooservice.model.v3.BratatroBook
import com.bratatro.mooservice.model.v3.BratatroGoalRecord
import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FilterInputStream
import java.io.IOException
import java.io.InputStream
import java.io.StringWriter
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.text.DateFormat
import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.AbstractCollection
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import java.util.regex.Matcher
import java.util.regex.Pattern
import java.util.zip.Inflater
import java.util.zip.InflaterInputStream
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import app.book.model.BookDetails
import download.TouchDismissListener
import org.flywaydb.core.Flyway
import org.flywaydb.core.api.MigrationVersion
import org.flywaydb.core.api.android.ContextHolder
import org.flywaydb.core.internal.util.logging.Log
import org.flywaydb.core.internal.util.logging.LogFactory
import kotlin.reflect.KProperty
import kotlin.reflect.jvm.internal.impl.builtins.jvm.JavaToKotlinClassMap
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.DescriptorVisibilities
import kotlin.reflect.jvm.internal.impl.descriptors.DescriptorVisibility
import kotlin.reflect.jvm.internal.impl.descriptors.FunctionDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.PackageFragmentDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.Visibility
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.AnnotationDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotations
import kotlin.reflect.jvm.internal.impl.incremental.components.LookupTracker
import kotlin.reflect.jvm.internal.impl.load.java.JavaDescriptorVisibilities
import kotlin.reflect.jvm.internal.impl.load.java.lazy.LazyJavaAnnotations
import kotlin.reflect.jvm.internal.impl.load.java.lazy.LazyJavaResolverContext
import kotlin.reflect.jvm.internal.impl.load.java.lazy.types.JavaTypeAttributes
import kotlin.reflect.jvm.internal.impl.load.java.lazy.types.JavaTypeAttributesKt
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaAnnotationOwner
import kotlin.reflect.jvm.internal.impl.load.kotlin.MethodSignatureBuildingUtilsKt
import kotlin.reflect.jvm.internal.impl.load.kotlin.SignatureBuildingComponents
import kotlin.reflect.jvm.internal.impl.name.FqName
import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.resolve.scopes.MemberScope
import kotlin.reflect.jvm.internal.impl.resolve.scopes.TypeIntersectionScope
import kotlin.reflect.jvm.internal.impl.storage.NotNullLazyValue
import kotlin.reflect.jvm.internal.impl.types.KotlinType
import kotlin.reflect.jvm.internal.impl.incremental.UtilsKt
import kotlin.reflect.jvm.internal.impl.util.Check
import kotlin.math.ln
import kotlin.math.pow
import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor
import kotlin.reflect.jvm.internal.impl.incremental.components.NoLookupLocation
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf
import kotlin.reflect.jvm.internal.impl.types.TypeUsage
import org.w3c.dom.Document
import org.w3c.dom.Element
import org.w3c.dom.Node
import org.xml.sax.SAXException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

object ReaderUtils {

    @JvmStatic
    fun formatDateWithOffset(offsetMillis: Long, isoDate: String): String {
        // An unparsable isoDate makes parseToMillis return -1, so the result is offsetMillis - 1
        // formatted near the epoch. For example, "1970-01-01T00:00:00Z" with offset 60000 gives
        // "1970-01-01T00:01:00Z".
        val dateInMillis = parseToMillis(isoDate) + offsetMillis
        // The quoted 'Z' is a literal character, so the zone is set to UTC on the next line to
        // make the suffix true.
        val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        return dateFormat.format(Date(dateInMillis))
    }

    @JvmStatic
    fun formatExpiryDate(): String {
        val date = Date()
        val cal = Calendar.getInstance()
        cal.time = date
        // Adds 366 days in the device's local calendar, then prints that instant in GMT.
        cal.add(Calendar.DATE, 366)
        val sdf: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
        sdf.timeZone = TimeZone.getTimeZone("GMT")
        return sdf.format(cal.time)
    }

    @JvmStatic
    fun getNowGmtIso(): String {
        val sdf: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
        sdf.timeZone = TimeZone.getTimeZone("GMT")
        return sdf.format(Date())
    }

    @JvmStatic
    fun getTodayDate(): String = SimpleDateFormat("yyyy/MM/dd").format(Date())

    @JvmStatic
    fun getCurrentYear(): Int = Calendar.getInstance().get(Calendar.YEAR)

    @JvmStatic
    fun getTodayChineseDate(): String = SimpleDateFormat("yyyy 年 MM 月 dd 日").format(Date())

    @JvmStatic
    fun formatElapsedSince(isoutcDate: String): String {
        // Whole seconds since the date, negative for future dates. An unparsable date gives millis
        // -1, so diff is roughly the current epoch seconds and the result lands in the years
        // branch.
        val diff = (System.currentTimeMillis() - parseToMillis(isoutcDate)) / 1000L
        return when {
            // Beyond 30 days, months are counted as 30-day blocks. For example, 45 days gives "1
            // 個月" and 400 days gives 13 months, which is at least 12, so "1 年". 20 days gives "20
            // 日".
            TimeUnit.SECONDS.toDays(diff) > 0L -> if (TimeUnit.SECONDS.toDays(diff) > 30) {
                val months = TimeUnit.SECONDS.toDays(diff) / 30
                if (months >= 12) "${months / 12} 年" else "$months 個月"
            } else "${TimeUnit.SECONDS.toDays(diff)} 日"

            // A negative diff fails every > 0 test and ends in the seconds branch with a negative
            // number.
            TimeUnit.SECONDS.toHours(diff) > 0L -> "${TimeUnit.SECONDS.toHours(diff)} 小時"
            TimeUnit.SECONDS.toMinutes(diff) > 0L -> "${TimeUnit.SECONDS.toMinutes(diff)} 分鐘"
            else -> "${TimeUnit.SECONDS.toSeconds(diff)} 秒"
        }
    }

    @JvmStatic
    fun formatDurationHms(seconds: Long): String {
        return when {
            // Example: 3725 s gives 1 hour and 62 % 60 = 2 minutes, so "1 小時 2 分鐘 ". Every branch
            // keeps a trailing space.
            TimeUnit.SECONDS.toHours(seconds) > 0L ->
                "${TimeUnit.SECONDS.toHours(seconds)} 小時 ${TimeUnit.SECONDS.toMinutes(seconds) % 60} 分鐘 "
            // Under an hour the seconds are dropped: 125 s gives "2 分鐘 ".
            TimeUnit.SECONDS.toMinutes(seconds) > 0L ->
                "${TimeUnit.SECONDS.toMinutes(seconds)} 分鐘 "
            else ->
                "${TimeUnit.SECONDS.toSeconds(seconds)} 秒 "
        }
    }

    @JvmStatic
    @JvmOverloads
    @Throws(ParseException::class)
    fun parseDate(isoDate: String, gmt: Boolean = false): Date {
        // Without gmt the text is read in the device's default zone, so the same string gives
        // different instants. Input with a numeric offset instead of a literal Z throws
        // ParseException.
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
        if (gmt) sdf.timeZone = TimeZone.getTimeZone("UTC")
        return sdf.parse(isoDate)!!
    }

    @JvmStatic
    fun formatIsoDate(date: Date): String {
        // Prints in GMT with the literal Z, so the output round-trips through parseDate(…, true).
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault())
        sdf.timeZone = TimeZone.getTimeZone("GMT")
        return sdf.format(date)
    }

    @JvmStatic
    fun formatFileSize(bytes: Long): String {
        // Uses decimal units of 1000. Example: 1500 gives ln ratio 1.05, so exp is 1 and the
        // result is "1.5 kB". 999 stays "999 B".
        if (bytes < 1000) return "$bytes B"
        val unit = 1000
        val exp = (ln(bytes.toDouble()) / ln(unit.toDouble())).toInt()
        // exp - 1 picks the prefix letter. String.format uses the default locale, so the decimal
        // separator may be a comma.
        return String.format("%.1f %sB", bytes / unit.toDouble().pow(exp), "kMGTPE"[exp - 1].toString())
    }

    @JvmStatic
    fun formatDuration(seconds: Int): String {
        // Example: 3725 gives hours 1, remaining 125, minutes 2, remaining 5, so "1:02:05". 65
        // gives "01:05" and 5 gives "00:05". Hours appear unpadded, and only when at least 1.
        var remaining = seconds
        val hours = remaining / 3600
        remaining %= 3600
        val minutes = remaining / 60
        remaining %= 60
        val hStr = if (hours >= 1) "$hours:" else ""
        val mStr = if (minutes >= 1) DecimalFormat("00").format(minutes) + ":" else "00:"
        val sStr = if (remaining >= 0) DecimalFormat("00").format(remaining) else "00"
        return hStr + mStr + sStr
    }

    // =====================================================================
    // Complex date/time formatters
    // =====================================================================

    @JvmStatic
    fun formatRelativeTime(isoutcDate: String): String {
        // Any exception yields "". Future dates are clamped to 0, giving "0 秒前". Dates a day or
        // more old show the absolute date. For an unparsable string, the -1 millis falls into the
        // day branch, and formatDateWithPattern then returns "".
        return try {
            val diff = (System.currentTimeMillis() - parseToMillis(isoutcDate)) / 1000L
            val d = if (diff < 0) 0L else diff
            when {
                TimeUnit.SECONDS.toDays(d) > 0L -> formatDateWithPattern(isoutcDate, "yyyy/MM/dd")
                TimeUnit.SECONDS.toHours(d) > 0L -> "${TimeUnit.SECONDS.toHours(d)} 小時前"
                TimeUnit.SECONDS.toMinutes(d) > 0L -> "${TimeUnit.SECONDS.toMinutes(d)} 分鐘前"
                else -> "${TimeUnit.SECONDS.toSeconds(d)} 秒前"
            }
        } catch (e: Exception) {
            ""
        }
    }

    @JvmStatic
    fun getRelativeTimeOrDefault(isoutcDate: String): String {
        // The raw input is returned whenever the relative formatter produced "", as for unparsable
        // dates.
        val result = formatRelativeTime(isoutcDate)
        return if (result.isNullOrEmpty()) isoutcDate else result
    }

    @JvmStatic
    fun formatSlashDate(isoutcDate: String): String {
        return try {
            // Parsed as UTC but printed in the device zone. For example, "2020-01-01T20:00:00Z" on
            // a UTC+8 device gives "2020/01/02". On failure the input comes back unchanged.
            val date = parseDate(isoutcDate, true)
            SimpleDateFormat("yyyy/MM/dd").format(date)
        } catch (e: Exception) {
            isoutcDate
        }
    }

    @JvmStatic
    fun formatDateWithPattern(dateStr: String?, newPattern: String): String {
        return try {
            // Null, "" and the literal text "null" return "" without parsing. This return leaves
            // the whole function, not just the try.
            if (dateStr == null || "" == dateStr || dateStr == "null") return ""
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            val date = sdf.parse(dateStr)!!
            // The new pattern is applied in the device's default zone.
            SimpleDateFormat(newPattern).format(date)
        } catch (e: Exception) {
            ""
        }
    }

    @JvmStatic
    fun formatDate(dateStr: String?, newPattern: String): String = formatDateWithPattern(dateStr, newPattern)

    /** Parses an ISO date as UTC; -1 stands in for an unparsable date. */
    @JvmStatic
    fun parseToMillis(dateStr: String): Long {
        return try {
            // The Calendar round trip leaves the millis unchanged. Only ParseException is caught,
            // and callers such as formatElapsedSince treat the -1 as a very old date.
            val date = parseDate(dateStr, true)
            val cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            cal.timeInMillis = date.time
            cal.timeInMillis
        } catch (e: ParseException) {
            val cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            cal.timeInMillis = -1L
            cal.timeInMillis
        }
    }

    // =====================================================================
    // String utilities
    // =====================================================================

    @JvmStatic
    fun splitAndTrim(input: String?, delimiters: String): Array<String>? {
        if (input == null) return null
        // Each character of delimiters becomes its own separator inside a character class.
        // Characters special there, such as ] or \, change the pattern. Example: ("a, b;c", ",;")
        // gives [a, b, c]. Empty middle pieces stay, but trailing empty pieces are dropped.
        val parts = Pattern.compile("[$delimiters]").split(input)
        for (i in parts.indices) {
            // The predicate strips spaces and control characters from both ends.
            parts[i] = parts[i].trim { it <= ' ' }
        }
        return parts
    }

    @JvmStatic
    fun countOccurrences(str: String?, substr: String): Int {
        if (str.isNullOrEmpty() || substr.isEmpty()) return 0
        var num = 0
        var start = 0
        while (true) {
            // Matches are counted without overlap, since the search resumes after each match.
            // Example: "aaaa" with "aa" counts 2.
            start = str.indexOf(substr, start)
            if (start == -1) break
            num++
            start += substr.length
        }
        return num
    }

    @JvmStatic
    fun joinWithCommaSpace(collection: AbstractCollection<*>): String {
        // Null elements appear as "null".
        return collection.joinToString(", ") { it.toString() }
    }

    @JvmStatic
    fun joinWithComma(array: Array<*>?): String? {
        if (array == null) return null
        return array.joinToString(",") { it.toString() }
    }

    @JvmStatic
    fun replaceLiteral(input: String, target: String, replacement: String): String {
        // Quoting makes target and replacement literal, so "." or "$" carry no regex meaning.
        // Every occurrence is replaced.
        return input.replace(Pattern.quote(target).toRegex(), Matcher.quoteReplacement(replacement))
    }

    @JvmStatic
    @Throws(IOException::class)
    fun readAll(reader: BufferedReader): String {
        // Copies 8192-char chunks until read returns -1. The reader is not closed, so it stays the
        // caller's to close.
        val writer = StringWriter()
        val buffer = CharArray(8192)
        var read = reader.read(buffer)
        while (read >= 0) {
            writer.write(buffer, 0, read)
            read = reader.read(buffer)
        }
        return writer.toString()
    }

    /** Validate non-null string */
    @JvmStatic
    fun isNonEmpty(value: String?): Boolean = value != null && value.isNotEmpty()

    /** Validate non-null and non-blank string */
    @JvmStatic
    fun isNotBlank(value: String?): Boolean = value != null && value.trim { it <= ' ' }.isNotEmpty()

    // =====================================================================
    // Android View helpers
    // =====================================================================

    /**
     * Looks the id up in each child of the given view group and returns the first match;
     * returns null for views that are not groups.
     */
    @JvmStatic
    fun findViewByIdRecursive(root: View, id: Int): View? {
        // Each child's findViewById also checks the child itself, so any descendant can match, but
        // the root never does. The first child in index order whose subtree holds the id wins.
        if (root is ViewGroup) {
            for (i in 0 until root.childCount) {
                val child = root.getChildAt(i)
                val found = child.findViewById<View?>(id)
                if (found != null) return found
            }
        }
        return null
    }

    /**
     * This and the next three helpers are aliases with identical results.
     */
    @JvmStatic
    fun findChildViewById(root: View, id: Int): View? = findViewByIdRecursive(root, id)

    @JvmStatic
    fun findChildView(root: View, id: Int): View? = findViewByIdRecursive(root, id)

    @JvmStatic
    fun findViewById(root: View, id: Int): View? = findViewByIdRecursive(root, id)

    @JvmStatic
    fun findViewByIdRecursives(root: View, id: Int): View? = findViewByIdRecursive(root, id)

    /**
     * Attaches a touch listener to the view and all its descendants, skipping EditTexts. The
     * search screens pass no EditText: a touch then only hides the keyboard.
     */
    @JvmStatic
    fun attachTouchListener(view: View, activity: Activity, editText: EditText?) {
        // Every view in the tree gets a listener of its own. EditTexts are skipped so their own
        // touch handling stays in place.
        if (view !is EditText) {
            view.setOnTouchListener(TouchDismissListener(activity, editText))
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val innerView = view.getChildAt(i)
                attachTouchListener(innerView, activity, editText)
            }
        }
    }

    @JvmStatic
    fun readNullable(parcel: Parcel, creator: Parcelable.Creator<*>): Any? {
        // Expects the writer to have put an int flag before the object, with 0 meaning null. The
        // flag is consumed in both cases, so the parcel position stays aligned.
        if (parcel.readInt() != 0) {
            return creator.createFromParcel(parcel)
        }
        return null
    }

    // =====================================================================
    // Application locale persistence
    // =====================================================================

    private const val LOCALES_FILE = "androidx.appcompat.app.AppCompatDelegate.application_locales_record_file"

    @JvmStatic
    fun saveAppLocales(context: Context, locales: String) {
        // An empty string deletes the file instead of writing it. A later loadAppLocales then
        // finds no file and returns "".
        if (locales == "") {
            context.deleteFile(LOCALES_FILE)
            return
        }
        // If the file cannot be opened, the save silently does nothing.
        val fos = try {
            context.openFileOutput(LOCALES_FILE, Context.MODE_PRIVATE)
        } catch (e: FileNotFoundException) {
            return
        }
        val xmlSerializer = Xml.newSerializer()
        // Writes a single locales element carrying an application_locales attribute.
        // loadAppLocales looks for exactly these names. Serializer errors are swallowed, and the
        // stream is still closed.
        try {
            xmlSerializer.setOutput(fos, null)
            xmlSerializer.startDocument("UTF-8", true)
            xmlSerializer.startTag(null, "locales")
            xmlSerializer.attribute(null, "application_locales", locales)
            xmlSerializer.endTag(null, "locales")
            xmlSerializer.endDocument()
        } catch (e: Exception) {
        } finally {
            try {
                fos.close()
            } catch (e: IOException) { }
        }
    }

    @JvmStatic
    fun loadAppLocales(context: Context): String {
        // A missing file means no saved locales.
        val fis = try {
            context.openFileInput(LOCALES_FILE)
        } catch (e: FileNotFoundException) {
            return ""
        }
        var appLocales: String? = ""
        try {
            val parser = Xml.newPullParser()
            parser.setInput(fis, "UTF-8")
            // The depth before the first event is the document level. The loop therefore stops at
            // the document end or at an end tag at that level. The first start tag named locales
            // supplies the attribute.
            val depth = parser.depth
            while (true) {
                val type = parser.next()
                if (type == XmlPullParser.END_DOCUMENT || (type == XmlPullParser.END_TAG && parser.depth <= depth)) break
                if (type == XmlPullParser.END_TAG || type == XmlPullParser.TEXT) continue
                if (parser.name == "locales") {
                    appLocales = parser.getAttributeValue(null, "application_locales")
                    break
                }
            }
        } catch (e: XmlPullParserException) {
        } catch (e: IOException) {
        } finally {
            try {
                fis.close()
            } catch (e: IOException) { }
        }
        // When nothing was read (no locales tag, or a parse error), the file is deleted, so later
        // loads return "" straight from the missing file.
        if (appLocales!!.isEmpty()) {
            context.deleteFile(LOCALES_FILE)
        }
        return appLocales
    }

    // =====================================================================
    // Misc helpers
    // =====================================================================

    @JvmStatic
    fun checkArgument(message: String, condition: Boolean) {
        if (!condition) {
            throw IllegalArgumentException(message)
        }
    }

    @JvmStatic
    fun checkNonNegative(index: Int) {
        if (index < 0) {
            throw IllegalArgumentException()
        }
    }

    @JvmStatic
    fun requireNonNull(value: Any?, message: String) {
        if (value == null) {
            throw NullPointerException(message)
        }
    }

    /**
     * Reference equality covers two nulls. Otherwise equals runs only on a non-null first value,
     * so areEqual(null, "a") is false.
     */
    @JvmStatic
    fun areEqual(first: Any?, second: Any?): Boolean = first === second || first != null && first == second

    /** Maps a zero-based index in 0..5 to its one-based value; anything else yields 1. */
    @JvmStatic
    fun Int.indexToOneBased(): Int {
        // Example: 3 gives 4, 5 gives 6, and 6 or -1 gives 1.
        for (k in 1..6) {
            if (k - 1 == this) return k
        }
        return 1
    }

    // =====================================================================
    // Book mapping helpers
    // =====================================================================

    @JvmStatic
    fun BratatroBook.toBookInfo(): BookDetails = BookDetails.fromBook(this)

    @JvmStatic
    fun BookDetails.toMooBookItem(): MooBookItem {
        // Builds a fresh item. The cover path is always the relative "temp/<bookId>.jpg", for
        // example "temp/123.jpg", whether or not that file exists.
        val item = MooBookItem()
        item.bookId = this.bookId
        item.bookTitle = this.title
        item.author = this.author
        item.publisher = this.publisher
        item.publicationDate = this.publishedDate
        item.localCoverPath = "temp/" + this.bookId + ".jpg"
        item.coverUrl = this.coverUrl
        item.shortDescription = this.shortDescription
        return item
    }

    @JvmStatic
    fun toReadingRecordDTO(record: BratatroGoalRecord): ReadingRecordDTO {
        // Keeps the last hyphen-separated piece of the id: "a-b-42" gives "42", and an id without
        // hyphens is kept whole. Trailing empty pieces are dropped, so "a-b-" gives "b".
        val parts = Pattern.compile("-").split(record.id())
        val idSuffix = parts[parts.size - 1]
        return ReadingRecordDTO(idSuffix, record.completed())
    }

    // =====================================================================
    // Logging
    // =====================================================================

    /** The migration library's logger for the class (Android's log when it runs on Android). */
    @JvmStatic
    fun getLogger(clazz: Class<*>): Log = LogFactory.getLog(clazz)

    // =====================================================================
    // Descriptor and type helpers
    // =====================================================================

    @JvmStatic
    fun NotNullLazyValue<*>.getValue(p: KProperty<*>): Any? = invoke()

    @JvmStatic
    fun checkFunction(check: Check, function: FunctionDescriptor): String? = check.invoke(function)

    @JvmStatic
    fun ProtoBuf.MemberKind?.mapMemberKind(): CallableMemberDescriptor.Kind = when (this) {
        ProtoBuf.MemberKind.FAKE_OVERRIDE -> CallableMemberDescriptor.Kind.FAKE_OVERRIDE
        ProtoBuf.MemberKind.DELEGATION -> CallableMemberDescriptor.Kind.DELEGATION
        ProtoBuf.MemberKind.SYNTHESIZED -> CallableMemberDescriptor.Kind.SYNTHESIZED
        else -> CallableMemberDescriptor.Kind.DECLARATION
    }

    @JvmStatic
    fun ProtoBuf.Visibility?.mapVisibility(): DescriptorVisibility = when (this) {
        ProtoBuf.Visibility.INTERNAL -> DescriptorVisibilities.INTERNAL
        ProtoBuf.Visibility.PRIVATE -> DescriptorVisibilities.PRIVATE
        ProtoBuf.Visibility.PRIVATE_TO_THIS -> DescriptorVisibilities.PRIVATE_TO_THIS
        ProtoBuf.Visibility.PROTECTED -> DescriptorVisibilities.PROTECTED
        ProtoBuf.Visibility.PUBLIC -> DescriptorVisibilities.PUBLIC
        ProtoBuf.Visibility.LOCAL -> DescriptorVisibilities.LOCAL
        else -> DescriptorVisibilities.PRIVATE
    }

    @JvmStatic
    fun Visibility.toDescriptorVisibility(): DescriptorVisibility = JavaDescriptorVisibilities.toDescriptorVisibility(this)

    @JvmStatic
    fun toTypeAttributes(usage: TypeUsage, isRaw: Boolean, upperBound: TypeParameterDescriptor?): JavaTypeAttributes =
        JavaTypeAttributesKt.toAttributes(usage, false, isRaw, upperBound)

    @JvmStatic
    fun createMemberScope(types: Collection<KotlinType>, message: String): MemberScope =
        TypeIntersectionScope.create(message, types)

    @JvmStatic
    fun Annotations.hasAnnotation(fqName: FqName): Boolean =
        this.findAnnotation(fqName) != null

    @JvmStatic
    fun Annotations.findByFqName(fqName: FqName): AnnotationDescriptor? {
        for (annotation in this) {
            if (annotation.fqName == fqName) return annotation
        }
        return null
    }

    @JvmStatic
    fun LazyJavaResolverContext.createLazyAnnotations(annotationsOwner: JavaAnnotationOwner): LazyJavaAnnotations =
        LazyJavaAnnotations(this, annotationsOwner, false)

    /**
     * In covariant position picks the first of the two constants present in the set unless an
     * explicit one is given; otherwise returns the single constant of the set joined with the
     * explicit one, if any.
     */
    @JvmStatic
    fun Set<Any?>.selectEnumConstant(
        first: Enum<*>?,
        second: Enum<*>?,
        explicit: Enum<*>?,
        covariant: Boolean
    ): Any? {
        // Covariant example with first=A and second=B: for set {A} with no explicit value, the
        // result is A. With explicit B the result is null, and with explicit C it is C. A set with
        // neither A nor B gives the explicit value or null.
        if (covariant) {
            val present = if (contains(first)) first else if (contains(second)) second else null
            if (present == first && explicit == second) return null
            return explicit ?: present
        }
        // Non-covariant example: {A} gives A. {A} with explicit B becomes {A, B}, giving null. {A}
        // with explicit A stays {A}, giving A. An empty set gives null.
        val effectiveSet: Set<*> = if (explicit != null) (this + explicit).toSet() else this
        return effectiveSet.singleOrNull()
    }

    @JvmStatic
    fun mapToJvmDescriptor(classDescriptor: ClassDescriptor, jvmDescriptor: String): String =
        MethodSignatureBuildingUtilsKt.signature(SignatureBuildingComponents.INSTANCE, classDescriptor, jvmDescriptor)

    @JvmStatic
    fun LookupTracker.recordPackageLookup(from: NoLookupLocation, scopeOwner: PackageFragmentDescriptor, name: Name) {
        // Delegates to the library's record function with the same arguments.
        UtilsKt.record(this, from, scopeOwner, name)
    }

    // =====================================================================
    // Encrypted content stream
    // =====================================================================

    @JvmStatic
    @Throws(
        IOException::class,
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        NoSuchPaddingException::class
    )
    fun openEncryptedStream(file: File, key: ByteArray, padded: Boolean, compressed: Boolean): FilterInputStream {
        // The returned stream wraps this file stream, so closing it closes the file.
        val bis = BufferedInputStream(FileInputStream(file))
        val cipher = if (padded) {
            // With NoPadding, the ciphertext after the IV must be a whole number of 16-byte
            // blocks. PKCS5Padding strips the padding at the end.
            Cipher.getInstance("AES/CBC/PKCS5Padding")
        } else {
            Cipher.getInstance("AES/CBC/NoPadding")
        }
        val keySpec = SecretKeySpec(key, "AES")
        // The first 16 bytes of the file hold the IV.
        val iv = ByteArray(16)
        // Reading the IV advances the stream, so decryption starts right after it.
        bis.read(iv, 0, 16)
        // The key must be a valid AES length (16, 24 or 32 bytes), or init throws
        // InvalidKeyException.
        cipher.init(Cipher.DECRYPT_MODE, keySpec, IvParameterSpec(iv))
        val cis = CipherInputStream(bis, cipher)
        return if (compressed) {
            // The nowrap flag expects raw deflate data with no zlib header or checksum.
            val inflater = Inflater(true)
            object : InflaterInputStream(cis, inflater) {
                // InflaterInputStream does not end an Inflater it was handed, so close ends it
                // here to free native memory, even if super.close throws.
                override fun close() {
                    try {
                        super.close()
                    } finally {
                        inflater.end()
                    }
                }
            }
        } else {
            cis
        }
    }

    @JvmStatic
    fun openInputStream(file: File, key: ByteArray?, padded: Boolean, compressed: Boolean): FilterInputStream =
        openEncryptedStream(file, key!!, padded, compressed)

    @JvmStatic
    fun openDecryptedStream(file: File, key: ByteArray?, padded: Boolean, compressed: Boolean): FilterInputStream =
        openEncryptedStream(file, key!!, padded, compressed)

    // =====================================================================
    // XML helpers
    // =====================================================================

    @JvmStatic
    fun findOpfElement(document: Document, tagName: String): Element? {
        // Matches only elements in the given namespace, so the document must be parsed
        // namespace-aware, as parseXml does. Only the first match is considered.
        val nodeList = document.getElementsByTagNameNS("http://www.idpf.org/2007/opf", tagName)
        if (nodeList.length == 0) return null
        val element = nodeList.item(0) as Element
        return if (element.nodeType == Node.ELEMENT_NODE) element else null
    }

    @JvmStatic
    @Throws(IOException::class, ParserConfigurationException::class, SAXException::class)
    fun parseXmlFile(file: File): Document {
        // Parses the whole file through parseXml.
        return parseXml(FileInputStream(file))
    }

    @JvmStatic
    @Throws(IOException::class, ParserConfigurationException::class, SAXException::class)
    fun parseXml(inputStream: InputStream): Document {
        val factory = DocumentBuilderFactory.newInstance()
        // Namespace awareness is what lets findOpfElement's namespace lookup match. normalize
        // merges adjacent text nodes.
        factory.isNamespaceAware = true
        val builder = factory.newDocumentBuilder()
        val doc = builder.parse(inputStream)
        doc.documentElement.normalize()
        return doc
    }

    @JvmStatic
    fun findFirstChildElement(element: Element, vararg names: String): Element? {
        for (name in names) {
            // Matches descendants at any depth by qualified name, so a prefixed tag needs its
            // prefix, for example "dc:title". Names are tried in argument order: the first name
            // with any hit wins, even if a later name occurs earlier in the document.
            val nl = element.getElementsByTagName(name)
            if (nl.length != 0) {
                return nl.item(0) as Element
            }
        }
        return null
    }

    // =====================================================================
    // Cursor column readers
    // =====================================================================

    @JvmStatic
    fun getStringColumn(cursor: Cursor, columnName: String): String? {
        // A missing column gives "" rather than null, so "" can mean the column is absent.
        val idx = cursor.getColumnIndex(columnName)
        return if (idx == -1) "" else cursor.getString(idx)
    }

    @JvmStatic
    fun getColumnString(cursor: Cursor, columnName: String): String? = getStringColumn(cursor, columnName)

    @JvmStatic
    fun getIntColumn(cursor: Cursor, columnName: String): Int {
        val idx = cursor.getColumnIndex(columnName)
        // A missing column gives -1, which cannot be told apart from a stored -1. The long and
        // float readers below do the same.
        return if (idx == -1) -1 else cursor.getInt(idx)
    }

    @JvmStatic
    fun getLongColumn(cursor: Cursor, columnName: String): Long {
        val idx = cursor.getColumnIndex(columnName)
        return if (idx == -1) -1L else cursor.getLong(idx)
    }

    @JvmStatic
    fun getFloatColumn(cursor: Cursor, columnName: String): Float {
        val idx = cursor.getColumnIndex(columnName)
        return if (idx == -1) -1f else cursor.getFloat(idx)
    }

    // =====================================================================
    // Database migration
    // =====================================================================

    @JvmStatic
    fun migrate(context: MooApplication) {
        // mkdir creates only one missing directory level.
        val dbFile = context.getDatabasePath("mooReaderDBv1.db")
        val dbFolder = dbFile.parentFile
        if (!dbFolder.exists()) {
            dbFolder.mkdir()
        }
        val dbPath = dbFile.absolutePath
        // Set before Flyway is built, because the library's Android support takes the context from
        // this holder.
        ContextHolder.setContext(context)

        // The migration library's migrate(), configured with the app's settings; the SQLite
        // JDBC driver for the url is picked by the library (SQLDroid on Android).
        val flyway = Flyway()
        // Scans db/migration for scripts named like V2__add_notes.sql, where 2 is the version, and
        // for repeatable R__ scripts.
        flyway.setLocations("db/migration")
        flyway.setEncoding("UTF-8")
        flyway.setTarget(MigrationVersion.LATEST)
        // Replacement is on but the map is empty, so any ${name} in a script has no value and the
        // migration fails.
        flyway.setPlaceholderReplacement(true)
        flyway.setPlaceholders(HashMap())
        flyway.setPlaceholderPrefix("\${")
        flyway.setPlaceholderSuffix("}")
        flyway.setSqlMigrationPrefix("V")
        flyway.setRepeatableSqlMigrationPrefix("R")
        flyway.setSqlMigrationSeparator("__")
        flyway.setSqlMigrationSuffix(".sql")
        // Versions recorded in the database that are newer than the bundled scripts do not fail
        // validation.
        flyway.setIgnoreFutureMigrations(true)
        // Checksums of scripts already applied are checked, so editing one makes migrate throw.
        flyway.setValidateOnMigrate(true)
        // With baseline on migrate, an existing database without a history table is marked as
        // version 1. Only scripts above version 1 then run on it.
        flyway.setBaselineVersion(MigrationVersion.fromVersion("1"))
        flyway.setBaselineDescription("<< Flyway Baseline >>")
        flyway.setClassLoader(Thread.currentThread().contextClassLoader)
        // SQLite needs no user or password, so both are null.
        flyway.setDataSource("jdbc:sqlite:$dbPath", null, null)
        flyway.setBaselineOnMigrate(true)
        // Failures are not caught here, so they propagate to the caller of configure.
        flyway.migrate()
    }

    /** Run by the application first thing: brings the book database up to date. */
    @JvmStatic
    fun configure(context: MooApplication) = migrate(context)
}
