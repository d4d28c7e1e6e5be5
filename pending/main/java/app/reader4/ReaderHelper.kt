package app.reader4

import account.Session
import android.security.identity.IdentityCredential
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.viewpager2.widget.ViewPager2
import com.bratatro.mooreader.appwidget.readinggoal.ReadingGoalWidget
import com.bratatro.mooservice.epub.MooEpubSpineSource
import com.bratatro.mooservice.epub.NavPointMap
import com.bratatro.mooservice.exception.epub.ContainerFileNotFoundException
import com.bratatro.mooservice.exception.epub.ContainerParseException
import com.bratatro.mooservice.exception.epub.ContentOpfFileNotFoundException
import com.bratatro.mooservice.exception.epub.ContentOpfParseException
import crypto.EpubDecryptor
import epub.Chapter
import epub.EncryptedData
import epub.EncryptedKey
import epub.ManifestItem
import epub.NavPoint
import epub.PackageDocument
import epub.SpineEntry
import goal.DashboardMapper
import goal.ReadingGoalRepository
import handlers.SwitchConsumer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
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
import keys.KeyDecoder
import logging.Logger
import lookup.Lookups
import model.ValuePair
import net.NetworkState
import opf.OpfReader
import org.w3c.dom.Element
import org.xml.sax.SAXException
import storage.BookDatabase
import tools.Utils
import text.Texts
import util.Helpers
import widget.GoalConsumer
import widget.GoalFunction
import xpath.XPaths

class ReaderHelper {

  // Selects which of the roles this instance plays; the four slots below mean different things per kind.
  @JvmField var kind = 0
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
    fun parseEpub(keyFile: File, rootDir: File?, hasLeftToRightDirection: Boolean): ReaderHelper {
      var identifier: String? = null
      var layout = 0
      var decryptor: EpubDecryptor
      try {
        val keys = HashMap<Any?, Any?>()
        val encrypted = HashMap<Any?, Any?>()
        val encryptionFile = File(rootDir, "/META-INF/encryption.xml")
        if (!encryptionFile.exists()) {
          decryptor = EpubDecryptor(3)
        } else {
          val document = Utils.parseXml(encryptionFile)
          for (element in XPaths.selectAll(document, ".//enc:EncryptedKey") as ArrayList<Element>) {
            val key = EncryptedKey.parse(element)
            keys[key.id] = key
          }
          for (element in XPaths.selectAll(document, ".//enc:EncryptedData") as ArrayList<Element>) {
            val data = EncryptedData.parse(element)
            encrypted[data.uri] = data
          }
          // Only one key is decoded. When there are several, which one is used depends on HashMap
          // iteration order.
          val iterator = keys.values.iterator()
          val keyBytes: ByteArray?
          if (iterator.hasNext()) {
            val key = iterator.next() as EncryptedKey
            keyBytes = KeyDecoder.decode(key.cipherValue, key.keyName)
          } else {
            keyBytes = null
          }
          // Fall back to the key stored beside the book when encryption.xml carries none
          if (keyBytes == null && keyFile.exists()) {
            val credentials = ValuePair.readFrom(keyFile)
            val decoded = KeyDecoder.decode(credentials.first as String, credentials.second as String)
            decryptor = EpubDecryptor(encrypted, decoded)
          } else {
            // keyBytes can still be null here when encryption.xml has no key and no key file
            // exists.
            decryptor = EpubDecryptor(encrypted, keyBytes, 0)
          }
        }
      } catch (e: Exception) {
        // Any failure while reading the encryption data falls back to EpubDecryptor(3), the same
        // as having no encryption.xml, and parsing continues.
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
      val paths: ValuePair
      try {
        // Only the first rootfile in the container namespace is used. Its full-path is relative to
        // rootDir. If no rootfile exists, item(0) is null, the cast fails, and the error surfaces
        // as ContainerParseException.
        val fullPath = (Utils.parseXml(containerFile)
          .getElementsByTagNameNS("urn:oasis:names:tc:opendocument:xmlns:container", "rootfile").item(0) as Element)
          .getAttribute("full-path")
        opfFile = File(rootDir, fullPath)
        val parentFile = opfFile.parentFile
        // The pair holds the book root and the OPF's folder, so manifest hrefs resolve relative to
        // the OPF.
        paths = ValuePair()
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
      val packageDocument: PackageDocument
      try {
        val document = Utils.parseXml(opfFile)
        packageDocument = PackageDocument(rootDir, opfFile)
        var version = "2.0"
        val packageElement = Utils.firstElement(document, "package")
        if (packageElement != null) {
          // The DOM returns "" for a missing attribute, so a package element without a version
          // yields "" rather than "2.0". That leads to the NCX lookup below.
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
        // Only "pre-paginated" gives layout 1. Any other value, including an unknown one, stays 0
        // and is treated as reflowable.
        when (layoutName) {
          "reflowable" -> {}
          "pre-paginated" -> layout = 1
        }
        packageDocument.layout = layout
        packageDocument.manifest = OpfReader.readManifest(document, paths, hasLeftToRightDirection)
        packageDocument.spine = OpfReader.readSpine(document, packageDocument.manifest)
        val manifestElement = Utils.firstElement(document, "manifest")
        var navElement: Element?
        if (version == "3.0") {
          navElement = XPaths.selectFirst(manifestElement, "opf:item[@properties='nav'][1]")
        } else {
          navElement = null
        }
        if (navElement == null) {
          navElement = XPaths.selectFirst(manifestElement, "opf:item[@media-type='application/x-dtbncx+xml' or @id='ncx'][1]")
        }
        packageDocument.navItem = if (navElement == null) null else ManifestItem.from(paths, navElement, true)
        // A failed identifier lookup only leaves identifier null. It does not fail the whole
        // parse.
        try {
          val identifierPackage = Utils.firstElement(document, "package")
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
      // i tracks the ID currently being checked, so the exception names the first missing view.
      var i = 2131296638
      val button = Utils.findChildViewById(inflate, 2131296638) as Button?
      if (button != null) {
        i = 2131297703
        if ((Utils.findChildViewById(inflate, 2131297703) as LinearLayout?) != null) {
          i = 2131297871
          val pager = Utils.findChildViewById(inflate, 2131297871) as ViewPager2?
          if (pager != null) {
            i = 2131297931
            val bar = Utils.findChildViewById(inflate, 2131297931) as ProgressBar?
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
   * kind 7 keeps, in manifest order, only the manifest items whose media type starts with
   * "image/".
   */
  constructor(rootDir: File?, decryptor: EpubDecryptor?, document: PackageDocument) {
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
   * When signed out, only the widget state changes. When offline, the cached goal is shown.
   * Otherwise the dashboard is fetched on the io scheduler and delivered on the main thread.
   */
  fun refreshGoal() {
    val repository = this.tertiary as ReadingGoalRepository
    if (!(primary as Session).isSignedIn()) {
      (quaternary as ReadingGoalWidget).showSignedOut()
      return
    }
    if (!(secondary as NetworkState).isConnected()) {
      repository.cachedGoal().flatMap(GoalFunction(this, 0)).subscribe(GoalConsumer(this, 0), SwitchConsumer(28))
      return
    }
    Logger.debug()
    repository.client.service().getApi().getDashboard().map(DashboardMapper(repository, 2)).subscribeOn(Schedulers.io())
      .flatMap(GoalFunction(this, 1))
      .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
      .subscribe(GoalConsumer(this, 1), GoalConsumer(this, 2))
  }

  /**
   * Any failure gives an empty list, so callers cannot tell a missing table of contents from a
   * broken one.
   */
  fun loadNavPoints(): ArrayList<Any?> {
    try {
      return Lookups.navigationReader(tertiary as PackageDocument, secondary as EpubDecryptor).readNavPoints()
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
  fun buildChapters(spine: ArrayList<*>, navPoints: NavPointMap): ArrayList<Chapter> {
    val chapters = ArrayList<Chapter>()
    // This is a running total of body element counts, which makes element numbers book-wide.
    // Example: spine items with 30 and 50 elements start at 0 and 30.
    var elementOffset = 0
    for (entry in spine as ArrayList<SpineEntry>) {
      val file = File(primary as File, entry.path)
      val document = Utils.parseXmlStream((this.secondary as EpubDecryptor).decrypt(file, entry.path))
      val length = XPaths.selectFirst(document, ".//xhtml:body[1]").getElementsByTagName("*").length
      entry.elementStart = elementOffset.toLong()
      entry.elementCount = length.toLong()
      val chapter = Chapter.of(entry, entry.elementStart, entry.elementCount)
      elementOffset += length
      if (!navPoints.containsKey(chapter.path)) {
        chapters.add(chapter)
      } else {
        val sectionChapters = ArrayList<Chapter>()
        val start = entry.elementStart
        // data-loc is 1-based and book-wide. With start 30, the first body element gets "31".
        val elements = XPaths.selectFirst(document, ".//xhtml:body[1]").getElementsByTagName("*")
        // Number every body element so nav anchors can be mapped to positions
        for (i in 0 until elements.length) {
          (elements.item(i) as Element).setAttribute("data-loc", (i + start + 1L).toString())
        }
        val points = navPoints.get(chapter.path) as ArrayList<NavPoint>?
        if (points != null && points.size > 0) {
          chapter.title = points[0].title
        }
        for (point in points!!) {
          // Nav points without an element id get no section. They only contribute a title through
          // points[0].
          if (!point.elementId.equals("")) {
            val xpath = Texts.concat(".//xhtml:*[@id='", point.elementId, "']")
            var element: Element? = null
            // A failing XPath, for example an id containing a quote, leaves element null and
            // position -1.
            try {
              element = XPaths.selectFirst(document, xpath)
            } catch (e: Exception) {
            }
            val position: Long
            val attribute = element?.getAttribute("data-loc")
            if (element != null && attribute != null && attribute.length != 0) {
              position = attribute.toLong()
            } else {
              position = -1L
            }
            val section = Chapter()
            section.title = point.title
            section.path = chapter.path
            section.elementId = point.elementId
            section.elementPath = point.elementPath
            // data-loc numbers start at 1, so a section starts one element before its anchor's
            // number. When the anchor is not found, position stays -1 and elementStart becomes -2.
            section.elementStart = position - 1L
            section.elementEnd = section.elementStart
            section.position = position
            section.spineIndex = chapter.spineIndex
            section.linear = chapter.linear
            sectionChapters.add(section)
          }
        }
        sectionChapters.add(chapter)
        Collections.sort(sectionChapters)
        chapters.addAll(sectionChapters)
      }
    }
    // Walking backwards, each chapter's end becomes the start of the chapter after it. The last
    // chapter keeps the end it already had. Sections are sorted together with their spine chapter
    // before this, so that sort order decides the ranges.
    var index = chapters.size - 1
    var nextStart = -1L
    while (index >= 0) {
      val chapter = chapters[index]
      if (nextStart != -1L) {
        chapter.elementEnd = nextStart
      }
      nextStart = chapter.elementStart
      index--
    }
    // Progress counts only linear chapters, each range continuing from where the last one ended.
    // Example: linear chapters spanning elements 0–40 and 40–100 get progress 0–40 and then
    // 41–100. A non-linear chapter between them adds nothing.
    var progress = 0L
    for (chapter in chapters) {
      if (!chapter.linear) {
        continue
      }
      chapter.progressStart = if (progress > 0L) progress + 1L else 0L
      val end = chapter.elementEnd
      val start = chapter.elementStart
      chapter.progressEnd = end - start + progress
      progress += end - start
    }
    return chapters
  }

  fun loadSpine(): ArrayList<SpineEntry> {
    val spine = (tertiary as PackageDocument).spine
    val entries = ArrayList<SpineEntry>()
    for (source in spine as ArrayList<MooEpubSpineSource>) {
      val entry = SpineEntry()
      entry.path = source.manifestPath
      entry.index = source.spineIndex
      entry.linear = source.isLinear
      entries.add(entry)
    }
    return entries
  }

  fun saveChapters(bookDatabase: BookDatabase, bookId: String?, spine: ArrayList<*>, navPoints: ArrayList<*>) {
    var chapters = ArrayList<Chapter>()
    val pointsByPath = NavPointMap()
    // Groups nav points by manifest path, in their original order, for buildChapters.
    for (point in navPoints as ArrayList<NavPoint>) {
      val path = point.manifestPath
      val group: ArrayList<NavPoint>
      if (pointsByPath.containsKey(path)) {
        group = pointsByPath.get(path) as ArrayList<NavPoint>
      } else {
        group = ArrayList()
      }
      group.add(point)
      pointsByPath.put(path, group)
    }
    try {
      val layout = (this.tertiary as PackageDocument).layout
      var index = 1
      val built: ArrayList<Chapter>
      // Fixed-layout books get one chapter per spine item
      if (layout == 1) {
        built = ArrayList()
        val iterator = spine.iterator()
        var spineIndex = 0
        while (iterator.hasNext()) {
          val entry = iterator.next() as SpineEntry
          // Fixed layout counts one element per spine item. Example: three items get starts 0, 1,
          // 2, each with count 1.
          entry.elementStart = spineIndex.toLong()
          entry.elementCount = 1L
          built.add(Chapter.of(entry, entry.elementStart, entry.elementCount))
          spineIndex++
        }
      } else {
        built = buildChapters(spine, pointsByPath)
      }
      chapters = built
      // index starts at 1, so the first chapter keeps its own title. A later blank title copies
      // the one before it.
      while (index < chapters.size) {
        val chapter = chapters[index]
        val title = chapter.title
        if (title == null || title.trim { it <= ' ' }.length <= 0) {
          chapter.title = chapters[index - 1].title
        }
        index++
      }
    } catch (e: Exception) {
      // On failure, chapters keeps whatever was built before the error, possibly nothing, yet the
      // spine rows below are still rewritten.
      Log.getStackTraceString(e)
      Logger.error()
    }
    val spineDao = bookDatabase.spineDao
    val chapterDao = bookDatabase.chapterDao
    // Existing rows for this book are deleted before new ones are inserted, so rerunning replaces
    // rather than duplicates.
    spineDao.database().delete(spineDao.tableName as String, "BOOK_ID =? ", arrayOf(bookId))
    val spineTable = bookDatabase.spineDao
    val writableDatabase = (spineTable.owner as BookDatabase).helper.writableDatabase
    writableDatabase.beginTransaction()
    for (entry in spine as ArrayList<SpineEntry>) {
      val values = Helpers.contentValuesOf("BOOK_ID", bookId)
      values.put("MANIFEST_PATH", entry.path)
      values.put("SPINE_INDEX", entry.index)
      values.put("ELEMENT_START", entry.elementStart)
      values.put("ELEMENT_COUNT", entry.elementCount)
      values.put("IS_LINEAR", entry.linear)
      spineTable.database().insertOrThrow(spineTable.tableName as String, null, values)
    }
    writableDatabase.setTransactionSuccessful()
    writableDatabase.endTransaction()
    chapterDao.database().delete(chapterDao.tableName as String, "BOOK_ID =? ", arrayOf(bookId))
    val database = chapterDao.database()
    database.beginTransaction()
    for (chapter in chapters) {
      val values = Helpers.contentValuesOf("BOOK_ID", bookId)
      values.put("CHAPTER_TITLE", chapter.title)
      values.put("MANIFEST_PATH", chapter.path)
      values.put("SPINE_INDEX", chapter.spineIndex)
      values.put("ELEMENT_ID", chapter.elementId)
      values.put("ELEMENT_PATH", chapter.elementPath)
      values.put("ELEMENT_START", chapter.elementStart)
      values.put("ELEMENT_END", chapter.elementEnd)
      values.put("ELEMENT_POSITION", chapter.position)
      values.put("PROGRESS_START", chapter.progressStart)
      values.put("PROGRESS_END", chapter.progressEnd)
      values.put("IS_LINEAR", chapter.linear)
      chapterDao.database().insertOrThrow(chapterDao.tableName as String, null, values)
    }
    database.setTransactionSuccessful()
    database.endTransaction()
  }

}
