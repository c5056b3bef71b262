package com.galtenor.user.account.crypto;

public class Base64Encoder {
    final static byte[] CRLF = "\r\n".getBytes();


    static private byte[] DECODE_TABLE = new byte[255];
    static private byte[] ENCODE_TABLE = new byte[64];
    static {
        for (int i = 0; i < 255; i++) {
            DECODE_TABLE[i] = (byte) -1;
        }
        for (int i = 'Z'; i >= 'A'; i--)
            DECODE_TABLE[i] = (byte) (i - 'A');
        for (int i = 'z'; i >= 'a'; i--)
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        for (int i = '9'; i >= '0'; i--)
            DECODE_TABLE[i] = (byte) (i - '0' + 52);

        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;

        for (int i = 0; i <= 25; i++)
            ENCODE_TABLE[i] = (byte) ('A' + i);

        for (int i = 26, j = 0; i <= 51; i++, j++)
            ENCODE_TABLE[i] = (byte) ('a' + j);

        for (int i = 52, j = 0; i <= 61; i++, j++)
            ENCODE_TABLE[i] = (byte) ('0' + j);

        ENCODE_TABLE[62] = (byte) '+';
        ENCODE_TABLE[63] = (byte) '/';
    }

    /**
     * Encodes the specified byte array in Base64.
     *
     * @param in A byte array containing binary data
     * @param breakLines Boolean value indicating if the output contains line
     * breaks at 76 characters intervals
     *
     * @return A byte array containing only US-ASCII characters
     */
    public static byte[] encodeBase64(byte[] in, boolean breakLines) {
        int oLen = ((in.length + 2) / 3) * 4;         // output length including padding
        byte[] out = new byte[oLen + (breakLines ? (int) Math.ceil(oLen / 76.0f) * CRLF.length : 0)];
        int ip = 0;
        int op = 0;
        int i0;
        int i1;
        int i2;
        int o0;
        int o1;
        int o2;
        int o3;
        int nBreaks = 0;
        int breakPos = 76;
        while (ip < in.length / 3) {
            i0 = in[ip * 3];
            i1 = in[ip * 3 + 1];
            i2 = in[ip * 3 + 2];
            // bytes are signed, so mask them before shifting right
            o0 = (i0 & 0xff) >> 2;
            o1 = ((i0 & 3) << 4) | ((i1 & 0xff) >> 4);
            o2 = ((i1 & 0xf) << 2) | ((i2 & 0xff) >> 6);
            o3 = i2 & 0x3F;
            out[op++] = ENCODE_TABLE[o0];
            out[op++] = ENCODE_TABLE[o1];
            out[op++] = ENCODE_TABLE[o2];
            out[op++] = ENCODE_TABLE[o3];
            if (breakLines && op == breakPos) {
                System.arraycopy(CRLF, 0, out, op, CRLF.length);
                op += CRLF.length;
                nBreaks++;
                breakPos = 76 * (nBreaks + 1) + CRLF.length * nBreaks;
            }
            ip++;
        }
        // input bytes left over after the last full group of three
        int exceeding = in.length % 3;
        if (exceeding == 1) {
            i0 = in[ip * 3];
            o0 = (i0 & 0xff) >> 2;
            o1 = (i0 & 3) << 4;
            out[op++] = ENCODE_TABLE[o0];
            out[op++] = ENCODE_TABLE[o1];
            out[op++] = '=';
            out[op++] = '=';
        } else if (exceeding == 2) {
            i0 = in[ip * 3];
            i1 = in[ip * 3 + 1];
            o0 = (i0 & 0xff) >> 2;
            o1 = ((i0 & 3) << 4) | ((i1 & 0xff) >> 4);
            o2 = (i1 & 0xf) << 2;
            out[op++] = ENCODE_TABLE[o0];
            out[op++] = ENCODE_TABLE[o1];
            out[op++] = ENCODE_TABLE[o2];
            out[op++] = '=';
        }
        if (breakLines && nBreaks < (int) Math.ceil(oLen / 76.0f)) {
            System.arraycopy(CRLF, 0, out, out.length - CRLF.length, CRLF.length);
        }

        return out;

    }

    /**
     * Encodes the specified byte array in Base64 without line breaks.
     *
     * @param in A byte array containing binary data
     * @return A byte array containing only US-ASCII characters
     */
    public static byte[] encode(byte[] in) {
        return encodeBase64(in, false);
    }
}
