/*
 * Shows a fixed set of 47 question-and-answer entries in a scrolling list inside a Fragment. Each
 * time the fragment builds its view, onCreateView empties the shared static list, refills it
 * through initData, and hands that same list object to a FaqList adapter on the ListView. The
 * entries exist only as string literals in code, so changing the content means editing initData.
 * newInstance builds the fragment with an integer stored in its argument bundle, and onCreateView
 * then supplies the view when the framework asks for it.
 */
package com.miberen;

import adapter.FaqList;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import been.FAQ;

import java.util.ArrayList;

/**
 * A Fragment that inflates its own layout and fills a ListView from in-code data. It keeps no
 * state between views beyond the static list and the ListView reference.
 */
public class FragmentFAQ extends Fragment {

    /**
     * Static, so one list is shared by every instance of this fragment and outlives any single
     * view. Its contents are whatever the most recent onCreateView produced, and callers outside
     * the class can reach the same object through this public field.
     */
    public static ArrayList<FAQ> list = new ArrayList<>();
    /**
     * Set in onCreateView from the inflated layout. It is null before the first view is created,
     * so code that runs earlier must not touch it.
     */
    ListView mListChat;

    /**
     * Builds the view in a fixed order: inflate, clear the list, find the ListView, fill the list,
     * then attach the adapter. Clearing has to come before initData because initData only appends.
     * Without the clear, every re-creation of the view, such as returning to the fragment or
     * rotating the screen, would stack another 47 copies onto the static list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself. The container is passed only so the root's layout parameters resolve
        // against it. Passing true would give the view a parent twice.
        View view = inflater.inflate(R.layout.fragment_faq, container, false);
        // Empties the shared list so the following initData call leaves exactly 47 entries. On the
        // first call the list is already empty and the clear does nothing.
        list.clear();

        // Looks the ListView up in the freshly inflated view rather than in the activity, so the
        // result comes from this fragment's own layout.
        mListChat = view.findViewById(R.id.mListChat);

        // Fills the list before any adapter sees it. The code sends no change notification
        // afterwards, so the data must be complete at this point.
        initData();

        // The adapter gets the static list object itself, together with the hosting activity as
        // its context. getActivity() is non-null here because onCreateView runs while the fragment
        // is attached.
        FaqList faqList = new FaqList(getActivity(), list);
        mListChat.setAdapter(faqList);

        // setNestedScrollingEnabled does not exist below API 21. The version check keeps older
        // devices from failing with a missing-method error, and on those devices the list simply
        // scrolls without nested-scroll cooperation with its parent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // For Android API 21 or higher
            mListChat.setNestedScrollingEnabled(true);
        }
        // Returning the view hands it to the framework, which attaches it to the container that
        // was passed in.
        return view;
    }

    /**
     * Static factory. Storing the value in the argument bundle, rather than in a constructor
     * parameter, lets it survive the framework re-creating the fragment through its no-argument
     * constructor. The fragment shown here never reads the stored value back.
     */
    public static FragmentFAQ newInstance(int page) {
        Bundle args = new Bundle();
        // The key "page" is the only name under which the value can be read back from
        // getArguments().
        args.putInt("page", page);
        FragmentFAQ fragment = new FragmentFAQ();
        // Arguments are attached before the instance is returned, so they are in place before the
        // fragment is ever added or its state saved.
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Appends all 47 entries to the static list without clearing it first. Any caller other than
     * onCreateView must clear the list before calling this, or the entries will be duplicated. The
     * display order is the order of the add calls.
     */
    public void initData() {

        // Each entry follows the same three steps: create a new FAQ, set its question and answer,
        // append it. Every entry is a separate object, so editing one never affects another.
        FAQ faq01 = new FAQ();
        // The "Q1." numbering is part of the literal text and is not computed from list position.
        // Reordering or removing add calls leaves the visible numbers out of sequence unless the
        // strings are renumbered by hand.
        faq01.setmStrQuestion("Q1. What is the photographer registration process at Snapvora.example?");
        // Adjacent literals joined with + are folded into a single constant when compiled. The
        // embedded \n\n pair puts a blank line between the two paragraphs of this answer.
        faq01.setmStrAns("A. You need to go to snapvora.example, sign up, create your profile and portfolio by" +
                " uploading pictures. You can create different albums. Each album will be treated as a different" +
                " category. For example, if you are into wedding and maternity photography, you can create one" +
                " album for wedding and one for maternity. There is no maximum limit on the number of albums or" +
                " pictures that can be uploaded but upload a minimum of 5 pictures(from each of the shoots) in each" +
                " album. Also, put up a profile picture to make your profile look more attractive.\n" +
                "\n" +
                "Once we receive your profile, our verification team will review it on the basis of overall profile" +
                " completion, profile picture and no. of photos uploaded in each album. If the verification team finds" +
                " the profile to match the set criterias, the profile will be approved. Only after profile approval you " +
                "have an option to go for subscription plans and assignment plans.");
        // The order of the add calls sets the display order, so this entry shows first.
        list.add(faq01);

        FAQ faq02 = new FAQ();
        faq02.setmStrQuestion("Q2. Do I Need to Pay Anything to Sign Up at Snapvora.example?");
        faq02.setmStrAns("A. No, as a photographer or as a client, you don't need to pay any money on sign" +
                " up or during any stage of the registration process.");
        list.add(faq02);


        FAQ faq03 = new FAQ();
        faq03.setmStrQuestion("Q3. How much time does it take for the profile to be approved?");
        faq03.setmStrAns("A. It only takes up to 48 hours for the profile to be reviewed and approved" +
                " if found in line with the set criterias.");
        list.add(faq03);


        FAQ faq04 = new FAQ();
        faq04.setmStrQuestion("Q4. How will I know if my profile has any issues and is not approved?");
        faq04.setmStrAns("A. You will get a call from the photographer verification team and you will be" +
                " guided regarding the completion of the profile");
        list.add(faq04);


        // The one-album minimum here matches the album rule in the first answer. Content that
        // repeats a rule across entries has to be edited together.
        FAQ faq05 = new FAQ();
        faq05.setmStrQuestion("Q5. How many albums should I create?");
        faq05.setmStrAns("A. You can create as many albums as you want. There is no limit. For" +
                " profile approval, at least one album is required.");
        list.add(faq05);


        // The five-photo minimum per album repeats the figure given in the first answer. A change
        // to the rule needs both texts updated.
        FAQ faq06 = new FAQ();
        faq06.setmStrQuestion("Q6. How many photos should I upload?");
        faq06.setmStrAns("A. You can upload as many photos as you want. There is no limit. For" +
                " profile approval, at least 5 photos(from one shoot) in each album is required.");
        list.add(faq06);


        FAQ faq07 = new FAQ();
        faq07.setmStrQuestion("Q7. How can I upload videos?");
        faq07.setmStrAns("A. For now, you cannot upload the videos on Snapvora. This feature" +
                " will be available soon.");
        list.add(faq07);


        FAQ faq08 = new FAQ();
        faq08.setmStrQuestion("Q8. How does Snapvora protects my data/pictures?");
        faq08.setmStrAns("A. We follow the standard security procedures and do everything possible" +
                " to ensure that your data and pictures are not accessed unethically. Still it is " +
                "recommended that the pictures should always have a watermark.");
        list.add(faq08);


        FAQ faq09 = new FAQ();
        faq09.setmStrQuestion("Q9. Is there a limit on the size of picture that can be uploaded?");
        faq09.setmStrAns("A. No. There is no limit on the size of the pictures that can be uploaded.");
        list.add(faq09);


        FAQ faq10 = new FAQ();
        faq10.setmStrQuestion("Q10. Do I need to verify my identity?");
        faq10.setmStrAns("A. Yes, you will be asked for OTP while signing up. It keeps snapvora.example safe" +
                " for all users.");
        list.add(faq10);


        FAQ faq11 = new FAQ();
        faq11.setmStrQuestion("Q11. What is Snapvora's take on an ideal profile?");
        faq11.setmStrAns("A. It has to be kept in mind that approved profiles on snapvora.example are " +
                "visible to the world. It is a public profile of the photographer. We recommend that you " +
                "create albums for all the genres/categories of photography you are into. Put as many " +
                "pictures as possible to showcase your talent in each album. Make sure only edited and " +
                "best of your pictures are uploaded with a water mark. Do not put photos which are not " +
                "clicked by you as it will result in copyright infringement and will attract legal actions.");
        list.add(faq11);


        FAQ faq12 = new FAQ();
        faq12.setmStrQuestion("Q12. What is an enquiry?");
        faq12.setmStrAns("A. An enquiry is when a user enquires about photography services with Snapvora.");
        list.add(faq12);


        FAQ faq13 = new FAQ();
        faq13.setmStrQuestion("Q13. What is an assignment?");
        faq13.setmStrAns("A. An assignment is a confirmed enquiry. It is a project or an event for which the" +
                " client is looking for a photographer or videographer or a team of photographers & " +
                "videographers");
        list.add(faq13);

        // Restates the definitions from the two entries just before it, so a change to either
        // definition should carry over here.
        FAQ faq14 = new FAQ();
        faq14.setmStrQuestion("Q14. What is the difference between enquiry and assignment?");
        faq14.setmStrAns("A. A confirmed/quality checked enquiry is called an assignment.");
        list.add(faq14);


        FAQ faq15 = new FAQ();
        faq15.setmStrQuestion("Q15. What is an application?");
        faq15.setmStrAns("A. Application is the credit that you buy to apply on an assignment.");
        list.add(faq15);


        // The "up to 5" photographers per assignment is separate from the "at least 5" reports
        // needed for a return in the twentieth entry. The two numbers are independent figures in
        // the text.
        FAQ faq16 = new FAQ();
        faq16.setmStrQuestion("Q16. One assignment is shared with how many photographers.");
        faq16.setmStrAns("A. The contact details of one assignment are shared with up to 5 photographers.");
        list.add(faq16);


        FAQ faq17 = new FAQ();
        faq17.setmStrQuestion("Q17. How do you quality check the assignments?");
        faq17.setmStrAns("A. Once we receive an enquiry, our quality assurance team calls the enquiry" +
                " to check if it is genuine or not. We come across people who never pick up the call or " +
                "who are photographers themselves or who have just enquired but are not looking for any " +
                "photography services at the moment. We do not forward such enquiries to the photographers. " +
                "While checking the genuineness we also take each and every detail from the clients like their" +
                " budget, event date, event location, the specific functions, timings, if they require only" +
                " photography or both photography and videography. We capture all the details which are " +
                "required by the photographer and we share the assignment along with all these details.");
        list.add(faq17);


        // The question spans two concatenated literals, which the compiler folds into one string.
        FAQ faq18 = new FAQ();
        faq18.setmStrQuestion("Q18. What happens if the client doesn't pick my call or doesn't" +
                " respond to my messages? Will this be counted as an application?");
        faq18.setmStrAns("A. It is upto the photographer and the client to connect and Snapvora has no" +
                " role after the contact details of the assignment has been shared. Yes, even if the" +
                " client doesn't pick the call or respond to your messages, it will be counted as one application.");
        list.add(faq18);


        FAQ faq19 = new FAQ();
        faq19.setmStrQuestion("Q19. What steps Snapvora takes to increase the response rate of the clients?");
        faq19.setmStrAns("A. Snapvora captures the preferred time to be contacted from the client and" +
                " suggests you to contact the client at his preferred time. Also we suggest you to call at" +
                " different times within the specified time period to increase the call pickup rate. The " +
                "profiles of the photographers on snapvora and the photographer's contact details are also shared" +
                " with the client so that the client also has an option to call back the photographers.");
        list.add(faq19);


        FAQ faq20 = new FAQ();
        faq20.setmStrQuestion("Q20. What happens if the assignment turns out to be fake?");
        faq20.setmStrAns("A. The quality assurance team calls each and every enquiry to check if it is genuine" +
                " or not. However, if at least 5 photographers who have applied on the assignment come back to" +
                " us with the same information, the quality assurance team will call the client again and check." +
                " In case it turns out to be fake, necessary provisions will be made to return the enquiry. For the" +
                " enquiry to be returned, it is necessary that at least 5 photographers must apply and inform about the incident.");
        list.add(faq20);


        // The claim of no commission appears again in the next entry and in the twenty-seventh.
        // Changing the commission policy means editing all three answers.
        FAQ faq21 = new FAQ();
        faq21.setmStrQuestion("Q21. How will I get paid for the assignment I do?");
        faq21.setmStrAns("A. You and the client need to discuss and decide that. Snapvora doesn't play any role" +
                " in client payments and also takes no commission from photographers.");
        list.add(faq21);


        FAQ faq22 = new FAQ();
        faq22.setmStrQuestion("Q22. Do I need to pay a commission to Snapvora if I complete an assignment?");
        faq22.setmStrAns("A. No. Snapvora doesn't charge any commission. We just connect photographers to clients and vice versa.");
        list.add(faq22);


        FAQ faq23 = new FAQ();
        faq23.setmStrQuestion("Q23. Can I take up assignments outside my city?");
        faq23.setmStrAns("A. You can take assignments on the basis of your liking. If you want only city-based" +
                " assignments, you can do that. In contrast, if you want assignments from all over India, you can do" +
                " that too. You have complete control.");
        list.add(faq23);


        FAQ faq24 = new FAQ();
        faq24.setmStrQuestion("Q24. In how many cities Snapvora will get assignments for me?");
        faq24.setmStrAns("A. Currently, Snapvora will get you assignments from 5 cities namely, Bangalore, " +
                "Chennai, Delhi, Kolkata & Mumbai.");
        list.add(faq24);


        FAQ faq25 = new FAQ();
        faq25.setmStrQuestion("Q25. What is the limit on no. of assignments I can apply on in a day?");
        faq25.setmStrAns("A. There is no limit.");
        list.add(faq25);


        FAQ faq26 = new FAQ();
        faq26.setmStrQuestion("Q26. Can clients directly contact me on Snapvora?");
        faq26.setmStrAns("A. Yes, your profile will always be visible to the clients and they can directly" +
                " connect with you over chat on the platform.");
        list.add(faq26);


        FAQ faq27 = new FAQ();
        faq27.setmStrQuestion("Q27. I would not like to pay up front and I will give the company a " +
                "commission on the assignments done. Will that work?");
        faq27.setmStrAns("A. Sorry, Snapvora does not charge any commission and we don't work on such model.");
        list.add(faq27);


        FAQ faq28 = new FAQ();
        faq28.setmStrQuestion("Q28. How can I be sure that I will be paid for an assignment I take up via Snapvora?");
        faq28.setmStrAns("A. You have to see to the payment security yourself. We are not a mediator. A smart" +
                " way would be to seek quick or advance payments.");
        list.add(faq28);


        FAQ faq29 = new FAQ();
        faq29.setmStrQuestion("Q29. Do you provide any free assignments?");
        faq29.setmStrAns("A. Yes we provide free assignments from time to time as and when we may think fit.");
        list.add(faq29);


        FAQ faq30 = new FAQ();
        faq30.setmStrQuestion("Q30. What if none of the assignments are finalised?");
        faq30.setmStrAns("A. We do not guarantee any conversions on assignments. It is something totally between the photographer and the client.");
        list.add(faq30);


        // The subscription entries from here through the thirty-eighth describe one plan and
        // depend on each other's numbers.
        FAQ faq31 = new FAQ();
        faq31.setmStrQuestion("Q31. When will my subscription start?");
        faq31.setmStrAns("A. The subscription will start immediately after we receive the payment.");
        list.add(faq31);


        FAQ faq32 = new FAQ();
        faq32.setmStrQuestion("Q32. How many assignments will I receive in premium subscription?");
        faq32.setmStrAns("A. You will reveive all the assignments that we will forward. It is an open platform.");
        list.add(faq32);


        FAQ faq33 = new FAQ();
        faq33.setmStrQuestion("Q33. How many free assignments do I get under premium subscription?");
        faq33.setmStrAns("A. You get unlimited free assignments under premium subscription.");
        list.add(faq33);


        FAQ faq34 = new FAQ();
        faq34.setmStrQuestion("Q34. What if I need to apply on Non-Free/Paid assignments?");
        faq34.setmStrAns("A. You need to buy an additional assignment plan to apply on Non-Free/Paid assignments.");
        list.add(faq34);


        // The monthly price here is tied to the yearly total in the thirty-seventh entry. For
        // example, 99 × 12 = 1188, so changing one figure without the other makes the answers
        // contradict each other.
        FAQ faq35 = new FAQ();
        faq35.setmStrQuestion("Q35. What are the charges for premium subscription?");
        faq35.setmStrAns("A.The charges for premium subscription are Rs.99 per month inclusive of GST.");
        list.add(faq35);


        // States annual billing, which matches both the yearly total in the thirty-seventh entry
        // and the one-year validity in the thirty-eighth.
        FAQ faq36 = new FAQ();
        faq36.setmStrQuestion("Q36. Is the premium subscription billed monthly or annually?");
        faq36.setmStrAns("A. The premium subscription is billed annually. This is to make the process hassle free.");
        list.add(faq36);


        // The amount 1188 equals twelve months at the 99 quoted in the thirty-fifth entry.
        FAQ faq37 = new FAQ();
        faq37.setmStrQuestion("Q37. How much do I need to pay for the premium subscription?");
        faq37.setmStrAns("A. You need to pay Rs.1188 inclusive of GST for premium subscription.");
        list.add(faq37);


        // The one-year validity matches the annual billing described two entries earlier.
        FAQ faq38 = new FAQ();
        faq38.setmStrQuestion("Q38. What is the validity of premium subscription?");
        faq38.setmStrAns("A. The validity of premium subscription is 1 year.");
        list.add(faq38);


        FAQ faq39 = new FAQ();
        faq39.setmStrQuestion("Q39. What is the refund policy in case the" +
                " quality of assignments is not up to the mark?");
        faq39.setmStrAns("A. There is no refund policy. We quality check all the assignments over a call and hence make sure that there is zero percent error.");
        list.add(faq39);


        // The definition of free assignments links to the application credit described in the
        // fifteenth entry.
        FAQ faq40 = new FAQ();
        faq40.setmStrQuestion("Q40. What are free assignments?");
        faq40.setmStrAns("A. Free assignments are those for which application balance is not required.");
        list.add(faq40);


        FAQ faq41 = new FAQ();
        faq41.setmStrQuestion("Q41. How Snapvora decides if an assignment will be free or not.");
        faq41.setmStrAns("A. Assignments which we may think fit from time to time.");
        list.add(faq41);


        FAQ faq42 = new FAQ();
        faq42.setmStrQuestion("Q42. How can I pay for the subscription?");
        faq42.setmStrAns("A. You can make payments through Credit/Debit Cards, Net Banking, Wallets(Freecharge," +
                " Ola Money, PayZapp) and UPI.");
        list.add(faq42);


        // This is the longest answer and is built from many concatenated literals. Its paragraphs
        // are separated by \n\n pairs inside the strings.
        FAQ faq43 = new FAQ();
        faq43.setmStrQuestion("Q43. What happens if my account is deducted and the payment is not done?");
        // The \" escapes put literal double quotes around the sample bank statement wording
        // without ending the Java string.
        faq43.setmStrAns("A. In case of a failed payment, the payment gateway company hit the bank servers at regular " +
                "intervals. If they receive a successful callback, then you will receive a mail from the payment gateway " +
                "company intimating you with the status.\n\nIf your bank does not authorize the payment within 7 days, " +
                "the amount will be refunded back to your account by your issuing bank.\n\nIf there is a delay in the auto-refund, " +
                "you will have to escalate the issue with your issuing bank and your bank should be able to assist you on the " +
                "retrieval of the funds. You may submit your bank statement as proof for the debit, stating \"Money has been debited " +
                "from my account and I have not received services/product and not got a refund\". \n\nPlease note this can be done " +
                "only by the customer as the bank takes the request only by the account holder.");
        list.add(faq43);


        FAQ faq44 = new FAQ();
        faq44.setmStrQuestion("Q44. What is a Assignment plan?");
        faq44.setmStrAns("A. Assignment plan is a plan for photographers who are looking to apply on paid assignments.");
        list.add(faq44);


        FAQ faq45 = new FAQ();
        faq45.setmStrQuestion("Q45. Can I directly go for the assignments plan without taking the premium subscription?");
        faq45.setmStrAns("A. Yes. You can opt either of the two or both at a time. Both plans have their own benifits.");
        list.add(faq45);


        // The plan lines are separated by \n, with \n\n after the intro line. The 360-day term
        // here must stay consistent with the expiry rule in the next entry.
        FAQ faq46 = new FAQ();
        faq46.setmStrQuestion("Q46. What are the available Assignment plans?");
        faq46.setmStrAns("A. Currently there are two Assignment plans available - \n\n" +
                "Advanced - 30 Applications, 360 Days - Rs.1999 \n" +
                "Ultimate - 360 Applications, 360 Days - Rs.19999");
        list.add(faq46);

        // The final entry. Its 360-day limit repeats the plan term from the previous answer, and
        // expiry is whichever comes first: the end of that term or the last application used.
        FAQ faq47 = new FAQ();
        faq47.setmStrQuestion("Q47. How does the Assignment Plan expires?");
        faq47.setmStrAns("A. Assignment" +
                " plan will expire either after 360 days or when the total no. of applications are exhausted, " +
                "whichever comes early.");
        // After this add the method has appended 47 entries. When called from onCreateView just
        // after the clear, that leaves the list holding exactly those 47.
        list.add(faq47);


    }
}
