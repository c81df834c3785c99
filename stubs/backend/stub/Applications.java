package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;

/**
 * Backend calls: ApplService.svc (SaveApplication, GetInnerContentDtls), ActivateService.svc
 * (BeforeActvate, Activate) and FeedbackService.svc (getService, Feedback).
 */
class Applications {

    private static final SecureRandom random = new SecureRandom();

    static void register(Map<String, Backend.Call> calls) {
        calls.put("ApplService.svc/SaveApplication", Applications::saveApplication);
        calls.put("ApplService.svc/GetInnerContentDtls", Applications::getInnerContentDtls);
        calls.put("ActivateService.svc/BeforeActvate", Applications::beforeActvate);
        calls.put("ActivateService.svc/Activate", Applications::activate);
        calls.put("FeedbackService.svc/getService", r -> Backend.result("getService", Backend.data.get("feedbackServices")));
        calls.put("FeedbackService.svc/Feedback", Applications::feedback);
    }

    /**
     * Stores the application under a new application key, with the club card number and activation
     * key the applicant is mailed together with the link ActivationLink; a mobile number already
     * known (an application or an account) is refused.
     */
    private static JsonElement saveApplication(JsonObject request) {
        JsonObject appln = request.getAsJsonObject("Appln");
        String mobile = Backend.str(appln, "MobileNo");
        if (Backend.str(appln, "Name").isEmpty() || mobile.isEmpty()) {
            return Backend.result("SaveApplication", "Application submission failed");
        }
        if (find("applications", "MobileNo", mobile) != null || find("users", "Mobile", mobile) != null) {
            return Backend.result("SaveApplication", "Mobile No Already Exists");
        }
        byte[] bytes = new byte[10];
        random.nextBytes(bytes);
        String key = Base64.getEncoder().encodeToString(bytes);
        JsonObject application = appln.deepCopy();
        application.addProperty("AplPk", key);
        application.addProperty("CardNo", "AC" + (highest("cards", "ClubNo", highest("applications", "CardNo", 1000)) + 1));
        application.addProperty("CdmKey", String.format("%06d", random.nextInt(1000000)));
        application.addProperty("ActivationLink", "http://www.hospital.example/activate?APK=" + key);
        application.addProperty("Activated", "0");
        Backend.data.getAsJsonArray("applications").add(application);
        return Backend.result("SaveApplication", "Application submitted successfully");
    }

    /** The stored HTML of a page's content area, or an error text. */
    private static JsonElement getInnerContentDtls(JsonObject request) {
        String page = Backend.str(request, "pageID"), area = Backend.str(request, "contentAreaID");
        for (JsonElement e : Backend.data.getAsJsonArray("content")) {
            JsonObject c = e.getAsJsonObject();
            if (Backend.str(c, "pageID").equals(page) && Backend.str(c, "contentAreaID").equals(area)) {
                return Backend.result("GetInnerContentDtls", Backend.str(c, "Html"));
            }
        }
        return Backend.result("GetInnerContentDtls", "An error occurred: no content for page " + page + ", area " + area);
    }

    /** The application of a key as the app sends it, percent-encoded ("+" stays "+"). */
    private static JsonElement beforeActvate(JsonObject request) {
        String key = URLDecoder.decode(Backend.str(request, "AplPk").replace("+", "%2B"), StandardCharsets.UTF_8);
        JsonArray list = new JsonArray();
        JsonObject application = find("applications", "AplPk", key);
        if (application != null) {
            JsonObject o = new JsonObject();
            o.addProperty("CdmPrimaryCardNo", Backend.str(application, "CardNo"));
            o.addProperty("AplPk", key);
            o.addProperty("AplName", Backend.str(application, "Name"));
            o.addProperty("AplMobile", Backend.str(application, "MobileNo"));
            o.addProperty("AplEmail", Backend.str(application, "EmailID"));
            list.add(o);
        }
        return Backend.result("BeforeActvate", list);
    }

    /** Checks the card number and activation key of the application, then creates the account and its card, with the holder as its first member. */
    private static JsonElement activate(JsonObject request) {
        JsonObject card = request.getAsJsonObject("Card");
        JsonObject application = find("applications", "AplPk", Backend.str(card, "AplPk"));
        if (application != null && Backend.str(application, "Activated").equals("1")) {
            return Backend.result("Activate", "Account already activated");
        }
        if (application == null || !Backend.str(application, "CardNo").equalsIgnoreCase(Backend.str(card, "CdmPrimaryCardNo"))
                || !Backend.str(application, "CdmKey").equals(Backend.str(card, "CdmKey"))) {
            return Backend.result("Activate", "Invalid Club No or Activation Key");
        }
        String login = Backend.str(card, "UsrId");
        if (find("users", "Uname", login) != null) {
            return Backend.result("Activate", "User Name Already Exists");
        }
        String usrPk = String.valueOf(highest("users", "UsrPK", 0) + 1);
        JsonObject user = new JsonObject();
        user.addProperty("UsrPK", usrPk);
        user.addProperty("Uname", login);
        user.addProperty("Upwd", Backend.str(card, "UsrPassword"));
        user.addProperty("UsrType", "1");
        user.addProperty("UsrActiveStatus", "1");
        user.addProperty("UsrStatus", "1");
        user.addProperty("Name", Backend.str(application, "Name"));
        user.addProperty("Mobile", Backend.str(application, "MobileNo"));
        user.addProperty("Email", Backend.str(application, "EmailID"));
        Backend.data.getAsJsonArray("users").add(user);
        JsonObject newCard = new JsonObject();
        newCard.addProperty("CardId", String.valueOf(highest("cards", "CardId", 500) + 1));
        newCard.addProperty("ClubNo", Backend.str(application, "CardNo"));
        newCard.addProperty("UsrPK", usrPk);
        newCard.addProperty("Uname", Backend.str(application, "Name"));
        newCard.addProperty("Email", Backend.str(application, "EmailID"));
        newCard.addProperty("Mobile", Backend.str(application, "MobileNo"));
        newCard.addProperty("Company", Backend.str(application, "CompanyName"));
        newCard.addProperty("Dependents", "4");
        Backend.data.getAsJsonArray("cards").add(newCard);
        // the holder is the card's first member ("M", shown as Self), from the application's own details
        JsonObject holder = new JsonObject();
        holder.addProperty("ID", String.valueOf(highest("members", "ID", 1200) + 1));
        holder.addProperty("CddCardId", Backend.str(newCard, "CardId"));
        holder.addProperty("CddCardNo", Backend.str(application, "CardNo"));
        holder.addProperty("MembName", Backend.str(application, "Name"));
        holder.addProperty("Qid", Backend.str(application, "QatarID"));
        holder.addProperty("Relatnship", "M");
        holder.addProperty("CddDOB", "");
        holder.addProperty("CddInsDetails", Backend.str(application, "InsurenceDetails"));
        holder.addProperty("CddIsInsured", Backend.str(application, "InsurenceDetails").isEmpty() ? "False" : "True");
        holder.addProperty("CddMarital", "");
        holder.addProperty("CddStatus", "1");
        holder.addProperty("CddGender", Backend.str(application, "Salutation").equals("Mr.") ? "M" : "F");
        Backend.data.getAsJsonArray("members").add(holder);
        application.addProperty("Activated", "1");
        return Backend.result("Activate", "You have successfully created the new account");
    }

    /** Stores the feedback of a known service (the mail to the service desk is not sent here). */
    private static JsonElement feedback(JsonObject request) {
        JsonObject feed = request.getAsJsonObject("feed");
        if (!Backend.str(feed, "email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return Backend.result("Feedback", "Please enter valid email id.");
        }
        if (find("feedbackServices", "serviceId", Backend.str(feed, "service")) == null
                || Backend.str(feed, "name").isEmpty() || Backend.str(feed, "comments").isEmpty()) {
            return Backend.result("Feedback", "Feedback not submitted. ");
        }
        JsonObject stored = feed.deepCopy();
        stored.addProperty("FbPK", String.valueOf(highest("feedback", "FbPK", 0) + 1));
        Backend.data.getAsJsonArray("feedback").add(stored);
        return Backend.result("Feedback", "Feedback submitted., Mail Sent Successfully.");
    }

    /** The first record of a section whose member has this value, or null. */
    private static JsonObject find(String section, String key, String value) {
        for (JsonElement e : Backend.data.getAsJsonArray(section)) {
            if (Backend.str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The highest number among the digits of a member over a section, at least floor. */
    private static int highest(String section, String key, int floor) {
        for (JsonElement e : Backend.data.getAsJsonArray(section)) {
            String digits = Backend.str(e.getAsJsonObject(), key).replaceAll("\\D", "");
            if (!digits.isEmpty()) {
                floor = Math.max(floor, Integer.parseInt(digits));
            }
        }
        return floor;
    }
}
