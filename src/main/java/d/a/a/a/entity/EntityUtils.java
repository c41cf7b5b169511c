/*
 * Reads an HTTP entity's content stream in two ways. consume closes the stream without reading it.
 * toByteArray drains the stream into a byte array and closes it afterwards, whether reading
 * succeeds or fails.
 */
package d.a.a.a.entity;

import org.apache.http.HttpEntity;
import org.apache.http.util.Args;
import org.apache.http.util.ByteArrayBuffer;

import java.io.IOException;
import java.io.InputStream;

public final class EntityUtils {
    /**
     * Null is ignored. The stream is closed only when entity.isStreaming() is true.
     */
    public static void consume(HttpEntity entity) throws IOException {
        if (entity == null) {
            return;
        }
        if (entity.isStreaming()) {
            InputStream inputStream = entity.getContent();
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

    public static byte[] toByteArray(HttpEntity entity) throws IOException {
        Args.notNull(entity, "Entity");
        InputStream inputStream = entity.getContent();
        if (inputStream == null) {
            // An entity with no content stream yields null rather than an empty array.
            return null;
        }
        try {
            // A length above Integer.MAX_VALUE can't fit an int-indexed buffer, so it fails here
            // before any read, and the finally block still closes the stream.
            Args.check(entity.getContentLength() <= 2147483647L, "HTTP entity too large to be buffered in memory");
            int length = (int) entity.getContentLength();
            // A negative length means the size is unknown (getContentLength() gives -1), so the
            // buffer starts at 4096 bytes and grows as append() needs. A known length of 10000
            // sizes it at 10000 up front.
            if (length < 0) {
                length = 4096;
            }
            ByteArrayBuffer buffer = new ByteArrayBuffer(length);
            byte[] tmp = new byte[4096];
            while (true) {
                // Each pass reads at most 4096 bytes. The value -1 marks the end of the stream.
                int l = inputStream.read(tmp);
                if (l == -1) {
                    return buffer.toByteArray();
                }
                buffer.append(tmp, 0, l);
            }
        } finally {
            inputStream.close();
        }
    }
}
