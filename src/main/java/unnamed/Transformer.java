/*
 * Single-method contract that maps one Node to another Node.
 */
package unnamed;

public interface Transformer {

    Node transform(Node node);
}
