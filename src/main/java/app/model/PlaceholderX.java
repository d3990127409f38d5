/*
 * Empty class with only a public no-argument constructor.
 */
package app.model;

public class PlaceholderX {
  public PlaceholderX() {
  }
}
