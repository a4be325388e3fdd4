/*
 * Two static helpers that show a short message: a modal alert with a single OK button, or a brief
 * snackbar attached to the given view.
 */
package util.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import androidx.appcompat.app.AlertDialog;

public class DialogUtils {

    // Показать алерт с сообщением
    public static void showAlert(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message); // message
        // A null listener means the button only closes the dialog.
        builder.setNeutralButton("OK", null);
        Log.d("message", "Showing alert dialog: " + message);
        builder.create().show(); // создаем и показываем
    }

    // Показать Snackbar (сообщение внизу экрана)
    @SuppressLint("WrongConstant")
    public static void showSnackbar(View view, String message) {
        // Snackbar uses the view to find a parent to show in; LENGTH_SHORT keeps the message up
        // only briefly.
        Snackbar.make(view, message,
                Snackbar.LENGTH_SHORT)
                .show(); // показываем
    }
}
