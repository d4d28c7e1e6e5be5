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
import androidlog.AndroidLogCreator
import androidsupport.ContextHolder
import model.annotation.AnnotationDescriptor
import model.annotation.Annotations
import bookdata.BookInfo
import bookdata.ContributorInfo
import callbacks.MigrationCallback
import checks.FunctionCheck
import classmapping.ClassMap
import collectionutil.SetOps
import collectionutil.Sizes
import com.bratatro.mooreader.Classes.MooBookItem
import com.bratatro.mooreader.MooApplication
import com.bratatro.mooreader.appwidget.readingrecord.ReadingRecordDTO
import com.bratatro.mooservice.data.ProductCategory
import com.bratatro.mooservice.model.v3.BratatroBook
import com.bratatro.mooservice.model.v3.BratatroGoalRecord
import commands.MigrationCommand
import commonslog.CommonsLogCreator
import datasource.SqliteDataSource
import dbmigration.Migrator
import dbsupport.DbSupportFactory
import dbsupport.Schema
import descriptorimpl.PackageFragmentImpl
import descriptormodel.ClassDescriptor
import descriptormodel.DescriptorVisibilities
import descriptormodel.DescriptorVisibility
import descriptormodel.PackageFragment
import descriptormodel.Visibility
import flywayutil.ClassUtils
import flywayutil.FeatureDetector
import flywayutil.Locations
import flywayutil.PlaceholderReplacer
import flywayutil.VersionPrinter
import incremental.LookupTracker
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
import java.sql.Connection
import java.sql.SQLException
import java.text.DateFormat
import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.AbstractCollection
import java.util.Arrays
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.LinkedHashSet
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import java.util.regex.Matcher
import java.util.regex.Pattern
import java.util.zip.Inflater
import java.util.zip.InflaterInputStream
import javaresolve.ResolverContext
import javastructure.AnnotationOwner
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import jdbc.JdbcUtils
import julog.JavaUtilLogCreator
import jvmnames.JvmClassName
import kotlin.math.ln
import kotlin.math.pow
import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor
import kotlin.reflect.jvm.internal.impl.incremental.components.NoLookupLocation
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf
import kotlin.reflect.jvm.internal.impl.types.TypeUsage
import kproperties.PropertyReference
import listutil.Lists
import logging.Log
import logging.LogCreator
import metadata.MetaDataTable
import naming.FqName
import naming.Name
import org.flywaydb.core.api.FlywayException
import org.flywaydb.core.internal.dbsupport.FlywaySqlException
import org.w3c.dom.Document
import org.w3c.dom.Element
import org.w3c.dom.Node
import org.xml.sax.SAXException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import resolvers.MigrationResolver
import resources.ClassPathResource
import scopes.ChainedScope
import scopes.EmptyScope
import scopes.MemberScope
import signaturemapping.SignatureMapping
import slf4jlog.Slf4jLogCreator
import sqlresolution.SqlMigrationResolver
import storage.LazyValue
import stringutil.Strings
import touch.KeyboardDismissTouchListener
import typeattributes.TypeAttributes
import typemapping.MappingConfigurations
import typemapping.Sets
import typeparams.TypeParameter
import types.KotlinType
import upgrade.MetaDataTableUpgrader
import versioning.MigrationVersion
import visibilitymaps.VisibilityMapping

object ReaderUtils {

    fun formatDateWithOffset(offsetMillis: Long, isoDate: String): String {
        val dateInMillis = parseToMillis(isoDate) + offsetMillis
        val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        return dateFormat.format(Date(dateInMillis))
    }

    fun formatExpiryDate(): String {
        val date = Date()
        val cal = Calendar.getInstance()
        cal.time = date
        cal.add(Calendar.DATE, 366)
        val sdf: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
        sdf.timeZone = TimeZone.getTimeZone("GMT")
        return sdf.format(cal.time)
    }

    fun getNowGmtIso(): String {
        val sdf: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
        sdf.timeZone = TimeZone.getTimeZone("GMT")
        return sdf.format(Date())
    }

    fun getTodayDate(): String = SimpleDateFormat("yyyy/MM/dd").format(Date())

    fun getCurrentYear(): Int = Calendar.getInstance().get(Calendar.YEAR)

    fun getTodayChineseDate(): String = SimpleDateFormat("yyyy 年 MM 月 dd 日").format(Date())

    fun formatElapsedSince(isoutcDate: String): String {
        val diff = (System.currentTimeMillis() - parseToMillis(isoutcDate)) / 1000L
        return when {
            TimeUnit.SECONDS.toDays(diff) > 0L -> if (TimeUnit.SECONDS.toDays(diff) > 30) {
                val months = TimeUnit.SECONDS.toDays(diff) / 30
                if (months >= 12) "${months / 12} 年" else "$months 個月"
            } else "${TimeUnit.SECONDS.toDays(diff)} 日"

            TimeUnit.SECONDS.toHours(diff) > 0L -> "${TimeUnit.SECONDS.toHours(diff)} 小時"
            TimeUnit.SECONDS.toMinutes(diff) > 0L -> "${TimeUnit.SECONDS.toMinutes(diff)} 分鐘"
            else -> "${TimeUnit.SECONDS.toSeconds(diff)} 秒"
        }
    }

    fun formatDurationHms(seconds: Long): String {
        return when {
            TimeUnit.SECONDS.toHours(seconds) > 0L ->
                "${TimeUnit.SECONDS.toHours(seconds)} 小時 ${TimeUnit.SECONDS.toMinutes(seconds) % 60} 分鐘 "
            TimeUnit.SECONDS.toMinutes(seconds) > 0L ->
                "${TimeUnit.SECONDS.toMinutes(seconds)} 分鐘 "
            else ->
                "${TimeUnit.SECONDS.toSeconds(seconds)} 秒 "
        }
    }

    @Throws(ParseException::class)
    fun parseDate(isoDate: String, gmt: Boolean = false): Date {
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
        if (gmt) sdf.timeZone = TimeZone.getTimeZone("UTC")
        return sdf.parse(isoDate)!!
    }

    fun formatIsoDate(date: Date): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault())
        sdf.timeZone = TimeZone.getTimeZone("GMT")
        return sdf.format(date)
    }

    fun formatFileSize(bytes: Long): String {
        if (bytes < 1000) return "$bytes B"
        val unit = 1000
        val exp = (ln(bytes.toDouble()) / ln(unit.toDouble())).toInt()
        return String.format("%.1f %sB", bytes / unit.toDouble().pow(exp), "kMGTPE"[exp - 1].toString())
    }

    fun formatDuration(seconds: Int): String {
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

    fun formatRelativeTime(isoutcDate: String): String {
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

    fun getRelativeTimeOrDefault(isoutcDate: String): String {
        val result = formatRelativeTime(isoutcDate)
        return if (result.isNullOrEmpty()) isoutcDate else result
    }

    fun formatSlashDate(isoutcDate: String): String {
        return try {
            val date = parseDate(isoutcDate, true)
            SimpleDateFormat("yyyy/MM/dd").format(date)
        } catch (e: Exception) {
            isoutcDate
        }
    }

    fun formatDateWithPattern(dateStr: String?, newPattern: String): String {
        return try {
            if (dateStr == null || "" == dateStr || dateStr == "null") return ""
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            val date = sdf.parse(dateStr)!!
            SimpleDateFormat(newPattern).format(date)
        } catch (e: Exception) {
            ""
        }
    }

    /** Parses an ISO date as UTC; -1 stands in for an unparsable date. */
    fun parseToMillis(dateStr: String): Long {
        return try {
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

    fun splitAndTrim(input: String?, delimiters: String): Array<String>? {
        if (input == null) return null
        val parts = Pattern.compile("[$delimiters]").split(input)
        for (i in parts.indices) {
            parts[i] = parts[i].trim { it <= ' ' }
        }
        return parts
    }

    fun countOccurrences(str: String?, substr: String): Int {
        if (str.isNullOrEmpty() || substr.isEmpty()) return 0
        var num = 0
        var start = 0
        while (true) {
            start = str.indexOf(substr, start)
            if (start == -1) break
            num++
            start += substr.length
        }
        return num
    }

    fun joinWithCommaSpace(collection: AbstractCollection<*>): String {
        return collection.joinToString(", ") { it.toString() }
    }

    fun joinWithComma(array: Array<*>?): String? {
        if (array == null) return null
        return array.joinToString(",") { it.toString() }
    }

    fun replaceLiteral(input: String, target: String, replacement: String): String {
        return input.replace(Pattern.quote(target).toRegex(), Matcher.quoteReplacement(replacement))
    }

    @Throws(IOException::class)
    fun readAll(reader: BufferedReader): String {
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
    fun isNonEmpty(value: String?): Boolean = value != null && value.isNotEmpty()

    /** Validate non-null and non-blank string */
    fun isNotBlank(value: String?): Boolean = value != null && value.trim { it <= ' ' }.isNotEmpty()

    // =====================================================================
    // Android View helpers
    // =====================================================================

    /**
     * Looks the id up in each child of the given view group and returns the first match;
     * returns null for views that are not groups.
     */
    fun findViewByIdRecursive(root: View, id: Int): View? {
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
     * Attaches a touch listener to the view and all its descendants, skipping EditTexts.
     */
    fun attachTouchListener(view: View, activity: Activity, editText: EditText) {
        if (view !is EditText) {
            view.setOnTouchListener(KeyboardDismissTouchListener(activity, editText))
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val innerView = view.getChildAt(i)
                attachTouchListener(innerView, activity, editText)
            }
        }
    }

    fun readNullable(parcel: Parcel, creator: Parcelable.Creator<*>): Any? {
        if (parcel.readInt() != 0) {
            return creator.createFromParcel(parcel)
        }
        return null
    }

    // =====================================================================
    // Application locale persistence
    // =====================================================================

    private const val LOCALES_FILE = "androidx.appcompat.app.AppCompatDelegate.application_locales_record_file"

    fun saveAppLocales(context: Context, locales: String) {
        if (locales == "") {
            context.deleteFile(LOCALES_FILE)
            return
        }
        val fos = try {
            context.openFileOutput(LOCALES_FILE, Context.MODE_PRIVATE)
        } catch (e: FileNotFoundException) {
            return
        }
        val xmlSerializer = Xml.newSerializer()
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

    fun loadAppLocales(context: Context): String {
        val fis = try {
            context.openFileInput(LOCALES_FILE)
        } catch (e: FileNotFoundException) {
            return ""
        }
        var appLocales: String? = ""
        try {
            val parser = Xml.newPullParser()
            parser.setInput(fis, "UTF-8")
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
        if (appLocales!!.isEmpty()) {
            context.deleteFile(LOCALES_FILE)
        }
        return appLocales
    }

    // =====================================================================
    // Misc helpers
    // =====================================================================

    fun checkArgument(message: String, condition: Boolean) {
        if (!condition) {
            throw IllegalArgumentException(message)
        }
    }

    fun checkNonNegative(index: Int) {
        if (index < 0) {
            throw IllegalArgumentException()
        }
    }

    fun requireNonNull(value: Any?, message: String) {
        if (value == null) {
            throw NullPointerException(message)
        }
    }

    fun areEqual(first: Any?, second: Any?): Boolean = first === second || first != null && first == second

    /** Maps a zero-based index in 0..5 to its one-based value; anything else yields 1. */
    fun Int.indexToOneBased(): Int {
        for (k in 1..6) {
            if (k - 1 == this) return k
        }
        return 1
    }

    // =====================================================================
    // Book mapping helpers
    // =====================================================================

    fun BratatroBook.toBookInfo(): BookInfo {
        val info = BookInfo()
        info.adultOnly = this.adultOnly()
        info.id = this.id()
        info.isbn = this.ISBN()
        info.description = this.description()
        info.shortDescription = this.shortDescription()
        info.publicationDate = this.publicationDate()
        if (this.preorder() != null) {
            info.preorderStartedAt = this.preorder().startedAt()
            info.preorderEndedAt = this.preorder().endedAt()
            info.preorderDeliveredAt = this.preorder.deliveredAt()
        }
        if (this.availableAt() != null) {
            info.availableAt = this.availableAt()
        }
        info.category = ProductCategory.fromString(this.productType())
        info.language = this.language()

        info.rating = this.rating().value().toFloat()
        info.ratingCount = this.rating().count()
        info.tempCoverPath = Strings.concat3("/temp/", info.id, ".jpg")
        info.previewEpubPath = Strings.concat3("preview/epub/", info.id, ".epub")
        info.previewBookPath = Strings.concat2("preview/book/", info.id)
        if (this.productType() == "audiobook") {
            info.contentUrl = this.url().audiobook()
        } else {
            info.contentUrl = this.url().epub()
        }

        var code4Amount = 0
        var list_sale = -1

        for (price in this.price()) {
            if (price.code() == 4) {
                code4Amount = price.amount()
            } else {
                if (price.code() == 12) {
                    list_sale = price.amount()
                } else {
                    if (price.code() == 13) {
                        info.code13Price = price.amount()
                    }
                }
            }
        }
        info.code4Price = code4Amount
        info.code12Price = list_sale
        this.epub().fiieSize()
        info.title = this.title()
        info.subtitle = this.subtitle()
        info.author = this.author()
        info.publisherName = this.publisher.name()
        info.publisherId = this.publisher.id()
        info.coverUrl = this.cover().medium().href()
        info.suspended = this.suspend()
        info.mainCategoryName = this.topMainCategory().name()
        info.updateFrom(this)
        info.nonBookProduct = !(info.category === ProductCategory.Book ||
                info.category === ProductCategory.AudioBook ||
                info.category === ProductCategory.Magazine)

        info.count = this.count()
        if (this.contributor != null) {
            for (con in this.contributor) {
                info.contributors.add(ContributorInfo(con))
            }
        }
        for (action in this.policy.prohibitions) {
            if (action.action == "textToSpeech") {
                info.textToSpeechAllowed = false
            }
            if (action.action == "preview") {
                info.previewAllowed = false
            }
        }

        return info
    }

    fun BookInfo.toMooBookItem(): MooBookItem {
        val item = MooBookItem()
        item.id = this.id
        item.title = this.title
        item.author = this.author
        item.publisher = this.publisherName
        item.publicationDate = this.publicationDate
        item.tempCoverPath = Strings.concat3("temp/", this.id, ".jpg")
        item.coverUrl = this.coverUrl
        item.shortDescription = this.shortDescription
        return item
    }

    fun toReadingRecordDTO(record: BratatroGoalRecord): ReadingRecordDTO {
        val parts = Pattern.compile("-").split(record.id())
        val idSuffix = parts[parts.size - 1]
        return ReadingRecordDTO(idSuffix, record.completed())
    }

    // =====================================================================
    // Logging
    // =====================================================================

    var loggerFactory: LogCreator? = null

    fun getLogger(clazz: Class<*>): Log {
        if (loggerFactory == null) {
            val classLoader = Thread.currentThread().contextClassLoader
            val detector = FeatureDetector()
            if (detector.androidAvailable == null) {
                detector.androidAvailable = "Android Runtime" == System.getProperty("java.runtime.name")
            }
            if (detector.androidAvailable) {
                loggerFactory = AndroidLogCreator(25)
            } else {
                if (detector.slf4jAvailable == null) {
                    detector.slf4jAvailable = ClassUtils.isPresent(classLoader, "org.slf4j.Logger")
                }
                if (detector.slf4jAvailable) {
                    loggerFactory = Slf4jLogCreator()
                } else {
                    if (detector.commonsLoggingAvailable == null) {
                        detector.commonsLoggingAvailable =
                            ClassUtils.isPresent(classLoader, "org.apache.commons.logging.Log")
                    }
                    if (detector.commonsLoggingAvailable) {
                        loggerFactory = CommonsLogCreator()
                    } else {
                        loggerFactory = JavaUtilLogCreator(20)
                    }
                }
            }
        }
        return loggerFactory!!.createLogger(clazz)
    }

    // =====================================================================
    // Descriptor and type helpers
    // =====================================================================

    fun LazyValue.getValue(p: PropertyReference): Any? = invoke()

    fun checkFunction(check: FunctionCheck, function: kotlin.reflect.jvm.internal.impl.load.java.descriptors.a_2): String? {
        if (!check.check(function)) {
            return check.getDescription()
        }
        return null
    }

    fun ProtoBuf.MemberKind?.mapMemberKind(): CallableMemberDescriptor.Kind = when (this) {
        ProtoBuf.MemberKind.FAKE_OVERRIDE -> CallableMemberDescriptor.Kind.FAKE_OVERRIDE
        ProtoBuf.MemberKind.DELEGATION -> CallableMemberDescriptor.Kind.DELEGATION
        ProtoBuf.MemberKind.SYNTHESIZED -> CallableMemberDescriptor.Kind.SYNTHESIZED
        else -> CallableMemberDescriptor.Kind.DECLARATION
    }

    fun ProtoBuf.Visibility?.mapVisibility(): DescriptorVisibility = when (this) {
        ProtoBuf.Visibility.INTERNAL -> DescriptorVisibilities.INTERNAL
        ProtoBuf.Visibility.PRIVATE -> DescriptorVisibilities.PRIVATE
        ProtoBuf.Visibility.PRIVATE_TO_THIS -> DescriptorVisibilities.PRIVATE_TO_THIS
        ProtoBuf.Visibility.PROTECTED -> DescriptorVisibilities.PROTECTED
        ProtoBuf.Visibility.PUBLIC -> DescriptorVisibilities.PUBLIC
        ProtoBuf.Visibility.LOCAL -> DescriptorVisibilities.LOCAL
        else -> DescriptorVisibilities.PRIVATE
    }

    fun Visibility.toDescriptorVisibility(): DescriptorVisibility {
        val mapped = VisibilityMapping.ORDINARY.get(this) as DescriptorVisibility?
        return mapped ?: DescriptorVisibilities.fromVisibility(this)
    }

    fun toTypeAttributes(usage: TypeUsage, isRaw: Boolean, upperBound: TypeParameter?, defaultsMask: Int): TypeAttributes {
        val raw = if ((defaultsMask and 1) != 0) false else isRaw
        val secondFlag = (defaultsMask and 2) == 0
        val bound = if ((defaultsMask and 4) != 0) null else upperBound
        val visited = if (bound != null) Sets.setOf(bound) else null
        return TypeAttributes(usage, secondFlag, raw, visited, 34)
    }

    fun createMemberScope(types: Collection<*>, message: String): MemberScope {
        val list = ArrayList<Any?>(Sizes.sizeOrDefault(types, 10))
        for (type in types) {
            list.add((type as KotlinType).getMemberScope())
        }
        val scopes = Lists.compact(list)
        val scope: MemberScope = when (scopes.count) {
            0 -> EmptyScope.INSTANCE
            1 -> scopes[0] as MemberScope
            else -> {
                @Suppress("UNCHECKED_CAST")
                ChainedScope(message, (scopes as Collection<MemberScope>).toTypedArray())
            }
        }
        if (scopes.count <= 1) {
            return scope
        }
        return kotlin.reflect.jvm.internal.impl.resolve.scopes.b_2(scope)
    }

    fun Annotations.hasAnnotation(fqName: FqName): Boolean =
        this.findAnnotation(fqName) != null

    fun Annotations.findByFqName(fqName: FqName): AnnotationDescriptor? {
        for (item in this) {
            val annotation = item as AnnotationDescriptor
            if (annotation.fqName == fqName) return annotation
        }
        return null
    }

    fun ResolverContext.createLazyAnnotations(annotationsOwner: AnnotationOwner): kotlin.reflect.jvm.internal.impl.load.java.lazy.b_2 =
        kotlin.reflect.jvm.internal.impl.load.java.lazy.b_2(this, annotationsOwner, false)

    /**
     * In covariant position picks the first of the two constants present in the set unless an
     * explicit one is given; otherwise returns the single constant of the set joined with the
     * explicit one, if any.
     */
    fun Set<Any?>.selectEnumConstant(
        first: Enum<*>?,
        second: Enum<*>?,
        explicit: Enum<*>?,
        covariant: Boolean
    ): Any? {
        if (covariant) {
            val present = if (contains(first)) first else if (contains(second)) second else null
            if (present == first && explicit == second) return null
            return explicit ?: present
        }
        var effectiveSet: Set<*> = this
        if (explicit != null) {
            val withExplicit = kotlin.collections.d_2.Y(SetOps.plus(this, explicit))
            if (withExplicit != null) {
                effectiveSet = withExplicit
            }
        }
        return kotlin.collections.d_2.R(effectiveSet as Iterable<*>)
    }

    fun mapToJvmDescriptor(classDescriptor: ClassDescriptor, jvmDescriptor: String): String {
        val fqNameUnsafe = kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.a_2.g(classDescriptor).toUnsafe()
        val classId = ClassMap.mapKotlinToJava(fqNameUnsafe)
        val internalName = if (classId != null) {
            JvmClassName.byClassId(classId).internalName
        } else {
            SignatureMapping.computeInternalName(classDescriptor, MappingConfigurations.DEFAULT)
        }
        return kotlin.reflect.jvm.internal.impl.load.kotlin.d_2.f(internalName, jvmDescriptor)
    }

    fun LookupTracker.recordPackageLookup(from: NoLookupLocation, scopeOwner: PackageFragment, name: Name) {
        (scopeOwner as PackageFragmentImpl).fqName.asString()
        name.asString()
    }

    // =====================================================================
    // Encrypted content stream
    // =====================================================================

    @Throws(
        IOException::class,
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        NoSuchPaddingException::class
    )
    fun openEncryptedStream(file: File, key: ByteArray, padded: Boolean, compressed: Boolean): FilterInputStream {
        val bis = BufferedInputStream(FileInputStream(file))
        val cipher = if (padded) {
            Cipher.getInstance("AES/CBC/PKCS5Padding")
        } else {
            Cipher.getInstance("AES/CBC/NoPadding")
        }
        val keySpec = SecretKeySpec(key, "AES")
        // The first 16 bytes of the file hold the IV.
        val iv = ByteArray(16)
        bis.read(iv, 0, 16)
        cipher.init(Cipher.DECRYPT_MODE, keySpec, IvParameterSpec(iv))
        val cis = CipherInputStream(bis, cipher)
        return if (compressed) {
            val inflater = Inflater(true)
            InflaterInputStream(cis, inflater)
        } else {
            cis
        }
    }

    // =====================================================================
    // XML helpers
    // =====================================================================

    fun findOpfElement(document: Document, tagName: String): Element? {
        val nodeList = document.getElementsByTagNameNS("http://www.idpf.org/2007/opf", tagName)
        if (nodeList.length == 0) return null
        val element = nodeList.item(0) as Element
        return if (element.nodeType == Node.ELEMENT_NODE) element else null
    }

    @Throws(IOException::class, ParserConfigurationException::class, SAXException::class)
    fun parseXmlFile(file: File): Document {
        return parseXml(FileInputStream(file))
    }

    @Throws(IOException::class, ParserConfigurationException::class, SAXException::class)
    fun parseXml(inputStream: InputStream): Document {
        val factory = DocumentBuilderFactory.newInstance()
        factory.isNamespaceAware = true
        val builder = factory.newDocumentBuilder()
        val doc = builder.parse(inputStream)
        doc.documentElement.normalize()
        return doc
    }

    fun findFirstChildElement(element: Element, vararg names: String): Element? {
        for (name in names) {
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

    fun getStringColumn(cursor: Cursor, columnName: String): String? {
        val idx = cursor.getColumnIndex(columnName)
        return if (idx == -1) "" else cursor.getString(idx)
    }

    fun getIntColumn(cursor: Cursor, columnName: String): Int {
        val idx = cursor.getColumnIndex(columnName)
        return if (idx == -1) -1 else cursor.getInt(idx)
    }

    fun getLongColumn(cursor: Cursor, columnName: String): Long {
        val idx = cursor.getColumnIndex(columnName)
        return if (idx == -1) -1L else cursor.getLong(idx)
    }

    fun getFloatColumn(cursor: Cursor, columnName: String): Float {
        val idx = cursor.getColumnIndex(columnName)
        return if (idx == -1) -1f else cursor.getFloat(idx)
    }

    // =====================================================================
    // Database migration
    // =====================================================================

    fun migrate(context: MooApplication) {
        val dbFile = context.getDatabasePath("mooReaderDBv1.db")
        val dbFolder = dbFile.parentFile
        if (!dbFolder.exists()) {
            dbFolder.mkdir()
        }
        val dbPath = dbFile.absolutePath
        val dataSource = SqliteDataSource()
        var connection: Connection? = null
        dataSource.driverProperties = null
        dataSource.url = dbPath
        ContextHolder.context = context

        val migrator = Migrator()
        migrator.locations = Locations(arrayOf("db/migration"))
        migrator.encoding = "UTF-8"
        migrator.schemas = arrayOf<String>()
        migrator.target = MigrationVersion.LATEST
        migrator.placeholderReplacement = true
        migrator.placeholders = HashMap()
        migrator.placeholderPrefix = "\${"
        migrator.placeholderSuffix = "}"
        migrator.sqlMigrationPrefix = "V"
        migrator.repeatableSqlMigrationPrefix = "R"
        migrator.sqlMigrationSeparator = "__"
        migrator.sqlMigrationSuffix = ".sql"
        migrator.ignoreFutureMigrations = true
        migrator.validateOnMigrate = true
        migrator.baselineVersion = MigrationVersion.fromVersion("1")
        migrator.baselineDescription = "<< Flyway Baseline >>"
        migrator.resolvers = arrayOf<MigrationResolver>()
        migrator.callbacks = arrayOf<MigrationCallback>()
        migrator.classLoader = Thread.currentThread().contextClassLoader
        migrator.dataSource = dataSource
        migrator.baselineOnMigrate = true
        val command = MigrationCommand(migrator, 9)
        val log = Migrator.LOG

        if (!VersionPrinter.printed) {
            VersionPrinter.printed = true
            val classLoader = VersionPrinter::class.java.classLoader
            val version = ClassPathResource(classLoader, "org/flywaydb/core/internal/version.txt").loadAsString("UTF-8")
            VersionPrinter.LOG.info("Flyway $version by Boxfuse")
        }

        try {
            val source = migrator.dataSource
                ?: throw FlywayException("Unable to connect to the database. Configure the url, user and password!")
            try {
                connection = source.connection
            } catch (e: SQLException) {
                throw FlywaySqlException("Unable to obtain Jdbc connection from DataSource", e)
            }

            val dbSupport = DbSupportFactory.createDbSupport(connection, !migrator.dbConnectionInfoPrinted)
            migrator.dbConnectionInfoPrinted = true
            log.debug("DDL Transactions Supported: " + dbSupport.supportsDdlTransactions())
            if (migrator.schemas.isEmpty()) {
                val currentSchema = dbSupport.getCurrentSchema()
                    ?: throw FlywayException("Unable to determine schema for the metadata table. Set a default schema for the connection or specify one using the schemas property!")
                migrator.schemas = arrayOf(currentSchema.name)
            }
            if (migrator.schemas.size == 1) {
                log.debug("Schema: " + migrator.schemas[0])
            } else {
                log.debug("Schemas: " + joinWithComma(migrator.schemas))
            }
            val schemas = arrayOfNulls<Schema>(migrator.schemas.size)
            for (i in migrator.schemas.indices) {
                schemas[i] = dbSupport.getSchema(migrator.schemas[i])
            }

            val scanner = android.support.v4.media.session.q_2(migrator.classLoader)
            val resolver = migrator.createMigrationResolver(dbSupport, scanner)
            val resolverSet = LinkedHashSet(Arrays.asList(*migrator.resolvers))
            val locations = migrator.locations
            val placeholderReplacer = if (migrator.placeholderReplacement) {
                PlaceholderReplacer(migrator.placeholders, migrator.placeholderPrefix, migrator.placeholderSuffix)
            } else {
                PlaceholderReplacer.NO_PLACEHOLDERS
            }
            resolverSet.add(SqlMigrationResolver(dbSupport, scanner, locations, placeholderReplacer, migrator))
            val resolvers = resolverSet.toTypedArray()
            migrator.resolvers = resolvers
            for (configured in resolvers) {
            }

            val table = schemas[0]!!.getTable("schema_version")
            val metaDataTable = MetaDataTable(dbSupport, table)
            if (metaDataTable.upgradeIfNecessary()) {
                MetaDataTableUpgrader(connection, resolver, metaDataTable).upgrade()
                log.info("Metadata table " + "schema_version" + " successfully upgraded to the Flyway 4.0 format.")
            }
            command.migrate(connection, resolver, metaDataTable, dbSupport, schemas, migrator.resolvers)
        } finally {
            JdbcUtils.closeConnection(connection)
        }
    }
}
