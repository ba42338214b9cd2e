/*
 * Function from F to T that also redeclares equals in its contract.
 */
package unnamed;

public interface Transformer3<F, T> {

  T apply(F input);

  @Override
  boolean equals(Object object);
}
