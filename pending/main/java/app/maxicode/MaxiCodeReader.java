package app.maxicode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultMetadataType;

import java.text.DecimalFormat;
import java.util.Map;

import codetables.MaxiCodeTables;

import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;

import com.google.zxing.common.BitMatrix;

public final class MaxiCodeReader implements Reader {

    final public static ResultPoint[] b = new ResultPoint[0];
    final public d1.g_2 a = new d1.g_2(7, (byte) 0);

    @Override
    public final Result decode(com.google.zxing.BinaryBitmap image) throws ChecksumException, FormatException, NotFoundException {
        return decode(image, null);
    }

    @Override
    public final Result decode(com.google.zxing.BinaryBitmap image, Map hints) throws ChecksumException, FormatException, NotFoundException {
        BitMatrix matrix = image.getBlackMatrix();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int minX = width;
        int minY = height;
        int maxX = -1;
        int maxY = -1;
        // Bounding box of all set bits
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < matrix.getRowSize(); j++) {
                int cell = matrix.d[i * matrix.getRowSize() + j];
                if (cell != 0) {
                    if (i < minY) minY = i;
                    if (i > maxY) maxY = i;
                    // Each int holds 32 pixels, so word j starts at x = j * 32.
                    int bit = j << 5;
                    if (bit < minX) {
                        // Counts trailing zero bits. The cell is nonzero, so the loop ends. For
                        // example, 0b1000 gives b = 3.
                        int b = 0;
                        while (cell << 31 - b == 0) b += 1;
                        if (bit + b < minX) minX = bit + b;
                    }
                    if (bit + 31 > maxX) {
                        // Finds the highest set bit by scanning down from bit 31.
                        int b = 31;
                        while (cell >>> b == 0) b -= 1;
                        if (bit + b > maxX) maxX = bit + b;
                    }
                }
            }
        }
        // With no set bit, maxX stays -1 and no rectangle is produced.
        int[] rectangle = maxX < minX || maxY < minY ? null : new int[]{ minX, minY, maxX - minX + 1, maxY - minY + 1 };
        if (rectangle == null) throw NotFoundException.INSTANCE;
        int x = rectangle[0];
        int y = rectangle[1];
        int w = rectangle[2];
        int h = rectangle[3];
        // All 30 modules of a row fit in one 32-bit word, so this is 1.
        int rowWidth = (30 + 31) / 32;
        int[] bits = new int[rowWidth * 33];
        // Sample the 30x33 module grid; odd rows are shifted by half a module
        for (int i = 0; i < 33; i++) {
            // Samples the centre of row i. For example, with h = 66 and i = 0, (0 + 33) / 33 = 1,
            // so y + 1.
            int result = (h * i + h / 2) / 33 + y;
            for (int j = 0; j < 30; j++) {
                // Odd rows add half a module. For example, with w = 60, j = 0 and i odd, (0 + 30 +
                // 30) / 30 = 2.
                int before = w * j + w / 2 + ((i & 0x01) * w / 2);
                if (matrix.get((before / 30) + x, result)) {
                    bits[rowWidth * i + j / 32] |= (1 << (j & 0x1F));
                }
            }
        }
        // Codewords are 6 bits each. Module index n sets bit 5 - n % 6 of codeword n / 6, high bit
        // first. A negative index marks an unused module.
        byte[] codewords = new byte[144];
        for (int i = 0; i < 33; i++) {
            int[] bitNrs = MaxiCodeTables.BIT_POSITIONS[i];
            for (int j = 0; j < 30; j++) {
                int index = bitNrs[j];
                if (index >= 0) {
                    int value = (bits[rowWidth * i + j / 32] >>> (j & 0x1F)) & 0x01;
                    if (value != 0) codewords[index / 6] |= (1 << (5 - index % 6));
                }
            }
        }
        a.b(codewords, 0, 10, 10, 0);
        // The mode is the low 4 bits of the first codeword. Only modes 2 to 5 are accepted.
        int mode = codewords[0] & 0x0F;
        byte[] pad;
        switch (mode) {
            case 2:
            case 3:
            case 4:
                a.b(codewords, 20, 84, 40, 1);
                a.b(codewords, 20, 84, 40, 2);
                // 10 primary bytes plus 84 gives 94. In mode 5, 10 plus 68 gives 78.
                pad = new byte[94];
                break;
            case 5:
                a.b(codewords, 20, 68, 56, 1);
                a.b(codewords, 20, 68, 56, 2);
                pad = new byte[78];
                break;
            default:
                throw FormatException.getFormatInstance();
        }
        System.arraycopy(codewords, 0, pad, 0, 10);
        // Codewords 10 to 19 are skipped. Pad continues from codeword 20.
        System.arraycopy(codewords, 20, pad, 10, pad.length - 10);
        StringBuilder code = new StringBuilder(144);
        switch (mode) {
            case 2:
            case 3:
                // Structured message: postal code, country and class of service come first
                String postCode;
                if (mode == 2) {
                    int postalCode = MaxiCodeTables.getNumber(pad, new byte[]{33, 34, 35, 36, 25, 26, 27, 28, 29, 30, 19, 20, 21, 22, 23, 24, 13, 14, 15, 16, 17, 18, 7, 8, 9, 10, 11, 12, 1, 2});
                    // The pattern length equals the encoded digit count. For example, a count of 5
                    // and a value of 123 give "00123".
                    DecimalFormat df = new DecimalFormat("0000000000".substring(0, MaxiCodeTables.getNumber(pad, new byte[]{39, 40, 41, 42, 31, 32})));
                    postCode = df.format(postalCode);
                }
                else {
                    char[] pcArr = {
                        MaxiCodeTables.CHARACTER_SETS[0].charAt(MaxiCodeTables.getNumber(pad, new byte[]{39, 40, 41, 42, 31, 32})),
                        MaxiCodeTables.CHARACTER_SETS[0].charAt(MaxiCodeTables.getNumber(pad, new byte[]{33, 34, 35, 36, 25, 26})),
                        MaxiCodeTables.CHARACTER_SETS[0].charAt(MaxiCodeTables.getNumber(pad, new byte[]{27, 28, 29, 30, 19, 20})),
                        MaxiCodeTables.CHARACTER_SETS[0].charAt(MaxiCodeTables.getNumber(pad, new byte[]{21, 22, 23, 24, 13, 14})),
                        MaxiCodeTables.CHARACTER_SETS[0].charAt(MaxiCodeTables.getNumber(pad, new byte[]{15, 16, 17, 18, 7, 8})),
                        MaxiCodeTables.CHARACTER_SETS[0].charAt(MaxiCodeTables.getNumber(pad, new byte[]{9, 10, 11, 12, 1, 2})),
                    };
                    postCode = String.valueOf(pcArr);
                }
                DecimalFormat threeDigits = new DecimalFormat("000");
                // Pads to three digits. For example, 1 becomes "001".
                String countryCode = threeDigits.format(MaxiCodeTables.getNumber(pad, new byte[]{53, 54, 43, 44, 45, 46, 47, 48, 37, 38}));
                String classOfService = threeDigits.format(MaxiCodeTables.getNumber(pad, new byte[]{55, 56, 57, 58, 59, 60, 49, 50, 51, 52}));
                // The text starts at pad index 10, after the primary bytes.
                code.append(MaxiCodeTables.getString(10, pad, 84));
                // The 7-character header plus the next 2 characters stay ahead of the inserted
                // fields.
                if (code.toString().startsWith("[)>\u001E01\u001D")) {
                    code.insert(9, postCode + '\u001D' + countryCode + '\u001D' + classOfService + '\u001D');
                }
                else {
                    code.insert(0, postCode + '\u001D' + countryCode + '\u001D' + classOfService + '\u001D');
                }
                break;
            case 4:
                // Modes 4 and 5 read from index 1, so every byte after the mode codeword is text.
                code.append(MaxiCodeTables.getString(1, pad, pad.length - 1));
                break;
            case 5:
                code.append(MaxiCodeTables.getString(1, pad, pad.length - 1));
                break;
            default:
                break;
        }
        Result result;
        // The error-correction level metadata holds the mode as text, for example "4".
        if ((result = new Result(code.toString(), pad, b, BarcodeFormat.MAXICODE)) != null) result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, String.valueOf(mode));
        return result;
    }

    @Override
    public final void reset() {

    }

}
