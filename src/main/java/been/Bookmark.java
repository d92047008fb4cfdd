/*
 * Carries one bookmarked post as a flat set of string fields with matching getters and setters and
 * no other logic. Fields start null and each setter simply replaces the stored reference, with no
 * checks. Because equals is not overridden, two bookmarks with the same assignment id are distinct
 * objects, and a list of them can hold both unless callers compare the id themselves.
 */
package been;

public class Bookmark {


    public String getmStrFreeBidding() {
        return mStrFreeBidding;
    }

    public void setmStrFreeBidding(String mStrFreeBidding) {
        this.mStrFreeBidding = mStrFreeBidding;
    }

    /**
     * Package-level fields let any class in been bypass the setters.
     */
    String mStrFreeBidding;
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

    public String getmStrPostDescription() {
        return mStrPostDescription;
    }

    public void setmStrPostDescription(String mStrPostDescription) {
        this.mStrPostDescription = mStrPostDescription;
    }

    String mStrPostTitle;
    String mStrPostDescription;
    /**
     * Budget, posted-on and event date are free text; no format is enforced on them.
     */
    String mStrBudget;

    public String getmPostBy() {
        return mPostBy;
    }

    public void setmPostBy(String mPostBy) {
        this.mPostBy = mPostBy;
    }

    public String getmPostedOn() {
        return mPostedOn;
    }

    public void setmPostedOn(String mPostedOn) {
        this.mPostedOn = mPostedOn;
    }

    String mPostBy;
    String mPostedOn;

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
    /**
     * mStrApplied is held as text, so code reading it must compare string values and allow for
     * null when it was never set.
     */
    String mStrApplied;


    public String getmStrBudget() {
        return mStrBudget;
    }

    public void setmStrBudget(String mStrBudget) {
        this.mStrBudget = mStrBudget;
    }

    String mStrPhoneNo;
    String mStrEmailId;
    /**
     * The proposal count is text too, so numeric ordering needs parsing first: as strings, "10"
     * sorts before "9".
     */
    String mStrProposalCount;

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

    public String getmStrProposalCount() {
        return mStrProposalCount;
    }

    public void setmStrProposalCount(String mStrProposalCount) {
        this.mStrProposalCount = mStrProposalCount;
    }





}
