package unnamed;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Presents a header block split across CONTINUATION frames as one byte stream, with frame headers
 * and padding removed.
 */
public final class Http2ContinuationReader implements ByteSource {
   public int flags;
   public int length;
   public int padding;
   public int remaining;
   public int streamId;
   public final BufferedByteSource source;

   public Http2ContinuationReader(BufferedByteSource source) {
      this.source = source;
   }

   @Override
   public final TimeoutPolicy timeout() {
      return this.source.timeout();
   }

   /**
    * Closing leaves the underlying source open.
    */
   @Override
   public final void close() {
   }

   /**
    * Reads at most 8192 payload bytes per call. When a frame is used up, it skips the padding and
    * returns -1 at END_HEADERS. Otherwise it reads the next frame, which must be type 9 on the
    * same stream.
    */
   @Override
   public final long read(long byteCount, SinkBuffer sink) {
      try {
         int previousStreamId;
         int newStreamId;
         do {
            int left = this.remaining;
            BufferedByteSource source = this.source;
            if (left != 0) {
               long read = source.read(Math.min(8192L, (long)left), sink);
               if (read == -1L) {
                  return -1L;
               }

               this.remaining -= (int)read;
               return read;
            }

            source.skip((long)this.padding);
            this.padding = 0;
            // END_HEADERS flag ends the header block
            if ((this.flags & 4) != 0) {
               return -1L;
            }

            previousStreamId = this.streamId;
            // The frame header is a 24-bit length, a type byte, a flags byte, then a 4-byte stream
            // id.
            this.length = this.remaining = ByteReads.readMedium(source);
            int type = source.readByte() & 255;
            this.flags = source.readByte() & 255;
            Logger logger = FrameReader.LOGGER;
            if (logger.isLoggable(Level.FINE)) {
               ByteSeq prefix = FrameLog.prefix;
               logger.fine(FrameLog.describe(true, this.streamId, this.length, type, this.flags));
            }

            // The top bit of the stream id is reserved and masked off.
            newStreamId = this.streamId = source.readInt() & Integer.MAX_VALUE;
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
