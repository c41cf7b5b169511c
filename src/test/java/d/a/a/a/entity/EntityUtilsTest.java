/*
 * Tests EntityUtils against BasicHttpEntity objects whose content is a Content stream that records
 * close(). It covers toByteArray with declared and unknown lengths, with null content, with a null
 * entity and with a length beyond int range. It also checks that consume() closes the stream only
 * when the entity reports streaming, and that it accepts null.
 */
package d.a.a.a.entity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.apache.http.entity.BasicHttpEntity;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class EntityUtilsTest {

    /** Remembers whether it was closed. */
    static class Content extends ByteArrayInputStream {
        boolean closed;

        Content(byte[] bytes) {
            super(bytes);
        }

        @Override
        public void close() {
            // super.close() is not called; the flag alone is what the tests check.
            closed = true;
        }
    }

    static BasicHttpEntity entity(Content content, long length) {
        BasicHttpEntity entity = new BasicHttpEntity();
        entity.setContent(content);
        entity.setContentLength(length);
        return entity;
    }

    @Test
    public void toByteArrayReadsKnownAndUnknownLengthsAndClosesTheStream() throws IOException {
        // (byte) i cycles through all 256 values, so any reordering or dropped chunk across the
        // 10000 bytes shows up.
        byte[] bytes = new byte[10000];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) i;
        }
        Content known = new Content(bytes);
        assertArrayEquals(bytes, EntityUtils.toByteArray(entity(known, bytes.length)));
        assertTrue(known.closed);
        // A length of -1 means unknown, and all bytes must still be read until the stream ends.
        assertArrayEquals(bytes, EntityUtils.toByteArray(entity(new Content(bytes), -1)));
    }

    @Test
    public void toByteArrayErrorPaths() throws IOException {
        assertNull(EntityUtils.toByteArray(new BasicHttpEntity() {
            @Override
            public InputStream getContent() {
                return null;
            }
        }));
        assertThrows(IllegalArgumentException.class, () -> EntityUtils.toByteArray(null));
        Content tooLarge = new Content(new byte[1]);
        assertThrows(IllegalArgumentException.class,
                () -> EntityUtils.toByteArray(entity(tooLarge, Integer.MAX_VALUE + 1L)));
        assertTrue(tooLarge.closed);
    }

    @Test
    public void consumeClosesOnlyAStreamingEntity() throws IOException {
        Content streaming = new Content(new byte[1]);
        // A BasicHttpEntity with content set reports streaming, so consume closes it.
        EntityUtils.consume(entity(streaming, 1));
        assertTrue(streaming.closed);
        Content kept = new Content(new byte[1]);
        BasicHttpEntity notStreaming = new BasicHttpEntity() {
            @Override
            public boolean isStreaming() {
                return false;
            }
        };
        notStreaming.setContent(kept);
        EntityUtils.consume(notStreaming);
        assertFalse(kept.closed);
        // A null entity must return without throwing.
        EntityUtils.consume(null);
    }
}
