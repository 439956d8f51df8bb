// Stands in for the app's backend: a placeholder written for local runs and tests, not the real service.
package backend;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Track_Main_Order: the route's stops with what has happened at each, the driver's position, and
 * the distance and time still to go, on the Store's clock. (While the trip runs, the driver's
 * position is also published on the customer's presence channel, see {@link Trips}.)
 */
final class TrackingApi {
    private TrackingApi() {
    }

    static void install(BackendServer server, Trips trips) {
        Store store = server.store();

        // MainOrderID, DriverID (one of the order's drivers).
        server.route("Track_Main_Order", r -> {
            Store.User u = store.auth3(r);
            trips.catchUp();
            Store.Order o = OrderApi.order(store, u, r);
            Store.Driver d = store.driver(r.get("DriverID", "").trim());
            if (d == null || !o.driverIds.contains(d.id)) {
                throw new ApiError(Msg.INVALID_REQUEST);
            }
            long t = Trips.epoch(store.now());
            Trips.Timeline tl = trips.timeline(o);
            List<Trips.RouteStop> stops = tl != null ? tl.stops : Trips.route(o.subOrders);
            double[] at;
            double km;
            long seconds;
            if (tl != null) {
                long now = Math.min(t, tl.end());
                at = tl.position(now);
                km = tl.remainingKm(now);
                seconds = tl.end() - now;
            } else {
                // not under way yet: from where the driver is now
                at = new double[]{d.lat, d.lng};
                Trips.Timeline ahead = new Trips.Timeline(stops, d.lat, d.lng, t);
                km = ahead.remainingKm(t);
                seconds = ahead.end() - t;
            }
            if (o.cancelled()) {
                km = 0;
                seconds = 0;
            }

            JSONArray route = new JSONArray();
            for (int k = 0; k < stops.size(); k++) {
                Trips.RouteStop s = stops.get(k);
                route.put(new JSONObject()
                        .put("Route_Number", k + 1)
                        .put("lat", s.lat)
                        .put("lng", s.lng)
                        .put("Name", s.place.name)
                        .put("PhoneNumber", s.place.phone)
                        .put("Address", s.place.address)
                        .put("Landmark", s.place.landmark)
                        .put("Distance", Tariff.money(s.legKm))
                        .put("Duration_Minutes", (int) Math.ceil(s.legSeconds / 60.0))
                        .put("Route_Action_Completed", tl != null && t >= tl.leave[k] ? 1 : 0)
                        .put("Route_Action_Next", s.pickup ? 1 : 2)
                        .put("Route_Status_Logs", logs(o, tl, k, s.pickup, t)));
            }
            return new JSONObject().put("Data", new JSONObject()
                    .put("MainOrderID", o.id)
                    .put("Main_Order_Status", o.status)
                    .put("ETA_DETAILS", new JSONObject()
                            .put("Total_Duration_Minutes", (int) Math.ceil(seconds / 60.0))
                            .put("Total_Distance", String.format(Locale.ROOT, "%.4f", km)))
                    .put("Driver_Information", new JSONObject()
                            .put("DriverID", d.id)
                            .put("Driver_Name", d.name)
                            .put("Driver_Phone_Number", d.phone)
                            .put("Vehicle_Name", d.vehicleName)
                            .put("VehicleNumber", d.vehicleNumber)
                            .put("Driver_Current_Location", new JSONObject()
                                    .put("Latitude", at[0])
                                    .put("Longitude", at[1])))
                    .put("TripOrderRoutingData", route));
        });
    }

    /** What has happened at stop k so far, oldest first (never empty). */
    private static JSONArray logs(Store.Order o, Trips.Timeline tl, int k, boolean pickup, long t) throws Exception {
        JSONArray out = new JSONArray();
        out.put(log(pickup ? "Pickup scheduled" : "Drop scheduled", o.createdAt));
        if (tl != null) {
            long setOff = k == 0 ? tl.depart : tl.leave[k - 1];
            if (t >= setOff) {
                out.put(log("Driver on the way", Trips.time(setOff)));
            }
            if (t >= tl.arrive[k]) {
                out.put(log(pickup ? "Reached pickup" : "Reached drop", Trips.time(tl.arrive[k])));
            }
            if (t >= tl.leave[k]) {
                out.put(log(pickup ? "Picked up" : "Delivered", Trips.time(tl.leave[k])));
            }
        }
        if (o.cancelled()) {
            out.put(log("Cancelled", o.cancelledAt));
        }
        return out;
    }

    private static JSONObject log(String comment, LocalDateTime at) throws Exception {
        return new JSONObject().put("Route_Status_Comment", comment).put("created_at", Store.iso(at));
    }
}
