package helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;

import com.android.volley.VolleyError;
import com.miberen.LoginActivity;
import com.miberen.R;

import custom_view.TextViewRegular;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class CommonUtils {

    /** The one progress dialog that may be showing. */
    private static ProgressDialog mProgressDialog;

    public static void showPDialog(Context context) {
        closePDialog();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Please wait...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    public static void closePDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
    }

    public static void mShowAlert(String mStrMessage, Context context) {
        if (context == null) {
            return;
        }
        new AlertDialog.Builder(context).setMessage(mStrMessage).setPositiveButton("OK", null).show();
    }

    /** Shows the message in dialog_session_exp; its button closes it. */
    public static void showSessionExp(Context context, String mStrMessage) {
        final Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_session_exp);
        ((TextViewRegular) dialog.findViewById(R.id.mTxtTitle)).setText(R.string.app_name);
        ((TextViewRegular) dialog.findViewById(R.id.mTextMsg)).setText(mStrMessage);
        dialog.findViewById(R.id.mLayoutButtonSubscribe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /** Only a 401 means that the server no longer knows the session. */
    private static boolean sessionExpired(VolleyError error) {
        return error != null && error.networkResponse != null && error.networkResponse.statusCode == 401;
    }

    /** The alert for a failed request. */
    public static String errorMessage(VolleyError error) {
        return sessionExpired(error) ? "Session Expired. Please Login." : "Something went wrong";
    }

    /**
     * A 401 means the server no longer knows the session: the stored login is cleared and the
     * login screen opens. Any other error leaves the login as it is.
     */
    public static void expaireLogin(Context context, VolleyError error) {
        if (context == null || !sessionExpired(error)) {
            return;
        }
        PreferenceManager.setMIBERENAccessType(context, "0");
        PreferenceManager.setMIBERENAccessToken(context, "0");
        PreferenceManager.setPICNARAISLOGIN(context, "0");
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /** Turns the server's "yyyy-MM-dd" into a day such as "17 Dec 2026". */
    public static String mTogetDay(String mStrDate) throws ParseException {
        SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        in.setLenient(false);
        return new SimpleDateFormat("dd MMM yyyy", Locale.US).format(in.parse(mStrDate));
    }
}
