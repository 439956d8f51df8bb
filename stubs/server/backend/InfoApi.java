// Stands in for the app's backend: a placeholder written for local runs and tests, not the real service.
package backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What the app shows besides orders: List_All_Special_Offers_with_Filter, List_All_Available_Discounts,
 * List_All_User_Notifications, List_All_Help_Posts, Fetch_Help_Post_in_Details,
 * List_All_Categories_and_also_Items and GET /app/Customer_Support_Page.
 */
final class InfoApi {
    private InfoApi() {
    }

    static void install(BackendServer server) {
        Store store = server.store();

        // skip, limit: the special offers (with a banner) that have not expired.
        server.route("List_All_Special_Offers_with_Filter", r -> {
            store.auth3(r);
            List<Store.Offer> live = new ArrayList<>();
            for (Store.Offer o : store.offers()) {
                if (o.special && !o.expired(store.now())) {
                    live.add(o);
                }
            }
            JSONArray data = new JSONArray();
            for (Store.Offer o : page(r, live)) {
                data.put(new JSONObject().put("DiscountData", discount(o)).put("ImageData", r.imageData(o.imageId)));
            }
            return new JSONObject().put("Data", data);
        });

        // lat, lng (the pickup), skip, limit: the offers not expired and valid at that point.
        server.route("List_All_Available_Discounts", r -> {
            store.auth3(r);
            double lat = r.needDouble("lat");
            double lng = r.needDouble("lng");
            List<Store.Offer> live = new ArrayList<>();
            for (Store.Offer o : store.offers()) {
                if (!o.expired(store.now()) && o.coversPoint(lat, lng)) {
                    live.add(o);
                }
            }
            JSONArray data = new JSONArray();
            for (Store.Offer o : page(r, live)) {
                data.put(discount(o));
            }
            return new JSONObject().put("Data", data);
        });

        // skip, limit: the user's notifications, newest first.
        server.route("List_All_User_Notifications", r -> {
            Store.User u = store.auth3(r);
            JSONArray data = new JSONArray();
            for (Store.Notification n : page(r, store.notificationsOf(u.id))) {
                data.put(new JSONObject()
                        .put("NotificationID", n.id)
                        .put("NotificationTitle", n.title)
                        .put("NotificationBody", n.body)
                        .put("created_at", Store.iso(n.createdAt)));
            }
            return new JSONObject().put("Data", data);
        });

        // skip, limit: the published help posts.
        server.route("List_All_Help_Posts", r -> {
            store.auth3(r);
            List<Store.HelpPost> live = new ArrayList<>();
            for (Store.HelpPost p : store.helpPosts()) {
                if (p.status) {
                    live.add(p);
                }
            }
            JSONArray data = new JSONArray();
            for (Store.HelpPost p : page(r, live)) {
                data.put(new JSONObject()
                        .put("PostID", p.id)
                        .put("Post_Title", p.title)
                        .put("Post_Information", p.information)
                        .put("created_at", Store.iso(p.createdAt))
                        .put("Status", p.status));
            }
            return new JSONObject().put("Data", data);
        });

        server.route("Fetch_Help_Post_in_Details", r -> {
            store.auth3(r);
            Store.HelpPost p = store.helpPost(r.need("PostID").trim());
            if (p == null || !p.status) {
                throw new ApiError(Msg.HELP_POST_NOT_FOUND);
            }
            return new JSONObject().put("Data", new JSONObject()
                    .put("PostID", p.id)
                    .put("Post_Title", p.title)
                    .put("Post_Information", p.information)
                    .put("Post_Description", p.description));
        });

        // ApiKey only.
        server.route("List_All_Categories_and_also_Items", r -> {
            store.authKey(r);
            JSONArray data = new JSONArray();
            for (Store.Category c : store.categories()) {
                JSONArray items = new JSONArray();
                for (Store.Item i : c.items) {
                    items.put(new JSONObject()
                            .put("ItemID", i.id)
                            .put("Item_Name", i.name)
                            .put("Item_Description", i.description)
                            .put("Container_Type", i.containerType)
                            .put("CategoryID", i.categoryId)
                            .put("Item_Weight", String.valueOf(i.weight)));
                }
                data.put(new JSONObject().put("CategoryID", c.id).put("Category_Name", c.name).put("Data", items));
            }
            return new JSONObject().put("Data", data);
        });

        server.get("/app/Customer_Support_Page", ex -> {
            StringBuilder html = new StringBuilder();
            html.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                    .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">")
                    .append("<title>Customer Support</title></head><body>")
                    .append("<h2>Customer Support</h2>")
                    .append("<p>We are here to help with your pickups and drops. Answers to the common questions ")
                    .append("are below; the Help tab has them too.</p>");
            for (Store.HelpPost p : store.helpPosts()) {
                if (p.status) {
                    html.append("<h4>").append(escape(p.title)).append("</h4>").append(p.description);
                }
            }
            html.append("</body></html>");
            BackendServer.send(ex, 200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
        });
    }

    /** The flat offer row (also DiscountData of a special offer). */
    static JSONObject discount(Store.Offer o) throws Exception {
        return new JSONObject()
                .put("DiscountID", o.id)
                .put("Discount_Code", o.code)
                .put("Discount_Percentage", String.valueOf(o.percentage))
                .put("Status", o.status)
                .put("End_Date", Store.iso(o.endDate));
    }

    /** The slice the request's skip and limit ask for (defaults 0 and 10). */
    static <T> List<T> page(Form r, List<T> all) {
        int skip = r.getInt("skip", 0);
        int limit = r.getInt("limit", 10);
        if (skip < 0 || limit < 0) {
            throw new ApiError(Msg.INVALID_REQUEST);
        }
        int from = Math.min(skip, all.size());
        return all.subList(from, (int) Math.min((long) from + limit, all.size()));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
