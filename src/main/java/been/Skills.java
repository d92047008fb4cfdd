/*
 * Represents one skill as an id, a category id and a name, all strings; nothing here checks that
 * the category id matches any category.
 */
package been;

public class Skills {


    public String getmStrSkillId() {
        return mStrSkillId;
    }

    public void setmStrSkillId(String mStrSkillId) {
        this.mStrSkillId = mStrSkillId;
    }

    public String getmStrCategoryId() {
        return mStrCategoryId;
    }

    public void setmStrCategoryId(String mStrCategoryId) {
        this.mStrCategoryId = mStrCategoryId;
    }

    public String getmStrName() {
        return mStrName;
    }

    public void setmStrName(String mStrName) {
        this.mStrName = mStrName;
    }

    /**
     * Ids are strings, so comparing them needs equals rather than ==.
     */
    String mStrSkillId;
    String mStrCategoryId;
    String mStrName;

}
