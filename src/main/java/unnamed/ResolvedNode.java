package unnamed;

/**
 * {@link Node} which is resolved by {@link NodeFactory}
 */
public class ResolvedNode extends NodeBase {

    public final Node resolved;

    public ResolvedNode(Node resolved, NodeFactory factory) {
        super(false, factory);
        // Keeps the factory's result, not the node that was passed in.
        this.resolved = factory.resolve(resolved);
    }

    public Node getResolved() {
        return resolved;
    }
}
