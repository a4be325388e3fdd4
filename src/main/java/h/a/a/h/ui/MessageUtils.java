package h.a.a.h.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertController;

import com.google.android.material.snackbar.Snackbar;

import d.b.k.g_2;

public class MessageUtils {
    public static void showAlert(Context context, String message) {
        g_2.a_2 builder = new g_2.a_2(context);
        AlertController.b_2 params = builder.a;
        params.h = message;
        params.m = "OK";
        params.n = null;
        // The message is logged under the tag "message" before the dialog is built and shown.
        Log.d("message", "Showing alert dialog: " + message);
        g_2 dialog = builder.a();
        dialog.show();
    }

    /**
     * The lint suppression covers the literal -1 passed as the third argument.
     */
    @SuppressLint("WrongConstant")
    public static void showSnackbar(View container, String message) {
        Snackbar.h(container, message, -1).i();
    }
}
