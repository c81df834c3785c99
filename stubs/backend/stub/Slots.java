package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Backend calls of ApnmntBookService.svc: a doctor's slots (computed from "timings", booked by
 * "bookings"), the doctor's timing message and SaveSlots (book or reschedule).
 */
class Slots {

    /** Slots are offered from now (UTC wall clock) to the end of this many days after today. */
    static final int DAYS = 28;

    static void register(Map<String, Backend.Call> calls) {
        calls.put("ApnmntBookService.svc/DoctrFreeSlots", Slots::doctrFreeSlots);
        calls.put("ApnmntBookService.svc/GetDoctorTimingMessage", Slots::getDoctorTimingMessage);
        calls.put("ApnmntBookService.svc/SaveSlots", Slots::saveSlots);
    }

    /** Every slot still ahead of that doctor (all doctors for "0"/missing) at all clinics, ascending; Status "1" when booked. */
    private static JsonElement doctrFreeSlots(JsonObject request) {
        JsonArray slots = new JsonArray();
        slots(Backend.str(request, "DtrPK")).forEach(slots::add);
        return Backend.result("DoctrFreeSlots", slots);
    }

    static List<JsonObject> slots(String doctor) {
        List<JsonObject> list = new ArrayList<>();
        LocalDateTime now = LocalDateTime.now(Backend.clock);
        LocalDate today = now.toLocalDate();
        for (JsonElement e : Backend.data.getAsJsonArray("timings")) {
            JsonObject t = e.getAsJsonObject();
            if (!all(doctor) && !doctor.equals(Backend.str(t, "DtrPK"))) {
                continue;
            }
            LocalTime from = LocalTime.parse(Backend.str(t, "From")), to = LocalTime.parse(Backend.str(t, "To"));
            int minutes = t.get("SlotMinutes").getAsInt();
            for (LocalDate day = today; !day.isAfter(today.plusDays(DAYS)); day = day.plusDays(1)) {
                if (!worksOn(t, day.getDayOfWeek())) {
                    continue;
                }
                for (LocalTime s = from; !s.plusMinutes(minutes).isAfter(to) && !s.isBefore(from); s = s.plusMinutes(minutes)) {
                    if (!day.atTime(s).isBefore(now)) { // a slot whose start has passed is not offered
                        list.add(slot(t, day.atTime(s).toEpochSecond(ZoneOffset.UTC), minutes));
                    }
                }
            }
        }
        list.sort(Comparator.comparingLong(s -> Long.parseLong(Backend.str(s, "TpSlotFrom"))));
        return list;
    }

    private static JsonObject slot(JsonObject timing, long from, int minutes) {
        JsonObject booking = booking(Backend.str(timing, "DtrPK"), Backend.str(timing, "TpClinic"), String.valueOf(from));
        JsonObject s = new JsonObject();
        s.addProperty("UsrPK", "");
        s.addProperty("CddPK", "");
        s.addProperty("SltPk", booking == null ? "0" : Backend.str(booking, "SltPK"));
        s.addProperty("DtrPK", Backend.str(timing, "DtrPK"));
        s.addProperty("TpClinic", Backend.str(timing, "TpClinic"));
        s.addProperty("TpSlotFrom", String.valueOf(from));
        s.addProperty("TpSlotto", String.valueOf(from + minutes * 60L));
        s.addProperty("TpSession", Backend.str(timing, "TpSession"));
        s.addProperty("UsrName", "");
        s.addProperty("MobileNo", "");
        s.addProperty("TpTimingId", Backend.str(timing, "TpTimingId"));
        s.addProperty("UsrType", "");
        s.addProperty("Status", booking == null ? "0" : "1");
        return s;
    }

    /** The Active booking holding that slot, or null while it is free. */
    static JsonObject booking(String doctor, String clinic, String from) {
        for (JsonElement e : Backend.data.getAsJsonArray("bookings")) {
            JsonObject b = e.getAsJsonObject();
            if ("1".equals(Backend.str(b, "Active")) && doctor.equals(Backend.str(b, "DtrPK"))
                    && clinic.equals(Backend.str(b, "TpClinic")) && from.equals(Backend.str(b, "TpSlotFrom"))) {
                return b;
            }
        }
        return null;
    }

    private static boolean worksOn(JsonObject timing, DayOfWeek day) {
        for (JsonElement d : timing.getAsJsonArray("Weekdays")) {
            if (d.getAsInt() == day.getValue()) {
                return true;
            }
        }
        return false;
    }

    private static boolean all(String key) {
        return key.isEmpty() || key.equals("0");
    }

    /** When that doctor (every doctor for "0"/missing) works at that clinic, for the GMT date of dtrTiming. */
    private static JsonElement getDoctorTimingMessage(JsonObject request) {
        String doctor = Backend.str(request, "dtrPk"), clinic = Backend.str(request, "cliPk");
        String time = Backend.str(request, "dtrTiming");
        LocalDate date = time.isEmpty() ? LocalDate.now(Backend.clock)
                : LocalDate.ofEpochDay(Math.floorDiv(Long.parseLong(time), 86400L));
        String who = all(doctor) ? "No doctor" : name("doctors", "DocId", doctor, "DocName");
        String where = all(clinic) ? "any clinic" : name("clinics", "CLID", clinic, "ClName");
        StringBuilder works = new StringBuilder();
        boolean thatDay = false;
        for (JsonElement e : Backend.data.getAsJsonArray("timings")) {
            JsonObject t = e.getAsJsonObject();
            if ((all(doctor) || doctor.equals(Backend.str(t, "DtrPK"))) && (all(clinic) || clinic.equals(Backend.str(t, "TpClinic")))) {
                List<String> days = new ArrayList<>();
                for (JsonElement d : t.getAsJsonArray("Weekdays")) {
                    days.add(DayOfWeek.of(d.getAsInt()).getDisplayName(TextStyle.FULL, Locale.ENGLISH));
                }
                thatDay |= worksOn(t, date.getDayOfWeek());
                works.append(' ').append(name("doctors", "DocId", Backend.str(t, "DtrPK"), "DocName"))
                        .append(" works at ").append(name("clinics", "CLID", Backend.str(t, "TpClinic"), "ClName"))
                        .append(" on ").append(String.join(", ", days)).append(" from ").append(Backend.str(t, "From"))
                        .append(" to ").append(Backend.str(t, "To")).append('.');
            }
        }
        if (works.length() == 0) {
            return Backend.result("GetDoctorTimingMessage", (all(doctor) ? who + " works" : who + " does not work") + " at " + where + ".");
        }
        String day = date.getDayOfMonth() + "-" + date.getMonthValue() + "-" + date.getYear();
        String lead;
        if (date.isAfter(LocalDate.now(Backend.clock).plusDays(DAYS))) {
            lead = "Slots for " + day + " are not open yet.";
        } else if (thatDay) {
            lead = "No free slot on " + day + ".";
        } else {
            lead = "No timings on " + date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + " " + day + ".";
        }
        return Backend.result("GetDoctorTimingMessage", lead + works);
    }

    private static String name(String section, String key, String value, String field) {
        for (JsonElement e : Backend.data.getAsJsonArray(section)) {
            if (value.equals(Backend.str(e.getAsJsonObject(), key))) {
                return Backend.str(e.getAsJsonObject(), field);
            }
        }
        return value;
    }

    /**
     * SltPk "0": books the slot for card member CddPK (type 1) or a walk-in UsrName/MobileNo (type 6);
     * otherwise moves booking SltPk to this slot, which frees its old one. A slot not offered (one
     * whose start has passed included) is refused.
     */
    private static JsonElement saveSlots(JsonObject request) {
        JsonElement element = request.get("DcSlot");
        if (element == null || !element.isJsonObject()) {
            return Backend.result("SaveSlots", "Action failed. Please try again");
        }
        JsonObject slot = element.getAsJsonObject();
        String doctor = Backend.str(slot, "DtrPK"), clinic = Backend.str(slot, "TpClinic"), from = Backend.str(slot, "TpSlotFrom");
        JsonObject offered = null;
        for (JsonObject s : slots(doctor)) {
            if (clinic.equals(Backend.str(s, "TpClinic")) && from.equals(Backend.str(s, "TpSlotFrom"))) {
                offered = s;
            }
        }
        if (all(doctor) || offered == null) {
            return Backend.result("SaveSlots", "Action failed. Please try again");
        }
        if ("1".equals(Backend.str(offered, "Status"))) {
            return Backend.result("SaveSlots", "Slot has already been booked");
        }
        JsonArray bookings = Backend.data.getAsJsonArray("bookings");
        String sltPk = Backend.str(slot, "SltPk");
        JsonObject booking;
        if (all(sltPk)) {
            String type = Backend.str(slot, "UsrType");
            if (type.equals("1") && !memberOf(Backend.str(slot, "UsrPK"), Backend.str(slot, "CddPK"))) {
                return Backend.result("SaveSlots", "Action failed. Please try again");
            }
            int next = 9001;
            for (JsonElement e : bookings) {
                next = Math.max(next, Integer.parseInt(Backend.str(e.getAsJsonObject(), "SltPK")) + 1);
            }
            booking = new JsonObject();
            booking.addProperty("SltPK", String.valueOf(next));
            booking.addProperty("CddPK", type.equals("6") ? "0" : Backend.str(slot, "CddPK"));
            booking.addProperty("UsrPK", Backend.str(slot, "UsrPK"));
            booking.addProperty("UsrType", type);
            booking.addProperty("UsrName", Backend.str(slot, "UsrName"));
            booking.addProperty("MobileNo", Backend.str(slot, "MobileNo"));
            booking.addProperty("Active", "1");
            bookings.add(booking);
        } else {
            booking = null;
            for (JsonElement e : bookings) {
                if (sltPk.equals(Backend.str(e.getAsJsonObject(), "SltPK")) && "1".equals(Backend.str(e.getAsJsonObject(), "Active"))) {
                    booking = e.getAsJsonObject();
                }
            }
            if (booking == null) {
                return Backend.result("SaveSlots", "Action failed. Please try again");
            }
        }
        for (String key : new String[] {"DtrPK", "TpClinic", "TpTimingId", "TpSlotFrom", "TpSlotto", "TpSession"}) {
            booking.addProperty(key, Backend.str(offered, key));
        }
        return Backend.result("SaveSlots", all(sltPk) ? "Appointment booked successfully" : "Appointment rescheduled successfully");
    }

    /** Whether member ID belongs to the card of user UsrPK. */
    private static boolean memberOf(String user, String member) {
        for (JsonElement c : Backend.data.getAsJsonArray("cards")) {
            if (user.equals(Backend.str(c.getAsJsonObject(), "UsrPK"))) {
                for (JsonElement m : Backend.data.getAsJsonArray("members")) {
                    if (member.equals(Backend.str(m.getAsJsonObject(), "ID"))
                            && Backend.str(c.getAsJsonObject(), "CardId").equals(Backend.str(m.getAsJsonObject(), "CddCardId"))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
