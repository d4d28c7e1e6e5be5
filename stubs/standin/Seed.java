/*
 * Builds the book files from the seed text. load reads seed.json from the directory named by the
 * standin.data property. chapters and epub split a text file at blank lines into parts, and the
 * first line of each part is its title. audiobook copies that EPUB's entries into a new zip, then
 * adds a one-second 8 kHz tone track for each chapter and a manifest.json that lists the tracks in
 * readingOrder.
 */
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * STAND-IN data: reads stubs/standin/seed.json (the user, the store's and the user's resources) and
 * makes the book files the downloads serve from the text files beside it: an EPUB (reflowable, or
 * fixed layout when asked) whose chapters are the text's parts, and an audiobook package.
 */
final class Seed {

    static final ObjectMapper JSON = new ObjectMapper();
    static final String DIR = System.getProperty("standin.data", "stubs/standin");

    final JsonNode root;

    private Seed(JsonNode root) {
        this.root = root;
    }

    static Seed load() throws IOException {
        return new Seed(JSON.readTree(read("seed.json")));
    }

    static String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(DIR, name).toPath()), StandardCharsets.UTF_8);
    }

    /** The first line of each blank-line separated part of a text file: its chapter titles. */
    static java.util.List<String> chapters(String textFile) throws IOException {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (String part : read(textFile).trim().split("\\n\\s*\\n")) {
            out.add(part.trim().split("\\n", 2)[0]);
        }
        return out;
    }

    /** An EPUB made from a text file: one XHTML page per blank-line separated part. */
    static byte[] epub(String title, String textFile, boolean fixedLayout) throws IOException {
        return epub(title, textFile, read(textFile), fixedLayout);
    }

    /** The same from the text itself (an uploaded document's), named textFile. */
    static byte[] epub(String title, String textFile, String text, boolean fixedLayout) throws IOException {
        String[] parts = text.trim().split("\\n\\s*\\n");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            byte[] mime = "application/epub+zip".getBytes(StandardCharsets.US_ASCII);
            ZipEntry m = new ZipEntry("mimetype");
            m.setMethod(ZipEntry.STORED);
            m.setSize(mime.length);
            CRC32 crc = new CRC32();
            crc.update(mime);
            m.setCrc(crc.getValue());
            zip.putNextEntry(m);
            zip.write(mime);
            put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" "
                    + "xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles><rootfile "
                    + "full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
            StringBuilder manifest = new StringBuilder("<item id=\"nav\" href=\"nav.xhtml\" "
                    + "media-type=\"application/xhtml+xml\" properties=\"nav\"/>");
            StringBuilder spine = new StringBuilder();
            StringBuilder nav = new StringBuilder();
            for (int i = 0; i < parts.length; i++) {
                String name = "p" + (i + 1) + ".xhtml";
                String[] lines = parts[i].trim().split("\\n", 2);
                manifest.append("<item id=\"p").append(i + 1).append("\" href=\"").append(name)
                        .append("\" media-type=\"application/xhtml+xml\"/>");
                spine.append("<itemref idref=\"p").append(i + 1).append("\"/>");
                nav.append("<li><a href=\"").append(name).append("\">").append(xml(lines[0])).append("</a></li>");
                put(zip, "OEBPS/" + name, page(lines[0], "<h1>" + xml(lines[0]) + "</h1><p>"
                        + xml(lines.length > 1 ? lines[1] : "").replace("\n", "</p><p>") + "</p>", fixedLayout));
            }
            put(zip, "OEBPS/nav.xhtml", page(title, "<nav epub:type=\"toc\"><ol>" + nav + "</ol></nav>", false));
            put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><package version=\"3.0\" "
                    + "xmlns=\"http://www.idpf.org/2007/opf\" unique-identifier=\"id\"><metadata "
                    + "xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:identifier id=\"id\">" + xml(textFile)
                    + "</dc:identifier><dc:title>" + xml(title) + "</dc:title><dc:language>zh-TW</dc:language>"
                    + (fixedLayout ? "<meta property=\"rendition:layout\">pre-paginated</meta>" : "")
                    + "</metadata><manifest>" + manifest + "</manifest><spine>" + spine + "</spine></package>");
        }
        return bytes.toByteArray();
    }

    /**
     * An audiobook package: manifest.json whose readingOrder names one short track per chapter of
     * the text file, and the tracks, each a second of a quiet tone (8 kHz, 16-bit mono WAV). It is
     * an EPUB of the text file too: a preview's download (BookTocTask) reads its contents as one.
     */
    static byte[] audiobook(String title, String textFile) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        java.util.List<String> chapters = chapters(textFile);
        try (ZipOutputStream zip = new ZipOutputStream(bytes);
             java.util.zip.ZipInputStream epub = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream(epub(title, textFile, false)))) {
            for (ZipEntry e; (e = epub.getNextEntry()) != null; ) {
                zip.putNextEntry(new ZipEntry(e.getName()));
                epub.transferTo(zip);
            }
            com.fasterxml.jackson.databind.node.ObjectNode manifest = JSON.createObjectNode();
            manifest.putObject("metadata").put("title", title).put("duration", chapters.size());
            com.fasterxml.jackson.databind.node.ArrayNode order = manifest.putArray("readingOrder");
            for (int i = 0; i < chapters.size(); i++) {
                order.addObject().put("href", "track" + (i + 1) + ".wav").put("type", "audio/wav")
                        .put("title", chapters.get(i)).put("duration", 1);
                zip.putNextEntry(new ZipEntry("track" + (i + 1) + ".wav"));
                zip.write(tone(220 * (i + 1)));
            }
            put(zip, "manifest.json", manifest.toString());
        }
        return bytes.toByteArray();
    }

    private static byte[] tone(int hz) {
        int rate = 8000;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + rate * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + rate * 2).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2)
                .putShort((short) 16).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(rate * 2);
        for (int i = 0; i < rate; i++) {
            b.putShort((short) (2000 * Math.sin(2 * Math.PI * hz * i / rate)));
        }
        return b.array();
    }

    private static String page(String title, String body, boolean fixedLayout) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\" "
                + "xmlns:epub=\"http://www.idpf.org/2007/ops\"><head><title>" + xml(title) + "</title>"
                + (fixedLayout ? "<meta name=\"viewport\" content=\"width=600, height=800\"/>" : "")
                + "</head><body>" + body + "</body></html>";
    }

    private static void put(ZipOutputStream zip, String name, String text) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
