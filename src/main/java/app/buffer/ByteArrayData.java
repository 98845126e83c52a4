package app.buffer;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

/**
 * Wrapper to make byte[] as Resource<byte[]> through interface.
 */
public class ByteArrayData implements Resource<byte[]> {
  private final byte[] bytes;

  /**
   * A null array fails at construction rather than on a later getSize() or get().
   */
  public ByteArrayData(byte[] bytes) {
    this.bytes = Preconditions.checkNotNull(bytes);
  }

  @Override
  public int getSize() {
    return bytes.length;
  }

  @Override
  public Class<byte[]> getResourceClass() {
    return byte[].class;
  }

  @Override
  public byte[] get() {
    // Hands back the wrapped array itself, so changes to it show through this wrapper.
    return bytes;
  }

  @Override
  public void recycle() {

  }
}
