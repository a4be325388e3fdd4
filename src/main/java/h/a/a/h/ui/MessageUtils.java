/*
 * Shows short messages to the user, either as a modal dialog whose single OK button just dismisses
 * it, or as a brief Snackbar.
 */
package h.a.a.h.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;

public class MessageUtils {
    public static void showAlert(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setNeutralButton("OK", null);
        // Logged before the dialog is shown, so the message appears in the debug log even if
        // showing fails.
        Log.d("message", "Showing alert dialog: " + message);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @SuppressLint("WrongConstant")
    public static void showSnackbar(View container, String message) {
        // -1 is Snackbar.LENGTH_SHORT; passing the literal is what triggers the lint warning
        // suppressed above.
        Snackbar.make(container, message, -1).show();
    }
}
