/*
 * Stand-in for harmony.java.awt.Color, the colour class of droidText (the Android port of
 * iText 2.1.x), which no registry serves. It extends java.awt.Color so that iText 2.1.7
 * (com.lowagie:itext) takes it in PdfPCell.setBackgroundColor(java.awt.Color); only the member
 * the app calls (CYAN) is given.
 */
package harmony.java.awt;

public class Color extends java.awt.Color {

    public static final Color CYAN = new Color(0, 255, 255);

    public Color(int r, int g, int b) {
        super(r, g, b);
    }
}
