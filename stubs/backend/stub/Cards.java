package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/** Backend calls of AsterCrdService.svc: a card holder's card details and the card's members. */
class Cards {

    static void register(Map<String, Backend.Call> calls) {
        calls.put("AsterCrdService.svc/AstrCardMembs", r -> Backend.result("AstrCardMembs", members(Backend.str(r, "id"), "")));
        calls.put("AsterCrdService.svc/AstrCardMembsByStatus",
                r -> Backend.result("AstrCardMembsByStatus", members(Backend.str(r, "id"), Backend.str(r, "status"))));
        calls.put("AsterCrdService.svc/AstrCardMembSave", Cards::save);
        calls.put("AsterCrdService.svc/AstrCard", Cards::card);
        calls.put("AsterCrdService.svc/AstrCardUpdt", Cards::update);
    }

    /** The card whose field key holds this (non-empty) value, e.g. its holder's "UsrPK"; null if none. */
    private static JsonObject cardBy(String key, String value) {
        for (JsonElement e : Backend.data.getAsJsonArray("cards")) {
            if (!value.isEmpty() && Backend.str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The members of the user's card (only those with this CddStatus unless it is empty), with UserId and the card's limit. */
    private static JsonArray members(String usrPK, String status) {
        JsonArray list = new JsonArray();
        JsonObject card = cardBy("UsrPK", usrPK);
        if (card == null) {
            return list;
        }
        for (JsonElement e : Backend.data.getAsJsonArray("members")) {
            JsonObject m = e.getAsJsonObject();
            if (Backend.str(m, "CddCardId").equals(Backend.str(card, "CardId"))
                    && (status.isEmpty() || Backend.str(m, "CddStatus").equals(status))) {
                JsonObject row = m.deepCopy();
                row.addProperty("UserId", Backend.str(card, "UsrPK"));
                row.addProperty("CdmDependents", Backend.str(card, "Dependents"));
                list.add(row);
            }
        }
        return list;
    }

    /**
     * asterCrdMembr with ID "0" adds a member to card CddCardId (or the card of UserId) while the card
     * holds fewer members than its limit; any other ID updates that member of the card. "true" when stored.
     */
    private static JsonElement save(JsonObject request) {
        JsonObject in = request.getAsJsonObject("asterCrdMembr");
        JsonObject card = cardBy("CardId", Backend.str(in, "CddCardId"));
        if (card == null) {
            card = cardBy("UsrPK", Backend.str(in, "UserId"));
        }
        if (card == null) {
            return Backend.result("AstrCardMembSave", "Card not found");
        }
        JsonArray all = Backend.data.getAsJsonArray("members");
        String id = Backend.str(in, "ID").isEmpty() ? "0" : Backend.str(in, "ID");
        JsonObject member = null;
        int count = 0, highest = 1200;
        for (JsonElement e : all) {
            JsonObject m = e.getAsJsonObject();
            highest = Math.max(highest, Integer.parseInt(Backend.str(m, "ID")));
            if (Backend.str(m, "CddCardId").equals(Backend.str(card, "CardId"))) {
                count++;
                if (Backend.str(m, "ID").equals(id)) {
                    member = m;
                }
            }
        }
        if (id.equals("0")) {
            if (count >= Integer.parseInt(Backend.str(card, "Dependents"))) {
                return Backend.result("AstrCardMembSave", "Cannot add more than " + Backend.str(card, "Dependents") + " members");
            }
            member = new JsonObject();
            member.addProperty("ID", String.valueOf(highest + 1));
            member.addProperty("CddCardId", Backend.str(card, "CardId"));
            member.addProperty("CddCardNo", Backend.str(card, "ClubNo"));
            member.addProperty("CddStatus", "1");
            all.add(member);
        } else if (member == null) {
            return Backend.result("AstrCardMembSave", "No such member");
        }
        for (String key : new String[] {"MembName", "Qid", "Relatnship", "CddDOB", "CddInsDetails", "CddGender"}) {
            member.addProperty(key, Backend.str(in, key));
        }
        member.addProperty("CddIsInsured", Backend.str(in, "CddIsInsured").equals("1") ? "True" : "False");
        // The form sends Widow as "W"; the stored code for widow is "E".
        member.addProperty("CddMarital", Backend.str(in, "CddMarital").equals("W") ? "E" : Backend.str(in, "CddMarital"));
        if (!Backend.str(in, "CddStatus").isEmpty()) {
            member.addProperty("CddStatus", Backend.str(in, "CddStatus"));
        }
        return Backend.result("AstrCardMembSave", "true");
    }

    /** The bare card details {Uname, ClubNo, Email, Mobile, Company, UPkk} of user "id" (no result key). */
    private static JsonElement card(JsonObject request) {
        JsonObject card = cardBy("UsrPK", Backend.str(request, "id"));
        JsonObject o = new JsonObject();
        if (card != null) {
            for (String key : new String[] {"Uname", "ClubNo", "Email", "Mobile", "Company"}) {
                o.addProperty(key, Backend.str(card, key));
            }
            o.addProperty("UPkk", Backend.str(card, "UsrPK"));
        }
        return o;
    }

    /** data {UPkk (the holder's UsrPK) or ClubNo, Email, Company}: stores the new email and company. */
    private static JsonElement update(JsonObject request) {
        JsonObject in = request.getAsJsonObject("data");
        JsonObject card = cardBy("UsrPK", Backend.str(in, "UPkk"));
        if (card == null) {
            card = cardBy("ClubNo", Backend.str(in, "ClubNo"));
        }
        if (card == null) {
            return Backend.result("AstrCardUpdt", "Card not found");
        }
        card.addProperty("Email", Backend.str(in, "Email"));
        card.addProperty("Company", Backend.str(in, "Company"));
        return Backend.result("AstrCardUpdt", "true");
    }
}
