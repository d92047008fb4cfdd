/*
 * Pairs one question with its answer as two strings, both null until set, with no other logic.
 */
package been;

public class FAQ {

    public String getmStrQuestion() {
        return mStrQuestion;
    }

    public void setmStrQuestion(String mStrQuestion) {
        this.mStrQuestion = mStrQuestion;
    }

    public String getmStrAns() {
        return mStrAns;
    }

    public void setmStrAns(String mStrAns) {
        this.mStrAns = mStrAns;
    }

    String mStrQuestion;
    String mStrAns;
}
