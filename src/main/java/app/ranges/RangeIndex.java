package app.ranges;

/**
 * Index over a doubly linked chain of RangeNode values; head is a cursor that moves with each
 * lookup, so repeated nearby queries stay cheap.
 */
public class RangeIndex {
    private final String name;
    private RangeNode head;

    public RangeIndex(String name, RangeNode root) {
        this.name = name;
        this.head = root;
    }

    // Moves the current node toward index and returns the distance (at most 20) to the next boundary, or -1.
    public long availableFrom(long index) {
        if (head == null) {
            return -1;
        }
        long end;
        if (index < head.getStart()) {
            while (true) {
                end = head.getStart();
                // Nothing further left, so end stays at the current node's start.
                if (head.hasNoLeft()) {
                    break;
                }
                head = head.getLeft();
                // Index lies in the gap after this node, so the distance is measured to the start
                // of the node just passed.
                if (index > head.getEnd()) {
                    break;
                }
                end = head.getEnd();
                if (index >= head.getStart()) {
                    break;
                }
            }
        } else if (index > head.getEnd()) {
            // Stays -1 unless a node to the right contains index or starts after it, in which case
            // the result is -1.
            end = -1;
            // The walk stops at the first node that contains index or starts after it, so head
            // ends on that node, or on the rightmost node when none matches.
            while (!head.hasNoRight()) {
                head = head.getRight();
                if (index >= head.getStart()) {
                    if (index < head.getEnd()) {
                        end = head.getEnd();
                        break;
                    }
                } else {
                    end = head.getStart();
                    break;
                }
            }
        } else {
            end = head.getEnd();
        }
        // A negative distance means index lies past every boundary; for example index 50 with end
        // 40 gives -1.
        if (end < index)
            return -1;
        // Capped at 20, so start 100 with index 70 gives 20, not 30.
        return Math.min(20L, end- index);

    }

    // Moves the current node toward index and returns the node containing it, or null.
    public RangeNode findNode(long index) {
        if (head == null) {
            return null;
        }
        // Every match uses an exclusive end, so index == end belongs to the next node.
        if (index < head.getStart()) {
            while (true) {
                if (head.hasNoLeft())
                    break;
                head = head.getLeft();
                if (index >= head.getEnd())
                    break;
                if (index >= head.getStart())
                    return head;
            }
        } else {
            if (index < head.getEnd())
                return head;
            while (true) {
                if (head.hasNoRight())
                    break;
                else {
                    head = head.getRight();
                    if (index < head.getStart())
                        break;
                    if (index < head.getEnd())
                        return head;
                }
            }
        }
        // Index falls in a gap or outside the chain; head is left at the last node visited.
        return null;
    }

    public String getName() {
        return name;
    }
 }
