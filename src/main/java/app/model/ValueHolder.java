/*
 * Immutable holder for one int, built through the static of factory.
 */
package app.model;

public class ValueHolder {
  public final int value;

  private ValueHolder(int value) {
    this.value = value;
  }

  public static ValueHolder of(int value) {
    return new ValueHolder(value);
  }
}
