// Stand-in for androidx.appcompat's AlertDialog under its obfuscated name a.b.k.b_2: only the members this app calls.
package a.b.k;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class b_2 {

    private b_2() {
    }

    /**
     * Alert dialog builder (AlertDialog.Builder). It hands every setting on to
     * android.app.AlertDialog.Builder.
     */
    public static class a_2 {

        private final AlertDialog.Builder builder;

        public a_2(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        /** Message text (setMessage). */
        public a_2 a(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        /** Message from a string resource (setMessage). */
        public a_2 a(int messageId) {
            builder.setMessage(messageId);
            return this;
        }

        /** Positive button with a string resource label (setPositiveButton). */
        public a_2 b(int textId, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textId, listener);
            return this;
        }

        /** Creates the dialog, shows it and returns it (show). */
        public AlertDialog c() {
            return builder.show();
        }
    }
}
