package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/** Backend calls of ApnmntBookService.svc: booked appointments (for a card holder, for the call centre), cancelling, the patient blacklist. */
class Bookings {

    static void register(Map<String, Backend.Call> calls) {
        calls.put("ApnmntBookService.svc/GetBukngDet", Bookings::getBukngDet);
        calls.put("ApnmntBookService.svc/GetBukngDetForCC", Bookings::getBukngDetForCC);
        calls.put("ApnmntBookService.svc/CancelAppnmnt", Bookings::cancelAppnmnt);
        calls.put("ApnmntBookService.svc/IsBlackListed", Bookings::isBlackListed);
    }

    /** The active bookings of the members of the user's card within the dates. */
    private static JsonElement getBukngDet(JsonObject request) {
        Set<String> cards = new TreeSet<>(), members = new TreeSet<>();
        for (JsonElement e : Backend.data.getAsJsonArray("cards")) {
            if (Backend.str(e.getAsJsonObject(), "UsrPK").equals(Backend.str(request, "UsrPk"))) {
                cards.add(Backend.str(e.getAsJsonObject(), "CardId"));
            }
        }
        for (JsonElement e : Backend.data.getAsJsonArray("members")) {
            if (cards.contains(Backend.str(e.getAsJsonObject(), "CddCardId"))) {
                members.add(Backend.str(e.getAsJsonObject(), "ID"));
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject b : inRange(request)) {
            if (members.contains(Backend.str(b, "CddPK"))) {
                list.add(bukngDet(b));
            }
        }
        return Backend.result("GetBukngDet", list);
    }

    /** All active bookings within the dates whose mobile, doctor, department or clinic name contains the search text. */
    private static JsonElement getBukngDetForCC(JsonObject request) {
        String value = Backend.str(request, "searchValue").toLowerCase();
        JsonArray list = new JsonArray();
        for (JsonObject b : inRange(request)) {
            JsonObject det = bukngDet(b);
            String field;
            switch (Backend.str(request, "searchType")) {
                case "DtrName":
                    field = Backend.str(det.getAsJsonObject("DocEntry"), "DocName");
                    break;
                case "DptName":
                    field = Backend.str(det.getAsJsonObject("DocEntry"), "DocDept");
                    break;
                case "CliName":
                    field = Backend.str(det.getAsJsonObject("ClEntry"), "ClName");
                    break;
                default:
                    field = mobile(b);
            }
            if (field.toLowerCase().contains(value)) {
                list.add(det);
            }
        }
        return Backend.result("GetBukngDetForCC", list);
    }

    /** Cancels booking SltPK, which frees its slot; a booking that is not active cannot be cancelled. */
    private static JsonElement cancelAppnmnt(JsonObject request) {
        JsonArray bkdet = request.has("Bkdet") && request.get("Bkdet").isJsonArray() ? request.getAsJsonArray("Bkdet") : new JsonArray();
        String sltPk = bkdet.size() > 0 ? Backend.str(bkdet.get(0).getAsJsonObject(), "SltPK") : "";
        JsonObject booking = find("bookings", "SltPK", sltPk);
        if (!Backend.str(booking, "Active").equals("1")) {
            return Backend.result("CancelAppnmnt", "Unable to cancel appointment");
        }
        booking.addProperty("Active", "0");
        return Backend.result("CancelAppnmnt", "Appointment cancelled successfully");
    }

    /** "0" unless the patient's number (phone code and number) is blacklisted. */
    private static JsonElement isBlackListed(JsonObject request) {
        String number = Backend.str(request, "phcode") + Backend.str(request, "mobileNo");
        for (JsonElement e : Backend.data.getAsJsonArray("blacklist")) {
            if (e.getAsString().equals(number)) {
                return Backend.result("IsBlackListed", "1");
            }
        }
        return Backend.result("IsBlackListed", "0");
    }

    /**
     * Active bookings, earliest first, whose slot day lies between the days of FromDate and ToDate
     * (whole days, both included; a missing date is no limit). The dates are instants, read as days
     * in this machine's zone; a slot's TpSlotFrom is the clinic's wall clock written as UTC.
     */
    private static List<JsonObject> inRange(JsonObject request) {
        LocalDate from = day(Backend.str(request, "FromDate"), LocalDate.MIN), to = day(Backend.str(request, "ToDate"), LocalDate.MAX);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : Backend.data.getAsJsonArray("bookings")) {
            JsonObject b = e.getAsJsonObject();
            LocalDate slot = Instant.ofEpochSecond(Long.parseLong(Backend.str(b, "TpSlotFrom"))).atZone(ZoneOffset.UTC).toLocalDate();
            if (Backend.str(b, "Active").equals("1") && !slot.isBefore(from) && !slot.isAfter(to)) {
                found.add(b);
            }
        }
        found.sort(Comparator.comparingLong(b -> Long.parseLong(Backend.str(b, "TpSlotFrom"))));
        return found;
    }

    private static LocalDate day(String seconds, LocalDate none) {
        return seconds.isEmpty() || seconds.equals("0") ? none : Instant.ofEpochSecond(Long.parseLong(seconds)).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** A booking as the app reads it: doctor, member (a walk-in has ID "" and the patient's name), clinic, slot. */
    private static JsonObject bukngDet(JsonObject b) {
        JsonObject doctor = find("doctors", "DocId", Backend.str(b, "DtrPK"));
        JsonObject doc = new JsonObject();
        doc.addProperty("DocId", Backend.str(b, "DtrPK"));
        doc.addProperty("DocName", Backend.str(doctor, "DocName"));
        doc.addProperty("DocDept", Backend.str(find("departments", "DepId", Backend.str(doctor, "DepId")), "DepName"));
        doc.addProperty("DocQual", Backend.str(doctor, "DocQual"));
        JsonObject member = find("members", "ID", Backend.str(b, "CddPK"));
        JsonObject mem = new JsonObject();
        mem.addProperty("ID", Backend.str(member, "ID"));
        mem.addProperty("MembName", member == null ? Backend.str(b, "UsrName") : Backend.str(member, "MembName"));
        mem.addProperty("Relatnship", Backend.str(member, "Relatnship"));
        mem.addProperty("Qid", Backend.str(member, "Qid"));
        mem.addProperty("CddCardId", Backend.str(member, "CddCardId"));
        JsonObject cl = new JsonObject();
        cl.addProperty("CLID", Backend.str(b, "TpClinic"));
        cl.addProperty("ClName", Backend.str(find("clinics", "CLID", Backend.str(b, "TpClinic")), "ClName"));
        JsonObject det = new JsonObject();
        det.add("DocEntry", doc);
        det.add("MemEntry", mem);
        det.add("ClEntry", cl);
        det.addProperty("SltPK", Backend.str(b, "SltPK"));
        det.addProperty("SltSlotFrom", Backend.str(b, "TpSlotFrom"));
        det.addProperty("CddCardNo", Backend.str(member, "CddCardNo"));
        det.addProperty("UsrPk", Backend.str(b, "UsrPK"));
        det.addProperty("UsrType", Backend.str(b, "UsrType"));
        return det;
    }

    /** The patient's mobile: the walk-in's number, or the mobile of the member's card. */
    private static String mobile(JsonObject b) {
        if (!Backend.str(b, "MobileNo").isEmpty()) {
            return Backend.str(b, "MobileNo");
        }
        JsonObject member = find("members", "ID", Backend.str(b, "CddPK"));
        return Backend.str(find("cards", "CardId", Backend.str(member, "CddCardId")), "Mobile");
    }

    /** The first record of a section whose key has the value, or null. */
    private static JsonObject find(String section, String key, String value) {
        for (JsonElement e : Backend.data.getAsJsonArray(section)) {
            if (Backend.str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
