/*
 * Converts byte arrays to and from Base64 text using two lookup tables filled once by the static
 * block. encode packs each 3 input bytes into 4 table characters, pads a final 1 or 2 bytes with
 * '=', and can wrap output with CRLF every 76 characters. decode first filters the input down to
 * table characters and '=', then reverses the packing 4 characters at a time. encodeToString is
 * the String entry point: UTF-8 bytes in, unwrapped Base64 text out.
 */
package com.galtenor.kxqp.util;

import java.io.UnsupportedEncodingException;

public class Base64Utils {
    /**
     * Inserted after each 76-character line when encode wraps; decode later skips these bytes
     * because they are not in decodeTable.
     */
    static final byte[] lineBreak = "\r\n".getBytes();

    /**
     * Accepts '=' (61) or any byte that decodeTable maps to a value; bytes are signed, so the ch
     * >= 0 test keeps negative bytes from indexing the array.
     */
    private static boolean isBase64Char(byte ch) {
        if (ch == 61)
            return true;

        if (ch >= 0 && decodeTable[ch] != -1)
            return true;

        return false;
    }


    /**
     * Maps a character code to its 6-bit value 0..63, or -1 for characters outside the alphabet.
     */
    private static byte[] decodeTable = new byte[255];
    /**
     * Maps a 6-bit value 0..63 back to its character: A-Z, a-z, 0-9, '+', '/'.
     */
    private static byte[] encodeTable = new byte[64];

    static {
        // Every slot starts invalid so that only the alphabet filled in below decodes.
        for (int i = 0; i < 255; i++) {
            decodeTable[i] = -1;
        }

        for (int i = 'Z'; i >= 'A'; i--) {
            decodeTable[i] = (byte) (i - 'A');
        }

        for (int i = 'z'; i >= 'a'; i--) {
            decodeTable[i] = (byte) (i - 'a' + 26);
        }

        for (int i = '9'; i >= '0'; i--) {
            decodeTable[i] = (byte) (i - '0' + 52);
        }

        decodeTable['+'] = 62;
        decodeTable['/'] = 63;

        for (int i = 0; i <= 25; i++) {
            encodeTable[i] = (byte) ('A' + i);
        }

        int i = 26;

        for (int j = 0; i <= 51; j++, i++) {
            encodeTable[i] = (byte) ('a' + j);
        }

        i = 52;

        for (int j = 0; i <= 61; j++, i++) {
            encodeTable[i] = (byte) ('0' + j);
        }

        encodeTable[62] = '+';
        encodeTable[63] = '/';
    }

    /**
     * When offset is true the output is wrapped into 76-character lines. The result array is sized
     * exactly up front, so every write position below must stay within finalLength.
     */
    public static byte[] encode(byte[] data, boolean offset) {
        int encodedLength = (data.length * 8);
        int fillChar = 0;

        // Bits left over after whole 3-byte groups: 0, 8 (one byte, "==" padding) or 16 (two
        // bytes, "=" padding).
        fillChar = encodedLength % 24;

        int finalLength = 0;
        finalLength = encodedLength / 24;

        int quadrapels = finalLength;

        // Any remainder adds one more padded 4-character block; 1 byte gives 4 chars, 3 bytes give
        // 4, 4 bytes give 8.
        if (fillChar != 0)
            finalLength = (finalLength + 1) * 4;
        else
            finalLength *= 4;

        int numlines;
        if (offset) {
            if (lineBreak.length == 0) {
                numlines = 0;
            } else {
                // One CRLF per started line. For example, 10 bytes make 16 chars, so numlines is 1
                // and the array is 18 long.
                numlines = (int) Math.ceil(finalLength / 76.0f);
            }

            finalLength += numlines * lineBreak.length;
        } else {
            numlines = 0;
        }

        byte range_table_to_encode[] = new byte[finalLength];
        int out_position = 0;
        int out_lines = 0;
        int res_line_length = 76;

        int in_position = 0;

        // Each pass turns bytes i..i+2 into four 6-bit indexes. "Man" becomes "TWFu".
        for (int pos_i = 0; pos_i < quadrapels; pos_i++) {
            final int i = pos_i * 3;

            final byte e1 = data[i];
            final byte e2 = data[i + 1];
            final byte e3 = data[i + 2];

            final byte e2m = (byte) (e2 & 0xf);
            final byte e1m = (byte) (e1 & 0x3);

            // The shift sign-extends negative bytes, and the XOR clears those copied high bits.
            // For 0xFF, e1 >> 2 is -1, and XOR 192 leaves 63.
            final byte r1 = (byte) ((e1 >> 2) ^ (((e1 & 0x80) != 0) ? 192 : 0));
            final byte r2 = (byte) ((e2 >> 4) ^ (((e2 & 0x80) != 0) ? 240 : 0));
            final byte r3 = (byte) ((e3 >> 6) ^ (((e3 & 0x80) != 0) ? 252 : 0));

            final byte o1 = encodeTable[r1];
            final byte o2 = encodeTable[(((e1m) << 4) | r2)];
            final byte o3 = encodeTable[((e2m << 2) | r3)];
            final byte o4 = encodeTable[(e3 & 0x3f)];
            range_table_to_encode[out_position] = o1;
            range_table_to_encode[out_position + 1] = o2;
            range_table_to_encode[out_position + 2] = o3;
            range_table_to_encode[out_position + 3] = o4;
            out_position += 4;

            // A break is written only when the output reaches exactly the end of a line; this
            // works because 76 is a multiple of 4.
            if (offset && out_position == res_line_length) {
                System.arraycopy(lineBreak, 0, range_table_to_encode, out_position, lineBreak.length);
                out_position += lineBreak.length;
                out_lines++;

                // Next target position counts the breaks already written. After the first break it
                // is 2 + 2*76 = 154.
                res_line_length = (out_lines * lineBreak.length) + ((out_lines + 1) * 76);
            }

            in_position += 3;
        }

        // One leftover byte gives two characters, with the second holding its low 2 bits shifted
        // into place, then "==".
        if (fillChar == 8) {
            final byte e1 = data[in_position];
            final byte e1m = (byte) (e1 & 0x3);
            final byte r1 = (byte) ((e1 >> 2) ^ (((e1 & 0x80) != 0) ? 192 : 0));
            range_table_to_encode[out_position] = encodeTable[r1];
            range_table_to_encode[out_position + 1] = encodeTable[(e1m) << 4];
            range_table_to_encode[out_position + 2] = (byte) '=';
            range_table_to_encode[out_position + 3] = (byte) '=';
        } else if (fillChar == 16) {
            final byte e1 = data[in_position];
            final byte e2 = data[in_position + 1];

            final byte e2m = (byte) (e2 & 0xf);
            final byte e1m = (byte) (e1 & 0x3);
            final byte r1 = (byte) ((e1 >> 2) ^ (((e1 & 0x80) != 0) ? 192 : 0));
            final byte r2 = (byte) ((e2 >> 4) ^ (((e2 & 0x80) != 0) ? 240 : 0));

            range_table_to_encode[out_position] = encodeTable[r1];
            range_table_to_encode[out_position + 1] = encodeTable[r2 | (e1m << 4)];
            range_table_to_encode[out_position + 2] = encodeTable[(e2m << 2)];
            range_table_to_encode[out_position + 3] = (byte) '=';
        }

        // If the last line ended short of 76 characters, no break was written in the loop, so the
        // final CRLF fills the reserved last slots. For the 10-byte case these are positions 16
        // and 17.
        if (offset && out_lines < numlines) {
            System.arraycopy(lineBreak, 0, range_table_to_encode, finalLength - lineBreak.length, lineBreak.length);
        }

        return range_table_to_encode;
    }

    public static byte[] decode(byte[] data) {
        return decodeData(data);
    }


    /**
     * Stripping first removes CRLF and other stray bytes, so wrapped output from encode decodes
     * directly.
     */
    public static byte[] decodeData(byte[] data) {
        data = stripNonBase64(data);

        if (data.length == 0) {
            return new byte[0];
        }

        // Number of complete 4-character groups; any trailing partial group is ignored.
        int pos = data.length / 4;
        int len = data.length;

        // 根据 "==" / "=" 的位置，决定 decoded 的长度
        while (data[len - 1] == '=') {
            // Trailing '=' are dropped from len, so len - pos is the byte count. "QQ==" gives 2 -
            // 1 = 1 byte, "TWFu" gives 4 - 1 = 3.
            if (--len == 0) {
                return new byte[0];
            }
        }

        byte result[] = new byte[len - pos];

        int rpos = 0;

        for (int index = 0; index < pos; index++) {
            final int i = index * 4;

            final byte i1 = data[i + 2];
            final byte i2 = data[i + 3];

            final byte d1 = decodeTable[data[i]];
            final byte d2 = decodeTable[data[i + 1]];

            // Full group: three bytes. A '=' in the third slot yields one byte, and a '=' only in
            // the fourth yields two.
            if ((i1 != '=') && (i2 != '=')) {
                final byte d3 = decodeTable[i1];
                final byte d4 = decodeTable[i2];

                final byte x1 = (byte) ((d1 << 2) | (((int) d2) >> 4));
                final byte x2 = (byte) ((((int) (d2 & 0xf)) << 4) | (d3 >> 2) & 0xf);
                final byte x3 = (byte) ((d3 << 6) | d4);
                result[rpos] = x1;
                result[rpos + 1] = x2;
                result[rpos + 2] = x3;
            } else if (i1 == '=') {
                final byte x1 = (byte) ((d1 << 2) | (((int) d2) >> 4));
                result[rpos] = x1;
            } else if (i2 == '=') {
                final byte d3 = decodeTable[i1];

                final byte x1 = (byte) ((d1 << 2) | (((int) d2) >> 4));
                final byte x2 = (byte) ((((int) (d2 & 0xf)) << 4) | (d3 >> 2) & 0xf);
                result[rpos] = x1;
                result[rpos + 1] = x2;
            }

            // Advances by a full group even after a padded group, which can only be the last.
            rpos += 3;
        }

        return result;
    }


    /**
     * Returns a new array holding, in order, only '=' and alphabet bytes; an input with none gives
     * an empty array.
     */
    static byte[] stripNonBase64(byte[] data) {
        byte tmp[] = new byte[data.length];

        int len = 0;

        for (int i = 0; i < data.length; i++) {
            if (isBase64Char(data[i])) {
                tmp[len++] = data[i];
            }
        }

        byte[] result = new byte[len];

        System.arraycopy(tmp, 0, result, 0, len);

        return result;
    }


    public static byte[] encodeNoWrap(byte[] data) {
        return encode(data, false);
    }

    /**
     * Uses UTF-8 bytes, so non-ASCII text round-trips when decoded and read as UTF-8.
     */
    public static String encodeToString(String s) throws UnsupportedEncodingException {
        return new String(encodeNoWrap(s.getBytes("UTF-8")));
    }

}
