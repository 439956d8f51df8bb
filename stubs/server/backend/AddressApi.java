// Stands in for the app's backend: a placeholder written for local runs and tests, not the real service.
package backend;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Places and contacts: Common_Google_Place_Autocomplete and Common_Address_To_Latlong over the
 * Store's gazetteer, New_Add_Contact_Address, List_All_Contact_Address and List_All_User_Contacts,
 * and Fetch_LatLongs_Distance (answered without the envelope, as a distance table).
 */
final class AddressApi {
    private AddressApi() {
    }

    static void install(BackendServer server) {
        Store store = server.store();

        // Address (what is typed so far): the places whose name or address contain it; blank gives none.
        server.route("Common_Google_Place_Autocomplete", r -> {
            store.auth3(r);
            JSONArray data = new JSONArray();
            for (Store.Place p : store.searchPlaces(r.need("Address"))) {
                data.put(new JSONObject()
                        .put("Name", p.name)
                        .put("Address", p.address)
                        .put("lat", String.valueOf(p.lat))
                        .put("lng", String.valueOf(p.lng)));
            }
            return new JSONObject().put("Data", data);
        });

        // Address (typed by hand): the coordinates of the place it names; none found → LatLongAvailable false.
        server.route("Common_Address_To_Latlong", r -> {
            store.auth3(r);
            Store.Place p = store.locate(r.needText("Address"));
            if (p == null) {
                return new JSONObject().put("Data", new JSONObject().put("LatLongAvailable", false));
            }
            return new JSONObject().put("Data", new JSONObject()
                    .put("LatLongAvailable", true)
                    .put("Name", p.name)
                    .put("Address", p.address)
                    .put("lat", String.valueOf(p.lat))
                    .put("lng", String.valueOf(p.lng)));
        });

        // Name, PhoneNumber, Address, Landmark, Flat_Details, AddressType (1 pickup, 2 drop, 0 either), lat, lng:
        // the user's contact with that number (made if new) gets the address.
        server.route("New_Add_Contact_Address", r -> {
            Store.User u = store.auth3(r);
            String name = r.needText("Name");
            String phone = Store.phoneKey(r.need("PhoneNumber"));
            if (phone.length() != 10) {
                throw new ApiError(Msg.INVALID_PHONE);
            }
            String address = r.needText("Address");
            int type = addressType(r);
            double lat = r.needDouble("lat");
            double lng = r.needDouble("lng");
            if (Math.abs(lat) > 90 || Math.abs(lng) > 180) {
                throw new ApiError(Msg.INVALID_REQUEST);
            }
            Store.Contact c = store.contactByPhone(u.id, phone);
            if (c == null) {
                c = store.addContact(u.id, name, phone);
            } else {
                c.name = name;
            }
            Store.Address a = store.addAddress(c, type, address, r.get("Landmark", "").trim(),
                    r.get("Flat_Details", "").trim(), r.need("lat").trim(), r.need("lng").trim());
            return new JSONObject().put("Data", new JSONObject()
                    .put("AddressID", a.id)
                    .put("Address", a.address)
                    .put("ContactID", c.id)
                    .put("lat", a.lat)
                    .put("lng", a.lng));
        });

        // AddressType, ContactID: that contact's addresses of that type (and those of type 0).
        server.route("List_All_Contact_Address", r -> {
            Store.User u = store.auth3(r);
            int type = addressType(r);
            Store.Contact c = store.contact(u.id, r.need("ContactID").trim());
            if (c == null) {
                throw new ApiError(Msg.CONTACT_NOT_FOUND);
            }
            JSONArray data = new JSONArray();
            for (Store.Address a : c.addresses) {
                if (a.type == type || a.type == 0 || type == 0) {
                    data.put(new JSONObject()
                            .put("AddressID", a.id)
                            .put("Address", a.address)
                            .put("Landmark", a.landmark)
                            .put("Flat_Details", a.flat)
                            .put("lat", a.lat)
                            .put("lng", a.lng));
                }
            }
            return new JSONObject().put("Data", data);
        });

        // The user's contacts.
        server.route("List_All_User_Contacts", r -> {
            Store.User u = store.auth3(r);
            JSONArray data = new JSONArray();
            for (Store.Contact c : store.contactsOf(u.id)) {
                data.put(new JSONObject().put("Name", c.name).put("PhoneNumber", c.phone).put("ContactID", c.id));
            }
            return new JSONObject().put("Data", data);
        });
        installUnwrapped(server);
    }

    private static void installUnwrapped(BackendServer server) {
        // xlat, xlng (from), ylat, ylng (to), no credentials: the straight-line distance and its travel time.
        server.get("/app/Fetch_LatLongs_Distance", ex -> {
            Req r = Req.read(ex);
            double km = Store.distanceKm(r.needDouble("xlat"), r.needDouble("xlng"), r.needDouble("ylat"), r.needDouble("ylng"));
            long minutes = Math.max(1, Math.round(Tariff.travelSeconds(km) / 60.0));
            JSONObject element = new JSONObject()
                    .put("distance", new JSONObject().put("text", String.format(java.util.Locale.US, "%.1f km", km)))
                    .put("duration", new JSONObject().put("text", minutes + (minutes == 1 ? " min" : " mins")));
            JSONObject table = new JSONObject().put("rows", new JSONArray()
                    .put(new JSONObject().put("elements", new JSONArray().put(element))));
            BackendServer.send(ex, 200, "application/json", table.toString().getBytes(StandardCharsets.UTF_8));
        });
    }

    /**
     * 1 pickup, 2 drop, or 0 "either": the multi-package form never sets the preference the app
     * sends here, so a 0 arrives when the single-package form has not run yet.
     */
    private static int addressType(Form r) {
        int type = r.needInt("AddressType");
        if (type < 0 || type > 2) {
            throw new ApiError(Msg.INVALID_REQUEST);
        }
        return type;
    }
}
