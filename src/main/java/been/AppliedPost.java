/*
 * Holds one assignment record together with a proposal made on it, as plain mutable text fields
 * read and written through paired getters and setters. No method validates, parses or combines
 * values: each setter stores the given reference and each getter returns it, so every field is
 * null until its setter runs. The class keeps Object's equals and hashCode, so two instances with
 * identical fields still compare unequal and count as separate keys in a hash-based collection.
 */
package been;

public class AppliedPost {

    /**
     * Fields have package access, so other classes in package been can read or write them directly
     * without going through the setters.
     */
    String mStrAssignmentId;
    String mStrProposalId;
    String mStrAssignmentTitle;
    String mStrAssignmentDescription;
    String mStrAssignmentLocation;
    String mStrAssignmentSkills;
    String mStrEmailId;
    String mStrPhoneNo;
    /**
     * The budget and both dates are kept as unparsed strings; no number or date format is checked
     * here, so any arithmetic or date ordering must parse them where they are used.
     */
    String mStrBudget;
    String mStrPostedDate;
    String mStrEventDate;
    String mStrFreebiding;

    public String getmStrFreebiding() {
        return mStrFreebiding;
    }

    public void setmStrFreebiding(String mStrFreebiding) {
        this.mStrFreebiding = mStrFreebiding;
    }

    public String getmStrBudget() {
        return mStrBudget;
    }

    public void setmStrBudget(String mStrBudget) {
        this.mStrBudget = mStrBudget;
    }

    public String getmStrPostedDate() {
        return mStrPostedDate;
    }

    public void setmStrPostedDate(String mStrPostedDate) {
        this.mStrPostedDate = mStrPostedDate;
    }

    public String getmStrEventDate() {
        return mStrEventDate;
    }

    public void setmStrEventDate(String mStrEventDate) {
        this.mStrEventDate = mStrEventDate;
    }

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

    /**
     * The proposal count is text as well, so comparing two counts as strings would put "10" before
     * "9".
     */
    public String getmStrProposalCount() {
        return mStrProposalCount;
    }

    public void setmStrProposalCount(String mStrProposalCount) {
        this.mStrProposalCount = mStrProposalCount;
    }

    String mStrProposalCount;

    public String getmStrAssignmentTitle() {
        return mStrAssignmentTitle;
    }

    public void setmStrAssignmentTitle(String mStrAssignmentTitle) {
        this.mStrAssignmentTitle = mStrAssignmentTitle;
    }

    public String getmStrAssignmentDescription() {
        return mStrAssignmentDescription;
    }

    public void setmStrAssignmentDescription(String mStrAssignmentDescription) {
        this.mStrAssignmentDescription = mStrAssignmentDescription;
    }

    public String getmStrAssignmentLocation() {
        return mStrAssignmentLocation;
    }

    public void setmStrAssignmentLocation(String mStrAssignmentLocation) {
        this.mStrAssignmentLocation = mStrAssignmentLocation;
    }

    public String getmStrAssignmentSkills() {
        return mStrAssignmentSkills;
    }

    public void setmStrAssignmentSkills(String mStrAssignmentSkills) {
        this.mStrAssignmentSkills = mStrAssignmentSkills;
    }

    public String getmStrProposalId() {
        return mStrProposalId;
    }

    public void setmStrProposalId(String mStrProposalId) {
        this.mStrProposalId = mStrProposalId;
    }

    public String getmStrAssignmentId() {
        return mStrAssignmentId;
    }

    public void setmStrAssignmentId(String mStrAssignmentId) {
        this.mStrAssignmentId = mStrAssignmentId;
    }

    public String getmStrProposalDate() {
        return mStrProposalDate;
    }

    public void setmStrProposalDate(String mStrProposalDate) {
        this.mStrProposalDate = mStrProposalDate;
    }

    public String getmStrProposalDescription() {
        return mStrProposalDescription;
    }

    public void setmStrProposalDescription(String mStrProposalDescription) {
        this.mStrProposalDescription = mStrProposalDescription;
    }

    /**
     * The proposal fields sit beside the assignment fields, yet nothing links them; keeping an
     * assignment id and a proposal id consistent is left to whoever fills the object.
     */
    String mStrProposalDate;
    String mStrProposalDescription;
    String mStrPostedBy;

    public String getmStrPostedBy() {
        return mStrPostedBy;
    }

    public void setmStrPostedBy(String mStrPostedBy) {
        this.mStrPostedBy = mStrPostedBy;
    }
}
