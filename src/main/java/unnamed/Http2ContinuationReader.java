/*
 * Presents the payload of an HTTP/2 header block as an okio Source, where the block may continue
 * across CONTINUATION frames. The public fields keep the current frame's state between read calls.
 * When a frame's bytes run out, read skips its padding. It then either reports the end of the
 * block, if END_HEADERS was set, or parses the next 9-byte frame header and requires type 9 on the
 * same stream. close does nothing, so the underlying source stays open.
 */
package unnamed;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.internal.Util;
import okhttp3.internal.http2.Http2;
import okhttp3.internal.http2.Http2Reader;
import okio.Buffer;
import okio.BufferedSource;
import okio.ByteString;
import okio.Source;
import okio.Timeout;

public final class Http2ContinuationReader implements Source {
   public int flags;
   public int length;
   public int padding;
   public int remaining;
   public int streamId;
   public final BufferedSource source;

   public Http2ContinuationReader(BufferedSource source) {
      this.source = source;
   }

   @Override
   public final Timeout timeout() {
      return this.source.timeout();
   }

   @Override
   public final void close() {
   }

   @Override
   public final long read(Buffer sink, long byteCount) {
      try {
         int previousStreamId;
         int newStreamId;
         do {
            int left = this.remaining;
            BufferedSource source = this.source;
            if (left != 0) {
               // Reads at most 8192 bytes per call and never past the end of the current frame. A
               // -1 from the source here is returned unchanged.
               long read = source.read(sink, Math.min(8192L, (long)left));
               if (read == -1L) {
                  return -1L;
               }

               this.remaining -= (int)read;
               return read;
            }

            // Once the payload is used up, the trailing padding is skipped and then cleared, so it
            // is not skipped again on the next pass.
            source.skip((long)this.padding);
            this.padding = 0;
            // END_HEADERS flag ends the header block
            if ((this.flags & 4) != 0) {
               return -1L;
            }

            previousStreamId = this.streamId;
            // Reads the frame header: a 24-bit length, a type byte and a flags byte, then the
            // stream id with its reserved high bit masked off. A zero-length frame loops straight
            // back to the padding and flags check.
            this.length = this.remaining = Util.readMedium(source);
            int type = source.readByte() & 255;
            this.flags = source.readByte() & 255;
            Logger logger = Http2Reader.Companion.getLogger();
            if (logger.isLoggable(Level.FINE)) {
               ByteString prefix = Http2.CONNECTION_PREFACE;
               logger.fine(Http2.INSTANCE.frameLog(true, this.streamId, this.length, type, this.flags));
            }

            newStreamId = this.streamId = source.readInt() & Integer.MAX_VALUE;
            // Any frame type other than 9 fails at once. The loop continues only while the new
            // stream id equals the previous one, and a different id reaches Errors.raiseIo.
            if (type != 9) {
               throw new IOException(type + " != TYPE_CONTINUATION");
            }
         } while(newStreamId == previousStreamId);

         Errors.raiseIo("TYPE_CONTINUATION streamId changed");
         return 0L;
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Rethrows checked exceptions without declaring them
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
