package app.reader4

import accessibility.ActionInfo
import account.Session
import actions.ActionHandler
import analytics.AnalyticsHost
import analytics.Flags
import analytics.PreferenceStore
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.security.identity.IdentityCredential
import android.util.Log
import android.util.SparseArray
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.emoji2.text.p
import androidx.viewpager2.widget.ViewPager2
import annotations.AnnotationInfo
import base.ActionModeBase
import base.AnnotatedClass
import base.SourceElements
import checks.Guard
import collection.LongMap
import collection.SimpleMap
import collection.SmallMap
import com.google.android.gms.internal.measurement.D3_2
import com.google.android.gms.internal.measurement.a4_2
import com.google.android.gms.internal.measurement.f2_2
import com.google.android.gms.internal.measurement.g0_2
import com.google.android.gms.internal.measurement.n_2
import com.google.android.gms.internal.measurement.q1_2
import com.google.android.gms.internal.measurement.q_2
import com.google.android.gms.internal.measurement.s_2
import com.google.android.gms.internal.measurement.zzbv
import com.bratatro.mooreader.appwidget.readinggoal.ReadingGoalWidget
import com.bratatro.mooservice.epub.MooEpubSpineSource
import com.bratatro.mooservice.epub.NavPointMap
import com.bratatro.mooservice.exception.epub.ContainerFileNotFoundException
import com.bratatro.mooservice.exception.epub.ContainerParseException
import com.bratatro.mooservice.exception.epub.ContentOpfFileNotFoundException
import com.bratatro.mooservice.exception.epub.ContentOpfParseException
import common.ArgumentCollector
import common.ContextHolder
import common.PackDispatcher
import common.PackManager
import common.PackStore
import constants.AnnotationValue
import constants.ClassLiteral
import constants.ClassValue
import constants.EnumValue
import constants.PlainClassLiteral
import crypto.EpubDecryptor
import emoji.MetadataTable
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
import inject.Provider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import items.CompatMenuItem
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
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
import lists.Lists
import loader.MemberAnnotationCollector
import logging.Logger
import lookup.Lookups
import menu.CompatMenu
import menu.MenuItemWrapper
import menu.MenuWrapper
import mode.ActionModeWrapper
import model.ValuePair
import names.ClassRef
import names.NameRef
import net.NetworkState
import opf.OpfReader
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.w3c.dom.Element
import org.xml.sax.SAXException
import params.TypedParameter
import pools.ObjectPool
import source.SourceInfo
import storage.BookDatabase
import support.CommandHandler
import tasks.TaskRunner
import tools.Utils
import text.Texts
import util.Helpers
import visitors.AnnotationLoader
import visitors.AnnotationVisitor
import visitors.ArgumentVisitor
import visitors.ArrayArgumentVisitor
import visitors.MemberSignature
import widget.GoalConsumer
import widget.GoalFunction
import xpath.XPaths

class ReaderHelper : Provider, AnnotationVisitor, ArgumentVisitor, ArrayArgumentVisitor {

  // Selects which of the roles this instance plays; the four slots below mean different things per kind.
  @JvmField var kind = 0
  @JvmField var primary: Any? = null
  @JvmField var secondary: Any? = null
  @JvmField var tertiary: Any? = null
  @JvmField var quaternary: Any? = null

  companion object {
    @JvmField var instance: ReaderHelper? = null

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
    @Synchronized
    fun getInstance(context: Context, taskRunner: TaskRunner?): ReaderHelper {
      // The singleton is created once under the class lock. It holds the application context so
      // that no Activity is retained.
      if (instance == null) {
        val helper = ReaderHelper(0, false)
        val applicationContext: Context = context.applicationContext
        helper.primary = PrimaryMonitor(applicationContext, taskRunner)
        helper.secondary = SecondaryMonitor(applicationContext, taskRunner)
        helper.tertiary = TertiaryMonitor(applicationContext, taskRunner)
        helper.quaternary = QuaternaryMonitor(applicationContext, taskRunner)
        instance = helper
      }
      return instance!!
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

  constructor(parent: ReaderHelper?, evaluator: ValuePair?) {
    kind = 14
    this.tertiary = HashMap<Any, Any>()
    this.quaternary = HashMap<Any, Any>()
    this.primary = parent
    this.secondary = evaluator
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

  constructor(kind: Int) {
    this.kind = kind
    when (kind) {
      4 -> {
        this.primary = SmallMap<Any, Any>(0)
        this.secondary = SparseArray<Any>()
        this.tertiary = LongMap<Any>()
        this.quaternary = SmallMap<Any, Any>(0)
      }
      // Builds the evaluator and its operation groups, each registered under its own number. The
      // root scope has no parent, secondary is its child, and "require" resolves through the
      // registry that holds "internal.platform".
      13 -> {
        val evaluator = ValuePair()
        evaluator.first = HashMap<Any, Any>()
        evaluator.second = s_2(6)
        val bitwise = s_2(0)
        bitwise.a.add(zzbv.BITWISE_AND)
        bitwise.a.add(zzbv.BITWISE_LEFT_SHIFT)
        bitwise.a.add(zzbv.BITWISE_NOT)
        bitwise.a.add(zzbv.BITWISE_OR)
        bitwise.a.add(zzbv.BITWISE_RIGHT_SHIFT)
        bitwise.a.add(zzbv.BITWISE_UNSIGNED_RIGHT_SHIFT)
        bitwise.a.add(zzbv.BITWISE_XOR)
        evaluator.register(bitwise)
        val comparison = s_2(1)
        comparison.a.add(zzbv.EQUALS)
        comparison.a.add(zzbv.GREATER_THAN)
        comparison.a.add(zzbv.GREATER_THAN_EQUALS)
        comparison.a.add(zzbv.IDENTITY_EQUALS)
        comparison.a.add(zzbv.IDENTITY_NOT_EQUALS)
        comparison.a.add(zzbv.LESS_THAN)
        comparison.a.add(zzbv.LESS_THAN_EQUALS)
        comparison.a.add(zzbv.NOT_EQUALS)
        evaluator.register(comparison)
        val control = s_2(2)
        control.a.add(zzbv.APPLY)
        control.a.add(zzbv.BLOCK)
        control.a.add(zzbv.BREAK)
        control.a.add(zzbv.CASE)
        control.a.add(zzbv.DEFAULT)
        control.a.add(zzbv.CONTINUE)
        control.a.add(zzbv.DEFINE_FUNCTION)
        control.a.add(zzbv.FN)
        control.a.add(zzbv.IF)
        control.a.add(zzbv.QUOTE)
        control.a.add(zzbv.RETURN)
        control.a.add(zzbv.SWITCH)
        control.a.add(zzbv.TERNARY)
        evaluator.register(control)
        val logical = s_2(3)
        logical.a.add(zzbv.AND)
        logical.a.add(zzbv.NOT)
        logical.a.add(zzbv.OR)
        evaluator.register(logical)
        val loops = s_2(4)
        loops.a.add(zzbv.FOR_IN)
        loops.a.add(zzbv.FOR_IN_CONST)
        loops.a.add(zzbv.FOR_IN_LET)
        loops.a.add(zzbv.FOR_LET)
        loops.a.add(zzbv.FOR_OF)
        loops.a.add(zzbv.FOR_OF_CONST)
        loops.a.add(zzbv.FOR_OF_LET)
        loops.a.add(zzbv.WHILE)
        evaluator.register(loops)
        val math = s_2(5)
        math.a.add(zzbv.ADD)
        math.a.add(zzbv.DIVIDE)
        math.a.add(zzbv.MODULUS)
        math.a.add(zzbv.MULTIPLY)
        math.a.add(zzbv.NEGATE)
        math.a.add(zzbv.POST_DECREMENT)
        math.a.add(zzbv.POST_INCREMENT)
        math.a.add(zzbv.PRE_DECREMENT)
        math.a.add(zzbv.PRE_INCREMENT)
        math.a.add(zzbv.SUBTRACT)
        evaluator.register(math)
        val misc = s_2(7)
        misc.a.add(zzbv.ASSIGN)
        misc.a.add(zzbv.CONST)
        misc.a.add(zzbv.CREATE_ARRAY)
        misc.a.add(zzbv.CREATE_OBJECT)
        misc.a.add(zzbv.EXPRESSION_LIST)
        misc.a.add(zzbv.GET)
        misc.a.add(zzbv.GET_INDEX)
        misc.a.add(zzbv.GET_PROPERTY)
        misc.a.add(zzbv.NULL)
        misc.a.add(zzbv.SET_PROPERTY)
        misc.a.add(zzbv.TYPEOF)
        misc.a.add(zzbv.UNDEFINED)
        misc.a.add(zzbv.VAR)
        evaluator.register(misc)
        primary = evaluator
        val scope = ReaderHelper(null, evaluator)
        tertiary = scope
        this.secondary = scope.childScope()
        val registry = f2_2()
        registry.a = HashMap<Any, Any>()
        quaternary = registry
        scope.assign("require", a4_2(registry))
        val platform = g0_2()
        (registry.a as HashMap<String, Any>).put("internal.platform", platform)
        scope.assign("runtime.counter", com.google.android.gms.internal.measurement.g_2(0.0))
      }
      else -> {
        this.primary = ObjectPool<Any>(10)
        this.secondary = SimpleMap<Any, Any>(0)
        this.tertiary = ArrayList<Any>()
        this.quaternary = HashSet<Any>()
      }
    }
  }

  constructor(typeface: Typeface?, metadata: MetadataTable) {
    kind = 12
    quaternary = typeface
    primary = metadata
    this.tertiary = p(1024)
    val listOffset = metadata.offset(6)
    val charCount: Int
    if (listOffset != 0) {
      // The int at the field is a relative offset to a vector whose first int is its length.
      // Example: a field at 100 holding 20 means the vector length is read at 120. A zero field
      // offset means the field is absent, and the count is 0.
      val vectorPosition = listOffset + metadata.position
      val vectorStart = (metadata.buffer as ByteBuffer).getInt(vectorPosition) + vectorPosition
      charCount = (metadata.buffer as ByteBuffer).getInt(vectorStart)
    } else {
      charCount = 0
    }
    // Two chars are reserved per entry because Character.toChars writes either one char or a
    // surrogate pair at index * 2.
    secondary = CharArray(charCount * 2)
    val countOffset = metadata.offset(6)
    val emojiCount: Int
    if (countOffset != 0) {
      val vectorPosition = countOffset + metadata.position
      val vectorStart = (metadata.buffer as ByteBuffer).getInt(vectorPosition) + vectorPosition
      emojiCount = (metadata.buffer as ByteBuffer).getInt(vectorStart)
    } else {
      emojiCount = 0
    }
    for (index in 0 until emojiCount) {
      val rasterizer = androidx.emoji2.text.l_2(this, index)
      val idItem = rasterizer.b()
      val idOffset = idItem.offset(4)
      Character.toChars(
        if (idOffset != 0) (idItem.buffer as ByteBuffer).getInt(idOffset + idItem.position) else 0,
        secondary as CharArray, index * 2
      )
      val lengthItem = rasterizer.b()
      val lengthOffset = lengthItem.offset(16)
      val codepointCount: Int
      if (lengthOffset != 0) {
        val vectorPosition = lengthOffset + lengthItem.position
        val vectorStart = (lengthItem.buffer as ByteBuffer).getInt(vectorPosition) + vectorPosition
        codepointCount = (lengthItem.buffer as ByteBuffer).getInt(vectorStart)
      } else {
        codepointCount = 0
      }
      // codepointCount and rangeLength read the same field, so passing this check keeps
      // rangeLength - 1 at 0 or above.
      Utils.check("invalid metadata codepoint length", codepointCount > 0)
      val root = this.tertiary as p
      val rangeItem = rasterizer.b()
      val rangeOffset = rangeItem.offset(16)
      val rangeLength: Int
      if (rangeOffset != 0) {
        val vectorPosition = rangeOffset + rangeItem.position
        val vectorStart = (rangeItem.buffer as ByteBuffer).getInt(vectorPosition) + vectorPosition
        rangeLength = (rangeItem.buffer as ByteBuffer).getInt(vectorStart)
      } else {
        rangeLength = 0
      }
      root.a(rasterizer, 0, rangeLength - 1)
    }
  }

  constructor(store: PreferenceStore?, name: String?) {
    kind = 8
    quaternary = store
    Guard.requireNotEmpty(name)
    primary = name
    secondary = Bundle()
  }

  constructor(collector: MemberAnnotationCollector?, signature: MemberSignature?) {
    kind = 27
    quaternary = collector
    kind = 27
    tertiary = collector
    primary = signature
    secondary = ArrayList<Any>()
  }

  constructor(context: Context?, callback: ActionMode.Callback?) {
    kind = 26
    secondary = context
    primary = callback
    tertiary = ArrayList<Any>()
    quaternary = SimpleMap<Any, Any>(0)
  }

  constructor(loader: AnnotationLoader?, name: NameRef?, collector: ArgumentCollector?) {
    kind = 29
    this.secondary = loader
    this.tertiary = name
    quaternary = collector
    primary = ArrayList<Any>()
  }

  constructor(collector: ArgumentCollector?, parent: ReaderHelper?, arguments: ArrayList<*>?) {
    kind = 28
    this.secondary = collector
    this.tertiary = parent
    quaternary = arguments
    primary = collector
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

  constructor(pager: ViewPager2?) {
    kind = 6
    this.quaternary = pager
    this.primary = CommandHandler(this, 16)
    this.secondary = ActionHandler(this, 18)
  }

  override fun get(): Any? {
    val context = ((primary as CommandHandler).target as ContextHolder).context
    val storage = (secondary as Provider).get()
    val store = (tertiary as Provider).get()
    val dispatcher = (quaternary as Provider).get()
    return PackManager(
      context,
      storage as com.google.android.play.core.oblanex.c_2,
      store as PackStore,
      dispatcher as PackDispatcher
    )
  }

  override fun visitAnnotation(classId: ClassRef?, source: SourceInfo?): ArgumentVisitor? {
    return ((tertiary as MemberAnnotationCollector).loader as kotlin.reflect.jvm.internal.impl.load.kotlin.a_2)
      .r(classId, source, secondary as ArrayList<Any?>)
  }

  // Walks the scope chain outward until the name is found
  fun lookup(name: String?): n_2? {
    var scope: ReaderHelper? = this
    do {
      val current = scope!!
      if ((current.tertiary as HashMap<*, *>).containsKey(name)) {
        return (current.tertiary as HashMap<*, *>)[name] as n_2?
      }
      scope = current.primary as ReaderHelper?
    } while (scope != null)
    // Reaching the root without a match is an error, not a null result.
    throw IllegalArgumentException(Helpers.concat(name, " is not defined"))
  }

  override fun visitEnum(name: NameRef?, classId: ClassRef?, entry: NameRef?) {
    (primary as ArgumentCollector).visitEnum(name, classId, entry)
  }

  /**
   * A null bundle counts as empty, and an empty bundle removes the key. Each value is stored as
   * {n: name, v: text, t: type code}.
   */
  fun saveBundle(bundle: Bundle?) {
    var values = bundle
    val key = primary as String
    val store = quaternary as PreferenceStore
    if (values == null) {
      values = Bundle()
    }
    val editor = store.preferences().edit()
    if (values.size() == 0) {
      editor.remove(key)
    } else {
      val array = JSONArray()
      for (name in values.keySet()) {
        val value = values.get(name)
        if (value != null) {
          try {
            val entry = JSONObject()
            entry.put("n", name)
            D3_2.a()
            if ((store.host as AnalyticsHost).config.isEnabled(null, Flags.ARRAY_VALUES)) {
              if (value is String) {
                entry.put("v", value.toString())
                entry.put("t", "s")
              } else if (value is Long) {
                entry.put("v", value.toString())
                entry.put("t", "l")
              } else if (value is IntArray) {
                // Arrays.toString gives text such as "[1, 2]", which loadBundle parses back with
                // JSONArray.
                entry.put("v", java.util.Arrays.toString(value))
                entry.put("t", "ia")
              } else if (value is LongArray) {
                entry.put("v", java.util.Arrays.toString(value))
                entry.put("t", "la")
              } else {
                if (value !is Double) {
                  store.logger().error.reportValue(value.javaClass, "Cannot serialize bundle value to SharedPreferences. Type")
                  continue
                }
                entry.put("v", value.toString())
                entry.put("t", "d")
              }
            } else {
              // With the flag off, only String, Long and Double are kept. Arrays and other types
              // are reported and skipped.
              entry.put("v", value.toString())
              if (value is String) {
                entry.put("t", "s")
              } else if (value is Long) {
                entry.put("t", "l")
              } else {
                if (value !is Double) {
                  store.logger().error.reportValue(value.javaClass, "Cannot serialize bundle value to SharedPreferences. Type")
                  continue
                }
                entry.put("t", "d")
              }
            }
            array.put(entry)
          } catch (e: JSONException) {
            // A JSON failure drops only this entry. The others are still saved.
            store.logger().error.reportValue(e, "Cannot serialize bundle value to SharedPreferences")
          }
        }
      }
      editor.putString(key, array.toString())
    }
    editor.apply()
    // The saved bundle is cached, so later loadBundle calls skip SharedPreferences.
    this.tertiary = values
  }

  /**
   * Like assign, but only in this scope. Names present in quaternary are never changed, and a null
   * value removes the name.
   */
  fun setLocal(name: String?, value: n_2?) {
    val locals = this.tertiary as HashMap<String?, n_2?>
    if (!(quaternary as HashMap<*, *>).containsKey(name)) {
      if (value == null) {
        locals.remove(name)
        return
      }
      locals.put(name, value)
    }
  }

  fun has(name: String?): Boolean {
    var scope: ReaderHelper? = this
    do {
      val current = scope!!
      if ((current.tertiary as HashMap<*, *>).containsKey(name)) {
        return true
      }
      scope = current.primary as ReaderHelper?
    } while (scope != null)
    return false
  }

  // Assigns in the nearest scope that already defines the name, else in this one
  fun assign(name: String?, value: n_2?) {
    var scope = this
    var locals: HashMap<String?, n_2?>
    do {
      locals = scope.tertiary as HashMap<String?, n_2?>
      val parent = scope.primary as ReaderHelper?
      if (locals.containsKey(name) || parent == null || !parent.has(name)) {
        break
      }
      scope = parent
    } while (true)
    // Names present in the target scope's quaternary are left untouched, so such assignments are
    // silently ignored.
    if (!(scope.quaternary as HashMap<*, *>).containsKey(name)) {
      if (value == null) {
        locals.remove(name)
        return
      }
      locals.put(name, value)
    }
  }

  override fun visitAnnotation(classId: ClassRef?): ArgumentVisitor? {
    val arguments = ArrayList<Any?>()
    val collector = (secondary as AnnotationLoader).loadAnnotation(classId, SourceElements.NONE, arguments)
    return ReaderHelper(collector, this, arguments)
  }

  override fun visit(value: Any?) {
    (primary as ArrayList<Any?>).add(AnnotationLoader.createConstant(secondary as AnnotationLoader, tertiary as NameRef?, value))
  }

  override fun visitClassLiteral(value: ClassLiteral?) {
    (primary as ArrayList<Any?>).add(ClassValue(PlainClassLiteral(value)))
  }

  // Depth-first ordering of a dependency graph; dependencies come before their dependents
  fun collectDependencies(node: Any?, result: ArrayList<Any?>, visiting: HashSet<Any?>) {
    // A node already in result is skipped. A node still in visiting means the walk looped back to
    // itself. Example: edges a→b and b→c give result c, b, a.
    if (result.contains(node)) {
      return
    }
    if (visiting.contains(node)) {
      throw RuntimeException("This graph contains cyclic dependencies")
    }
    visiting.add(node)
    val edges = (secondary as SimpleMap<Any?, Any?>).get(node) as ArrayList<Any?>?
    if (edges != null) {
      val size = edges.size
      for (i in 0 until size) {
        collectDependencies(edges[i], result, visiting)
      }
    }
    visiting.remove(node)
    result.add(node)
  }

  /**
   * One wrapper per mode is reused, so the callback sees the same object for every event of that
   * mode.
   */
  fun getActionModeWrapper(mode: ActionModeBase?): ActionModeWrapper {
    val modes = this.tertiary as ArrayList<Any?>
    val size = modes.size
    for (i in 0 until size) {
      val wrapper = modes[i] as ActionModeWrapper?
      if (wrapper != null && wrapper.mode === mode) {
        return wrapper
      }
    }
    val wrapper = ActionModeWrapper(secondary as Context, mode)
    modes.add(wrapper)
    return wrapper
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

  /**
   * True when this scope or any ancestor through primary holds the descriptor.
   */
  fun containsDescriptor(descriptor: kotlin.reflect.jvm.internal.impl.descriptors.impl.a_2): Boolean {
    if (secondary as kotlin.reflect.jvm.internal.impl.descriptors.impl.a_2? != descriptor) {
      val parent = primary as ReaderHelper?
      if (if (parent != null) !parent.containsDescriptor(descriptor) else true) {
        return false
      }
    }
    return true
  }

  fun onActionItemClicked(mode: ActionModeBase?, item: MenuItem?): Boolean {
    return (primary as ActionMode.Callback).onActionItemClicked(
      getActionModeWrapper(mode),
      MenuItemWrapper(secondary as Context, item as CompatMenuItem?)
    )
  }

  override fun visitEnd() {
    when (kind) {
      27 -> {
        val arguments = this.secondary as Collection<Any?>
        // Members without annotations get no entry.
        if (!arguments.isEmpty()) {
          ((this.tertiary as MemberAnnotationCollector).annotations as HashMap<Any?, Any?>).put(primary as MemberSignature, arguments)
        }
      }
      // The nested annotation is finished first, then added to the parent argument's element list.
      28 -> {
        (this.secondary as ArgumentCollector).visitEnd()
        ((this.tertiary as ReaderHelper).primary as ArrayList<Any?>).add(
          AnnotationValue(kotlin.collections.d_2.Q(quaternary as ArrayList<*>) as AnnotationInfo)
        )
      }
      else -> {
        val collector = quaternary as ArgumentCollector
        val name = this.tertiary as NameRef?
        val elements = primary as ArrayList<Any?>
        // A known parameter stores the collected elements as a typed array. Otherwise, only the
        // "value" of a container annotation is unwrapped, into individual annotations.
        if (name != null) {
          val parameter = Lookups.findParameter(name, collector.annotatedClass as AnnotatedClass)
          if (parameter != null) {
            val arguments = collector.arguments as HashMap<Any?, Any?>
            val values = Lists.compact(elements)
            val type = (parameter as TypedParameter).getType()
            arguments.put(name, kotlin.reflect.jvm.internal.impl.resolve.constants.c_2(values, type))
          } else if ((collector.loader as AnnotationLoader).isContainerAnnotation(collector.annotationClassId as ClassRef) &&
            name.asText() == "value"
          ) {
            val annotationValues = ArrayList<AnnotationValue>()
            for (element in elements) {
              if (element is AnnotationValue) {
                annotationValues.add(element)
              }
            }
            val results = collector.results as MutableCollection<Any?>
            for (annotationValue in annotationValues) {
              results.add(annotationValue.value as AnnotationInfo)
            }
          }
        }
      }
    }
  }

  override fun visitArray(name: NameRef?): ArrayArgumentVisitor? {
    return (primary as ArgumentCollector).visitArray(name)
  }

  override fun visitAnnotation(name: NameRef?, classId: ClassRef?): ArgumentVisitor? {
    return (primary as ArgumentCollector).visitAnnotation(name, classId)
  }

  fun onCreateActionMode(mode: ActionModeBase?, menu: Menu?): Boolean {
    val callback = primary as ActionMode.Callback
    val wrapper = getActionModeWrapper(mode)
    val menus = quaternary as SimpleMap<Any?, Any?>
    // Wrapped menus are cached per menu, so repeated calls reuse one wrapper.
    var wrappedMenu = menus.get(menu) as Menu?
    if (wrappedMenu == null) {
      wrappedMenu = MenuWrapper(secondary as Context, menu as CompatMenu?)
      menus.put(menu, wrappedMenu)
    }
    return callback.onCreateActionMode(wrapper, wrappedMenu)
  }

  override fun visit(name: NameRef?, value: Any?) {
    (primary as ArgumentCollector).visit(name, value)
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

  /**
   * All four page actions are cleared first, and only those that currently apply are added back.
   * Next is offered while pager.d is below itemCount - 1, previous while it is above 0.
   */
  fun updateAccessibilityActions() {
    val previousCommand = this.secondary as ActionHandler
    val nextCommand = primary as CommandHandler
    val pager = quaternary as ViewPager2
    var previousAction = android.R.id.accessibilityActionPageLeft
    ViewAccessibility.removeAction(pager, android.R.id.accessibilityActionPageLeft)
    var isRtl = false
    ViewAccessibility.notifyStateChanged(pager, 0)
    ViewAccessibility.removeAction(pager, android.R.id.accessibilityActionPageRight)
    ViewAccessibility.notifyStateChanged(pager, 0)
    ViewAccessibility.removeAction(pager, android.R.id.accessibilityActionPageUp)
    ViewAccessibility.notifyStateChanged(pager, 0)
    ViewAccessibility.removeAction(pager, android.R.id.accessibilityActionPageDown)
    ViewAccessibility.notifyStateChanged(pager, 0)
    if (pager.adapter != null) {
      val itemCount = pager.adapter!!.a()
      if (itemCount != 0 && pager.r) {
        // For horizontal pagers, when pager.g.O() returns 1, left and right swap roles.
        if (pager.orientation == 0) {
          if (pager.g.O() == 1) {
            isRtl = true
          }
          val nextAction = if (isRtl) android.R.id.accessibilityActionPageLeft
          else android.R.id.accessibilityActionPageRight
          if (isRtl) {
            previousAction = android.R.id.accessibilityActionPageRight
          }
          if (pager.d < itemCount - 1) {
            ViewAccessibility.replaceAction(pager, ActionInfo(null, nextAction, null, null), nextCommand)
          }
          if (pager.d > 0) {
            ViewAccessibility.replaceAction(pager, ActionInfo(null, previousAction, null, null), previousCommand)
            return
          }
        } else {
          if (pager.d < itemCount - 1) {
            ViewAccessibility.replaceAction(pager, ActionInfo(null, android.R.id.accessibilityActionPageDown, null, null), nextCommand)
          }
          if (pager.d > 0) {
            ViewAccessibility.replaceAction(pager, ActionInfo(null, android.R.id.accessibilityActionPageUp, null, null), previousCommand)
          }
        }
      }
    }
  }

  fun visitParameterAnnotation(index: Int, classId: ClassRef?, source: SourceInfo?): ArgumentCollector? {
    val signature = primary as MemberSignature
    // Parameter annotations use the member signature plus "@" and the index. Example: parameter 2
    // of "foo(I)V" becomes "foo(I)V@2".
    val parameterSignature = MemberSignature(signature.signature + "@" + index)
    val collector = quaternary as MemberAnnotationCollector
    val annotations = collector.annotations as HashMap<Any?, Any?>
    // The list is created once and shared, so later annotations on the same parameter are added to
    // it.
    var list = annotations.get(parameterSignature) as MutableList<Any?>?
    if (list == null) {
      list = ArrayList()
      annotations.put(parameterSignature, list)
    }
    return (collector.loader as kotlin.reflect.jvm.internal.impl.load.kotlin.a_2).r(classId, source, list)
  }

  fun childScope(): ReaderHelper {
    return ReaderHelper(this, secondary as ValuePair?)
  }

  /**
   * Reads SharedPreferences only while nothing is cached. Entries that fail to parse or convert
   * are dropped one by one.
   */
  fun loadBundle(): Bundle? {
    val store = quaternary as PreferenceStore
    val host = store.host as AnalyticsHost
    if (this.tertiary as Bundle? == null) {
      val string = store.preferences().getString(primary as String, null)
      if (string != null) {
        try {
          val bundle = Bundle()
          val array = JSONArray(string)
          for (index in 0 until array.length()) {
            try {
              val jsonObject = array.getJSONObject(index)
              val name = jsonObject.getString("n")
              val type = jsonObject.getString("t")
              when (type) {
                "s" -> bundle.putString(name, jsonObject.getString("v"))
                "d" -> bundle.putDouble(name, jsonObject.getString("v").toDouble())
                "l" -> bundle.putLong(name, jsonObject.getString("v").toLong())
                "ia" -> {
                  // Array entries are restored only when the flag is on. Otherwise they are
                  // dropped without a log.
                  D3_2.a()
                  if (host.config.isEnabled(null, Flags.ARRAY_VALUES)) {
                    val values = JSONArray(jsonObject.getString("v"))
                    val length = values.length()
                    val ints = IntArray(length)
                    for (i in 0 until length) {
                      ints[i] = values.optInt(i)
                    }
                    bundle.putIntArray(name, ints)
                  }
                }
                "la" -> {
                  D3_2.a()
                  if (host.config.isEnabled(null, Flags.ARRAY_VALUES)) {
                    val values = JSONArray(jsonObject.getString("v"))
                    val length = values.length()
                    val longs = LongArray(length)
                    for (i in 0 until length) {
                      longs[i] = values.optLong(i)
                    }
                    bundle.putLongArray(name, longs)
                  }
                }
                else -> store.logger().error.reportValue(type, "Unrecognized persisted bundle type. Type")
              }
            } catch (e: JSONException) {
              store.logger().error.report("Error reading value from SharedPreferences. Value dropped")
            } catch (e: NumberFormatException) {
              store.logger().error.report("Error reading value from SharedPreferences. Value dropped")
            }
          }
          this.tertiary = bundle
        } catch (e: JSONException) {
          store.logger().error.report("Error loading bundle from SharedPreferences. Values will be lost")
        }
      }
      // If nothing was stored or the whole string failed to parse, the constructor's empty Bundle
      // is used and cached.
      if (this.tertiary as Bundle? == null) {
        this.tertiary = secondary as Bundle?
      }
    }
    return this.tertiary as Bundle?
  }

  override fun visitClassLiteral(name: NameRef?, value: ClassLiteral?) {
    (primary as ArgumentCollector).visitClassLiteral(name, value)
  }

  /**
   * Returns n_2.P when no statements are given. Otherwise it returns the last statement's result.
   */
  fun evaluateAll(scope: ReaderHelper?, vararg statements: q1_2): n_2? {
    var result: n_2? = n_2.P
    for (statement in statements) {
      result = com.google.android.gms.internal.measurement.L_2.b(statement)
      com.google.android.gms.internal.measurement.L_2.g(this.tertiary as ReaderHelper)
      if (result is q_2 || result is com.google.android.gms.internal.measurement.o_2) {
        result = (primary as ValuePair).evaluate(scope, result)
      }
    }
    return result
  }

  override fun visitEnum(classId: ClassRef?, entry: NameRef?) {
    (primary as ArrayList<Any?>).add(EnumValue(classId, entry))
  }

  /**
   * Stops at the first result that is an h_2 and returns it. An empty block returns n_2.P.
   */
  fun executeBlock(block: com.google.android.gms.internal.measurement.e_2): n_2? {
    var result: n_2? = n_2.P
    val iterator = block.z()
    while (iterator.hasNext()) {
      val index = iterator.next() as Int
      result = (secondary as ValuePair).evaluate(this, block.q(index))
      if (result is com.google.android.gms.internal.measurement.h_2) {
        break
      }
    }
    return result
  }

  fun evaluate(value: n_2?): n_2? {
    return (secondary as ValuePair).evaluate(this, value)
  }
}
