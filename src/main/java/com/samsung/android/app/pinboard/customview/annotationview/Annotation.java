/*
 * Holds one highlight as plain public fields: an id, a character range from start to end, a color,
 * and an optional memo.
 */
package com.samsung.android.app.pinboard.customview.annotationview;

public class Annotation {

    public long id;
    public int start;  // startOffset
    public int end;    // endOffset
    public int color;

    public String memo = null;

    public Annotation(long id, int start, int end, int color, String memo) {
        this.id = id;
        this.start = start;
        this.end = end;
        this.color = color;
        this.memo = memo;
        // A non-positive id is replaced by the current time.
        if (this.id <= 0) {
            this.id = System.currentTimeMillis();
        }
    }

    /**
     * Passes -1 so the main constructor gives the annotation an id from the current time. Two
     * annotations built in the same millisecond therefore get the same id.
     */
    public Annotation(int start, int end, int color, String memo) {
        this(-1, start, end, color, memo);
    }

    @Override
    public String toString() {
        // Produces text such as id=7start=0,end=4,color=-256,memo=null.
        StringBuilder sb = new StringBuilder();
        sb.append("id=").append(id)
                .append("start=").append(start).append(',')
                .append("end=").append(end).append(',')
                .append("color=").append(color).append(',')
                .append("memo=").append(memo);
        return sb.toString();
    }

    @Override
    public boolean equals(Object object) {
        // Two annotations are equal only when id, start, end, color and memo all match. A null
        // memo matches only another null memo, and two non-null memos are compared with
        // String.equals.
        if (object == null) {
            return false;
        } else if (!(object instanceof Annotation)) {
            return false;
        } else if (this.id != ((Annotation) object).id) {
            return false;
        } else if (this.start != ((Annotation) object).start) {
            return false;
        } else if (this.end != ((Annotation) object).end) {
            return false;
        } else if (this.color != ((Annotation) object).color) {
            return false;
        } else if (this.memo == null && ((Annotation) object).memo != null) {
            return false;
        } else if (this.memo != null && ((Annotation) object).memo == null) {
            return false;
        } else if (this.memo == null && ((Annotation) object).memo == null) {
            return true;
        } else if(this.memo != null) {
            return this.memo.equals(((Annotation) object).memo);
        } else {
            return true;
        }
    }
}
