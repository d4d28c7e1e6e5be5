/*
 * Runs EpubResourceHandler as a real local HTTP server over a book unpacked into a temporary
 * folder and fetches from it with HttpURLConnection. startServer writes a chapter, an image and a
 * masked font, registers the font's encryption entry and three manifest items on an
 * EpubBookLoader, and joins the loader, a KeyHelper and the handler into an EpubServer. stop shuts
 * the handler after each test. The tests check that plain files come back byte for byte and that
 * masked and AES-encrypted deflated content comes back decoded. They also check the status codes
 * for missing and special paths.
 */
package app.sync;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import app.pagination.EpubBookLoader;

import com.bratatro.mooservice.epub.MooEpubSpineSource;

import epub.EncryptionInfo;
import epub.KeyHelper;
import epub.ManifestItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.w3c.dom.Element;

/** The reader's local book server answers the page's requests from an unpacked book (OPF in OEBPS/). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EpubResourceHandlerTest {
    /**
     * TemporaryFolder gives each test a new empty root and deletes it afterwards.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private EpubServer server;
    /**
     * The font's clear bytes; the cast wraps them to 0, 1, 2, and so on, repeating every 256, and
     * the served font must equal them exactly.
     */
    private final byte[] font = new byte[1500];

    @Before
    public void startServer() throws Exception {
        File book = tmp.getRoot();
        write(book, "OEBPS/ch1.xhtml", "<html><body><p>One</p></body></html>".getBytes(StandardCharsets.UTF_8));
        write(book, "OEBPS/img.png", new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        for (int i = 0; i < font.length; i++) font[i] = (byte) i;
        // IDPF obfuscation: the first 1040 bytes XORed with the SHA-1 of the book's identifier.
        byte[] key = MessageDigest.getInstance("SHA-1").digest("urn:uuid:1234".getBytes(StandardCharsets.UTF_8));
        byte[] masked = font.clone();
        // SHA-1 gives 20 bytes, so the key repeats every 20 bytes over the 1040 masked bytes, and
        // bytes 1040 to 1499 are written unchanged. XOR with the same key a second time restores
        // the clear bytes.
        for (int i = 0; i < 1040; i++) masked[i] ^= key[i % key.length];
        write(book, "OEBPS/font.otf", masked);
        String encryption = "<encryption xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\" xmlns:enc=\"http://www.w3.org/2001/04/xmlenc#\">"
                + "<enc:EncryptedData><enc:EncryptionMethod Algorithm=\"http://www.idpf.org/2008/embedding\"/>"
                + "<enc:CipherData><enc:CipherReference URI=\"OEBPS/font.otf\"/></enc:CipherData></enc:EncryptedData></encryption>";
        write(book, "META-INF/encryption.xml", encryption.getBytes(StandardCharsets.UTF_8));

        EpubBookLoader loader = new EpubBookLoader(null, null, null);
        // OEBPS/ is the folder the OPF sits in: encryption.xml names the font as OEBPS/font.otf,
        // while the manifest href is only font.otf.
        loader.contentBasePath = "OEBPS/";
        // The same identifier the mask key was hashed from above.
        loader.contentKey = "urn:uuid:1234";
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        // Namespace awareness lets EncryptedData be found by its xmlenc namespace, whatever prefix
        // the file uses.
        Element data = (Element) f.newDocumentBuilder().parse(new File(book, "META-INF/encryption.xml"))
                .getElementsByTagNameNS("http://www.w3.org/2001/04/xmlenc#", "EncryptedData").item(0);
        loader.encryptedData.add(EncryptionInfo.parse(data));
        for (String[] item : new String[][]{{"c1", "ch1.xhtml", "application/xhtml+xml"}, {"i1", "img.png", "image/png"}, {"f1", "font.otf", "font/otf"}}) {
            ManifestItem m = new ManifestItem();
            m.id = item[0];
            m.href = item[1];
            m.mediaType = item[2];
            loader.manifestItems.put(m.id, m);
        }
        MooEpubSpineSource spine = new MooEpubSpineSource();
        spine.href = "ch1.xhtml";
        spine.mediaType = "application/xhtml+xml";
        // The spine lists only ch1.xhtml; the image and font are reachable through the manifest
        // alone.
        loader.spineSources.add(spine);

        // As ReaderProvider kind 2, ReaderActivity.onCreate and ReaderResultConsumer kind 2 join it.
        server = new EpubServer();
        server.context = RuntimeEnvironment.getApplication();
        server.bookContent = loader;
        server.bookData = new KeyHelper(RuntimeEnvironment.getApplication());
        server.handler = new EpubResourceHandler(server, 0);
        // The handler must be started before getListeningPort reports the port it bound;
        // server.port is copied from it afterwards.
        server.handler.start();
        server.port = server.handler.getListeningPort();
        // rootDir ends in a slash, so a request path appended to it names a file under OEBPS.
        server.rootDir = book.getPath() + "/OEBPS/";
    }

    @After
    public void stop() {
        // Stopping frees the port before the next test starts a new handler.
        server.handler.stop();
    }

    @Test
    public void servesSpineItemsImagesAndDecodesObfuscatedFonts() throws Exception {
        HttpURLConnection c = get("ch1.xhtml");
        assertEquals(200, c.getResponseCode());
        // The Content-Type comes from the manifest item's media type.
        assertEquals("application/xhtml+xml", c.getContentType());
        assertEquals("<html><body><p>One</p></body></html>", new String(body(c), StandardCharsets.UTF_8));
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, body(get("img.png")));
        // The server returns the unmasked font, so the encryption entry on the loader has been
        // applied to the file on disk.
        assertArrayEquals(font, body(get("font.otf")));
    }

    @Test
    public void answersMissingPathsWithAnEmptyBodyAndMediaWithSilence() throws Exception {
        // body() is not used for error answers because HttpURLConnection.getInputStream throws for
        // 4xx and 5xx statuses; the status and a zero Content-Length are read instead.
        HttpURLConnection missing = get("nothing/here.xhtml");
        assertEquals(500, missing.getResponseCode());
        assertEquals(0, missing.getContentLengthLong());
        assertEquals(400, get("favicon.ico").getResponseCode());
        // No track.mp3 exists under the book, yet this path answers with a body whose first two
        // bytes are an MPEG audio frame header.
        byte[] mp3 = body(get("audio/track.mp3"));
        assertEquals(0xFF, mp3[0] & 0xFF);
        assertEquals(0xFB, mp3[1] & 0xFF);
    }

    @Test
    public void servesAnEncryptedCompressedChapterAsItsText() throws Exception {
        // A chapter deflated, then AES-encrypted with the book key (IV first), as encryption.xml says.
        byte[] text = "<html><body><p>Two</p></body></html>".getBytes(StandardCharsets.UTF_8);
        // Level 9 with nowrap set to true writes raw deflate data with no zlib header or checksum.
        java.util.zip.Deflater deflater = new java.util.zip.Deflater(9, true);
        deflater.setInput(text);
        deflater.finish();
        byte[] deflated = new byte[256];
        // deflate returns how many bytes it wrote into the 256-byte buffer, and copyOf trims the
        // buffer to that count; the 36-byte text fits in one call.
        deflated = java.util.Arrays.copyOf(deflated, deflater.deflate(deflated));
        byte[] key = new byte[16];
        byte[] iv = new byte[16];
        javax.crypto.Cipher aes = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, "AES"), new javax.crypto.spec.IvParameterSpec(iv));
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        // The IV goes first, then the ciphertext, so a reader takes the first 16 bytes as the IV.
        file.write(iv);
        file.write(aes.doFinal(deflated));
        write(tmp.getRoot(), "OEBPS/ch2.xhtml", file.toByteArray());
        String encryption = "<encryption xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\" xmlns:enc=\"http://www.w3.org/2001/04/xmlenc#\">"
                + "<enc:EncryptedData><enc:EncryptionMethod Algorithm=\"http://www.w3.org/2001/04/xmlenc#aes128-cbc\"/>"
                + "<enc:CipherData><enc:CipherReference URI=\"OEBPS/ch2.xhtml\"/></enc:CipherData>"
                + "<enc:EncryptionProperties><enc:EncryptionProperty xmlns:ns=\"http://www.idpf.org/2016/encryption#compression\">"
                + "<ns:Compression Method=\"8\" OriginalLength=\"" + text.length + "\"/></enc:EncryptionProperty></enc:EncryptionProperties>"
                + "</enc:EncryptedData></encryption>";
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        // The EncryptionProperties give Compression Method 8 and OriginalLength, here 36, the
        // text's byte count.
        Element data = (Element) f.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(encryption.getBytes(StandardCharsets.UTF_8)))
                .getElementsByTagNameNS("http://www.w3.org/2001/04/xmlenc#", "EncryptedData").item(0);
        // This entry is added after startServer, yet the running server sees it because it shares
        // this loader.
        server.bookContent.encryptedData.add(EncryptionInfo.parse(data));
        ManifestItem m = new ManifestItem();
        m.id = "c2";
        m.href = "ch2.xhtml";
        m.mediaType = "application/xhtml+xml";
        server.bookContent.manifestItems.put(m.id, m);
        // KeyHelper is given the same key bytes the chapter was encrypted with, so the server
        // decrypts with them.
        server.bookData.cachedKey = key;
        assertEquals("<html><body><p>Two</p></body></html>", new String(body(get("ch2.xhtml")), StandardCharsets.UTF_8));
    }

    private HttpURLConnection get(String path) throws Exception {
        // The base URL ends where the book's relative paths begin, so a path like img.png maps to
        // OEBPS/img.png.
        return (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
    }

    private static byte[] body(HttpURLConnection c) throws Exception {
        // Reads the whole body and closes the stream; only used for success answers.
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    private static void write(File root, String path, byte[] data) throws Exception {
        File f = new File(root, path);
        // Creates OEBPS/ or META-INF/ on the first write into them.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), data);
    }
}
