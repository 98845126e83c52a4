/*
 * Mutable holder with one public TranCallback reference, null until assigned.
 */
package app.transaction;

public class TranHolder {

  public TranCallback callback;
}
