/*
 * Serves a loaded EPUB's resources to the reader over local HTTP through NanoHTTPD, answering each
 * request from the state held by the EpubServer it was built with. A request path is matched
 * against the manifest hrefs and given a media type from the spine. It is then read from the book
 * folder in one of three ways: as is, with its leading bytes XOR-unmasked under one of two font
 * schemes, or through ReaderUtils.openInputStream with the server's cached key. The book folder is
 * copied from the server's rootDir on the first request that finds it set, and kept after that.
 * Requests before rootDir is set get 503, and any exception while reading gets 500 with no body.
 */
package app.sync;

import app.support.ReaderUtils;

import codec.HexTable;

import com.bratatro.mooservice.epub.MooEpubSpineSource;

import epub.EncryptionInfo;
import epub.ManifestItem;

import fi.iki.elonen.NanoHTTPD;

import fileio.FileNames;
import fileio.StreamUtils;

import files.FileUtils;

import logging.Logger2;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;

public final class EpubResourceHandler extends NanoHTTPD {
    /**
     * Shared state: the book content, key data, asset context and root folder are all read through
     * this reference on every request.
     */
    public final EpubServer server;
    /**
     * Null until the first request that finds the server's rootDir non-empty. From then on it is
     * not refreshed, so a later change of rootDir is not seen by this handler.
     */
    public String bookDir;

    /**
     * i is the listening port, passed straight to NanoHTTPD.
     */
    public EpubResourceHandler(EpubServer epubServer, int i) {
        super(i);
        this.server = epubServer;
    }

    @Override
    public final NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session) {
        // replaceFirst takes a regex, but "/" matches only a literal slash. A request for
        // "/Text/ch1.xhtml" becomes "Text/ch1.xhtml", the form the manifest hrefs are compared in.
        String path = session.getUri().replaceFirst("/", "");
        String mimeType = "";
        String bookDir = this.bookDir;
        InputStream stream = null;
        if (bookDir == null) {
            // Locking on the server keeps the read of rootDir and the copy into bookDir together
            // when requests arrive on several NanoHTTPD threads.
            synchronized (this.server) {
                String rootDir = this.server.rootDir;
                if (rootDir == null || rootDir.length() == 0) {
                    Logger2.debug();
                    return newChunkedResponse(NanoHTTPD.Response.Status.SERVICE_UNAVAILABLE, "", null);
                }
                this.bookDir = this.server.rootDir;
            }
        }
        try {
            String extension = FileNames.getExtension(path).toLowerCase();
            if (extension.equals("mp3") || extension.equals("mp4") || extension.equals("mpeg") || extension.equals("webm")) {
                // Media requests are answered with the bundled empty.mp3
                NanoHTTPD.Response.Status status = NanoHTTPD.Response.Status.OK;
                InputStream emptyAudio = this.server.context.getAssets().open("empty.mp3");
                return newChunkedResponse(status, "", emptyAudio);
            }
            // Icon requests are refused with 400 before any file lookup.
            if (extension.equals("ico")) {
                return newChunkedResponse(NanoHTTPD.Response.Status.BAD_REQUEST, "", null);
            }
            File file = new File(this.bookDir);
            HashMap manifestItems = this.server.bookContent.manifestItems;
            // Linear scan of the manifest map: the first item whose href equals the path exactly,
            // letter case included, wins. Objects.equals lets an item with a null href be passed
            // over without failing.
            Iterator iterator = manifestItems.keySet().iterator();
            String href;
            while (true) {
                if (!iterator.hasNext()) {
                    href = null;
                    break;
                }
                String key = (String) iterator.next();
                if (Objects.equals(((ManifestItem) manifestItems.get(key)).href, path)) {
                    href = ((ManifestItem) manifestItems.get(key)).href;
                    break;
                }
            }
            String canonicalPath;
            File resourceFile;
            // For an unmatched path, resourceFile and canonicalPath stay null. The later read then
            // throws, and the response is 500 with no body.
            if (href != null) {
                resourceFile = new File(file, href);
                canonicalPath = resourceFile.getCanonicalPath();
            } else {
                canonicalPath = null;
                resourceFile = null;
            }
            // The media type comes from the first spine source with the same href. A resource that
            // is not in the spine is served with an empty media type unless it is an SVG.
            for (MooEpubSpineSource source : (ArrayList<MooEpubSpineSource>) this.server.bookContent.spineSources) {
                if (path.equals(source.href)) {
                    mimeType = source.mediaType;
                    break;
                }
            }
            // encryption.xml names files from the book's root; the path is relative to the OPF folder.
            EncryptionInfo encryption = this.server.bookContent.findEncryptedData(this.server.bookContent.contentBasePath + path);
            if (encryption != null) {
                String obfuscationKey;
                int obfuscatedLength;
                boolean obfuscated;
                if ("http://www.idpf.org/2008/embedding".equals(encryption.algorithm)) {
                    // IDPF font obfuscation: the key is the SHA-1 of the book identifier
                    MessageDigest instance = MessageDigest.getInstance("SHA-1");
                    instance.reset();
                    instance.update(this.server.bookContent.contentKey.trim().getBytes("utf8"));
                    byte[] digest = instance.digest();
                    char[] digits = HexTable.LOWER_DIGITS;
                    int digestLength = digest.length;
                    // Each digest byte becomes two lowercase hex digits, high nibble first, so the
                    // 20-byte SHA-1 gives a 40-character key that is turned back into the same 20
                    // bytes below.
                    char[] hex = new char[digestLength << 1];
                    int j = 0;
                    for (int i = 0; i < digestLength; i++) {
                        byte b = digest[i];
                        hex[j] = digits[(b & 0xf0) >>> 4];
                        hex[j + 1] = digits[b & 0xf];
                        j += 2;
                    }
                    obfuscationKey = new String(hex);
                    // Only the first 1040 bytes are masked under this scheme, and the first 1024
                    // under the other one.
                    obfuscatedLength = 1040;
                    obfuscated = true;
                } else if ("http://ns.adobe.com/pdf/enc#RC".equals(encryption.algorithm)) {
                    // Adobe font obfuscation: the key is the book UUID without separators
                    obfuscationKey = this.server.bookContent.contentKey.replace("urn:uuid:", "").replace("-", "").trim();
                    obfuscatedLength = 1024;
                    obfuscated = true;
                } else {
                    obfuscationKey = null;
                    obfuscatedLength = 0;
                    obfuscated = false;
                }
                if (obfuscated) {
                    // Hex pairs are parsed back into bytes, so "a3" gives 0xa3. A key of 32 hex
                    // digits yields 16 key bytes.
                    int keyLength = obfuscationKey.length();
                    int keySize = keyLength / 2;
                    byte[] keyBytes = new byte[keySize];
                    for (int i = 0; i < keyLength; i += 2) {
                        int high = Character.digit(obfuscationKey.charAt(i), 16) << 4;
                        keyBytes[i / 2] = (byte) (Character.digit(obfuscationKey.charAt(i + 1), 16) + high);
                    }
                    byte[] data = FileUtils.readBytes(resourceFile);
                    // The key repeats over the masked span: with a 20-byte key, byte 25 is XORed
                    // with key byte 5. A file shorter than the span is unmasked whole.
                    for (int i = 0; i < Math.min(obfuscatedLength, data.length); i++) {
                        data[i] ^= keyBytes[i % keySize];
                    }
                    stream = new ByteArrayInputStream(data);
                } else {
                    // Any other algorithm goes through ReaderUtils.openInputStream with a copy of
                    // the cached key (or null when none is cached), the negated useCache flag and
                    // whether the entry is deflated. The result is read fully into memory, so a
                    // read failure still turns into a 500 here.
                    byte[] cachedKey = this.server.bookData.cachedKey;
                    FilterInputStream decrypted = ReaderUtils.openInputStream(resourceFile,
                            cachedKey == null ? null : Arrays.copyOf(cachedKey, cachedKey.length), !this.server.bookData.useCache, encryption.isDeflated());
                    try {
                        byte[] bytes = StreamUtils.toByteArray(decrypted);
                        stream = new ByteArrayInputStream(bytes);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return newChunkedResponse(NanoHTTPD.Response.Status.INTERNAL_ERROR, "", null);
                    }
                }
            } else {
                // Entries not listed in encryption.xml are streamed straight from the canonical
                // file path.
                stream = new FileInputStream(canonicalPath);
            }
            // SVGs get an explicit media type and pass through EpubServer.trimSvg, which rebuilds
            // the stream.
            if (extension.equalsIgnoreCase("svg")) {
                mimeType = "image/svg+xml";
                stream = EpubServer.trimSvg(stream);
            }
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
            Logger2.debug();
            return newChunkedResponse(NanoHTTPD.Response.Status.INTERNAL_ERROR, "", null);
        }
        // Every request that gets this far is answered with 200.
        return newChunkedResponse(NanoHTTPD.Response.Status.OK, mimeType, stream);
    }
}
