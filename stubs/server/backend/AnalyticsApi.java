// Stands in for the app's backend: a placeholder written for local runs and tests, not the real service.
package backend;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The dashboard's analytics, computed from the Store's orders: Order_Material_Type_Analytics,
 * Order_Tasks_Trips_Analytics and Order_Location_Analytics. Each takes AUTH3, Start_Date and End_Date
 * (dd-MM-yyyy, inclusive, compared with the order's created_at) and USER_MAPPING_TYPE: 1 the orders
 * the user sent (placed), 2 the packages the user received (a sub-order's drop phone is the user's),
 * absent both. Cancelled orders are left out. A trip is a main order, a task one of its sub-orders.
 */
final class AnalyticsApi {
    private AnalyticsApi() {
    }

    /** A relevant sub-order, and whether it counts as sent by the user (else received). */
    private static final class Hit {
        final Store.Order order;
        final Store.SubOrder sub;
        final boolean sent;

        Hit(Store.Order order, Store.SubOrder sub, boolean sent) {
            this.order = order;
            this.sub = sub;
            this.sent = sent;
        }
    }

    static void install(BackendServer server) {
        Store store = server.store();

        // [{"Count":"4","Category_Name":"Books","CategoryID":...}], most packages first.
        server.route("Order_Material_Type_Analytics", r -> {
            Map<String, Integer> counts = new LinkedHashMap<>();
            Map<String, String> names = new LinkedHashMap<>();
            for (Hit h : hits(store, r)) {
                Store.Category c = store.category(h.sub.categoryId);
                counts.merge(h.sub.categoryId, 1, Integer::sum);
                names.putIfAbsent(h.sub.categoryId, c != null ? c.name : h.sub.itemName);
            }
            List<String> ids = new ArrayList<>(counts.keySet());
            ids.sort((a, b) -> counts.get(b) - counts.get(a));
            JSONArray data = new JSONArray();
            for (String id : ids) {
                data.put(new JSONObject()
                        .put("Count", String.valueOf(counts.get(id)))
                        .put("Category_Name", names.get(id))
                        .put("CategoryID", id));
            }
            return new JSONObject().put("Data", data);
        });

        // {"Business_Trips","Business_Tasks","Individual_Trips","Individual_Tasks"}, by the order's business flag.
        server.route("Order_Tasks_Trips_Analytics", r -> {
            Set<Store.Order> businessTrips = new LinkedHashSet<>();
            Set<Store.Order> individualTrips = new LinkedHashSet<>();
            Set<Store.SubOrder> businessTasks = new LinkedHashSet<>();
            Set<Store.SubOrder> individualTasks = new LinkedHashSet<>();
            for (Hit h : hits(store, r)) {
                (h.order.business ? businessTrips : individualTrips).add(h.order);
                (h.order.business ? businessTasks : individualTasks).add(h.sub);
            }
            return new JSONObject().put("Data", new JSONObject()
                    .put("Business_Trips", businessTrips.size())
                    .put("Business_Tasks", businessTasks.size())
                    .put("Individual_Trips", individualTrips.size())
                    .put("Individual_Tasks", individualTasks.size()));
        });

        // [{"lat":..,"lng":..}]: where the user's packages went (drops of sent ones) and came from
        // (pickups of received ones).
        server.route("Order_Location_Analytics", r -> {
            JSONArray data = new JSONArray();
            for (Hit h : hits(store, r)) {
                Store.Stop s = h.sent ? h.sub.drop : h.sub.pickup;
                try {
                    data.put(new JSONObject().put("lat", s.latValue()).put("lng", s.lngValue()));
                } catch (NumberFormatException e) {
                    // a stop without usable coordinates is not drawn
                }
            }
            return new JSONObject().put("Data", data);
        });
    }

    /** The sub-orders the request's user, range and mapping select; one Hit per sub-order. */
    private static List<Hit> hits(Store store, Req r) {
        Store.User u = store.auth3(r);
        int mapping = r.getInt("USER_MAPPING_TYPE", 0);
        if (mapping < 0 || mapping > 2) {
            throw new ApiError(Msg.INVALID_REQUEST);
        }
        LocalDate from = day(r.need("Start_Date"));
        LocalDate to = day(r.need("End_Date"));
        if (from.isAfter(to)) {
            throw new ApiError(Msg.INVALID_DATE);
        }
        List<Hit> out = new ArrayList<>();
        for (Store.Order o : store.orders()) {
            LocalDate d = o.createdAt.toLocalDate();
            if (o.cancelled() || d.isBefore(from) || d.isAfter(to)) {
                continue;
            }
            for (Store.SubOrder s : o.subOrders) {
                boolean sent = o.userId.equals(u.id);
                boolean received = Store.phoneKey(s.drop.phone).equals(u.phone);
                if (sent && mapping != 2) {
                    out.add(new Hit(o, s, true));
                } else if (received && mapping != 1) {
                    out.add(new Hit(o, s, false));
                }
            }
        }
        return out;
    }

    private static LocalDate day(String s) {
        try {
            return LocalDate.parse(s.trim(), Store.DAY);
        } catch (DateTimeParseException e) {
            throw new ApiError(Msg.INVALID_DATE);
        }
    }
}
