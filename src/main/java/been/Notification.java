/*
 * Holds a message, a type and a date as three strings declared on one line; the type is free text,
 * with no fixed set of values enforced.
 */
package been;

public class Notification {
    public String getmStrMsg() {
        return mStrMsg;
    }

    public void setmStrMsg(String mStrMsg) {
        this.mStrMsg = mStrMsg;
    }

    public String getmStrType() {
        return mStrType;
    }

    public void setmStrType(String mStrType) {
        this.mStrType = mStrType;
    }

    public String getmStrDate() {
        return mStrDate;
    }

    public void setmStrDate(String mStrDate) {
        this.mStrDate = mStrDate;
    }

    String mStrMsg, mStrType, mStrDate;

}
