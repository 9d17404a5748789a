// Stand-in for the pen SDK's note document: a list of pages, saved to and loaded from a file of strokes.
package com.samsung.android.sdk.pen.document;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SpenNoteDoc {

    private final int width;
    private final int height;
    private final List<SpenPageDoc> pages = new ArrayList<SpenPageDoc>();

    public SpenNoteDoc(Context context, int width, int height) throws IOException {
        this.width = width;
        this.height = height;
    }

    /** Loads a saved document; width is the wanted width, mode is not used here. */
    public SpenNoteDoc(Context context, String path, int width, int mode) throws IOException {
        // The width and height come from the file and the width argument is never used, so the
        // loaded page keeps its saved size.
        DataInputStream in = new DataInputStream(new FileInputStream(path));
        try {
            this.width = in.readInt();
            this.height = in.readInt();
            int pageCount = in.readInt();
            for (int p = 0; p < pageCount; p++) {
                SpenPageDoc page = appendPage();
                int strokeCount = in.readInt();
                for (int s = 0; s < strokeCount; s++) {
                    SpenPageDoc.Stroke stroke = new SpenPageDoc.Stroke(in.readInt(), in.readFloat());
                    int pointCount = in.readInt();
                    for (int i = 0; i < pointCount; i++) {
                        stroke.points.add(new float[] {in.readFloat(), in.readFloat()});
                    }
                    page.strokes.add(stroke);
                }
            }
        } finally {
            in.close();
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public SpenPageDoc appendPage() {
        SpenPageDoc page = new SpenPageDoc(width, height);
        pages.add(page);
        return page;
    }

    public SpenPageDoc getPage(int index) {
        return index >= 0 && index < pages.size() ? pages.get(index) : null;
    }

    public int getPageCount() {
        return pages.size();
    }

    public void removePage(int index) {
        if (index >= 0 && index < pages.size()) {
            pages.remove(index).valid = false;
        }
    }

    /**
     * Only each stroke's colour, size and points are written; background images and colours set on
     * the pages are not saved, unlike the SDK's document file, which keeps a page's background.
     */
    public void save(String path) throws IOException {
        DataOutputStream out = new DataOutputStream(new FileOutputStream(path));
        try {
            out.writeInt(width);
            out.writeInt(height);
            out.writeInt(pages.size());
            for (SpenPageDoc page : pages) {
                out.writeInt(page.strokes.size());
                for (SpenPageDoc.Stroke stroke : page.strokes) {
                    out.writeInt(stroke.color);
                    out.writeFloat(stroke.size);
                    out.writeInt(stroke.points.size());
                    for (float[] p : stroke.points) {
                        out.writeFloat(p[0]);
                        out.writeFloat(p[1]);
                    }
                }
            }
        } finally {
            out.close();
        }
    }

    /** Closes the document without saving it. */
    public void discard() throws IOException {
        close();
    }

    public void close() throws IOException {
        for (SpenPageDoc page : pages) {
            page.valid = false;
        }
        pages.clear();
    }
}
