package app.buffer;

import util.Preconditions;

import resource.SizedData;

/**
 * Wrapper to make byte[] as SizedData<byte[]> through interface.
 */
public class ByteArrayData implements SizedData<byte[]> {
  private final byte[] bytes;

  /**
   * A null array fails at construction rather than on a later length() or get().
   */
  public ByteArrayData(byte[] bytes) {
    this.bytes = Preconditions.checkNotNull(bytes);
  }

  @Override
  public int length() {
    return bytes.length;
  }

  @Override
  public Class<byte[]> getDataClass() {
    return byte[].class;
  }

  @Override
  public byte[] get() {
    // Hands back the wrapped array itself, so changes to it show through this wrapper.
    return bytes;
  }

  @Override
  public void release() {

  }
}
