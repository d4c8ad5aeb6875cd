/*
 * Resolves the server URLs the app uses, preferring addresses stored in preferences under
 * "extraApi" and "extraUrl" over the built-in defaults. It also lists the endpoint names that
 * RequestSender sends as the request type.
 */
package app.network;

import android.content.Context;

import com.evvodor.ninemenmorrisgame.common.PrefsHelper;

public class ApiConfig {
    public static String baseUrl = "https://backend.example";
    /**
     * Computed once at class load from baseUrl's initial value, so reassigning baseUrl later does
     * not change apiUrl.
     */
    public static String apiUrl = baseUrl + "/doz9_3.php";

    public static String getApiUrl(Context context) {
        String ipAddress = PrefsHelper.getString(context, "extraApi");
        // Only a null result falls back to the default; any other stored value is used with the
        // script path appended.
        if (ipAddress != null) {
            return ipAddress + "/doz9_3.php";
        }

        return apiUrl;
    }

    public static String getBaseUrl(Context context) {
        String ipAddress = PrefsHelper.getString(context, "extraUrl");
        // Unlike getApiUrl, the stored address is returned as is, with nothing appended.
        if (ipAddress != null) {
            return ipAddress;
        }

        return baseUrl;
    }

    public enum Endpoint {
        Users_Get_User,
        Users_SIGNUP,
        Users_FCMTOKEN,
        Users_Login,
        REKLAM,
        PROFILE,
        Users_RANDOM,
        RECORD,
        Wikipedia,
        Users_CHANGENAME,
        ROBOTCROSS,
        BLOCK,
        SAVEWORD,
        DELETEWORD,
        BEST24,
        ONLINE,
        COINS,
        CONSUM,
        BUYCOINS,
        DELBLOCK,
        PROFILEDOT,
        DOTRECORDS,
        ONLINEDOT,
        FRIENDLIST,
        DELFRIEND,
        FRIEND,
        DOTBEST24,
        CURRENTLIG,
        OLDLIG,
        Users_CHAT,
        SEND_REPORT,
        FRIEND1,
        BLOCKLIST,
        SHOWVIDEO,
        BUY_CHAT_EMOJI,
        EXTRA_NET,
        SHP
    }
}
