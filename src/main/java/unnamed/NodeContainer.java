/*
 * A node holding an ordered array of child nodes that starts with four slots and doubles when
 * full. copyFrom rebuilds the children of another container through a map from original nodes to
 * their copies.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashMap;

public class NodeContainer extends Node2 implements ChildContainer {
    public Node2[] children;
    public int childCount;

    public NodeContainer() {
        this.children = new Node2[4];
        this.childCount = 0;
    }

    @Override
    public void accept(NodeVisitor visitor) {
    }

    @Override
    public void addChild(Node2 node) {
        if (node != this && node != null) {
            // Example: a fifth child raises the count to 5, above the length of 4, so the array
            // grows to 8 and the child goes to index 4. Null and the container itself are ignored.
            if (++this.childCount > this.children.length) {
                this.children = Arrays.copyOf(this.children, this.children.length * 2);
            }

            this.children[this.childCount - 1] = node;
        }
    }

    @Override
    public void clear() {
        this.childCount = 0;
        Arrays.fill(this.children, (Object) null);
    }

    @Override
    public void copyFrom(Node2 from, HashMap<Node2, Node2> unique) {
        super.copyFrom(from, unique);
        NodeContainer o = (NodeContainer) from;
        this.childCount = 0;

        for(int i = 0; i < o.childCount; ++i) {
            // Children missing from unique map to null, so addChild skips them.
            this.addChild(unique.get(o.children[i]));
        }

    }
}
