/*
 * Pairs a color's display name with the drawable resource id shown beside it in the spinner;
 * neither field changes after construction.
 */
package melrarix.de.hausaufgaben;

public class ColorItem {
    private String mColorName;
    private int mColorImage;

    public ColorItem(String colorName, int colorImage) {
        mColorName = colorName;
        mColorImage = colorImage;

    }


    public String getColorName() {
        return mColorName;
    }


    public int getColorImage() {

        return mColorImage;
    }


}
