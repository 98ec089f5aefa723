/*
 * Models a tree of typed boxes. A type is four bytes packed into an int, a LeafBox carries a
 * ByteSource payload, and a ContainerBox holds child leaves and child containers in two separate
 * lists. Static helpers turn a packed type back into four characters and split a header word into
 * an 8-bit version and 24-bit flags.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class Box {

    public final int type;

    public Box(int type) {
        this.type = type;
    }

    public static String fourCcToString(int fourCc) {
        StringBuilder sb = new StringBuilder(4);
        // High byte first, one char per byte, so 0x41424344 becomes "ABCD".
        sb.append((char) ((fourCc >> 24) & 0xFF));
        sb.append((char) ((fourCc >> 16) & 0xFF));
        sb.append((char) ((fourCc >> 8) & 0xFF));
        sb.append((char) (fourCc & 0xFF));
        return sb.toString();
    }

    public static int getVersion(int input) {
        // The mask undoes the sign extension of >>: 0x81000005 shifted gives 0xFFFFFF81, which is
        // masked to 129.
        return (input >> 24) & 0xFF;
    }

    public static int getFlags(int input) {
        // For 0x01000003 this yields flags 3, while getVersion yields 1.
        return input & 0xFFFFFF;
    }

    @Override
    public String toString() {
        return fourCcToString(type);
    }

    public static final class LeafBox extends Box {

        public final ByteSource data;

        public LeafBox(int type, ByteSource input) {
            super(type);
            this.data = input;
        }
    }

    public static final class ContainerBox extends Box {

        /**
         * Stored as given; it is not derived from the children.
         */
        public final long size;

        /**
         * Leaves and containers each keep their own insertion order, so their order relative to
         * each other is lost.
         */
        public final List<LeafBox> leaves;

        public final List<ContainerBox> containers;

        public ContainerBox(int type, long size) {
            super(type);
            this.size = size;
            this.leaves = new ArrayList<>();
            this.containers = new ArrayList<>();
        }

        public void addContainer(ContainerBox container) {
            containers.add(container);
        }

        public void addLeaf(LeafBox leaf) {
            leaves.add(leaf);
        }

        /**
         * A linear scan returns the first child with this type, or null; later children of the
         * same type are not reachable through it.
         */
        public ContainerBox findContainer(int type) {
            final int n = containers.size();
            for (int i = 0; i < n; ++i) {
                final ContainerBox container = containers.get(i);
                if (container.type == type) {
                    return container;
                }
            }
            return null;
        }

        public LeafBox findLeaf(int type) {
            final int n = leaves.size();
            for (int i = 0; i < n; ++i) {
                final LeafBox leaf = leaves.get(i);
                if (leaf.type == type) {
                    return leaf;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            final String fourCc = fourCcToString(type);
            final String leavesString = Arrays.toString(leaves.toArray());
            final String containersString = Arrays.toString(containers.toArray());
            // The capacity is the exact total length, so the builder never grows.
            final int len = fourCc.length() + leavesString.length() + containersString.length() + " leaves: ".length() + " containers: ".length();
            final StringBuilder sb = new StringBuilder(len);
            sb.append(fourCc).append(" leaves: ").append(leavesString).append(" containers: ").append(containersString);
            return sb.toString();
        }
    }
}
