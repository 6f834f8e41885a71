/*
 * Compresses strings and byte arrays with java.util.zip's Deflater and expands them again with
 * Inflater. compressString encodes the text in the given charset and then calls deflate;
 * inflateString calls inflate and decodes the result with the charset. Empty input gives null
 * instead of an empty array. deflate also stores the compressed size in the static
 * compressedLength, a single value shared by all callers that holds the size from the latest run.
 */
package zlib;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * ZLIB压缩扩展类
 *
 */
public class ZLibUtils {
    /**
     * 压缩字符串
     *
     * @param str 带压缩的字符串
     * @return 压缩后的字节数组
     */
    public static byte[] compressString(String str, String encoding) throws IOException {

        if (StringUtils.isEmpty(str)) {
            return null;
        }

        // The encoding name must be one the platform supports, or getBytes throws
        // UnsupportedEncodingException.
        return deflate(str.getBytes(encoding));
    }

    public static int compressedLength = 0;

    /**
     * 压缩字节数组
     */
    public static byte[] deflate(byte[] input) throws IOException {

        byte[] output = null;

        if (input == null || input.length <= 0) {
            return output;
        }

        Deflater deflater = new Deflater();

        deflater.setInput(input);
        // finish marks the input as complete, so finished() turns true once all compressed output
        // has been taken.
        deflater.finish();

        // Output is drained in 8 KB chunks. For example, 20,000 compressed bytes take three passes
        // of 8192, 8192 and 3616 bytes.
        int compressBase = 1024 * 8;

        byte[] bs = new byte[compressBase];

        // Reset here so the total counts only this call's output.
        compressedLength = 0;

        ByteArrayOutputStream out = null;

        try {
            out = new ByteArrayOutputStream();

            while (!deflater.finished()) {
                int i = deflater.deflate(bs);
                compressedLength += i;
                out.write(bs, 0, i);
            }

            deflater.end();

        } finally {

            if (out != null) {
                out.close();
            }
        }

        // This still works after close, because closing a ByteArrayOutputStream has no effect on
        // its contents.
        output = out.toByteArray();

        return output;
    }

    /**
     * 解压字符串
     *
     * @throws java.io.UnsupportedEncodingException
     * @throws java.util.zip.DataFormatException
     */
    public static String inflateString(byte[] input, String encoding) throws UnsupportedEncodingException, DataFormatException {

        String str = null;

        byte[] output = inflate(input);

        // A null result from inflate, which comes from empty input, gives a null string.
        if (output != null) {
            str = new String(output, encoding);
        }

        return str;
    }

    /**
     * 解压数组
     */
    public static byte[] inflate(byte[] input) throws UnsupportedEncodingException, DataFormatException {

        if (input == null || input.length == 0) {
            return null;
        }

        byte[] output;

        Inflater inflater = new Inflater();

        inflater.setInput(input, 0, input.length);

        ByteArrayOutputStream out = new ByteArrayOutputStream();

        byte[] b = new byte[1024];

        int offset = 0;

        try {
            // The loop runs until the inflater has consumed all of the input, writing up to 1024
            // bytes each pass.
            while (!inflater.needsInput()) {
                int i = inflater.inflate(b);
                out.write(b, 0, i);
                offset += i;
            }
        } finally {
            // end() frees the native zlib memory, also when inflate throws.
            inflater.end();
        }

        output = out.toByteArray();

        return output;
    }
}
