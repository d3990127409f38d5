/*
 * Stateless class; create returns a new instance on each call.
 */
package app.model;

public class ObjectFactoryQ {
  private ObjectFactoryQ() {
  }

  public static ObjectFactoryQ create() {
    return new ObjectFactoryQ();
  }
}
