/*
 * Provides one shared Glide Key whose digest update writes nothing, so using it adds no bytes to a
 * disk cache key; getInstance always returns the same instance.
 */
package app.key;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

// 空的签名，表示不添加额外的数据到存储的键中
public final class EmptySignature implements Key {
  private static final EmptySignature instance = new EmptySignature();

  private EmptySignature() { }

  public static EmptySignature getInstance() {
    return instance;
  }

  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) {
    // Do nothing.
  }

  @Override
  public String toString() {
    return "EmptySignature";
  }
}
