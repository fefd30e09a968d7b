// The host's GIF decoding, which Robolectric lacks: on a device the platform decodes a GIF for android.graphics.Movie;
// here javax.imageio reads its frames and delays, and draw() puts the frame of the set time on the canvas as a Bitmap.
// Only what the app calls: decodeStream, width, height, duration, setTime, draw. Registered for every run in
// src/test/resources/robolectric.properties (shadows=start.ShadowMovie).
package start;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.w3c.dom.Node;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;

/**
 * Decodes a GIF's bytes into a list of fully composed ARGB frames with their start times, then
 * hands one of them to a Canvas as a Bitmap. decodeStream makes a Movie and fills its shadow
 * through read. setTime picks a frame index from the start list. draw turns that frame into a
 * Bitmap, building a new one only when the index differs from the cached one. Size, frames, starts
 * and duration are fixed once read finishes; only frame and the cached bitmap change afterwards.
 */
@Implements(Movie.class)
public class ShadowMovie {
    private int width;
    private int height;
    private final List<int[]> frames = new ArrayList<>(); // ARGB pixels of each whole (composed) frame
    private final List<Integer> starts = new ArrayList<>(); // ms at which each frame starts
    private int duration;
    /**
     * Index into frames and starts; stays 0 until setTime moves it.
     */
    private int frame;
    private Bitmap bitmap; // the current frame's pixels
    /**
     * -1 matches no frame index, so the first draw always builds the bitmap.
     */
    private int bitmapFrame = -1;

    @Implementation
    protected static Movie decodeStream(InputStream is) {
        if (is == null) return null;
        // ReflectionHelpers reaches the constructor taking a long, so Robolectric attaches a
        // ShadowMovie that Shadow.extract can then fill.
        Movie movie = ReflectionHelpers.callConstructor(Movie.class, ClassParameter.from(long.class, 1L));
        try {
            // The whole stream is read into memory first; read answering false (no GIF reader, or
            // no frames) also gives null.
            if (!((ShadowMovie) Shadow.extract(movie)).read(is.readAllBytes())) return null;
        } catch (IOException | RuntimeException e) {
            return null; // not a GIF the decoder reads: null, as the platform answers
        }
        return movie;
    }

    private boolean read(byte[] data) throws IOException {
        Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName("gif");
        if (!readers.hasNext()) return false;
        ImageReader reader = readers.next();
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(data))) {
            reader.setInput(in, false);
            // Passing true lets the reader scan the whole stream, since the number of frames is
            // only known by walking it.
            int count = reader.getNumImages(true);
            if (count < 1) return false;
            Node screen = child(reader.getStreamMetadata(), "javax_imageio_gif_stream_1.0", "LogicalScreenDescriptor");
            // The logical screen size sets the canvas size; without that descriptor, the first
            // frame's own size is used.
            width = screen == null ? reader.getWidth(0) : number(screen, "logicalScreenWidth");
            height = screen == null ? reader.getHeight(0) : number(screen, "logicalScreenHeight");
            // One canvas lives across all frames, so each frame is drawn over what the previous
            // disposal left, which makes every stored frame a whole picture.
            BufferedImage canvas = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            for (int i = 0; i < count; i++) {
                BufferedImage image = reader.read(i);
                IIOMetadata meta = reader.getImageMetadata(i);
                Node place = child(meta, "javax_imageio_gif_image_1.0", "ImageDescriptor");
                Node control = child(meta, "javax_imageio_gif_image_1.0", "GraphicControlExtension");
                int x = place == null ? 0 : number(place, "imageLeftPosition");
                int y = place == null ? 0 : number(place, "imageTopPosition");
                String disposal = control == null ? "none" : attribute(control, "disposalMethod");
                // The snapshot must be taken before drawing, so the canvas can be put back once
                // this frame has been stored.
                int[] before = "restoreToPrevious".equals(disposal)
                        ? canvas.getRGB(0, 0, width, height, null, 0, width) : null;
                Graphics2D g = canvas.createGraphics();
                g.drawImage(image, x, y, null);
                g.dispose();
                // The frame is copied before disposal runs, so disposal only shapes what the next
                // frame is drawn onto.
                frames.add(canvas.getRGB(0, 0, width, height, null, 0, width));
                starts.add(duration);
                // For example, delays of 10, 10 and 20 give starts 0, 100 and 200 and a duration
                // of 400 ms. A frame without a control block adds 0.
                duration += control == null ? 0 : number(control, "delayTime") * 10; // hundredths of a second
                if (before != null) {
                    canvas.setRGB(0, 0, width, height, before, 0, width);
                } else if ("restoreToBackgroundColor".equals(disposal)) {
                    Graphics2D clear = canvas.createGraphics();
                    clear.setComposite(java.awt.AlphaComposite.Clear);
                    // Only this frame's rectangle is cleared to transparent; the rest of the
                    // canvas is kept.
                    clear.fillRect(x, y, image.getWidth(), image.getHeight());
                    clear.dispose();
                }
            }
            return true;
        } finally {
            reader.dispose();
        }
    }

    private static Node child(IIOMetadata meta, String format, String name) {
        if (meta == null) return null;
        // Only direct children of the tree's root are searched, and the first one with that name
        // wins.
        for (Node n = meta.getAsTree(format).getFirstChild(); n != null; n = n.getNextSibling()) {
            if (name.equals(n.getNodeName())) return n;
        }
        return null;
    }

    private static String attribute(Node node, String name) {
        Node a = node.getAttributes().getNamedItem(name);
        return a == null ? null : a.getNodeValue();
    }

    private static int number(Node node, String name) {
        String v = attribute(node, name);
        // A missing attribute counts as 0. A non-numeric value makes parseInt throw, which
        // decodeStream turns into null.
        return v == null ? 0 : Integer.parseInt(v);
    }

    @Implementation
    protected int width() {
        return width;
    }

    @Implementation
    protected int height() {
        return height;
    }

    @Implementation
    protected int duration() {
        return duration;
    }

    /** Picks the frame shown at that many ms from the start (past the end: the last one); true if it changed. */
    @Implementation
    protected boolean setTime(int relativeMilliseconds) {
        // The loop keeps the last frame whose start is at most t. With starts 0, 100 and 200:
        // t=150 gives 1, t=200 gives 2, and t=-5 is clamped to 0 and gives 0. Frames with zero
        // delay share a start, so the later of them wins.
        int t = Math.max(0, Math.min(relativeMilliseconds, duration));
        int f = 0;
        while (f + 1 < starts.size() && starts.get(f + 1) <= t) f++;
        boolean changed = f != frame;
        frame = f;
        return changed;
    }

    @Implementation
    protected void draw(Canvas canvas, float x, float y, Paint paint) {
        if (frames.isEmpty()) return;
        if (bitmapFrame != frame) {
            // The Bitmap is kept for that frame index, so repeated draws at the same time reuse
            // it.
            bitmap = Bitmap.createBitmap(frames.get(frame), width, height, Bitmap.Config.ARGB_8888);
            bitmapFrame = frame;
        }
        canvas.drawBitmap(bitmap, x, y, paint);
    }

    @Implementation
    protected void draw(Canvas canvas, float x, float y) {
        draw(canvas, x, y, null);
    }

}
