/*
 * Parses one EncryptionData element into three values: the accepted algorithm, the decoded path of
 * the resource it covers, and its compression method. Each child is looked up under both its
 * prefixed name and its plain name. Any value whose element is absent stays null.
 */
package epub;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import app.network.UrlUtils;
import app.support.ReaderUtils;

public final class EncryptionInfo {
    public String algorithm;
    public String uri;
    public String compressionMethod;

    public static EncryptionInfo parse(Element encryptionData) {
        EncryptionInfo instance = new EncryptionInfo();
        Element encryptionMethod = ReaderUtils.findFirstChildElement(encryptionData, "enc:EncryptionMethod", "EncryptionMethod");
        if (encryptionMethod != null) {
            String algorithm = encryptionMethod.getAttribute("Algorithm");
            // Only AES-CBC with a 128, 192 or 256-bit key, the IDPF font-embedding scheme and the
            // Adobe identifier are kept. Any other algorithm leaves the field null.
            if (algorithm.matches("http://www\\.w3\\.org/2001/04/xmlenc#aes(128|192|256)-cbc")
                    || algorithm.equals("http://www.idpf.org/2008/embedding")
                    || algorithm.equals("http://ns.adobe.com/pdf/enc#RC")) {
                instance.algorithm = algorithm;
                encryptionData.getAttribute("Id");
            }
        }
        Element keyInfo = ReaderUtils.findFirstChildElement(encryptionData, "ds:KeyInfo", "KeyInfo");
        if (keyInfo != null) {
            Element retrievalMethod = ReaderUtils.findFirstChildElement(keyInfo, "ds:RetrievalMethod", "RetrievalMethod");
            if (retrievalMethod != null) {
                retrievalMethod.getAttribute("Type");
                retrievalMethod.getAttribute("URI").replace("#", "");
            }
        }
        Element cipherData = ReaderUtils.findFirstChildElement(encryptionData, "enc:CipherData", "CipherData");
        if (cipherData != null) {
            Element cipherReference = ReaderUtils.findFirstChildElement(cipherData, "enc:CipherReference", "CipherReference");
            if (cipherReference != null) {
                // The CipherReference URI is URL-decoded, so an escaped name such as "a%20b.xhtml"
                // is stored as "a b.xhtml".
                instance.uri = UrlUtils.decodeUrl(cipherReference.getAttribute("URI"));
            }
        }
        Element properties = ReaderUtils.findFirstChildElement(encryptionData, "enc:EncryptionProperties", "EncryptionProperties");
        if (properties != null) {
            // The plain tag name is tried first. The prefixed name is used only when no
            // plain-named property exists.
            NodeList danglingProps = properties.getElementsByTagName("EncryptionProperty");
            if (danglingProps.getLength() == 0) {
                danglingProps = properties.getElementsByTagName("enc:EncryptionProperty");
            }
            // Each property that has a Compression child overwrites the method, so the last one in
            // document order wins.
            for (int i = 0; i < danglingProps.getLength(); i++) {
                Element prop = (Element) danglingProps.item(i);
                Element compression = ReaderUtils.findFirstChildElement(prop, "ns:Compression", "Compression");
                if (compression != null) {
                    instance.compressionMethod = compression.getAttribute("Method");
                }
            }
        }
        return instance;
    }

    // Compression method "8" stands for deflate.
    public final boolean isDeflated() {
        String compressionMethod = this.compressionMethod;
        return compressionMethod != null && compressionMethod.equals("8");
    }
}
