package com.minevel.common.security

import android.content.Context
import android.util.Base64
import com.minevel.common.MinevelLogger
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Encryption of the SDK's own stored data (the logged-event database): AES-GCM under a random
 * per-install key kept in the SDK's private preferences. A value is Base64 of IV then ciphertext.
 */
object SecurityUtil {
    private const val PREFS_NAME = "com.minevel.security"
    private const val KEY_NAME = "defaultAESKey"
    private const val IV_LENGTH = 12
    private const val TAG_BITS = 128

    @Volatile
    private var defaultKey: SecretKey? = null

    /** The context the SDK's databases are opened with. */
    fun getDatabaseContext(context: Context, name: String, version: Int): Context = context

    @Synchronized
    fun getDefaultAESKey(context: Context): SecretKey {
        defaultKey?.let { return it }
        val prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val stored = prefs.getString(KEY_NAME, null)
        val key = if (stored != null) {
            SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES")
        } else {
            KeyGenerator.getInstance("AES").apply { init(256) }.generateKey().also {
                prefs.edit().putString(KEY_NAME, Base64.encodeToString(it.encoded, Base64.NO_WRAP)).apply()
            }
        }
        defaultKey = key
        return key
    }

    /** Null for null [text]. */
    fun encryptAES(text: String?, key: SecretKey): String? {
        if (text == null) return null
        val iv = ByteArray(IV_LENGTH).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(TAG_BITS, iv))
        return Base64.encodeToString(iv + cipher.doFinal(text.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }

    /** The same under a key given as its bytes. */
    fun decryptAES(text: String?, key: ByteArray): String? = decryptAES(text, SecretKeySpec(key, "AES"))

    /** Null when [text] was not written by [encryptAES] under [key]. */
    fun decryptAES(text: String?, key: SecretKey): String? {
        if (text == null) return null
        return try {
            val data = Base64.decode(text, Base64.NO_WRAP)
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(TAG_BITS, data, 0, IV_LENGTH))
            String(cipher.doFinal(data, IV_LENGTH, data.size - IV_LENGTH), Charsets.UTF_8)
        } catch (e: Exception) {
            MinevelLogger.d(e, "decrypt failed")
            null
        }
    }
}
