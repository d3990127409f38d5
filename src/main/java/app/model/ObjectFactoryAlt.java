/*
 * Stateless class; create returns a new instance on each call.
 */
package app.model;

public class ObjectFactoryAlt {
  private ObjectFactoryAlt() {
  }

  public static ObjectFactoryAlt create() {
    return new ObjectFactoryAlt();
  }
}
