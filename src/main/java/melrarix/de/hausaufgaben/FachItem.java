/*
 * Pairs a subject name with the name of its drawable, which FachAdapter resolves to a resource id
 * when drawing.
 */
package melrarix.de.hausaufgaben;

public class FachItem {
    private String mFachName;
    private String mFachImage;

    public FachItem(String fachName, String fachImage) {
        mFachName = fachName;
        mFachImage = fachImage;
    }

    public String getFachName() {
        return mFachName;
    }

    public String getFachImage() {
        return mFachImage;
    }
}
