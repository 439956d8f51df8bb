// Stands in for the app's backend: a placeholder written for local runs and tests, not the real service.
package backend;

import java.time.LocalDate;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Prices and the schedule: Common_Single_Pickup_Multiple_Delivery_and_Multiple_Pickup_Single_Delivery_Pricing
 * (a quote by the {@link Tariff}), Send_All_SP_SD_Available_Windows,
 * Send_All_SP_MD_and_MP_SD_Available_Windows and List_All_Available_Schedule_Trip_Dates.
 */
final class PricingApi {
    private PricingApi() {
    }

    static void install(BackendServer server, Trips trips) {
        Store store = server.store();

        // Sub_Trip_Type (1 one pickup one drop, 2 one pickup many drops, 3 many pickups one drop),
        // Whether_2_Wheeler_Pickup, Pricing_Module_Array[i][...] (one per package).
        server.route("Common_Single_Pickup_Multiple_Delivery_and_Multiple_Pickup_Single_Delivery_Pricing", r -> {
            Store.User u = store.auth3(r);
            trips.catchUp();
            Trips.Quote q = readQuote(store, r);
            q.id = store.newId("PQ");
            q.userId = u.id;
            q.createdAt = store.now();
            q.dates.addAll(trips.scheduleDates());
            trips.quotes.put(q.id, q);

            Store.Stop first = q.route.get(0).place;
            int kg = q.totalKg();
            boolean gig = trips.nearestDriver(first.latValue(), first.lngValue(), q.bike, kg, trips.busyDrivers(null),
                    Tariff.DRIVER_RADIUS_KM) != null;
            boolean schedule = false;
            JSONArray onlineDates = new JSONArray();
            for (LocalDate d : q.dates) {
                boolean open = trips.anyBookable(d, kg);
                schedule |= open;
                onlineDates.put(block(trips.total(q, new Trips.Mode(true, false, trips.pct(q, d)), 0, 0), open)
                        .put("Date", Trips.day(d)));
            }
            boolean offer = false;
            for (Store.Offer o : store.offers()) {
                offer |= !o.expired(store.now()) && o.coversPoint(first.latValue(), first.lngValue());
            }
            int firstPct = trips.pct(q, q.dates.get(0));

            JSONObject x = new JSONObject();
            x.put("Whether_Complete_Pricing_Available", true);
            x.put("PriceQuoteID", q.id);
            x.put("Order_Setting_Data", new JSONObject()
                    .put("Whether_Gig", gig)
                    .put("Whether_Schedule", schedule)
                    .put("Whether_Offer", offer)
                    .put("Whether_Insurance", true));
            x.put("Online_Pricing_Information", new JSONObject()
                    .put("Instant_Pricing_Information", block(trips.total(q, new Trips.Mode(true, false, 0), 0, 0), gig))
                    .put("Schedule_Pricing_Information", onlineDates));
            x.put("Cash_Pricing_Information", new JSONObject()
                    .put("Instant_Pricing_Information", cash(trips, q, 0, gig))
                    .put("Schedule_Pricing_Information", cash(trips, q, firstPct, schedule)));
            x.put("Total_Distance", Tariff.money(q.routeKm));
            x.put("Total_Duration_Minutes", q.routeMinutes);
            JSONArray route = new JSONArray();
            for (int k = 0; k < q.route.size(); k++) {
                Trips.RouteStop s = q.route.get(k);
                route.put(new JSONObject()
                        .put("Route_Action_Next", s.pickup ? 1 : 2)
                        .put("Address", s.place.address)
                        .put("lat", s.place.lat)
                        .put("lng", s.place.lng)
                        .put("Distance", Tariff.money(s.legKm))
                        .put("Duration_Minutes", (int) Math.ceil(s.legSeconds / 60.0)));
            }
            x.put("Route_Data", route);
            return x;
        });

        // Package_Volume_Weight, plat, plng, dlat, dlng, PriceQuoteID, Schedule_Date.
        server.route("Send_All_SP_SD_Available_Windows", r -> windows(store, trips, r));

        // Sub_Trip_Type, Schedule_Date, PriceQuoteID, Pricing_Module_Array[i][...].
        server.route("Send_All_SP_MD_and_MP_SD_Available_Windows", r -> windows(store, trips, r));

        // ApiKey and PriceQuoteID only: the dates a scheduled trip can be booked on now.
        server.route("List_All_Available_Schedule_Trip_Dates", r -> {
            Store.User u = store.authKey(r);
            trips.catchUp();
            Trips.Quote q = trips.quote(r.need("PriceQuoteID"), u, false);
            JSONArray data = new JSONArray();
            for (LocalDate d : trips.scheduleDates()) {
                if (trips.anyBookable(d, q.totalKg())) {
                    data.put(new JSONObject().put("Date", Trips.day(d)));
                }
            }
            return new JSONObject().put("Data", data);
        });
    }

    /** The windows of Schedule_Date for the quote's load; each call is a new slot request. */
    private static JSONObject windows(Store store, Trips trips, Req r) throws Exception {
        Store.User u = store.auth3(r);
        trips.catchUp();
        Trips.Quote q = trips.quote(r.need("PriceQuoteID"), u, false);
        LocalDate date = trips.scheduleDate(r.need("Schedule_Date"));
        Trips.SlotRequest s = new Trips.SlotRequest();
        s.id = store.newId("US");
        s.userId = u.id;
        s.quoteId = q.id;
        s.date = date;
        trips.slotRequests.put(s.id, s);
        JSONArray data = new JSONArray();
        boolean any = false;
        for (Trips.Window w : trips.windows(date, null)) {
            if (!w.start.isAfter(store.now())) {
                continue;
            }
            boolean open = trips.bookable(w, q.totalKg());
            any |= open;
            data.put(new JSONObject()
                    .put("WindowID", w.id)
                    .put("Date", Trips.day(date))
                    .put("Start_at", w.startText())
                    .put("End_at", w.endText())
                    .put("Slot_Time_Filling_Percentage", String.valueOf(Math.min(100, 100 * w.orders / Tariff.WINDOW_MAX_ORDERS)))
                    .put("Slot_Weight_Filling_Percentage", String.valueOf(Math.min(100, 100 * w.kg / Tariff.WINDOW_CAPACITY_KG)))
                    .put("Slot_Available", open));
        }
        return new JSONObject()
                .put("UserSlotRequestID", s.id)
                .put("Whether_Slots_Available", any)
                .put("Data", data);
    }

    /** PriceBlock: Base_Price, Final_Delivery_Price, Operation_Amount, Discount_Percentage, PriceAvailable. */
    private static JSONObject block(Tariff.Price p, boolean available) throws Exception {
        return new JSONObject()
                .put("PriceAvailable", available)
                .put("Base_Price", Tariff.money(p.base))
                .put("Final_Delivery_Price", Tariff.money(p.total))
                .put("Operation_Amount", Tariff.money(p.operation))
                .put("Discount_Percentage", String.valueOf(p.pct));
    }

    /** A cash block: the whole route priced at once, and each package priced on its own. */
    private static JSONObject cash(Trips trips, Trips.Quote q, int pct, boolean available) throws Exception {
        Trips.Mode split = new Trips.Mode(false, true, pct);
        List<Tariff.Price> parts = trips.parts(q, split, 0, 0);
        JSONArray rows = new JSONArray();
        for (int i = 0; i < parts.size(); i++) {
            Store.SubOrder p = q.packages.get(i);
            rows.put(block(parts.get(i), available)
                    .put("Route_Number", Trips.routeNumber(q, i))
                    .put("Order_Number", i + 1)
                    .put("Distance", Tariff.money(p.distanceKm))
                    .put("Duration_Minutes", (int) Math.ceil(Tariff.travelSeconds(p.distanceKm) / 60.0)));
        }
        return new JSONObject()
                .put("Non_Split_Pricing_Information", block(trips.total(q, new Trips.Mode(false, false, pct), 0, 0), available))
                .put("Split_Pricing_Information", new JSONObject()
                        .put("Total_Final_Delivery_Price", Tariff.money(trips.total(q, split, 0, 0).total))
                        .put("Price_Data_Array", rows));
    }

    /** The quote's packages and route from the request (msg 0 for a bad field, 8 for an unknown image, 10 for bad coordinates). */
    private static Trips.Quote readQuote(Store store, Req r) {
        Trips.Quote q = new Trips.Quote();
        q.subTripType = r.needInt("Sub_Trip_Type");
        if (q.subTripType < 1 || q.subTripType > 3) {
            throw new ApiError(Msg.INVALID_REQUEST);
        }
        List<Form> items = r.array("Pricing_Module_Array");
        if (items.isEmpty() || items.size() > Tariff.MAX_PACKAGES || (q.subTripType == 1 && items.size() != 1)) {
            throw new ApiError(Msg.INVALID_REQUEST);
        }
        for (Form f : items) {
            Store.SubOrder p = new Store.SubOrder();
            p.weight = f.needInt("Package_Volume_Weight");
            if (p.weight < 0 || p.weight > Tariff.MAX_PACKAGE_KG) {
                throw new ApiError(Msg.INVALID_REQUEST);
            }
            Store.Item item = store.item(f.need("ItemID").trim());
            if (item == null || !item.categoryId.equals(f.need("CategoryID").trim())) {
                throw new ApiError(Msg.INVALID_REQUEST);
            }
            p.categoryId = item.categoryId;
            p.itemId = item.id;
            p.itemName = item.name;
            if (f.bool("Image_Available")) {
                p.imageId = f.get("ImageID", "").trim();
                if (store.image(p.imageId) == null) {
                    throw new ApiError(Msg.INVALID_IMAGE);
                }
            }
            p.pickup = stop(f, "p");
            p.drop = stop(f, "d");
            p.distanceKm = Store.distanceKm(p.pickup.latValue(), p.pickup.lngValue(), p.drop.latValue(), p.drop.lngValue());
            q.packages.add(p);
        }
        q.bike = Tariff.bike(r.bool("Whether_2_Wheeler_Pickup"), q.totalKg());
        q.route = Trips.route(q.packages);
        for (Trips.RouteStop s : q.route) {
            q.routeKm += s.legKm;
        }
        q.routeMinutes = Trips.routeMinutes(q.route);
        if (!q.bike && biggestVehicle(store) < q.totalKg()) {
            throw new ApiError(Msg.INVALID_REQUEST);
        }
        return q;
    }

    private static int biggestVehicle(Store store) {
        int kg = 0;
        for (Store.Driver d : store.drivers()) {
            kg = Math.max(kg, d.capacityKg);
        }
        return kg;
    }

    /** pName, pPhoneNumber, pAddress, pLandmark, plat, plng (or the d... ones). */
    private static Store.Stop stop(Form f, String p) {
        Store.Stop s = new Store.Stop();
        s.name = f.get(p + "Name", "").trim();
        s.phone = f.get(p + "PhoneNumber", "").trim();
        s.address = f.get(p + "Address", "").trim();
        s.landmark = f.get(p + "Landmark", "").trim();
        s.lat = f.get(p + "lat", "").trim();
        s.lng = f.get(p + "lng", "").trim();
        try {
            double lat = s.latValue();
            double lng = s.lngValue();
            if (Double.isNaN(lat) || Double.isNaN(lng) || Math.abs(lat) > 90 || Math.abs(lng) > 180) {
                throw new ApiError(Msg.ADDRESS_NOT_FOUND);
            }
        } catch (NumberFormatException e) {
            throw new ApiError(Msg.ADDRESS_NOT_FOUND);
        }
        return s;
    }
}
