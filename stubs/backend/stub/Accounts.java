package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/** Backend calls of LoginService.svc and CommonService.svc/GetClientResources: versions, accounts, links. */
class Accounts {

    static void register(Map<String, Backend.Call> calls) {
        calls.put("LoginService.svc/getVersion", Accounts::getVersion);
        calls.put("CommonService.svc/GetClientResources", r -> Backend.result("GetClientResources", Backend.data.get("clientResources")));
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
