/*
 * Holds one range with a start, an end and text, linked to left and right neighbours that
 * RangeIndex walks, treating end as exclusive. getFirst and getLast follow the links to either end
 * of the chain. toString prints the whole chain from the first node, one line per range in the
 * form start - end - text.
 */
package app.ranges;

public class RangeNode {
    private long start;
    private long end;
    private String text;

    private RangeNode left;
    private RangeNode right;

    /**
     * Returns this node itself when it has no right neighbour.
     */
    public RangeNode getLast() {
        RangeNode t = this;
        while(true) {
            if(t.getRight() == null)
                return t;
            t = t.getRight();
        }
    }

    public long getEnd() {
        return end;
    }

    public RangeNode getFirst() {
        RangeNode t = this;
        while(true) {
            if(t.getLeft() == null)
                return t;
            t = t.getLeft();
        }
    }

    public RangeNode getRight() {
        return right;
    }

    public RangeNode getLeft() {
        return left;
    }

    public long getStart() {
        return start;
    }

    public String getText() {
        return text;
    }

    public boolean isLeaf() {
        return left == null && right == null;
    }

    public boolean hasNoLeft() {
        return left == null;
    }
    public boolean hasNoRight() {
        return right == null;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public void setRight(RangeNode right) {
        this.right = right;
    }

    public void setLeft(RangeNode left) {
        this.left = left;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public void setText(String text) {
        // Drops only one trailing newline, so "a\n\n" becomes "a\n"; text must not be null, since
        // endsWith is called on it.
        this.text = text.endsWith("\n") ?  text.substring(0,text.length()-1) : text;
    }

    @Override
    public String toString() {
        // Starts from the first node, so the output is the same whichever node it is called on.
        RangeNode n = this.getFirst();
        StringBuilder text = new StringBuilder();
        do {
            text.append(n.getStart()).append(" - ").append(n.getEnd()).append(" - ").append(n.getText()).append("\n");
            if (!n.hasNoRight()) {
                n = n.getRight();
                continue;
            } else {
                break;
            }
        } while(true);
        return text.toString();
    }
}
