/*
 * Describes a single post as string fields reached through getter and setter pairs, with no
 * validation, conversion or derived values. Every field is null until set, and each setter
 * overwrites the stored reference. The field set overlaps Bookmark's, but the two classes share no
 * type, so moving data between them is a field-by-field copy.
 */
package been;

public class NewPost {

    /**
     * Package-private fields are reachable directly from other classes in been, skipping the
     * setters.
     */
    String mStrAssignmentId;

    public String getmStrAssignmentId() {
        return mStrAssignmentId;
    }

    public void setmStrAssignmentId(String mStrAssignmentId) {
        this.mStrAssignmentId = mStrAssignmentId;
    }

    public String getmStrPostTitle() {
        return mStrPostTitle;
    }

    public void setmStrPostTitle(String mStrPostTitle) {
        this.mStrPostTitle = mStrPostTitle;
    }

    public String getmStrDescription() {
        return mStrDescription;
    }

    public void setmStrDescription(String mStrDescription) {
        this.mStrDescription = mStrDescription;
    }

    String mStrPostTitle;
    String mStrDescription;

    public String getmStrUserName() {
        return mStrUserName;
    }

    public void setmStrUserName(String mStrUserName) {
        this.mStrUserName = mStrUserName;
    }

    String mStrUserName;
    /**
     * mStrToDate and mStrEventDate are separate text values; nothing checks their format or that
     * one comes before the other.
     */
    String mStrToDate;

    public String getmStrToDate() {
        return mStrToDate;
    }

    public void setmStrToDate(String mStrToDate) {
        this.mStrToDate = mStrToDate;
    }

    public String getmStrEventDate() {
        return mStrEventDate;
    }

    public void setmStrEventDate(String mStrEventDate) {
        this.mStrEventDate = mStrEventDate;
    }

    String mStrEventDate;

    public String getmStrLocation() {
        return mStrLocation;
    }

    public void setmStrLocation(String mStrLocation) {
        this.mStrLocation = mStrLocation;
    }

    public String getmStrSkills() {
        return mStrSkills;
    }

    public void setmStrSkills(String mStrSkills) {
        this.mStrSkills = mStrSkills;
    }

    public String getmStrApplied() {
        return mStrApplied;
    }

    public void setmStrApplied(String mStrApplied) {
        this.mStrApplied = mStrApplied;
    }

    String mStrLocation;
    String mStrSkills;
    String mStrApplied;


    public String getmStrBudget() {
        return mStrBudget;
    }

    public void setmStrBudget(String mStrBudget) {
        this.mStrBudget = mStrBudget;
    }

    String mStrPhoneNo;
    String mStrEmailId;
    String mStrBudget;

    public String getmStrPhoneNo() {
        return mStrPhoneNo;
    }

    public void setmStrPhoneNo(String mStrPhoneNo) {
        this.mStrPhoneNo = mStrPhoneNo;
    }

    public String getmStrEmailId() {
        return mStrEmailId;
    }

    public void setmStrEmailId(String mStrEmailId) {
        this.mStrEmailId = mStrEmailId;
    }

    public String getmStrIsBookmarked() {
        return mStrIsBookmarked;
    }

    public void setmStrIsBookmarked(String mStrIsBookmarked) {
        this.mStrIsBookmarked = mStrIsBookmarked;
    }

    /**
     * This value is a String, not a boolean, so readers compare text and must handle null when it
     * was never set.
     */
    String mStrIsBookmarked;

    String mStrProposalCount;

    public String getmStrProposalCount() {
        return mStrProposalCount;
    }

    public void setmStrProposalCount(String mStrProposalCount) {
        this.mStrProposalCount = mStrProposalCount;
    }

    /**
     * As with the other fields there is no default here; an unset value reads back as null.
     */
    String mStrFreeBidding;

    public String getmStrFreeBidding() {
        return mStrFreeBidding;
    }

    public void setmStrFreeBidding(String mStrFreeBidding) {
        this.mStrFreeBidding = mStrFreeBidding;
    }
}
