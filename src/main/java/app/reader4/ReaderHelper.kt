/*
 * Builds a reading model for an unpacked EPUB and saves its spine and chapter index, and the same
 * class also serves as a general holder whose four untyped slots mean different things per kind.
 * parseEpub sets up a decryptor from META-INF/encryption.xml or a fallback key file. It then finds
 * the package document through container.xml and parses version, layout, manifest, spine,
 * navigation item and identifier into an EpubContext, which it wraps in a kind 7 instance. On that
 * instance loadSpine and loadNavPoints produce the inputs for saveChapters. saveChapters builds
 * chapters with buildChapters or one per spine item, then rewrites the book's database rows. Other
 * constructors hold view bindings, crypto objects or the dashboard dependencies that refreshGoal
 * reads.
 */
package app.reader4

import app.account.SessionManager
import android.security.identity.IdentityCredential
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2
import com.bratatro.mooreader.appwidget.readinggoal.ReadingGoalWidget
import com.bratatro.mooservice.epub.MooEpubSpineSource
import com.bratatro.mooservice.epub.NavPointMap
import com.bratatro.mooservice.exception.epub.ContainerFileNotFoundException
import com.bratatro.mooservice.exception.epub.ContainerParseException
import com.bratatro.mooservice.exception.epub.ContentOpfFileNotFoundException
import com.bratatro.mooservice.exception.epub.ContentOpfParseException
import crypto.EpubDecryptor
import epub.ChunkInfo
import epub.EncryptionInfo
import epub.EncryptedKeyInfo
import epub.ManifestItem
import epub.TocEntry
import epub.EpubContext
import epub.TimestampedEntry
import app.bookshelf4.ApiResponseMapper
import app.bookshelf4.DashboardRepository
import handlers.SwitchConsumer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.google.gson.JsonParser
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.Signature
import java.util.Collections
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.NoSuchPaddingException
import javax.xml.parsers.ParserConfigurationException
import javax.xml.xpath.XPathExpressionException
import logging.Logger
import lookup.Lookups
import model.BoardSlot
import app.network.NetworkStatus
import opf.OpfReader
import org.w3c.dom.Element
import org.xml.sax.SAXException
import app.db.BookDataStore
import app.support.ReaderUtils
import androidx.core.content.contentValuesOf
import widget.GoalConsumer
import widget.GoalFunction
import xpath.XPaths

class ReaderHelper {

  // Selects which of the roles this instance plays; the four slots below mean different things per kind.
  @JvmField var kind = 0
  /**
   * In a kind 7 instance these four slots hold the root directory, decryptor, EpubContext and
   * image manifest items; refreshGoal instead expects session manager, network status, repository
   * and widget in the same order.
   */
  @JvmField var primary: Any? = null
  @JvmField var secondary: Any? = null
  @JvmField var tertiary: Any? = null
  @JvmField var quaternary: Any? = null

  companion object {
    @JvmStatic
    @Throws(
      ContainerFileNotFoundException::class,
      ContainerParseException::class,
      ContentOpfFileNotFoundException::class,
      ContentOpfParseException::class
    )
    /**
     * Failures while setting up decryption are swallowed and replaced by EpubDecryptor(3), the
     * same decryptor used when encryption.xml is absent. A missing or unreadable container or
     * package document throws the matching declared exception.
     */
    fun parseEpub(keyFile: File?, rootDir: File?, hasLeftToRightDirection: Boolean): ReaderHelper {
      var identifier: String? = null
      var layout = 0
      var decryptor: EpubDecryptor
      try {
        // Keys are indexed by id and encrypted resources by uri, so a repeated id or uri keeps
        // only the last parsed element.
        val keys = HashMap<Any?, Any?>()
        val encrypted = HashMap<Any?, Any?>()
        val encryptionFile = File(rootDir, "/META-INF/encryption.xml")
        if (!encryptionFile.exists()) {
          decryptor = EpubDecryptor(3)
        } else {
          val document = ReaderUtils.parseXmlFile(encryptionFile)
          for (element in XPaths.selectAll(document, ".//enc:EncryptedKey") as ArrayList<Element>) {
            val key = EncryptedKeyInfo.parse(element)
            keys[key.id] = key
          }
          for (element in XPaths.selectAll(document, ".//enc:EncryptedData") as ArrayList<Element>) {
            val data = EncryptionInfo.parse(element)
            encrypted[data.uri] = data
          }
          // Only one EncryptedKey is unwrapped, the first in HashMap iteration order, which need
          // not match document order.
          val iterator = keys.values.iterator()
          val keyBytes: ByteArray?
          if (iterator.hasNext()) {
            val key = iterator.next() as EncryptedKeyInfo
            keyBytes = app.remote.ReaderUtils.decryptWithKeyStore(key.keyName, key.cipherValue)
          } else {
            keyBytes = null
          }
          // Fall back to the key stored beside the book when encryption.xml carries none
          if (keyBytes == null && keyFile != null && keyFile.exists()) {
            // The key file is the book's downloaded LCP license (JSON): its id names the key in
            // the key store and encryption.content_key.encrypted_value is the wrapped key.
            val license = FileReader(keyFile).use { JsonParser.parseReader(it).asJsonObject }
            val contentKey = license.getAsJsonObject("encryption").getAsJsonObject("content_key")
            val decoded = app.remote.ReaderUtils.decryptWithKeyStore(license.get("id").asString, contentKey.get("encrypted_value").asString)
            decryptor = EpubDecryptor(encrypted, decoded)
          } else {
            decryptor = EpubDecryptor(encrypted, keyBytes, 0)
          }
        }
      } catch (e: Exception) {
        e.printStackTrace()
        e.message
        Logger.error()
        decryptor = EpubDecryptor(3)
      }
      val containerFile = File(rootDir, "/META-INF/container.xml")
      if (!containerFile.exists()) {
        throw ContainerFileNotFoundException()
      }
      val opfFile: File
      val paths: BoardSlot
      try {
        // Only the first rootfile element in the container namespace is used; if there is none,
        // the cast fails and the catch below turns it into ContainerParseException.
        val fullPath = (ReaderUtils.parseXmlFile(containerFile)
          .getElementsByTagNameNS("urn:oasis:names:tc:opendocument:xmlns:container", "rootfile").item(0) as Element)
          .getAttribute("full-path")
        opfFile = File(rootDir, fullPath)
        val parentFile = opfFile.parentFile
        paths = BoardSlot()
        // The book root and the package document's directory are passed to OpfReader.readManifest
        // and ManifestItem.parse as the path context.
        paths.first = rootDir
        paths.second = parentFile
      } catch (e: Exception) {
        e.printStackTrace()
        e.message
        Logger.error()
        throw ContainerParseException()
      }
      if (!opfFile.exists()) {
        throw ContentOpfFileNotFoundException()
      }
      val packageDocument: EpubContext
      try {
        val document = ReaderUtils.parseXmlFile(opfFile)
        packageDocument = EpubContext(rootDir, opfFile)
        // 2.0 is the default only when no package element exists; a package element without a
        // version attribute gives the empty string, which skips the nav-document lookup below.
        var version = "2.0"
        val packageElement = ReaderUtils.findOpfElement(document, "package")
        if (packageElement != null) {
          version = packageElement.getAttribute("version")
        }
        packageDocument.version = version
        val layoutNode = XPaths.selectFirst(document, ".//opf:meta[@property='rendition:layout'][1]")
        val layoutName: String
        if (layoutNode != null) {
          layoutName = layoutNode.textContent.trim { it <= ' ' }
        } else {
          layoutName = "reflowable"
        }
        // Layout stays 0 for reflowable books and for any unknown value; only pre-paginated
        // selects 1, which saveChapters treats as fixed layout.
        when (layoutName) {
          "reflowable" -> {}
          "pre-paginated" -> layout = 1
        }
        packageDocument.layout = layout
        packageDocument.manifest = OpfReader.readManifest(document, paths, hasLeftToRightDirection)
        packageDocument.spine = OpfReader.readSpine(document, packageDocument.manifest)
        val manifestElement = ReaderUtils.findOpfElement(document, "manifest")
        var navElement: Element?
        if (version == "3.0") {
          navElement = XPaths.selectFirst(manifestElement, "opf:item[@properties='nav'][1]")
        } else {
          navElement = null
        }
        if (navElement == null) {
          navElement = XPaths.selectFirst(manifestElement, "opf:item[@media-type='application/x-dtbncx+xml' or @id='ncx'][1]")
        }
        packageDocument.tocItem = if (navElement == null) null else ManifestItem.parse(paths, navElement, true)
        // If the identifier element cannot be found or read, the exception is printed and
        // identifier stays null rather than failing the parse.
        try {
          val identifierPackage = ReaderUtils.findOpfElement(document, "package")
          identifier = document.getElementById(
            if (identifierPackage != null) identifierPackage.getAttribute("unique-identifier") else "bookid"
          ).textContent
        } catch (e: Exception) {
          e.printStackTrace()
        }
        packageDocument.identifier = identifier
      } catch (e: Exception) {
        throw ContentOpfParseException()
      }
      val helper = ReaderHelper(rootDir, decryptor, packageDocument)
      // The constructor has already collected the image items into quaternary; this loop only logs
      // one entry per image.
      val images = helper.quaternary as LinkedHashMap<String, ManifestItem>
      for (key in images.keys) {
        val path = (images[key] as ManifestItem).path
        Logger.debug()
      }
      return helper
    }

    @JvmStatic
    fun inflateBinding(layoutInflater: LayoutInflater): ReaderHelper {
      val inflate = layoutInflater.inflate(2131493082, null, false)
      var i = 2131296638
      val button = ViewBindings.findChildViewById<Button>(inflate, 2131296638)
      if (button != null) {
        i = 2131297703
        if (ViewBindings.findChildViewById<LinearLayout>(inflate, 2131297703) != null) {
          i = 2131297871
          val pager = ViewBindings.findChildViewById<ViewPager2>(inflate, 2131297871)
          if (pager != null) {
            i = 2131297931
            val bar = ViewBindings.findChildViewById<ProgressBar>(inflate, 2131297931)
            if (bar != null) {
              return ReaderHelper(inflate as RelativeLayout, button, pager, bar, 18)
            }
          }
        }
      }
      val name = inflate.resources.getResourceName(i)
      throw NullPointerException("Missing required view with ID: ".plus(name))
    }
  }

  constructor(kind: Int, flag: Boolean) {
    this.kind = kind
  }

  constructor(layout: RelativeLayout?, view: View?, first: Any?, second: Any?, last: View?, kind: Int) {
    this.kind = kind
    primary = view
    secondary = first
    tertiary = second
    quaternary = last
  }

  constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, kind: Int) {
    this.kind = kind
    primary = first
    secondary = second
    tertiary = third
    quaternary = fourth
  }

  /**
   * Builds the kind 7 book instance. Manifest items whose media type starts with image/ are copied
   * into quaternary in the manifest's key iteration order; items with a null media type are
   * skipped.
   */
  constructor(rootDir: File?, decryptor: EpubDecryptor?, document: EpubContext) {
    kind = 7
    quaternary = LinkedHashMap<Any, Any>()
    primary = rootDir
    secondary = decryptor
    tertiary = document
    val manifest = document.manifest
    if (manifest != null) {
      for (key in manifest.keys as Set<String>) {
        val item = document.manifest[key] as ManifestItem?
        if (item != null) {
          val mediaType = item.mediaType
          if (mediaType != null && mediaType.startsWith("image/")) {
            (this.quaternary as LinkedHashMap<String, ManifestItem>).put(key, item)
          }
        }
      }
    }
  }

  /**
   * The four crypto constructors all use kind 11 and each puts its object in a different slot, so
   * the filled slot shows which object is wrapped.
   */
  constructor(signature: Signature?) {
    kind = 11
    this.primary = signature
    this.secondary = null
    this.tertiary = null
    this.quaternary = null
  }

  constructor(cipher: Cipher?) {
    kind = 11
    this.primary = null
    this.secondary = cipher
    this.tertiary = null
    this.quaternary = null
  }

  constructor(mac: Mac?) {
    kind = 11
    this.primary = null
    this.secondary = null
    this.tertiary = mac
    this.quaternary = null
  }

  constructor(credential: IdentityCredential?) {
    kind = 11
    this.primary = null
    this.secondary = null
    this.tertiary = null
    this.quaternary = credential
  }

  /**
   * A logged-out session only shows the widget placeholder and makes no request. Offline, the goal
   * comes from repository.loadDashboard with no schedulers set on the chain. Online, it comes from
   * the remote dashboard API on the io scheduler, with results and errors delivered on the main
   * thread.
   */
  fun refreshGoal() {
    val repository = this.tertiary as DashboardRepository
    if (!(primary as SessionManager).isLoggedIn()) {
      (quaternary as ReadingGoalWidget).showPlaceholder()
      return
    }
    if (!(secondary as NetworkStatus).isOnline()) {
      repository.loadDashboard().flatMap(GoalFunction(this, 0)).subscribe(GoalConsumer(this, 0), SwitchConsumer(28))
      return
    }
    Logger.debug()
    repository.client.mooService.getApi().getDashboard().map(ApiResponseMapper(repository, 2)).subscribeOn(Schedulers.io())
      .flatMap(GoalFunction(this, 1) as io.reactivex.functions.Function<Any?, io.reactivex.ObservableSource<Any?>>)
      .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
      .subscribe(GoalConsumer(this, 1), GoalConsumer(this, 2))
  }

  /**
   * Requires a kind 7 instance. Any failure returns an empty list, so saveChapters then builds
   * chapters without nav sections instead of failing.
   */
  fun loadNavPoints(): ArrayList<Any?> {
    try {
      return Lookups.navigationReader(tertiary as EpubContext, secondary as EpubDecryptor).readNavPoints()
    } catch (e: Exception) {
      Log.getStackTraceString(e)
      Logger.error()
      return ArrayList()
    }
  }

  @Throws(
    IOException::class,
    InvalidAlgorithmParameterException::class,
    InvalidKeyException::class,
    NoSuchAlgorithmException::class,
    NoSuchPaddingException::class,
    ParserConfigurationException::class,
    XPathExpressionException::class,
    SAXException::class
  )
  /**
   * Walks the spine in order, giving each file an offset equal to the element count of all earlier
   * files. For example, files of 10 and 5 body elements get offsets 0 and 10. Files with nav
   * points are split into sections at their anchors. A backward pass then closes each item's span,
   * and a forward pass assigns cumulative progress to enabled items.
   */
  fun buildChapters(spine: ArrayList<*>, navPoints: NavPointMap): ArrayList<ChunkInfo> {
    val chapters = ArrayList<ChunkInfo>()
    var elementOffset = 0
    for (entry in spine as ArrayList<TimestampedEntry>) {
      val file = File(primary as File, entry.name)
      val document = ReaderUtils.parseXml((this.secondary as EpubDecryptor).decrypt(file, entry.name))
      // Counts every descendant element of the first body in document order, so the count is the
      // file's length in element units.
      val length = XPaths.selectFirst(document, ".//xhtml:body[1]").getElementsByTagName("*").length
      entry.timestamp = elementOffset.toLong()
      entry.duration = length.toLong()
      val chapter = ChunkInfo.create(entry, entry.timestamp, entry.duration)
      elementOffset += length
      if (!navPoints.containsKey(chapter.name)) {
        chapters.add(chapter)
      } else {
        val sectionChapters = ArrayList<ChunkInfo>()
        val start = entry.timestamp
        val elements = XPaths.selectFirst(document, ".//xhtml:body[1]").getElementsByTagName("*")
        // Number every body element so nav anchors can be mapped to positions
        for (i in 0 until elements.length) {
          (elements.item(i) as Element).setAttribute("data-loc", (i + start + 1L).toString())
        }
        val points = navPoints.get(chapter.name) as ArrayList<TocEntry>?
        if (points != null && points.size > 0) {
          // The chapter's title comes from its first nav point even when that point has no
          // fragment.
          chapter.title = points[0].label
        }
        for (point in points!!) {
          // Nav points without a fragment add no section; they point at the file itself.
          if (!point.fragment.equals("")) {
            val xpath = ".//xhtml:*[@id='" + point.fragment + "']"
            var element: Element? = null
            try {
              // A failed lookup or a missing id leaves element null, which gives position -1
              // below.
              element = XPaths.selectFirst(document, xpath)
            } catch (e: Exception) {
            }
            val position: Long
            val attribute = element?.getAttribute("data-loc")
            if (element != null && attribute != null && attribute.length != 0) {
              // Example: the third element of a file at offset 10 has data-loc 13, so the
              // section's position is 13 and its start is 12.
              position = attribute.toLong()
            } else {
              position = -1L
            }
            val section = ChunkInfo()
            section.title = point.label
            section.name = chapter.name
            section.label = point.fragment
            section.note = point.fullPath
            // data-loc numbers start at 1, so a section starts one element before its anchor's
            // number. When the anchor is not found, position stays -1 and start becomes -2.
            section.start = position - 1L
            section.end = section.start
            section.position = position
            section.type = chapter.type
            section.enabled = chapter.enabled
            sectionChapters.add(section)
          }
        }
        sectionChapters.add(chapter)
        // The file's own chapter is sorted together with its sections using ChunkInfo's ordering
        // before being appended.
        Collections.sort(sectionChapters)
        chapters.addAll(sectionChapters)
      }
    }
    // Each item's end becomes the start of the item after it in the list, across file boundaries;
    // the last item keeps its end. A start of -1 counts as unset, so the item before it keeps its
    // own end.
    var index = chapters.size - 1
    var nextStart = -1L
    while (index >= 0) {
      val chapter = chapters[index]
      if (nextStart != -1L) {
        chapter.end = nextStart
      }
      nextStart = chapter.start
      index--
    }
    // Progress counts element spans over enabled items only. For spans 0–4 and 4–10, the first
    // gets createdAt 0 and updatedAt 4, and the second gets createdAt 5 and updatedAt 10. Disabled
    // items keep whatever progress values they had.
    var progress = 0L
    for (chapter in chapters) {
      if (!chapter.enabled) {
        continue
      }
      chapter.createdAt = if (progress > 0L) progress + 1L else 0L
      val end = chapter.end
      val start = chapter.start
      chapter.updatedAt = end - start + progress
      progress += end - start
    }
    return chapters
  }

  /**
   * buildSpineItems, parseContent and saveBookIndex pass straight through to loadSpine,
   * loadNavPoints and saveChapters.
   */
  fun buildSpineItems(): ArrayList<TimestampedEntry> = loadSpine()

  fun parseContent(): ArrayList<Any?> = loadNavPoints()

  fun saveBookIndex(bookDatabase: BookDataStore, bookId: String?, spine: ArrayList<*>, navPoints: ArrayList<*>) =
    saveChapters(bookDatabase, bookId, spine, navPoints)

  /**
   * Copies path, spine index and linear flag; timestamp and duration are filled later by
   * saveChapters' chapter building and stored as ELEMENT_START and ELEMENT_COUNT.
   */
  fun loadSpine(): ArrayList<TimestampedEntry> {
    val spine = (tertiary as EpubContext).spine
    val entries = ArrayList<TimestampedEntry>()
    for (source in spine as ArrayList<MooEpubSpineSource>) {
      val entry = TimestampedEntry()
      entry.name = source.manifestPath
      entry.type = source.spineIndex
      entry.enabled = source.linear
      entries.add(entry)
    }
    return entries
  }

  /**
   * Runs in this order: group nav points by path, build chapters, fill blank titles, rewrite spine
   * rows, and then rewrite chapter rows only if building succeeded.
   */
  fun saveChapters(bookDatabase: BookDataStore, bookId: String?, spine: ArrayList<*>, navPoints: ArrayList<*>) {
    var chapters = ArrayList<ChunkInfo>()
    var failed = false
    val pointsByPath = NavPointMap()
    // Groups nav points by path and keeps their navigation order within each group; two points on
    // one file end up in a single list of two.
    for (point in navPoints as ArrayList<TocEntry>) {
      val path = point.path
      val group: ArrayList<TocEntry>
      if (pointsByPath.containsKey(path)) {
        group = pointsByPath.get(path) as ArrayList<TocEntry>
      } else {
        group = ArrayList()
      }
      group.add(point)
      pointsByPath.put(path, group)
    }
    try {
      val layout = (this.tertiary as EpubContext).layout
      var index = 1
      val built: ArrayList<ChunkInfo>
      // Fixed-layout books get one chapter per spine item
      if (layout == 1) {
        built = ArrayList()
        val iterator = spine.iterator()
        // The counter covers every spine entry, linear or not, so entry k gets timestamp k and a
        // span of one unit; nav points are not used.
        var spineIndex = 0
        while (iterator.hasNext()) {
          val entry = iterator.next() as TimestampedEntry
          entry.timestamp = spineIndex.toLong()
          entry.duration = 1L
          built.add(ChunkInfo.create(entry, entry.timestamp, entry.duration))
          spineIndex++
        }
      } else {
        built = buildChapters(spine, pointsByPath)
      }
      chapters = built
      // Starts at the second chapter and copies the previous title into blank ones, so titles One,
      // blank, null all become One. A blank first title stays blank.
      while (index < chapters.size) {
        val chapter = chapters[index]
        val title = chapter.title
        if (title == null || title.trim { it <= ' ' }.length <= 0) {
          chapter.title = chapters[index - 1].title
        }
        index++
      }
    } catch (e: Exception) {
      // On failure the spine rows below are still rewritten, but the book's chapter rows are kept
      // as they were.
      failed = true
      Log.getStackTraceString(e)
      Logger.error()
    }
    val spineDao = bookDatabase.bookSettings
    val chapterDao = bookDatabase.bookAnnotations
    // The old spine rows are deleted before the insert transaction begins.
    spineDao.getDatabase().delete(spineDao.tableName as String, "BOOK_ID =? ", arrayOf(bookId))
    val spineTable = bookDatabase.bookSettings
    val writableDatabase = (spineTable.store as BookDataStore).dbHelper.writableDatabase
    writableDatabase.beginTransaction()
    // These rows carry whatever timestamp and duration the entries hold. If chapter building
    // failed midway, earlier entries have computed offsets and later ones keep their previous
    // values.
    for (entry in spine as ArrayList<TimestampedEntry>) {
      val values = contentValuesOf("BOOK_ID" to bookId)
      values.put("MANIFEST_PATH", entry.name)
      values.put("SPINE_INDEX", entry.type)
      values.put("ELEMENT_START", entry.timestamp)
      values.put("ELEMENT_COUNT", entry.duration)
      values.put("IS_LINEAR", entry.enabled)
      spineTable.getDatabase().insertOrThrow(spineTable.tableName as String, null, values)
    }
    writableDatabase.setTransactionSuccessful()
    writableDatabase.endTransaction()
    if (failed) {
      return
    }
    // The book's chapter rows are deleted and reinserted only after a successful build, inside
    // their own transaction.
    chapterDao.getDatabase().delete(chapterDao.tableName as String, "BOOK_ID =? ", arrayOf(bookId))
    val database = chapterDao.getDatabase()
    database.beginTransaction()
    for (chapter in chapters) {
      val values = contentValuesOf("BOOK_ID" to bookId)
      values.put("CHAPTER_TITLE", chapter.title)
      values.put("MANIFEST_PATH", chapter.name)
      values.put("SPINE_INDEX", chapter.type)
      values.put("ELEMENT_ID", chapter.label)
      values.put("ELEMENT_PATH", chapter.note)
      values.put("ELEMENT_START", chapter.start)
      values.put("ELEMENT_END", chapter.end)
      values.put("ELEMENT_POSITION", chapter.position)
      values.put("PROGRESS_START", chapter.createdAt)
      values.put("PROGRESS_END", chapter.updatedAt)
      values.put("IS_LINEAR", chapter.enabled)
      chapterDao.getDatabase().insertOrThrow(chapterDao.tableName as String, null, values)
    }
    database.setTransactionSuccessful()
    database.endTransaction()
  }

}
