/*
 * Holds active and non-active variants of a color string and an image value for one menu entry,
 * with getters and setters only.
 */
package been;

public class SideMenu {

    String mColorActive;

    public Integer getmImageActive() {
        return mImageActive;
    }

    public void setmImageActive(Integer mImageActive) {
        this.mImageActive = mImageActive;
    }

    public Integer getmImageNonActive() {
        return mImageNonActive;
    }

    public void setmImageNonActive(Integer mImageNonActive) {
        this.mImageNonActive = mImageNonActive;
    }

    /**
     * The images are boxed Integers, so an unset one is null and unboxing it to int throws
     * NullPointerException.
     */
    Integer mImageActive;

    public String getmColorActive() {
        return mColorActive;
    }

    public void setmColorActive(String mColorActive) {
        this.mColorActive = mColorActive;
    }

    public String getmColorNonActive() {
        return mColorNonActive;
    }

    public void setmColorNonActive(String mColorNonActive) {
        this.mColorNonActive = mColorNonActive;
    }

    String mColorNonActive;
    Integer mImageNonActive;
}
