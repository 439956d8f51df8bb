// Stands in for the app's backend: a placeholder written for local runs and tests, not the real service.
package backend;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;

import org.json.JSONObject;

/**
 * Login and the account: Customer_Login, Customer_Logout, Fetch_User_Profile_Information,
 * UPDATE_USER_BASIC_INFORMATION, UPDATE_APP_PURPOSE_INFORMATION, Validate_Referral_Phone_Number,
 * Update_Referral_Phone_Number, /upload/Upload_Image and GET /images/&lt;id&gt;.
 */
final class AccountApi {
    private AccountApi() {
    }

    static void install(BackendServer server) {
        Store store = server.store();

        // PhoneNumber, DeviceID: a 10-digit number signs the user up or finds them, and opens a session.
        server.route("Customer_Login", r -> {
            String phone = r.need("PhoneNumber").trim();
            if (!phone.matches("[0-9]{10}")) {
                throw new ApiError(Msg.INVALID_PHONE);
            }
            Store.User u = store.findOrCreateUser(phone);
            Store.Session s = store.openSession(u, r.need("DeviceID").trim());
            JSONObject x = new JSONObject();
            x.put("ApiKey", u.apiKey);
            x.put("USERID", u.id);
            x.put("SessionID", s.id);
            x.put("PhoneNumber", u.phone);
            x.put("Name", u.name);
            x.put("User_Basic_Information_Available", u.basicInfo);
            x.put("Whether_App_Purpose_Available", u.purposeAvailable);
            x.put("Whether_Referral_Information_Submitted", u.referralSubmitted);
            x.put("PubNub_Publish_Key", store.pubnubPublishKey);
            x.put("PubNub_Subscribe_Key", store.pubnubSubscribeKey);
            x.put("Presence_Channel", u.presenceChannel());
            x.put("Listener_Channel", u.listenerChannel());
            x.put("Instant_Driver_Acceptance_Time", store.instantDriverAcceptanceSeconds);
            x.put("Main_Order_Retry_Window_Slot_Time", store.mainOrderRetryWindowSlotSeconds);
            x.put("Maximum_Weight", store.maximumWeight);
            return x;
        });

        server.route("Customer_Logout", r -> {
            store.auth3(r);
            store.endSession(r.get("SessionID"));
            return null;
        });

        server.route("Fetch_User_Profile_Information", r -> {
            Store.User u = store.auth3(r);
            JSONObject d = new JSONObject();
            d.put("User_Basic_Information_Available", u.basicInfo);
            d.put("Name", u.name);
            d.put("PhoneNumber", u.phone);
            d.put("EmailID", u.email);
            d.put("Gender", u.gender);
            d.put("DOB", u.dob == null ? "null" : Store.iso(u.dob.atStartOfDay()));
            d.put("User_Image_Available", u.imageId != null);
            d.put("User_Image_Data", r.imageData(u.imageId));
            d.put("Whether_App_Purpose_Available", u.purposeAvailable);
            d.put("PurposeType", u.purposeType);
            d.put("PurposeName", u.purposeName);
            return new JSONObject().put("Data", d);
        });

        // User_Image_Available, ImageID, Name, EmailID, Gender (1/2), DOB (dd-MM-yyyy).
        server.route("UPDATE_USER_BASIC_INFORMATION", r -> {
            Store.User u = store.auth3(r);
            String name = r.needText("Name");
            String email = r.needText("EmailID");
            int gender = r.needInt("Gender");
            if (gender != 1 && gender != 2) {
                throw new ApiError(Msg.DETAILS_MISSING);
            }
            LocalDate dob;
            try {
                dob = LocalDate.parse(r.needText("DOB"), Store.DAY);
            } catch (DateTimeParseException e) {
                throw new ApiError(Msg.INVALID_DATE);
            }
            if (dob.isAfter(LocalDate.now()) || dob.getYear() < 1900) {
                throw new ApiError(Msg.INVALID_DATE);
            }
            String imageId = null;
            if (r.bool("User_Image_Available")) {
                imageId = r.get("ImageID", "").trim();
                if (store.image(imageId) == null) {
                    throw new ApiError(Msg.INVALID_IMAGE);
                }
            }
            u.name = name;
            u.email = email;
            u.gender = gender;
            u.dob = dob;
            u.imageId = imageId;
            u.basicInfo = true;
            return null;
        });

        // PurposeType (1 business, 2 individual, 3 both), PurposeName.
        server.route("UPDATE_APP_PURPOSE_INFORMATION", r -> {
            Store.User u = store.auth3(r);
            int type = r.needInt("PurposeType");
            if (type < 1 || type > 3) {
                throw new ApiError(Msg.DETAILS_MISSING);
            }
            u.purposeType = type;
            u.purposeName = r.needText("PurposeName");
            u.purposeAvailable = true;
            return null;
        });

        server.route("Validate_Referral_Phone_Number", r -> {
            Store.User u = store.auth3(r);
            referrer(store, u, r.need("PhoneNumber"));
            return null;
        });

        // Whether_Referral "true" + PhoneNumber records the referrer; "false" (skip) records nothing.
        server.route("Update_Referral_Phone_Number", r -> {
            Store.User u = store.auth3(r);
            if (r.bool("Whether_Referral")) {
                Store.User referrer = referrer(store, u, r.need("PhoneNumber"));
                u.referrerUserId = referrer.id;
                u.referralSubmitted = true;
                store.notify(referrer.id, "Referral added",
                        "The user of " + u.phone + " has joined with your referral.");
            }
            return null;
        });

        // One multipart part "image" (no credentials are sent with it).
        server.routePath("/upload/Upload_Image", r -> {
            Req.Part p = r.part("image");
            String type = p == null ? null : imageType(p.data);
            if (type == null) {
                throw new ApiError(Msg.INVALID_IMAGE);
            }
            return new JSONObject().put("ImageID", store.addImage(type, p.data).id);
        });

        // /images/<id>?size=n: the stored bytes (every size gets the original).
        server.get("/images/", ex -> {
            String id = ex.getRequestURI().getPath().substring("/images/".length());
            Store.Image im = store.image(id);
            if (im == null) {
                BackendServer.send(ex, 404, "text/plain; charset=utf-8", "No such image".getBytes(StandardCharsets.UTF_8));
            } else {
                BackendServer.send(ex, 200, im.contentType, im.data);
            }
        });
    }

    /** The user this referral number belongs to; checks it is valid, not the caller's and not a second referral. */
    private static Store.User referrer(Store store, Store.User u, String phone) {
        String p = phone.trim();
        if (!p.matches("[0-9]{10}")) {
            throw new ApiError(Msg.INVALID_PHONE);
        }
        if (u.referralSubmitted) {
            throw new ApiError(Msg.REFERRAL_ALREADY_SUBMITTED);
        }
        if (p.equals(u.phone)) {
            throw new ApiError(Msg.OWN_REFERRAL);
        }
        Store.User other = store.userByPhone(p);
        if (other == null) {
            throw new ApiError(Msg.PHONE_NOT_REGISTERED);
        }
        return other;
    }

    /** The content type from the image's first bytes (JPEG, PNG, GIF, WebP), or null. */
    private static String imageType(byte[] b) {
        if (b.length > 3 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xD8) {
            return "image/jpeg";
        }
        if (b.length > 8 && (b[0] & 0xFF) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return "image/png";
        }
        if (b.length > 6 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F' && b[3] == '8') {
            return "image/gif";
        }
        if (b.length > 12 && b[0] == 'R' && b[1] == 'I' && b[2] == 'F' && b[3] == 'F'
                && b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P') {
            return "image/webp";
        }
        return null;
    }
}
