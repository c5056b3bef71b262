/*
 * Encodes and decodes Base64 over byte arrays using two lookup tables for the A–Z, a–z, 0–9, + and
 * / alphabet, filled by the static initializer when the class loads. encode calls encodeChunked
 * without line breaks. Chunked mode inserts CRLF after each 76 output characters and once at the
 * end. decode first strips every byte that is neither in the alphabet nor '=', then turns each
 * 4-character group into up to 3 bytes.
 */
package com.galtenor.app.util;

/* Base64 MIME */
public class Base64Coder {
    /**
     * CRLF, inserted between 76-character chunks in chunked mode.
     */
    static final byte[] LINE_BREAK = "\r\n".getBytes();

    /**
     * Maps a character code to its 6-bit value. 0xff marks characters outside the alphabet.
     */
    private static byte DECODE_TABLE[] = new byte[255];

    private static byte ENCODE_TABLE[] = new byte[64];

    /**
     * '=' is accepted explicitly because it has no value in the decode table.
     */
    private static boolean isBase64Char(byte b) {
        if (b == '=') {
            return true;
        }
        byte ret = DECODE_TABLE[b];
        return ret != (byte) 0xff;
    }

    public static byte[] decode(byte[] data) {
        return decodeBytes(data);
    }

    /**
     * Output size example: 5 bytes are 40 bits, giving truncate 1 and extrabits 16, so 8
     * characters. In chunked mode that adds ceil(8/76) = 1 break, for 10 bytes total.
     */
    public static byte[] encodeChunked(byte[] data, boolean chunked) {
        // Step 1: Create storage for the encoded string.
        final int databy = data.length;
        int extrabits = (databy * 8) % 24;
        int truncate = (databy * 8) / 24;
        int tailbreaks = 0;
        int bytecount;
        int breakcount;
        int nextbreak;
        byte[] chunkbreaks = LINE_BREAK;
        if (extrabits != 0) {
            bytecount = truncate * 4 + 4;
        } else {
            bytecount = truncate * 4;
        }
        if (chunked) {
            breakcount = chunkbreaks.length;
            if (breakcount == 0) {
                tailbreaks = 0;
            } else {
                tailbreaks = (int) Math.ceil(bytecount / 76F);
            }
            bytecount += tailbreaks * breakcount;
        } else {
            breakcount = 0;
        }
        byte[] bytes = new byte[bytecount];

        // Step 2 and 3, read 3 bytes and translate to 4

        int taildex = 0;
        int totaldex = 0;
        breakcount = 0;
        nextbreak = 76;
        for (; taildex < truncate; taildex++) {
            byte a = data[taildex * 3];
            byte b = data[taildex * 3 + 1];
            byte c = data[taildex * 3 + 2];

            byte e = (byte) (b & 0x0F);
            byte f = (byte) (a & 0x03);
            // g, h, i, j, k and l shift a, b and c right with Java's sign-extension bits cleared,
            // so each table index stays in 0..63. For a = -1, a>>2 is all ones, and XOR 0xC0
            // leaves low byte 0x3F = 63.
            byte g = (byte) ((a >> 2) & ~((int) 0xC0));
            byte h = (byte) ((a & 0x80) == 0 ? g : ((a >> 2) ^ 0xC0));
            byte i = (byte) ((b >> 4) & ~((int) 0xF0));
            byte j = (byte) ((b & 0x80) == 0 ? i : ((b >> 4) ^ 0xF0));
            byte k = (byte) ((c >> 6) & ~((int) 0xFC));
            byte l = (byte) ((c & 0x80) == 0 ? k : ((c >> 6) ^ 0xFC));

            bytes[totaldex] = ENCODE_TABLE[h];
            bytes[totaldex + 1] = ENCODE_TABLE[(f << 4) | j];
            bytes[totaldex + 2] = ENCODE_TABLE[(e << 2) | l];
            bytes[totaldex + 3] = ENCODE_TABLE[c & 0x3F];
            totaldex += 4;
            if (chunked) {
                if (totaldex == nextbreak) {
                    System.arraycopy(chunkbreaks, 0, bytes, totaldex,
                            chunkbreaks.length);
                    breakcount++;
                    // The next break position counts the break bytes already inserted. After the
                    // first break at 76, it is 1*2 + 2*76 = 154.
                    nextbreak = breakcount * chunkbreaks.length
                            + (breakcount + 1) * 76;
                    totaldex += chunkbreaks.length;
                }
            }
        }
        // Converts the count of full groups into the byte offset where the 1 or 2 leftover bytes
        // start.
        taildex *= 3;

        // Step 4. Deal with the 'tails'
        if (extrabits == 8) {
            byte a = data[taildex];
            byte f = (byte) (a & 0x03);
            byte g = (byte) ((a >> 2) & ~((int) 0xC0));
            byte h = (byte) ((a & 0x80) == 0 ? g : ((a >> 2) ^ 0xC0));
            bytes[totaldex] = ENCODE_TABLE[h];
            bytes[totaldex + 1] = ENCODE_TABLE[f << 4];
            bytes[totaldex + 2] = (byte) '=';
            totaldex += 3;
            bytes[totaldex] = (byte) '=';
        } else if (extrabits == 16) {
            byte a = data[taildex];
            byte b = data[taildex + 1];
            byte e = (byte) (b & 0x0F);
            byte f = (byte) (a & 0x03);
            byte g = (byte) ((a >> 2) & ~((int) 0xC0));
            byte h = (byte) ((a & 0x80) == 0 ? g : ((a >> 2) ^ 0xC0));
            byte i = (byte) ((b >> 4) & ~((int) 0xF0));
            byte j = (byte) ((b & 0x80) == 0 ? i : ((b >> 4) ^ 0xF0));
            bytes[totaldex] = ENCODE_TABLE[h];
            bytes[totaldex + 1] = ENCODE_TABLE[j | (f << 4)];
            bytes[totaldex + 2] = ENCODE_TABLE[e << 2];
            totaldex += 3;
            bytes[totaldex] = '=';
        }
        if (chunked) {
            // Writes the trailing CRLF when the loop has not emitted every counted break. For 8
            // characters, tailbreaks is 1 and breakcount is 0, so CRLF fills the last two bytes.
            // Exactly 76 characters already got their break in the loop.
            if (breakcount < tailbreaks) {
                System.arraycopy(chunkbreaks, 0, bytes, bytecount
                        - chunkbreaks.length, chunkbreaks.length);
            }
        }

        return bytes;

    }

    /**
     * Size traced: "TWFu" gives 4 chars and 1 group, so 4 - 1 = 3 bytes. "TWE=" gives 3 - 1 = 2,
     * and "TQ==" gives 2 - 1 = 1. Input that is only '=' returns an empty array.
     */
    public static byte[] decodeBytes(byte[] base64Data) {
        // normalize to basemime data
        byte[] stripe = stripInvalid(base64Data);
        if (stripe.length == 0)
            return new byte[0];
        int finishChar = stripe.length;
        int padCount = stripe.length / 4;
        while (stripe[finishChar-1] == '=')
        {
            --finishChar;
            if (finishChar == 0) return new byte[0];
        }
        byte[] decoded = new byte[finishChar - padCount];
        byte b1;
        byte b2;
        byte b3;
        byte b4;
        int encodedIndex = 0;
        int dataIndex = 0;
        int limit = padCount;
        for (int i = 0; i < limit; ++i)
        {
            encodedIndex = i * 4;
            b3 =  stripe[encodedIndex + 2];
            b4 =  stripe[encodedIndex + 3];
            b1 =  DECODE_TABLE[stripe[encodedIndex]];
            b2 =  DECODE_TABLE[stripe[encodedIndex + 1]];
            // A padded group yields one byte for "xx==" or two for "xxx=". dataIndex then jumps to
            // the slot where the next group starts.
            if (b3 == '=' || b4 == '=')
            {
                //Check if last two bytes are equals signs
                if (b3 == '=')
                {
                    decoded[dataIndex++] = (byte) ((b1 << 2) | (b2 >> 4));
                }
                else if (b4 == '=')
                {
                    b3 = DECODE_TABLE[stripe[encodedIndex + 2]];
                    decoded[dataIndex++] = (byte) ((b1 << 2) | (b2 >> 4));
                    decoded[dataIndex++] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
                }
                // every group takes three output positions
                dataIndex = (i + 1) * 3;
                continue;
            }
            b3 = DECODE_TABLE[stripe[encodedIndex + 2]];
            b4 = DECODE_TABLE[stripe[encodedIndex + 3]];
            // A full group packs its four 6-bit values into three bytes.
            decoded[dataIndex++] = (byte) ((b1 << 2) | (b2 >> 4));
            decoded[dataIndex++] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
            decoded[dataIndex++] = (byte) ((b3 << 6) | b4);
        }
        return decoded;
    }

    /**
     * Copies accepted bytes into a scratch array the size of the input, then trims it to the
     * count. This also drops the CRLF breaks that chunked encoding adds.
     */
    static byte[] stripInvalid(byte[] base64Data) {
        byte[] last = new byte[base64Data.length];
        int count = 0;
        for (int i = 0; i < base64Data.length; ++i) {
            if (isBase64Char(base64Data[i])) {
                last[count++] = base64Data[i];
            }
        }
        byte[] output = new byte[count];
        System.arraycopy(last, 0, output, 0, count);
        return output;
    }

    public static byte[] encode(byte[] data) {
        return encodeChunked(data, false);
    }

    static {
        int i, j;
        // Every decode entry is first marked invalid, and then the alphabet entries are
        // overwritten with their values.
        for (i = 0; i < 255; i++) {
            DECODE_TABLE[i] = (byte) 0xff;
        }

        // A-Z
        for (i = 'Z'; i >= 'A'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }

        for (i = 'z'; i >= 'a'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }

        // 0-9
        for (i = '9'; i >= '0'; i--) {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }

        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;

        // A-Z
        for (i = 0; i <= 25; i++) {
            ENCODE_TABLE[i] = (byte) ('A' + i);
        }

        // a-z
        for (i = 0, j = 26; i <= 25; i++, j++) {
            ENCODE_TABLE[j] = (byte) ('a' + i);
        }

        // 0-9
        for (i = 0, j = 52; i <= 9; i++, j++) {
            ENCODE_TABLE[j] = (byte) ('0' + i);
        }

        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }
}
