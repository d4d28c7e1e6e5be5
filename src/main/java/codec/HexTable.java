package codec;

/** The digits of lowercase hex text. */
public final class HexTable {
    public static final char[] LOWER_DIGITS = "0123456789abcdef".toCharArray();
}
