/*
 * Empty class with only a public no-argument constructor.
 */
package app.model;

public class PlaceholderP {
  public PlaceholderP() {
  }
}
