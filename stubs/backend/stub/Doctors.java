package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneOffset;
import java.util.Map;

/**
 * Backend calls of the doctor search: countries, cities, areas and facility types (CommonService.svc),
 * clinics (FindDocService.svc), departments and doctors (ApnmntBookService.svc, AvailDocService.svc).
 * A filter that is "0" or missing means any.
 */
class Doctors {

    static void register(Map<String, Backend.Call> calls) {
        calls.put("CommonService.svc/BindCountryList", r -> Backend.result("BindCountryList", spinner("countries", null, "")));
        calls.put("CommonService.svc/BindCityList", r -> Backend.result("BindCityList", spinner("cities", "CountryId", Backend.str(r, "countryID"))));
        calls.put("CommonService.svc/BindAreaList", r -> Backend.result("BindAreaList", spinner("areas", "CityId", Backend.str(r, "CityPK"))));
        calls.put("CommonService.svc/BindFacilityList", r -> Backend.result("BindFacilityList", spinner("facilityTypes", null, "")));
        calls.put("FindDocService.svc/BindClinicList", r -> Backend.result("BindClinicList", clinics(Backend.str(r, "DptPk"),
                Backend.str(r, "cityPK"), Backend.str(r, "AreaPK"), Backend.str(r, "FlyPK"))));
        calls.put("ApnmntBookService.svc/DeparmentFitr", Doctors::departmentFilter);
        calls.put("ApnmntBookService.svc/DeparmentAll", r -> Backend.result("DeparmentAll", departments("", "", "")));
        calls.put("ApnmntBookService.svc/DoctrList", r -> Backend.result("DoctrList", doctors(Backend.str(r, "Cid"), Backend.str(r, "Did"), 0)));
        calls.put("AvailDocService.svc/BindDoctorList", r -> Backend.result("BindDoctorList",
                doctors(Backend.str(r, "CliPk"), Backend.str(r, "DptPk"), weekday(Backend.str(r, "Time")))));
    }

    /** True when the filter is "0" or missing, or equals the value. */
    private static boolean any(String filter, String value) {
        return filter.isEmpty() || filter.equals("0") || filter.equals(value);
    }

    /** {Key,Value} of a section's records whose parent key matches (all records when parentKey is null). */
    private static JsonArray spinner(String section, String parentKey, String parent) {
        JsonArray list = new JsonArray();
        for (JsonElement e : Backend.data.getAsJsonArray(section)) {
            JsonObject o = e.getAsJsonObject();
            if (parentKey == null || any(parent, Backend.str(o, parentKey))) {
                JsonObject row = new JsonObject();
                row.addProperty("Key", Backend.str(o, "Key"));
                row.addProperty("Value", Backend.str(o, "Value"));
                list.add(row);
            }
        }
        return list;
    }

    private static boolean offers(JsonObject clinic, String depId) {
        for (JsonElement d : clinic.getAsJsonArray("Departments")) {
            if (any(depId, d.getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** {CLID,ClName} of the clinics offering the department in the city, area and facility type. */
    private static JsonArray clinics(String depId, String cityId, String areaId, String facilityTypeId) {
        JsonArray list = new JsonArray();
        for (JsonElement e : Backend.data.getAsJsonArray("clinics")) {
            JsonObject c = e.getAsJsonObject();
            if (offers(c, depId) && any(cityId, Backend.str(c, "CityId")) && any(areaId, Backend.str(c, "AreaId"))
                    && any(facilityTypeId, Backend.str(c, "FacilityTypeId"))) {
                JsonObject row = new JsonObject();
                row.addProperty("CLID", Backend.str(c, "CLID"));
                row.addProperty("ClName", Backend.str(c, "ClName"));
                list.add(row);
            }
        }
        return list;
    }

    /** {DepId,DepName} of the departments offered by some clinic in the city, area and facility type. */
    private static JsonArray departments(String cityId, String areaId, String facilityTypeId) {
        JsonArray list = new JsonArray();
        for (JsonElement e : Backend.data.getAsJsonArray("departments")) {
            JsonObject d = e.getAsJsonObject();
            if (clinics(Backend.str(d, "DepId"), cityId, areaId, facilityTypeId).size() > 0) {
                list.add(d.deepCopy());
            }
        }
        return list;
    }

    /**
     * dpfl with a UsrPK (the available-doctors screen): the clinics offering department DptPK;
     * otherwise the departments of the clinics matching AreaPK, CityPK and FltyPK.
     */
    private static JsonElement departmentFilter(JsonObject request) {
        JsonObject in = request.getAsJsonObject("dpfl");
        if (in != null && in.has("UsrPK")) {
            return Backend.result("DeparmentFitr", clinics(Backend.str(in, "DptPK"), "", "", ""));
        }
        return Backend.result("DeparmentFitr", departments(Backend.str(in, "CityPK"), Backend.str(in, "AreaPK"), Backend.str(in, "FltyPK")));
    }

    /** ISO weekday (1 = Monday) of the GMT date of epoch seconds; 0 when there is no time. */
    private static int weekday(String epochSeconds) {
        if (epochSeconds.isEmpty() || epochSeconds.equals("0")) {
            return 0;
        }
        return Instant.ofEpochSecond(Long.parseLong(epochSeconds)).atZone(ZoneOffset.UTC).getDayOfWeek().getValue();
    }

    /** True when the doctor has a timing at the clinic, on that weekday unless it is 0. */
    private static boolean works(String docId, String clinicId, int weekday) {
        for (JsonElement e : Backend.data.getAsJsonArray("timings")) {
            JsonObject t = e.getAsJsonObject();
            if (Backend.str(t, "DtrPK").equals(docId) && any(clinicId, Backend.str(t, "TpClinic"))) {
                for (JsonElement day : t.getAsJsonArray("Weekdays")) {
                    if (weekday == 0 || day.getAsInt() == weekday) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** {DocId,DocName,DocDept,DocQual} of the department's doctors who work at the clinic (on that weekday unless 0). */
    private static JsonArray doctors(String clinicId, String depId, int weekday) {
        JsonArray list = new JsonArray();
        for (JsonElement e : Backend.data.getAsJsonArray("doctors")) {
            JsonObject d = e.getAsJsonObject();
            if (any(depId, Backend.str(d, "DepId")) && works(Backend.str(d, "DocId"), clinicId, weekday)) {
                JsonObject row = new JsonObject();
                row.addProperty("DocId", Backend.str(d, "DocId"));
                row.addProperty("DocName", Backend.str(d, "DocName"));
                row.addProperty("DocDept", depName(Backend.str(d, "DepId")));
                row.addProperty("DocQual", Backend.str(d, "DocQual"));
                list.add(row);
            }
        }
        return list;
    }

    private static String depName(String depId) {
        for (JsonElement e : Backend.data.getAsJsonArray("departments")) {
            if (Backend.str(e.getAsJsonObject(), "DepId").equals(depId)) {
                return Backend.str(e.getAsJsonObject(), "DepName");
            }
        }
        return "";
    }
}
