package app.key;

import cache.CacheKey;

import java.security.MessageDigest;

import util.Preconditions;

/**
 * Wraps any non-null object as a cache key; its digest bytes come from the object's toString().
 */
public final class ObjectKey implements CacheKey {
  private final Object object;

  public ObjectKey(Object object) {
    // Null is rejected here, so the later methods never need null checks.
    this.object = Preconditions.checkNotNull(object);
  }

  @Override
  public void updateDigest(MessageDigest messageDigest) {
    // Two objects that print the same text produce the same digest, even if equals() says they
    // differ.
    messageDigest.update(object.toString().getBytes(CacheKey.CHARSET));
  }

  @Override
  public boolean equals(Object o) {
    // Equality and hash follow the wrapped object, keeping this key usable in hash maps.
    if (o instanceof ObjectKey) {
      ObjectKey other = (ObjectKey) o;
      return object.equals(other.object);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return object.hashCode();
  }

  @Override
  public String toString() {
    return "ObjectKey{" + "object=" + object + '}';
  }
}
