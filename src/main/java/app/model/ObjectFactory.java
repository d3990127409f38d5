/*
 * Stateless class; create returns a new instance on each call.
 */
package app.model;

public class ObjectFactory {
  private ObjectFactory() {
  }

  public static ObjectFactory create() {
    return new ObjectFactory();
  }
}
