package zenrario.matka;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

/**
 * What the screens share: the backend's address, the "zenrario" preferences, logging and toasts.
 */
public class Common {
    /** The backend every request is sent to; it must end with a slash. Set by the base_url system property. */
    public static String baseUrl = System.getProperty("base_url", "http://localhost:8080/");

    private final Context context;

    public Common(Context context) {
        this.context = context;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public SharedPreferences getPreference() {
        return context.getSharedPreferences("zenrario", Context.MODE_PRIVATE);
    }

    public void printLog(String message) {
        Log.d("zenrario", message);
    }

    public void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
