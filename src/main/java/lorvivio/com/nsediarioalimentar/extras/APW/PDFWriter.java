/*
 * Builds the whole PDF as a string. addText writes text operators into the last page's builder,
 * and newPage starts a new builder, so text for a page must be added before the next newPage call.
 * asString then writes the catalog, the pages tree, the font and each page with its content stream
 * as numbered objects. It records each object's char offset for the cross-reference table and the
 * trailer. The font fields are read only inside asString, so setFont takes effect whenever it is
 * called before that.
 */
package lorvivio.com.nsediarioalimentar.extras.APW;

import java.util.ArrayList;

/**
 * Builds a PDF 1.4 document of A4 pages (595 x 842 points) with one font, held in a String where
 * each char stands for one ISO-8859-1 byte, so char counts are byte offsets.
 */
public class PDFWriter {
    private static final int WIDTH = 595;
    private static final int HEIGHT = 842;

    // Objects 1 to 3 are the catalog, the pages tree and the font; page i then takes object
    // 4 + 2i and its content stream 5 + 2i.
    private static final int CATALOG = 1;
    private static final int PAGES = 2;
    private static final int FONT = 3;

    private String mFontSubtype = "Type1";
    private String mBaseFont = "Helvetica";
    private String mEncoding = "WinAnsiEncoding";

    /**
     * One builder of content-stream operators per page; addText always writes into the last one.
     */
    private ArrayList<StringBuilder> mPages = new ArrayList<>();

    public PDFWriter() {
        // Starting with one page means addText always has a page to write to and /Count is at
        // least 1.
        newPage();
    }

    public void newPage() {
        mPages.add(new StringBuilder());
    }

    /**
     * Changes the single font object that every page refers to as /F1.
     */
    public void setFont(String subtype, String baseFont, String encoding) {
        mFontSubtype = subtype;
        mBaseFont = baseFont;
        mEncoding = encoding;
    }

    /**
     * Coordinates are in points from the page's bottom-left corner. Each call opens its own BT/ET
     * text object, so the Td position is measured from the origin, not from earlier text. For
     * example, addText(50, 800, 12, "Oi") appends BT, /F1 12 Tf, 50 800 Td, (Oi) Tj and ET.
     */
    public void addText(int leftPosition, int bottomPosition, int fontSize, String text) {
        StringBuilder page = mPages.get(mPages.size() - 1);
        page.append("BT\n");
        page.append("/F1 ").append(fontSize).append(" Tf\n");
        page.append(leftPosition).append(" ").append(bottomPosition).append(" Td\n");
        page.append("(").append(escape(text)).append(") Tj\n");
        page.append("ET\n");
    }

    public String asString() {
        StringBuilder pdf = new StringBuilder();
        // Entry i is the char offset of object i+1's "obj" line; the xref table lists the entries
        // in this order.
        ArrayList<Integer> offsets = new ArrayList<>();

        // The comment of chars above 127 tells readers the file holds binary data.
        pdf.append("%PDF-1.4\n%\u00e2\u00e3\u00cf\u00d3\n");

        Dictionary catalog = new Dictionary();
        catalog.addContent("/Type /Catalog\n");
        catalog.addContent("/Pages " + PAGES + " 0 R\n");
        addObject(pdf, offsets, catalog.toPDFString());

        StringBuilder kids = new StringBuilder();
        // Kids refer to page objects by their computed numbers before they are written; with two
        // pages this gives "4 0 R 6 0 R ".
        for (int x = 0; x < mPages.size(); x++) kids.append(pageObject(x)).append(" 0 R ");

        Dictionary pages = new Dictionary();
        pages.addContent("/Type /Pages\n");
        pages.addContent("/Kids [" + kids + "]\n");
        pages.addContent("/Count " + mPages.size() + "\n");
        pages.addContent("/MediaBox [0 0 " + WIDTH + " " + HEIGHT + "]\n");
        addObject(pdf, offsets, pages.toPDFString());

        Dictionary font = new Dictionary();
        font.addContent("/Type /Font\n");
        font.addContent("/Subtype /" + mFontSubtype + "\n");
        font.addContent("/BaseFont /" + mBaseFont + "\n");
        font.addContent("/Encoding /" + mEncoding + "\n");
        addObject(pdf, offsets, font.toPDFString());

        // Pages must follow the font directly and be added page then content, so the numbers that
        // addObject hands out match pageObject(x) and pageObject(x) + 1.
        for (int x = 0; x < mPages.size(); x++) {
            Dictionary fonts = new Dictionary();
            fonts.addContent("/F1 " + FONT + " 0 R\n");

            Dictionary resources = new Dictionary();
            resources.addContent("/Font " + fonts.toPDFString());

            Dictionary page = new Dictionary();
            page.addContent("/Type /Page\n");
            page.addContent("/Parent " + PAGES + " 0 R\n");
            page.addContent("/Resources " + resources.toPDFString());
            page.addContent("/Contents " + (pageObject(x) + 1) + " 0 R\n");
            addObject(pdf, offsets, page.toPDFString());

            // The newline before endstream is not part of the data, so /Length leaves it out.
            String data = mPages.get(x).toString();
            Dictionary length = new Dictionary();
            length.addContent("/Length " + data.length() + "\n");

            Stream stream = new Stream();
            stream.addContent(data);
            stream.addContent("\n");
            addObject(pdf, offsets, length.toPDFString() + stream.toPDFString());
        }

        // startxref must point at the "xref" keyword, so the offset is taken before it is
        // appended.
        int xref = pdf.length();
        pdf.append("xref\n");
        // The subsection starts at object 0 and its count includes the free entry. For example,
        // one page gives 5 objects and the line "0 6".
        pdf.append("0 ").append(offsets.size() + 1).append("\n");
        pdf.append("0000000000 65535 f \n");
        // Each entry is exactly 20 chars: a zero-padded 10-digit offset, the generation, n, a
        // space and a newline.
        for (int offset : offsets) pdf.append(String.format("%010d 00000 n \n", offset));

        Dictionary trailer = new Dictionary();
        // /Size counts object 0 as well, which is why it is one more than the number of objects.
        trailer.addContent("/Size " + (offsets.size() + 1) + "\n");
        trailer.addContent("/Root " + CATALOG + " 0 R\n");
        pdf.append("trailer\n");
        pdf.append(trailer.toPDFString());
        pdf.append("startxref\n");
        pdf.append(xref).append("\n");
        pdf.append("%%EOF\n");

        return pdf.toString();
    }

    private int pageObject(int page) {
        // For example, page 0 is object 4 with content 5, and page 2 is object 8 with content 9.
        return FONT + 1 + 2 * page;
    }

    private void addObject(StringBuilder pdf, ArrayList<Integer> offsets, String content) {
        // The object number is taken from the list size after this add, so the order of addObject
        // calls alone fixes each object's number.
        offsets.add(pdf.length());

        EnclosedContent object = new EnclosedContent();
        object.setBeginKeyword((offsets.size()) + " 0 obj", false, true);
        object.setEndKeyword("endobj", false, true);
        object.addContent(content);
        pdf.append(object.toPDFString());
    }

    /**
     * Escapes \, ( and ) of a literal string. A char above 255 has no ISO-8859-1 byte and becomes
     * ?, so every char stays one byte.
     */
    private String escape(String text) {
        StringBuilder sb = new StringBuilder();

        for (int x = 0; x < text.length(); x++) {
            char c = text.charAt(x);
            // For example, a(b) becomes a\(b\). A lone backslash is doubled, so it cannot escape
            // the next char.
            if (c == '\\' || c == '(' || c == ')') sb.append('\\');
            sb.append(c > 255 ? '?' : c);
        }

        return sb.toString();
    }
}
