/*
 * Reads the Id attribute, the ds:KeyName text and the enc:CipherValue text from an encrypted-key
 * element. The prefixes are matched literally.
 */
package epub;

import org.w3c.dom.Element;

public final class EncryptedKeyInfo {
    public String id;
    public String keyName;
    public String cipherValue;

    public static EncryptedKeyInfo parse(Element element) {
        EncryptedKeyInfo instance = new EncryptedKeyInfo();
        instance.id = "";
        instance.keyName = "";
        instance.cipherValue = "";
        instance.id = element.getAttribute("Id");
        element.getElementsByTagName("enc:EncryptionMethod");
        ((Element) element.getElementsByTagName("enc:EncryptionMethod").item(0)).getAttribute("Algorithm");
        // The element must contain these children; otherwise item(0) returns null and the chained
        // call throws.
        instance.keyName = ((Element) ((Element) element.getElementsByTagName("ds:KeyInfo").item(0)).getElementsByTagName("ds:KeyName").item(0)).getTextContent();
        instance.cipherValue = ((Element) ((Element) element.getElementsByTagName("enc:CipherData").item(0)).getElementsByTagName("enc:CipherValue").item(0)).getTextContent();
        return instance;
    }
}
