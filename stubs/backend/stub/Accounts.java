package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/** Backend calls of LoginService.svc and CommonService.svc/GetClientResources: versions, accounts, links. */
class Accounts {

    static void register(Map<String, Backend.Call> calls) {
        calls.put("LoginService.svc/getVersion", Accounts::getVersion);
        calls.put("CommonService.svc/GetClientResources", r -> Backend.result("GetClientResources", Backend.data.get("clientResources")));
        calls.put("LoginService.svc/logins", Accounts::logins);
        calls.put("LoginService.svc/getAppConfigData", Accounts::getAppConfigData);
        calls.put("LoginService.svc/forgotPassword", Accounts::forgotPassword);
        calls.put("ApplService.svc/GetAdmAppConfigMst", r -> Backend.result("GetAdmAppConfigMst", Backend.str(Backend.data.getAsJsonObject("links"), Backend.str(r, "key"))));
    }

    /** The user with this value under the key, or null. */
    static JsonObject user(String key, String value) {
        for (JsonElement e : Backend.data.getAsJsonArray("users")) {
            if (Backend.str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A bare LoginData: IsValidUser "1" when name and password match an account, with its type and states. */
    private static JsonElement logins(JsonObject request) {
        JsonObject test = request.getAsJsonObject("test");
        String name = Backend.str(test, "Uname");
        JsonObject u = user("Uname", name);
        JsonObject o = versionCheck(Backend.str(test, "Version"));
        o.addProperty("Uname", name);
        o.addProperty("ResVersion", Backend.str(Backend.data.getAsJsonObject("clientResources"), "ResVersion"));
        if (u == null || !Backend.str(u, "Upwd").equals(Backend.str(test, "Upwd"))) {
            o.addProperty("IsValidUser", "0");
            return o;
        }
        o.addProperty("IsValidUser", "1");
        for (String key : new String[] {"UsrPK", "UsrType", "UsrActiveStatus", "UsrStatus"}) {
            o.addProperty(key, Backend.str(u, key));
        }
        return o;
    }

    /** {"ConfigData"}: the text stored under the setting name in "config". */
    private static JsonElement getAppConfigData(JsonObject request) {
        JsonObject o = new JsonObject();
        o.addProperty("ConfigData", Backend.str(Backend.data.getAsJsonObject("config"),
                Backend.str(request.getAsJsonObject("appConfigData"), "ConfigSetting")));
        return Backend.result("getAppConfigData", o);
    }

    /** Mails user name and password to the account with that mobile number (kept in "outbox"). */
    private static JsonElement forgotPassword(JsonObject request) {
        JsonObject u = user("Mobile", Backend.str(request, "mobileNo"));
        if (u == null) {
            return Backend.result("forgotPassword", "Please contact administrator");
        }
        if (!Backend.data.has("outbox")) {
            Backend.data.add("outbox", new JsonArray());
        }
        JsonObject mail = new JsonObject();
        mail.addProperty("To", Backend.str(u, "Email"));
        mail.addProperty("Uname", Backend.str(u, "Uname"));
        mail.addProperty("Upwd", Backend.str(u, "Upwd"));
        Backend.data.getAsJsonArray("outbox").add(mail);
        return Backend.result("forgotPassword", "Password has been sent to your Email address");
    }

    /** {"VersionUpdate","DownloadLink"}: "True" when the version sent is older than the current release. */
    static JsonObject versionCheck(String version) {
        JsonObject release = Backend.data.getAsJsonObject("version");
        JsonObject o = new JsonObject();
        o.addProperty("VersionUpdate", older(version, Backend.str(release, "Current")) ? "True" : "False");
        o.addProperty("DownloadLink", Backend.str(release, "DownloadLink"));
        return o;
    }

    private static JsonElement getVersion(JsonObject request) {
        return Backend.result("getVersion", versionCheck(Backend.str(request.getAsJsonObject("test"), "Version")));
    }

    /** Compares dotted version numbers part by part ("2.3" is older than "2.10"); an empty version is older. */
    static boolean older(String version, String current) {
        String[] a = version.split("\\."), b = current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length && !a[i].isEmpty() ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length && !b[i].isEmpty() ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x < y;
            }
        }
        return false;
    }
}
