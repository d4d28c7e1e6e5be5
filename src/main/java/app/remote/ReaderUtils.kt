/*
 * A grab bag of static helpers sits in the companion of an abstract class whose instance members
 * are drag and scroll callbacks. The helpers build device and version strings, tidy text and
 * numbers, and parse CFI strings into a spine index and path. They also build element paths from
 * jsoup nodes, cache EPUB image thumbnails, export image positions as JSON, count active bookshelf
 * filters, decrypt with a keystore key, load Glide modules by reflection and set up windows. The
 * companion holds no fields, so no call order is needed. cacheThumbnails returns an href-keyed
 * ImageItem map of the same shape that exportImagesCfi takes, and exportImagesCfi uses
 * buildElementPath for each matched image.
 */
package app.remote

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.provider.Settings
import android.util.Base64
import android.util.Pair
import android.view.View
import android.view.Window
import com.bumptech.glide.module.GlideModule
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.bratatro.mooreader.library.bookshelf.BookshelfType
import com.bratatro.mooreader.library.bookshelf.CategoryFilter
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfSetting
import com.bratatro.mooservice.epub.MooCFI
import com.bratatro.mooservice.epub.MooEpubSpineSource
import java.io.Closeable
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.lang.reflect.InvocationTargetException
import java.security.KeyStore
import java.text.DecimalFormat
import java.util.Locale
import java.util.regex.Pattern
import javax.crypto.Cipher
import logging.Logger2
import org.jsoup.nodes.Element
import app.core.BaseHolder as PreferenceStore
import app.pagination.EpubBookLoader as EpubPackage
import epub.KeyHelper as Decryptor
import epub.ManifestItem as ImageItem
import app.reader.ui.SystemUiVisibilityListener
import app.network.InsetsConsumeListener as ApplyInsetsListener

/**
 * Subclasses must supply the scroll check, both position clamps, drag-state, position and release
 * handling, and the two scroll-enable switches; the title, drag start/end and detach hooks do
 * nothing by default, and both drag ranges default to 0.
 */
abstract class ReaderUtils {
    open fun onPageTitleChanged(s: CharSequence) {}
    abstract fun canScrollAt(view: View, direction: Int): Boolean
    open fun getDefaultDragRange(): Int {
        return 0
    }

    open fun onDragStart() {
    }

    open fun onDragEnd() {
    }

    open fun getViewDragRange(v: View): Int {
        return 0
    }

    abstract fun clampHorizontalPosition(child: View, left: Int): Int
    open fun onViewDetached(v: View, ji: Int) {
    }

    abstract fun onViewDragStateChanged(state: Int)
    abstract fun onViewPositionChanged(capturedChild: View, left: Int, top: Int)
    abstract fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float)
    abstract fun clampVerticalPosition(top: View, dy: Int): Int
    abstract fun setHorizontalScrollable(enabled: Boolean)
    abstract fun setVerticalScrollable(enabled: Boolean)

    companion object {

        @JvmStatic
        fun getUserAgent(context: Context): String {
            val versionName = getVersionName(context)
            val sdkInt = Build.VERSION.SDK_INT.toString()
            return StringBuilder().append(getDeviceName()).append("; v").append(versionName)
                .append("; Android API level ").append(sdkInt).append("; Model=")
                .append(if (isTablet(context)) "tablet" else "phone").append(";").toString()
        }

        @JvmStatic
        fun getVersionName(context: Context): String? {
            val packageManager = context.packageManager
            return try {
                packageManager.getPackageInfo(context.packageName, 0).versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                ""
            }
        }

        @JvmStatic
        fun isEReaderDevice(): Boolean {
            return Build.MODEL == "PB1041"
        }

        @JvmStatic
        fun isTablet(context: Context): Boolean {
            // Keeps the low four screen-layout size bits of the current configuration and reports
            // true when they reach a fixed threshold, so the result follows the resources'
            // configuration rather than pixel counts.
            return (context.resources.configuration.screenLayout and 0xf) >= 3
        }

        @JvmStatic
        fun lowerCaseOrEmpty(s: String?): String {
            if (s != null) {
                return s.lowercase(Locale.ENGLISH)
            }
            return ""
        }

        @JvmStatic
        fun normalizedLowerCase(s: String?): String {
            // same whitespace rule as java.lang.String.trim
            return lowerCaseOrEmpty(s).trim { it <= ' ' }
        }

        @JvmStatic
        fun notifyBookshelfUpdated(context: Context) {
            try {
                val intent = Intent("update_bookshelf")
                intent.setPackage("com.bratatro.mooreader.v2")
                context.sendBroadcast(intent)
            } catch (e: Exception) {
            }
        }

        @JvmStatic
        fun equalsNullable(a: Any?, b: Any?): Boolean {
            if (a === b) {
                return true
            }
            if (a != null && b != null) {
                return a == b
            }
            return false
        }

        /**
         * Parses a CFI string into a spine index and the path after `!`.
         */
        @JvmStatic
        fun parseCfi(cfi: String?): MooCFI? {
            // A CFI without "!" cannot name a position inside a spine item, so it yields null
            // before any parsing.
            if (cfi == null) {
                return null
            }
            if (!cfi.contains("!")) {
                return null
            }
            // Bracketed assertions are removed first, so "/6/4[chap01]!/4/2/1:0" becomes
            // "/6/4!/4/2/1:0"; a "!" inside brackets is dropped with them and then fails the match
            // below.
            val stripped = cfi.replace("\\[[^\\]]*\\]".toRegex(), "")
            val matcher = Pattern.compile("([^!]*)!([^@]*)(@.*)?").matcher(stripped)
            if (!matcher.find()) {
                return null
            }
            // Group 1 is the spine part before "!", and group 2 is the content path up to any "@"
            // offset, which group 3 takes and this method ignores.
            val spinePath = matcher.group(1)
            val contentPath = matcher.group(2)
            var spineIndex = 0
            // For "/6/4", the parts are "", "6" and "4", so the last step 4 gives spineIndex 4/2-1
            // = 1; a non-number, a step of 0 or less, or an empty spine part such as "!/4" leaves
            // spineIndex at 0.
            try {
                // trailing empty parts are dropped like java.lang.String.split
                val parts = spinePath.split("/").dropLastWhile { it.isEmpty() }
                val last = parts[parts.size - 1].toInt()
                if (last > 0) {
                    spineIndex = last / 2 - 1
                }
            } catch (e: Exception) {
            }
            // The "UNKNOWN" check runs on the original string, not the stripped one, so a marker
            // inside brackets still clears the content path.
            val content = if (!cfi.contains("UNKNOWN")) contentPath else ""
            val result = MooCFI()
            result.spineIndex = spineIndex
            result.cfi = content
            return result
        }

        @JvmStatic
        fun checkNotNullElements(size: Int, tArr: Array<Any?>) {
            for (i in 0 until size) {
                if (tArr[i] == null) {
                    throw NullPointerException(StringBuilder(20).append("at index ").append(i).toString())
                }
            }
        }

        /**
         * Restricts the given value to be in the range defined by [from] and [to].
         *
         * @return the given value if it's in the range, or [from] if it is less than [from],
         * or [to] if it is greater than [to].
         */
        @JvmStatic
        fun clampInt(value: Int, from: Int, to: Int): Int {
            return if (value < from) from else if (value > to) to else value
        }

        /**
         * Returns the value whose zero-based index matches [index], or `1` if none does.
         */
        @JvmStatic
        fun indexToValue(index: Int): Int {
            // For example, 0 maps to 1 and 2 maps to 3, while 5 or -1 fall through the loop to the
            // default 1.
            val values = intArrayOf(1, 2, 3)
            for (i in 0 until 3) {
                val value = values[i]
                if ((value - 1) == index) return value
            }
            return 1
        }

        /**
         * Closes [closeable]; a failure while closing is attached to [thr] when one is given.
         */
        @JvmStatic
        fun closeSuppressed(closeable: Closeable?, thr: Throwable?) {
            // When thr is null, a failure from close() reaches the caller unchanged; a null
            // closeable does nothing.
            closeable?.let {
                if (thr == null) it.close() else try {
                    it.close()
                } catch (secondary: Throwable) {
                    thr.addSuppressed(secondary)
                }
            }
        }

        /**
         * Ensures that [value] lies in the specified range [minimumValue]..[maximumValue].
         *
         * @return [value] if it's in the range, or [minimumValue] if it is less than [minimumValue], or [maximumValue] if it is greater than [maximumValue].
         */
        @JvmStatic
        fun coerceInRangeFloat(value: Float, minimumValue: Float, maximumValue: Float): Float {
            // A NaN value fails both comparisons below and comes back as NaN.
            if (minimumValue > maximumValue) throw IllegalArgumentException("Cannot coerce value to an empty range: " +
                    "maximum $maximumValue is less than minimum $minimumValue.")
            if (value < minimumValue) return minimumValue
            if (value > maximumValue) return maximumValue
            return value
        }

        @JvmStatic
        fun cacheThumbnails(
            context: Context,
            bookDir: File,
            bookId: String,
            userId: String,
            book: EpubPackage,
            decryptor: Decryptor,
        ): LinkedHashMap<String, ImageItem> {
            // The returned map keeps only the images whose thumbnail file already existed or was
            // written on this call, in the key order of the book's image map.
            val thumbnails = LinkedHashMap<String, ImageItem>()
            val catalog = book.parsedBook
            if (catalog != null) {
                // The parsed book's quaternary map is read as String keys to ImageItem values;
                // null values are skipped.
                val images = catalog.quaternary as LinkedHashMap<*, *>
                if (!images.isEmpty()) {
                    // Thumbnails live under filesDir/USER/<userId>/thumbnail/<bookId>, separated
                    // by user and book.
                    val thumbDir = File(context.filesDir.absolutePath + "/USER/" + userId + "/thumbnail", bookId)
                    if (!thumbDir.exists()) {
                        thumbDir.mkdirs()
                    }
                    for (rawKey in images.keys) {
                        val key = rawKey as String
                        val image = images[key] as ImageItem? ?: continue
                        try {
                            // Slashes in the href are flattened into the file name, so
                            // "images/cover.jpg" is stored as "images_cover.jpg" in one flat
                            // folder.
                            val fileName = image.href.replace("/", "_")
                            val thumbFile = File(thumbDir, fileName)
                            // An existing file counts as cached and is returned without reading or
                            // checking the source again.
                            if (thumbFile.exists()) {
                                thumbnails[key] = image
                                continue
                            }
                            // Entries listed as encrypted are read through the decryptor, which is
                            // told whether the data is deflated; other entries are read raw from
                            // the book's content folder.
                            val encryption = book.findEncryptedData(image.href)
                            val sourceFile = File(bookDir.absolutePath + "/" + book.contentBasePath, image.href)
                            val bytes = if (encryption != null) {
                                decryptor.readFile(sourceFile, encryption.isDeflated())
                            } else {
                                sourceFile.readBytes()
                            }
                            // Image data under 20480 bytes is never given a thumbnail.
                            if (bytes.size < 20480L) {
                                continue
                            }
                            val options = BitmapFactory.Options()
                            // The first decode reads only the dimensions; an image is skipped only
                            // when both sides are under 200 pixels, so 150x900 is still kept.
                            options.inJustDecodeBounds = true
                            BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
                            val outWidth = options.outWidth
                            val outHeight = options.outHeight
                            if (outWidth < 200 && outHeight < 200) {
                                continue
                            }
                            options.inJustDecodeBounds = false
                            // The real decode samples at half size, but the target size comes from
                            // the full bounds: 1600x1200 decodes at about 800x600 and is scaled to
                            // 200x150, and each side is at least 1.
                            options.inSampleSize = 2
                            val decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
                            if (decoded != null) {
                                val scaled = Bitmap.createScaledBitmap(
                                    decoded, Math.max(1, outWidth / 8),
                                    Math.max(1, outHeight / 8), true
                                )
                                // The image enters the result only inside the write block, so an
                                // exception during compress or write leaves it out; the catch
                                // below logs it and moves on to the next image.
                                FileOutputStream(thumbFile).use { stream ->
                                    scaled.compress(Bitmap.CompressFormat.JPEG, 80, stream)
                                    thumbnails[key] = image
                                }
                                // createScaledBitmap may return the same bitmap when no scaling is
                                // needed, so the scaled copy is recycled only when it is a
                                // separate object.
                                if (scaled != decoded) {
                                    scaled.recycle()
                                }
                                decoded.recycle()
                            }
                        } catch (e: Exception) {
                            Logger2.logError()
                        }
                    }
                }
            }
            return thumbnails
        }

        /**
         * Builds a path of even child positions from [element] up to the html element.
         */
        @JvmStatic
        fun buildElementPath(element: Element): String {
            // Each step prepends the element's 1-based position among its parent's element
            // children, times two. An img that is the third child of the first child of body gives
            // "/4/2/6" when body follows head. html itself adds no step, and a detached element
            // stops the loop at the top.
            val builder = StringBuilder()
            var current = element
            while (!current.tagName().equals("html", ignoreCase = true)) {
                val parent = current.parent() ?: break
                val iterator = parent.children().iterator()
                var index = 0
                // The loop stops on the element itself by identity, so two children with equal
                // content are not mixed up.
                while (iterator.hasNext() && iterator.next() !== current) {
                    index++
                }
                index++
                builder.insert(0, "/" + index * 2)
                current = parent
            }
            return builder.toString()
        }

        @JvmStatic
        fun getDeviceInfo(context: Context): String {
            // Produces a five-line bracketed block with Chinese labels: device type (tablet or
            // phone), model, API level, app version and device ID; a null ID or version appears as
            // "null".
            return StringBuilder("[裝置類型：Android ")
                .append(if (isTablet(context)) "平板" else "手機").append("]\n[裝置型號：")
                .append(getDeviceName()).append("]\n[系統版本：").append(Build.VERSION.SDK_INT)
                .append("]\n[App 版號：").append(getVersionName(context)).append("]\n[Device ID：")
                .append(getDeviceId(context)).append("]").toString()
        }

        @JvmStatic
        fun getDeviceId(context: Context): String? {
            // On the matching model, ro.serialno is read through reflection on
            // android.os.SystemProperties; a reflection failure or an empty serial gives null.
            if (isEReaderDevice()) {
                val serial = try {
                    val systemProperties = Class.forName("android.os.SystemProperties")
                    systemProperties.getMethod("get", String::class.java)
                        .invoke(systemProperties, "ro.serialno") as String
                } catch (e: Exception) {
                    e.printStackTrace()
                    return null
                }
                if (serial == "") {
                    return null
                }
                return serial
            }
            // On all other devices, the Settings.Secure "android_id" value is returned, and it can
            // be null.
            return Settings.Secure.getString(context.contentResolver, "android_id")
        }

        @JvmStatic
        fun getDeviceName(): String {
            // The prefix test is case-sensitive: model "acme X1" from maker "acme" gives "Acme
            // X1", while model "X1" gives "Acme-X1".
            val manufacturer = Build.MANUFACTURER
            val model = Build.MODEL
            if (model.startsWith(manufacturer)) {
                return capitalize(model)
            }
            return capitalize(manufacturer) + "-" + model
        }

        @JvmStatic
        fun countBookFilters(setting: BookshelfSetting, filter: CategoryFilter?, store: PreferenceStore?): Pair<Int, String?> {
            // Each filter whose code is not 0 counts once.
            var count = if (setting.progressFilter.code != 0) 1 else 0
            if (setting.installmentFilter.code != 0) {
                count++
            }
            if (setting.mooBizSourceFilter.code != 0) {
                count++
            }
            if (setting.reviewFilter.code != 0) {
                count++
            }
            if (setting.privacyFilter.code != 0) {
                count++
            }
            if (setting.layoutFilter.code != 0) {
                count++
            }
            if (setting.displayOption.code != 0) {
                count++
            }
            if (setting.familyFilter.code != 0) {
                count++
            }
            if (setting.duedateFilter.code != 0) {
                count++
            }
            if (setting.ttsFilter.code != 0) {
                count++
            }
            // Only the first five flags of each selection array are read; any one of them set adds
            // a single count, whatever the number set.
            val tags = setting.progressFilterSelection
            if (tags[0] || tags[1] || tags[2] || tags[3] || tags[4]) {
                count++
            }
            val groups = setting.extensionSelection
            if (groups[0] || groups[1] || groups[2] || groups[3] || groups[4]) {
                count++
            }
            val total = if (setting.keyword != "") count + 1 else count
            // The store is only checked for null here; a category name is returned only when it is
            // neither empty nor the "all categories" label, and otherwise the result is null.
            val category = if (store != null && filter != null && "" != filter.name
                && "所有分類" != filter.name
            ) filter.name else null
            return Pair(total, category)
        }

        @JvmStatic
        fun countSeriesFilters(type: BookshelfType, setting: BookshelfSetting, store: PreferenceStore?): Pair<Int, String?> {
            // Counts the two installment filters, the display option and a non-empty tag name,
            // giving at most 4.
            var count = if (setting.installmentStateFilter.code != 0) 1 else 0
            if (setting.installmentCollectedFilter.code != 0) {
                count++
            }
            if (setting.displayOption.code != 0) {
                count++
            }
            if (setting.tagName != "") {
                count++
            }
            var category: String? = null
            if (store != null) {
                // The store's value must be SharedPreferences, or the cast throws.
                val preferences = store.value as SharedPreferences
                // A missing key returns the "all categories" default, which the checks then
                // reject, so only a saved specific category is reported; types other than MAGAZINE
                // and INSTALLMENT always give null.
                if (type == BookshelfType.MAGAZINE
                    && "" != preferences.getString("CATEGORY_FILTER_MAGAZINE", "所有分類")
                    && "所有分類" != preferences.getString("CATEGORY_FILTER_MAGAZINE", "所有分類")
                ) {
                    category = preferences.getString("CATEGORY_FILTER_MAGAZINE", "所有分類")
                }
                if (type == BookshelfType.INSTALLMENT
                    && "" != preferences.getString("CATEGORY_FILTER_INSTALLMENT", "所有分類")
                    && "所有分類" != preferences.getString("CATEGORY_FILTER_INSTALLMENT", "所有分類")
                ) {
                    category = preferences.getString("CATEGORY_FILTER_INSTALLMENT", "所有分類")
                }
            }
            return Pair(count, category)
        }

        @JvmStatic
        fun decryptWithKeyStore(alias: String, data: String): ByteArray? {
            try {
                // The caller's alias gets a fixed prefix before the keystore lookup, and the
                // keystore is loaded with no parameters.
                val keyAlias = "com.bratatro.$alias"
                val keyStore = KeyStore.getInstance("AndroidKeyStore")
                keyStore.load(null)
                // Base64 text is decoded and then decrypted with RSA in ECB mode with PKCS1
                // padding, using the private key stored under the alias; a bad key, bad input or a
                // missing key all go to the catch and return null.
                val bytes = Base64.decode(data, 0)
                val key = keyStore.getKey(keyAlias, null)
                val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
                cipher.init(2, key)
                return cipher.doFinal(bytes)
            } catch (e: Exception) {
                e.printStackTrace()
                e.message
                Logger2.logError()
                return null
            }
        }

        @JvmStatic
        fun throwGlideInstantiationError(cls: Class<*>, e: ReflectiveOperationException): Nothing {
            // It returns Nothing, so the callers below can use it inside a try expression without
            // giving a value.
            throw RuntimeException("Unable to instantiate GlideModule implementation for $cls", e)
        }

        @JvmStatic
        fun instantiateGlideModule(className: String): GlideModule {
            // A missing class becomes IllegalArgumentException; the class needs an accessible
            // no-argument constructor, and each reflective failure is wrapped in a
            // RuntimeException that keeps the cause.
            val clazz = try {
                Class.forName(className)
            } catch (e: ClassNotFoundException) {
                throw IllegalArgumentException("Unable to find GlideModule implementation", e)
            }
            val instance = try {
                clazz.getDeclaredConstructor().newInstance()
            } catch (e: InstantiationException) {
                throwGlideInstantiationError(clazz, e)
            } catch (e: IllegalAccessException) {
                throwGlideInstantiationError(clazz, e)
            } catch (e: NoSuchMethodException) {
                throwGlideInstantiationError(clazz, e)
            } catch (e: InvocationTargetException) {
                throwGlideInstantiationError(clazz, e)
            }
            // Instantiation succeeds even for classes that are not Glide modules, so the type is
            // checked only after construction.
            if (instance !is GlideModule) {
                throw RuntimeException("Expected instanceof GlideModule, but found: $instance")
            }
            return instance
        }

        @JvmStatic
        fun formatDuration(readingTimeNum: Long): String {
            // The input is read as seconds: 3725 gives "1小時\n2分鐘", 3600 gives "1小時\n" with a
            // trailing newline, and anything under 60 gives "0分鐘".
            val readingTimeHour = (readingTimeNum / 3600).let {
                if (it == 0L) "" else "${it}小時\n"
            }
            val readingTimeMinute = (readingTimeNum % 3600 / 60).let {
                if (it == 0L) "" else "${it}分鐘"
            }
            val readingTimeStr = readingTimeHour + readingTimeMinute
            return if ("" == readingTimeStr) "0分鐘" else readingTimeStr
        }

        @JvmStatic
        fun formatWordCount(readingWordNum: Long): String {
            // Counts from 10000 up are shown in units of 10000 with at most one decimal: 12345
            // becomes "1.2萬", 15000 becomes "1.5萬" and 10000 becomes "1萬"; smaller counts are
            // printed as plain digits.
            val timeLabelFormat = DecimalFormat("0.#萬")
            val readingWordStr: String
            if (readingWordNum >= 10000) {
                readingWordStr = timeLabelFormat.format(readingWordNum / 10000.00)
                return readingWordStr
            } else {
                return readingWordNum.toString()
            }
        }

        /**
         * Writes the CFI path of every spine image that matches an entry of [imageMapMApi]
         * to images_cfi.json in [outputDir].
         */
        @JvmStatic
        fun exportImagesCfi(outputDir: File, epubManager: EpubPackage, imageMapMApi: LinkedHashMap<String, ImageItem>) {
            val imagesCfiArray = JsonArray()
            // When there is no parsed book or the map is empty, the loop is skipped, but an empty
            // JSON array is still written to the file.
            if (epubManager.parsedBook != null && !imageMapMApi.isEmpty()) {
                val count = epubManager.spineSources.size
                for (i in 0 until count) {
                    val source = epubManager.spineSources[i] as MooEpubSpineSource
                    try {
                        // Each spine item is read and parsed separately; any failure is logged and
                        // only that spine index is skipped.
                        val doc = org.jsoup.Jsoup.parse(epubManager.readSpineItem(epubManager.bookItem, i))
                        val images = doc.select("img, image")
                        images.forEach { img ->
                            // 优先取 src，其次 xlink:href，最后 href
                            var src = img.attr("src")
                            if (src.isEmpty()) src = img.attr("xlink:href")
                            if (src.isEmpty()) src = img.attr("href")
                            if (src.isEmpty()) return@forEach
                            for (fileName in imageMapMApi.keys) {
                                // The match is a substring test, so src "../images/pic.jpg"
                                // matches href "images/pic.jpg"; only the first matching entry in
                                // map order is recorded for each image.
                                if (src.contains(imageMapMApi[fileName]!!.href)) {
                                    // The element path from buildElementPath is stored as the cfi
                                    // value, next to the href and the spine index i.
                                    val pathCfi = buildElementPath(img)
                                    val imageObj = JsonObject().apply {
                                        addProperty("href", imageMapMApi[fileName]!!.href)
                                        addProperty("cfi", pathCfi)
                                        addProperty("spineIndex", i)
                                    }
                                    imagesCfiArray.add(imageObj)
                                    break // 找到匹配即可跳出内层循环
                                }
                            }
                        }
                    } catch (e: Exception) {
                        Logger2.logError()
                    }
                }
            }

            // The stream is kept outside the try, so a failed write can close it before
            // rethrowing; the outer catch then logs the IOException and returns without writing.
            var stream: OutputStream? = null
            try {
                val outputFile = File(outputDir, "images_cfi.json")
                val jsonStr = imagesCfiArray.toString()
                try {
                    val opened = FileOutputStream(outputFile)
                    stream = opened
                    opened.write(jsonStr.toByteArray(Charsets.UTF_8))
                } catch (e: Throwable) {
                    try {
                        stream?.close()
                    } catch (ignored: IOException) {
                    }
                    throw e
                }
            } catch (e: IOException) {
                Logger2.logError()
                return
            }
            try {
                stream?.close()
            } catch (e: IOException) {
            }
        }

        /**
         * Appends the simple class name of [value], `{` and the hexadecimal identity
         * hash code of [value], or `null` when [value] is null.
         */
        @JvmStatic
        fun appendObjectIdentity(builder: StringBuilder, value: Any?) {
            if (value == null) {
                builder.append("null")
                return
            }
            // Anonymous classes have an empty simpleName, so the part of the full name after the
            // last dot is used instead, for example "Foo$1".
            var className = value.javaClass.simpleName
            if (className.isEmpty()) {
                className = value.javaClass.name
                val pd = className.lastIndexOf('.')
                if (pd > 0) className = className.substring(pd + 1)
            }
            builder.append(className)
                .append('{')
                .append(Integer.toHexString(System.identityHashCode(value)))
        }

        @JvmStatic
        fun capitalize(s: String?): String {
            // Null and empty input both give an empty string; text that already starts with an
            // uppercase letter comes back unchanged.
            if (s != null && s.length != 0) {
                val first = s[0]
                if (Character.isUpperCase(first)) {
                    return s
                }
                return Character.toUpperCase(first) + s.substring(1)
            }
            return ""
        }

        @JvmStatic
        fun setupWindow(window: Window, fullscreen: Boolean, hideNavigation: Boolean, applyInsets: Boolean) {
            // The window flag is set whenever fullscreen is requested, on any device.
            if (fullscreen) {
                window.setFlags(1024, 1024)
            }
            // Hiding the navigation and consuming insets happen only on the model that
            // isEReaderDevice matches; on other devices those two arguments have no effect.
            if (isEReaderDevice()) {
                if (hideNavigation) {
                    val decorView = window.decorView
                    decorView.systemUiVisibility = 4098
                    // The listener gets the decor view and a fixed argument, so it can act again
                    // when the system UI visibility changes later.
                    decorView.setOnSystemUiVisibilityChangeListener(SystemUiVisibilityListener(decorView, 2))
                }
                if (applyInsets) {
                    window.decorView.setOnApplyWindowInsetsListener(ApplyInsetsListener())
                }
            }
        }

        // Each member from here to the end is a one-line delegate that calls a method above under
        // a second name, with the same arguments and result.
        @JvmStatic
        fun setupWindowFlags(window: Window, fullscreen: Boolean, hideNavigation: Boolean, applyInsets: Boolean) =
            setupWindow(window, fullscreen, hideNavigation, applyInsets)

        @JvmStatic
        fun isPb1041Device(): Boolean = isEReaderDevice()

        @JvmStatic
        fun isEInkDevice(): Boolean = isEReaderDevice()

        @JvmStatic
        fun isLargeScreen(context: Context): Boolean = isTablet(context)

        @JvmStatic
        fun getAppVersionName(context: Context): String? = getVersionName(context)

        @JvmStatic
        fun getDeviceModel(): String = getDeviceName()

        @JvmStatic
        fun buildDeviceInfo(context: Context): String = getDeviceInfo(context)

        @JvmStatic
        fun sendBookshelfUpdateBroadcast(context: Context) = notifyBookshelfUpdated(context)

        @JvmStatic
        fun countSettingsAndCategory(setting: BookshelfSetting, filter: CategoryFilter?, store: PreferenceStore?): Pair<Int, String?> =
            countBookFilters(setting, filter, store)

        @JvmStatic
        fun countSettingsAndMagazineCategory(type: BookshelfType, setting: BookshelfSetting, store: PreferenceStore?): Pair<Int, String?> =
            countSeriesFilters(type, setting, store)
    }
}
