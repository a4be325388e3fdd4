package util.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import d.b.k.g_2;

public class DialogUtils {

    // Показать алерт с сообщением
    public static void showAlert(Context context, String message) {
        g_2.a_2 builder = new g_2.a_2(context);
        builder.a.h = message; // message
        builder.a.m = "OK";
        builder.a.n = null;
        Log.d("message", "Showing alert dialog: " + message);
        builder.a().show(); // создаем и показываем
    }

    // Показать Snackbar (сообщение внизу экрана)
    @SuppressLint("WrongConstant")
    public static void showSnackbar(View view, String message) {
        // -1 is the Snackbar short-duration constant. The lint suppression is for passing it as a
        // raw number.
        Snackbar.h(view, message,
                -1)
                .i(); // показываем
    }
}
