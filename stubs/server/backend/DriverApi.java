// Stands in for the app's backend: a placeholder written for local runs and tests, not the real service.
package backend;

import org.json.JSONObject;

/**
 * Instant driver requests: Instant_Order_Send_Driver_Request, Instant_Order_Request_Status and
 * Instant_Order_Request_Status_Cancelled. A request goes to the nearest free driver whose vehicle
 * suits the load within {@link Tariff#DRIVER_RADIUS_KM} of the first pickup (none → msg 12); he is
 * held for it and accepts {@link Store#driverAcceptSeconds} later on the Store's clock, which is
 * announced on PubNub channel {@link Trips#REQUEST_STATUS_CHANNEL}. An accepted driver waits
 * {@link Tariff#REQUEST_HOLD_MINUTES} for the order; a new request of the same user, a cancel, or
 * that wait ends the request (Whether_Expired) and frees the driver.
 */
final class DriverApi {
    private DriverApi() {
    }

    static void install(BackendServer server, Trips trips) {
        Store store = server.store();

        // PriceQuoteID, Customer_Selected_Price (one of the quote's prices), Order_Type (2 online, 1 cash),
        // Whether_Discount_Apply, UserDiscountID.
        server.route("Instant_Order_Send_Driver_Request", r -> {
            Store.User u = store.auth3(r);
            trips.catchUp();
            Trips.Quote q = trips.quote(r.need("PriceQuoteID"), u, true);
            double price;
            try {
                price = Double.parseDouble(r.need("Customer_Selected_Price").trim().replace(',', '.'));
            } catch (NumberFormatException e) {
                throw new ApiError(Msg.INVALID_REQUEST);
            }
            Integer orderType = r.has("Order_Type") ? r.needInt("Order_Type") : null;
            if (!trips.offers(q, price, orderType)) {
                throw new ApiError(Msg.PRICES_CHANGED);
            }
            if (trips.openOrders(u) >= Tariff.MAX_OPEN_ORDERS) {
                return new JSONObject().put("Whether_Order_Can_Place", false);
            }
            for (Trips.DriverRequest old : trips.requests.values()) {
                if (old.userId.equals(u.id) && old.live()) {
                    old.expired = true;
                }
            }
            Store.Stop first = q.route.get(0).place;
            Store.Driver d = trips.nearestDriver(first.latValue(), first.lngValue(), q.bike, q.totalKg(),
                    trips.busyDrivers(null), Tariff.DRIVER_RADIUS_KM);
            if (d == null) {
                throw new ApiError(Msg.NO_DRIVERS);
            }
            Trips.DriverRequest req = new Trips.DriverRequest();
            req.id = store.newId("IR");
            req.userId = u.id;
            req.quoteId = q.id;
            req.driverId = d.id;
            req.price = price;
            req.createdAt = store.now();
            req.acceptAt = req.createdAt.plusSeconds(Math.max(0, store.driverAcceptSeconds));
            trips.requests.put(req.id, req);
            trips.catchUp(); // a driver that accepts at once is announced now
            return new JSONObject()
                    .put("Whether_Order_Can_Place", true)
                    .put("InstantOrderRequestID", req.id);
        });

        // InstantOrderRequestID: accepted (with the driver) or not yet / ended.
        server.route("Instant_Order_Request_Status", r -> {
            Store.User u = store.auth3(r);
            trips.catchUp();
            Trips.DriverRequest req = request(trips, u, r);
            JSONObject x = new JSONObject();
            boolean accepted = req.accepted && (req.used || req.live());
            x.put("Whether_Order_Status_Accepted", accepted);
            x.put("Whether_Expired", !req.live() && !req.used);
            if (accepted) {
                x.put("Data", acceptedDriver(r, store.driver(req.driverId)));
            }
            return x;
        });

        // InstantOrderRequestID: the request ends and its driver is free again.
        server.route("Instant_Order_Request_Status_Cancelled", r -> {
            Store.User u = store.auth3(r);
            trips.catchUp();
            Trips.DriverRequest req = request(trips, u, r);
            if (req.used) {
                throw new ApiError(Msg.DRIVER_REQUEST_NOT_FOUND);
            }
            req.cancelled = true;
            trips.refreshDrivers();
            return null;
        });
    }

    /** The user's request of InstantOrderRequestID, else msg 13. */
    static Trips.DriverRequest request(Trips trips, Store.User u, Form r) {
        Trips.DriverRequest req = trips.requests.get(r.get("InstantOrderRequestID", "").trim());
        if (req == null || !req.userId.equals(u.id)) {
            throw new ApiError(Msg.DRIVER_REQUEST_NOT_FOUND);
        }
        return req;
    }

    /** AcceptedDriver: the driver's details with all the ImageData sizes. */
    static JSONObject acceptedDriver(Req r, Store.Driver d) throws Exception {
        return new JSONObject()
                .put("DriverID", d.id)
                .put("Driver_Name", d.name)
                .put("Driver_Phone_Number", d.phone)
                .put("Driver_EmailID", d.email)
                .put("Vehicle_Name", d.vehicleName)
                .put("VehicleNumber", d.vehicleNumber)
                .put("ImageAvailable", d.imageId != null)
                .put("ImageData", r.imageData(d.imageId));
    }
}
