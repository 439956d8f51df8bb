// Stands in for the app's backend: a placeholder written for local runs and tests, not the real service.
package backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Booking and the orders: Fetch_Complete_Preorder_Pricing_Information, Apply_Discount_Offer,
 * Apply_Insurance, Common_Order_Creation, Fetch_Main_Order_Status, Main_Order_Update_Slot_Time,
 * List_All_Upcoming_Main_Orders, List_All_Completed_Main_Orders, List_All_Orders_Of_Main_Order,
 * List_All_Customer_Cancellation_Reasons, Cancel_Main_Order, List_All_Pending_Unrated_Main_Orders
 * and Rate_Main_Order_Drivers.
 *
 * <p>Rules: a quote's prices hold {@link Tariff#QUOTE_VALID_MINUTES} (then msg 97). An offer code
 * must exist (16), not be expired (17), have the date of birth it needs (130), and fit the
 * service type, the pickup's area and the minimum order (18). A summary's or booking's
 * Payment_Type must be one the convenience fee is set up for
 * ({@link Store#convenienceFeePaymentTypes}, else 125). Insurance takes declared values
 * from {@link Tariff#INSURANCE_MIN_VALUE} to {@link Tariff#INSURANCE_MAX_VALUE} (19). A scheduled
 * order is confirmed into its window when the window can still take it, else its slot is lost
 * (Fetch_Main_Order_Status 6) until Main_Order_Update_Slot_Time moves it to a window that can. An
 * order can be cancelled until a package is picked up (15).
 */
final class OrderApi {
    private OrderApi() {
    }

    /** What a summary call (pricing or order creation) books. */
    private static final class Booking {
        Trips.Quote quote;
        Trips.Mode mode;
        int serviceType;
        int orderType;
        int collectionType;
        Trips.DriverRequest request;
        Trips.SlotRequest slot;
        Trips.Window window;
        Trips.UserDiscount discount;
        Store.Offer offer;
        double offerAmount;
        Trips.UserInsurance insurance;
        Tariff.Price price;
    }

    static void install(BackendServer server, Trips trips) {
        Store store = server.store();

        // The summary's figures for the chosen way (see booking()).
        server.route("Fetch_Complete_Preorder_Pricing_Information", r -> {
            Store.User u = store.auth3(r);
            trips.catchUp();
            Tariff.Price p = booking(store, trips, u, r).price;
            return new JSONObject().put("Data", new JSONArray().put(new JSONObject()
                    .put("Final_Driver_Delivery_Price", p.net)
                    .put("Discount_Offer_Amount", p.offer)
                    .put("GST_Amount", p.gst)
                    .put("Insurance_Amount", p.insurance)
                    .put("Operation_Amount", p.operation)
                    .put("Convenience_Fee_Prices", p.convenience)
                    .put("Final_Delivery_Price", p.total)));
        });

        // Order_Type, Collection_Type, Service_Type, Discount_Code, PriceQuoteID, Date.
        server.route("Apply_Discount_Offer", r -> {
            Store.User u = store.auth3(r);
            trips.catchUp();
            Trips.Quote q = trips.quote(r.need("PriceQuoteID"), u, true);
            Store.Offer o = store.offerByCode(r.get("Discount_Code", ""));
            if (o == null) {
                throw new ApiError(Msg.INVALID_OFFER);
            }
            int service = serviceType(r);
            Trips.Mode mode = mode(trips, q, r, service, service == 2 ? trips.scheduleDate(r.need("Date")) : null);
            Tariff.Price before = trips.total(q, mode, 0, 0);
            checkOffer(store, o, u, q, service, before);
            double amount = Tariff.offerDiscount(o, before.net);
            Trips.UserDiscount ud = new Trips.UserDiscount();
            ud.id = store.newId("UD");
            ud.userId = u.id;
            ud.quoteId = q.id;
            ud.offerId = o.id;
            trips.discounts.put(ud.id, ud);
            JSONArray rows = new JSONArray();
            double total = 0;
            for (Tariff.Price p : trips.parts(q, mode, amount, 0)) {
                total += p.total;
                rows.put(new JSONObject()
                        .put("DiscountID", o.id)
                        .put("Discount_Offer_Amount", Tariff.money(p.offer))
                        .put("Final_Delivery_Price", Tariff.money(p.total)));
            }
            return new JSONObject()
                    .put("UserDiscountID", ud.id)
                    .put("DiscountID", o.id)
                    .put("Discount_Offer_Amount", Tariff.money(amount))
                    .put("Total_Final_Delivery_Price", Tariff.money(total))
                    .put("Price_Data_Array", rows);
        });

        // Service_Type, PriceQuoteID, Total_Package_Amount (the declared value).
        server.route("Apply_Insurance", r -> {
            Store.User u = store.auth3(r);
            trips.catchUp();
            Trips.Quote q = trips.quote(r.need("PriceQuoteID"), u, true);
            double value = r.needDouble("Total_Package_Amount");
            if (value < Tariff.INSURANCE_MIN_VALUE || value > Tariff.INSURANCE_MAX_VALUE) {
                throw new ApiError(Msg.INSURANCE_NOT_AVAILABLE);
            }
            Trips.UserInsurance ui = new Trips.UserInsurance();
            ui.id = store.newId("UI");
            ui.userId = u.id;
            ui.quoteId = q.id;
            ui.declared = value;
            ui.premium = Tariff.insurancePremium(value);
            trips.insurances.put(ui.id, ui);
            return new JSONObject().put("Data", new JSONObject()
                    .put("UserInsuranceID", ui.id)
                    .put("InsuranceID", Tariff.INSURANCE_ID)
                    .put("Insurance_Amount", Tariff.money(ui.premium)));
        });

        // The same fields as Fetch_Complete_Preorder_Pricing_Information: the main order and one
        // sub-order per package of the quote.
        server.route("Common_Order_Creation", r -> {
            Store.User u = store.auth3(r);
            trips.catchUp();
            Booking b = booking(store, trips, u, r);
            Trips.Quote q = b.quote;
            Store.Order o = new Store.Order();
            o.userId = u.id;
            o.serviceType = b.serviceType;
            o.subTripType = q.subTripType;
            o.orderType = b.orderType;
            o.collectionType = b.collectionType;
            o.paymentType = b.mode.online ? 1 : 0;
            o.paymentId = r.get("RazorPayID", "").trim();
            o.business = u.business();
            o.priceQuoteId = q.id;
            o.totalDistanceKm = q.routeKm;
            o.durationMinutes = q.routeMinutes;
            List<Tariff.Price> parts = trips.parts(q, b.mode, b.offerAmount, b.insurance == null ? 0 : b.insurance.premium);
            for (int i = 0; i < q.packages.size(); i++) {
                Store.SubOrder s = copy(q.packages.get(i));
                s.price = parts.get(i).total;
                s.operationAmount = parts.get(i).operation;
                s.discountAmount = parts.get(i).offer;
                o.subOrders.add(s);
            }
            o.totalPrice = b.price.total;
            o.discountAmount = b.price.offer;
            o.insuranceAmount = b.price.insurance;
            if (b.offer != null) {
                o.discountId = b.offer.id;
                o.userDiscountId = b.discount.id;
            }
            if (b.insurance != null) {
                o.userInsuranceId = b.insurance.id;
            }
            store.addOrder(o);
            if (b.serviceType == 1) {
                o.instantOrderRequestId = b.request.id;
                o.driverIds.add(b.request.driverId);
                b.request.used = true;
                o.tripStart = o.createdAt;
                o.status = Store.ST_TRIP_INITIATED;
                trips.startRun(o);
            } else {
                o.userSlotRequestId = b.slot.id;
                trips.book(o, b.window);
            }
            store.notify(u.id, "Order placed", "Your order " + o.number + " for Rs. " + Tariff.money(o.totalPrice)
                    + " has been placed.");
            trips.catchUp();
            return new JSONObject()
                    .put("MainOrderID", o.id)
                    .put("Main_Order_Number", o.number)
                    .put("Total_Final_Delivery_Price", Tariff.money(o.totalPrice));
        });

        // MainOrderID: 6 when a scheduled order's slot was lost, 2 while it waits in its window, 3 once under way.
        server.route("Fetch_Main_Order_Status", r -> {
            Store.User u = store.auth3(r);
            trips.catchUp();
            Store.Order o = order(store, u, r);
            int status = o.slotLost ? 6 : (o.status >= Store.ST_TRIP_INITIATED && o.status < Store.ST_CANCELLED ? 3 : o.status);
            JSONArray inputs = new JSONArray();
            for (Store.SubOrder s : o.subOrders) {
                inputs.put(orderInput(s));
            }
            return new JSONObject().put("Data", new JSONObject()
                    .put("MainOrderID", o.id)
                    .put("Main_Order_Status", status)
                    .put("Schedule_Date", o.scheduleDate == null ? "" : o.scheduleDate)
                    .put("Start_at", o.startAt == null ? "" : o.startAt)
                    .put("End_at", o.endAt == null ? "" : o.endAt)
                    .put("Order_Input_Information", inputs));
        });

        // MainOrderID, UserSlotRequestID, WindowID, Date, Start_at, End_at: a scheduled order not yet
        // under way moves to a window that can take it (else msg 20).
        server.route("Main_Order_Update_Slot_Time", r -> {
            Store.User u = store.auth3(r);
            trips.catchUp();
            Store.Order o = order(store, u, r);
            if (o.serviceType != 2 || o.cancelled() || o.completedAt != null
                    || (o.tripStart != null && !store.now().isBefore(o.tripStart))) {
                throw new ApiError(Msg.INVALID_REQUEST);
            }
            Trips.SlotRequest slot = trips.slotRequests.get(r.get("UserSlotRequestID", "").trim());
            if (slot == null || !slot.userId.equals(u.id)) {
                throw new ApiError(Msg.SLOT_UNAVAILABLE);
            }
            LocalDate date = trips.scheduleDate(r.need("Date"));
            if (!date.equals(slot.date)) {
                throw new ApiError(Msg.INVALID_DATE);
            }
            Trips.Window w = trips.window(date, r.need("WindowID"), o);
            if (w == null || !trips.bookable(w, o.totalWeight())) {
                throw new ApiError(Msg.SLOT_UNAVAILABLE);
            }
            o.userSlotRequestId = slot.id;
            trips.book(o, w);
            trips.catchUp();
            return null;
        });

        // skip, limit: the user's orders not yet delivered or cancelled, newest first.
        server.route("List_All_Upcoming_Main_Orders", r -> orderList(store, trips, r, false));

        // skip, limit: the user's delivered and cancelled orders, newest first.
        server.route("List_All_Completed_Main_Orders", r -> orderList(store, trips, r, true));

        // MainOrderID: its sub-orders.
        server.route("List_All_Orders_Of_Main_Order", r -> {
            Store.User u = store.auth3(r);
            trips.catchUp();
            Store.Order o = order(store, u, r);
            JSONArray data = new JSONArray();
            for (Store.SubOrder s : o.subOrders) {
                data.put(subOrderRow(r, s));
            }
            return new JSONObject().put("Data", data);
        });

        server.route("List_All_Customer_Cancellation_Reasons", r -> {
            store.auth3(r);
            JSONArray data = new JSONArray();
            for (Store.CancelReason c : store.cancelReasons()) {
                data.put(new JSONObject()
                        .put("ReasonID", c.id)
                        .put("Reason_Title", c.title)
                        .put("Reason_Description", c.description));
            }
            return new JSONObject().put("Data", data);
        });

        // MainOrderID, ReasonID, Comments.
        server.route("Cancel_Main_Order", r -> {
            Store.User u = store.auth3(r);
            trips.catchUp();
            Store.Order o = order(store, u, r);
            String reasonId = r.get("ReasonID", "").trim();
            boolean known = false;
            for (Store.CancelReason c : store.cancelReasons()) {
                known |= c.id.equals(reasonId);
            }
            if (!known) {
                throw new ApiError(Msg.CANCEL_REASON_NEEDED);
            }
            if (!Trips.cancellable(o)) {
                throw new ApiError(Msg.CANNOT_CANCEL);
            }
            trips.cancel(o, reasonId, r.get("Comments", "").trim());
            return null;
        });

        // The rating options, and the user's delivered orders not yet rated, newest first.
        server.route("List_All_Pending_Unrated_Main_Orders", r -> {
            Store.User u = store.auth3(r);
            trips.catchUp();
            JSONArray data = new JSONArray();
            for (Store.Order o : store.ordersOf(u.id)) {
                if (o.completedAt != null && !o.rated && !o.driverIds.isEmpty()) {
                    data.put(new JSONObject()
                            .put("MainOrderID", o.id)
                            .put("Main_Order_Number", o.number)
                            .put("All_Drivers_Data", drivers(store, r, o)));
                }
            }
            return new JSONObject()
                    .put("Positive_Rating_Options", ratingOptions(store, 1))
                    .put("Negative_Rating_Options", ratingOptions(store, 2))
                    .put("Data", data);
        });

        // MainOrderID, All_Driver_Ratings_Data[i][DriverID, Rating_Points, Remarks, Rating_Option_Data[j]].
        server.route("Rate_Main_Order_Drivers", r -> {
            Store.User u = store.auth3(r);
            trips.catchUp();
            Store.Order o = order(store, u, r);
            if (o.completedAt == null) {
                throw new ApiError(Msg.INVALID_REQUEST);
            }
            if (o.rated) {
                throw new ApiError(Msg.ALREADY_RATED);
            }
            List<Form> rows = r.array("All_Driver_Ratings_Data");
            if (rows.isEmpty()) {
                throw new ApiError(Msg.INVALID_REQUEST);
            }
            List<String> options = new ArrayList<>();
            for (int level = 1; level <= 2; level++) {
                for (Store.RatingOption ro : store.ratingOptions(level)) {
                    options.add(ro.id);
                }
            }
            List<Store.DriverRating> ratings = new ArrayList<>();
            for (Form f : rows) {
                String driverId = f.need("DriverID").trim();
                double points = f.needDouble("Rating_Points");
                List<String> chosen = f.list("Rating_Option_Data");
                if (!o.driverIds.contains(driverId) || points <= 0 || points > 5 || !options.containsAll(chosen)) {
                    throw new ApiError(Msg.INVALID_REQUEST);
                }
                ratings.add(new Store.DriverRating(driverId, points, f.get("Remarks", "").trim(), chosen));
            }
            o.ratings.addAll(ratings);
            o.rated = true;
            return null;
        });
    }

    // ---------------------------------------------------------------- booking

    /**
     * Reads what the summary calls send (PriceQuoteID, Service_Type, Order_Type, Collection_Type,
     * Date; instant: InstantOrderRequestID, DriverID; scheduled: UserSlotRequestID, WindowID;
     * Whether_Offer_Applied + UserDiscountID, DiscountID; Whether_Insurance_Applied +
     * UserInsuranceID) and prices it.
     */
    private static Booking booking(Store store, Trips trips, Store.User u, Req r) {
        Booking b = new Booking();
        b.quote = trips.quote(r.need("PriceQuoteID"), u, true);
        b.serviceType = serviceType(r);
        b.orderType = r.needInt("Order_Type");
        b.collectionType = r.getInt("Collection_Type", 1);
        if (!store.convenienceFeePaymentTypes.contains(r.getInt("Payment_Type", 1))) {
            throw new ApiError(Msg.INVALID_CONVENIENCE_FEE);
        }
        LocalDate date = null;
        if (b.serviceType == 1) {
            b.request = DriverApi.request(trips, u, r);
            String driverId = r.get("DriverID", "").trim();
            if (!b.request.quoteId.equals(b.quote.id) || !b.request.accepted || !b.request.live()
                    || (!driverId.isEmpty() && !driverId.equals(b.request.driverId))) {
                throw new ApiError(Msg.DRIVER_REQUEST_NOT_FOUND);
            }
            if (!trips.offers(b.quote, b.request.price, b.orderType)) {
                throw new ApiError(Msg.PRICES_CHANGED);
            }
        } else {
            date = trips.scheduleDate(r.need("Date"));
            b.slot = trips.slotRequests.get(r.get("UserSlotRequestID", "").trim());
            if (b.slot == null || !b.slot.userId.equals(u.id) || !b.slot.quoteId.equals(b.quote.id)) {
                throw new ApiError(Msg.SLOT_UNAVAILABLE);
            }
            if (!date.equals(b.slot.date)) {
                throw new ApiError(Msg.INVALID_DATE);
            }
            b.window = trips.window(date, r.need("WindowID"), null);
            if (b.window == null) {
                throw new ApiError(Msg.SLOT_UNAVAILABLE);
            }
        }
        b.mode = mode(trips, b.quote, r, b.serviceType, date);
        Tariff.Price before = trips.total(b.quote, b.mode, 0, 0);
        if (r.bool("Whether_Offer_Applied")) {
            b.discount = trips.discounts.get(r.get("UserDiscountID", "").trim());
            String discountId = r.get("DiscountID", "").trim();
            b.offer = b.discount == null ? null : store.offer(b.discount.offerId);
            if (b.offer == null || !b.discount.userId.equals(u.id) || !b.discount.quoteId.equals(b.quote.id)
                    || (!discountId.isEmpty() && !discountId.equals(b.offer.id))) {
                throw new ApiError(Msg.INVALID_OFFER);
            }
            checkOffer(store, b.offer, u, b.quote, b.serviceType, before);
            b.offerAmount = Tariff.offerDiscount(b.offer, before.net);
        }
        if (r.bool("Whether_Insurance_Applied")) {
            b.insurance = trips.insurances.get(r.get("UserInsuranceID", "").trim());
            if (b.insurance == null || !b.insurance.userId.equals(u.id) || !b.insurance.quoteId.equals(b.quote.id)) {
                throw new ApiError(Msg.INSURANCE_NOT_AVAILABLE);
            }
        }
        b.price = trips.total(b.quote, b.mode, b.offerAmount, b.insurance == null ? 0 : b.insurance.premium);
        return b;
    }

    /** Service_Type: 1 instant, 2 scheduled. */
    private static int serviceType(Form r) {
        int s = r.needInt("Service_Type");
        if (s != 1 && s != 2) {
            throw new ApiError(Msg.INVALID_REQUEST);
        }
        return s;
    }

    /**
     * Order_Type 2 is online, anything else cash; cash is split per package when it is collected
     * on the "many" side (one pickup many drops + cash at drop, many pickups one drop + cash at
     * pickup); a scheduled date takes its discount.
     */
    private static Trips.Mode mode(Trips trips, Trips.Quote q, Form r, int service, LocalDate date) {
        boolean online = r.needInt("Order_Type") == 2;
        int collection = r.getInt("Collection_Type", 1);
        boolean split = !online && ((q.subTripType == 2 && collection == 2) || (q.subTripType == 3 && collection == 1));
        return new Trips.Mode(online, split, service == 2 ? trips.pct(q, date) : 0);
    }

    private static void checkOffer(Store store, Store.Offer o, Store.User u, Trips.Quote q, int service, Tariff.Price before) {
        if (o.expired(store.now())) {
            throw new ApiError(Msg.OFFER_EXPIRED);
        }
        if (o.needsDob && u.dob == null) {
            throw new ApiError(Msg.DOB_NEEDED);
        }
        Store.Stop first = q.route.get(0).place;
        if ((o.serviceType != 0 && o.serviceType != service) || !o.coversPoint(first.latValue(), first.lngValue())
                || before.total < Tariff.OFFER_MINIMUM_ORDER) {
            throw new ApiError(Msg.OFFER_NOT_APPLICABLE);
        }
    }

    private static Store.SubOrder copy(Store.SubOrder p) {
        Store.SubOrder s = new Store.SubOrder();
        s.pickup = p.pickup;
        s.drop = p.drop;
        s.categoryId = p.categoryId;
        s.itemId = p.itemId;
        s.itemName = p.itemName;
        s.weight = p.weight;
        s.imageId = p.imageId;
        s.distanceKm = p.distanceKm;
        return s;
    }

    // ---------------------------------------------------------------- rows

    /** The user's order of MainOrderID, else msg 14. */
    static Store.Order order(Store store, Store.User u, Form r) {
        Store.Order o = store.order(r.get("MainOrderID", "").trim());
        if (o == null || !o.userId.equals(u.id)) {
            throw new ApiError(Msg.ORDER_NOT_FOUND);
        }
        return o;
    }

    private static JSONObject orderList(Store store, Trips trips, Req r, boolean finished) throws Exception {
        Store.User u = store.auth3(r);
        trips.catchUp();
        List<Store.Order> picked = new ArrayList<>();
        for (Store.Order o : store.ordersOf(u.id)) {
            if ((o.cancelled() || o.completedAt != null) == finished) {
                picked.add(o);
            }
        }
        JSONArray data = new JSONArray();
        for (Store.Order o : InfoApi.page(r, picked)) {
            data.put(mainOrderRow(store, r, o));
        }
        return new JSONObject().put("Time", Store.iso(store.now())).put("Data", data);
    }

    /** MainOrderRow (api-catalog §3). */
    static JSONObject mainOrderRow(Store store, Req r, Store.Order o) throws Exception {
        JSONArray pricing = new JSONArray();
        JSONArray inputs = new JSONArray();
        for (Store.SubOrder s : o.subOrders) {
            pricing.put(new JSONObject()
                    .put("Order_Number", s.number)
                    .put("Final_Delivery_Price", Tariff.money(s.price))
                    .put("Discount_Offer_Amount", Tariff.money(s.discountAmount))
                    .put("Operation_Amount", Tariff.money(s.operationAmount))
                    .put("Distance", Tariff.money(s.distanceKm)));
            inputs.put(orderInput(s));
        }
        return new JSONObject()
                .put("MainOrderID", o.id)
                .put("Main_Order_Number", o.number)
                .put("Main_Order_Status", o.status)
                .put("No_Of_Orders", o.subOrders.size())
                .put("Payment_Type", o.paymentType)
                .put("Service_Type", o.serviceType)
                .put("Sub_Trip_Type", o.subTripType)
                .put("Order_Type", o.orderType)
                .put("Collection_Type", o.collectionType)
                .put("Total_Distance", Tariff.money(o.totalDistanceKm))
                .put("Total_Final_Delivery_Price", Tariff.money(o.totalPrice))
                .put("Total_Delivery_Duration_Minutes", String.valueOf(o.durationMinutes))
                .put("Total_Package_Volume_Weight", String.valueOf(o.totalWeight()))
                .put("Main_Order_Placed_Time", Store.iso(o.placedAt))
                .put("created_at", Store.iso(o.createdAt))
                .put("Whether_Can_Cancelled", Trips.cancellable(o))
                .put("Whether_Can_Repayment", o.orderType == 2 && !o.paid && !o.cancelled() && o.completedAt == null)
                .put("Whether_Can_Tracked", Trips.trackable(o))
                .put("All_Drivers_Data", drivers(store, r, o))
                .put("Pricing_Information", pricing)
                .put("Order_Input_Information", inputs);
    }

    private static JSONArray drivers(Store store, Req r, Store.Order o) throws Exception {
        JSONArray out = new JSONArray();
        for (String id : o.driverIds) {
            Store.Driver d = store.driver(id);
            if (d != null) {
                out.put(DriverApi.acceptedDriver(r, d));
            }
        }
        return out;
    }

    /** OrderInputItem (api-catalog §3) with Package_Volume_Weight. */
    static JSONObject orderInput(Store.SubOrder s) throws Exception {
        return new JSONObject()
                .put("CategoryID", s.categoryId)
                .put("ItemID", s.itemId)
                .put("Item_Name", s.itemName)
                .put("Item_Gross_Weight", String.valueOf(s.weight))
                .put("Package_Volume_Weight", String.valueOf(s.weight))
                .put("pName", s.pickup.name)
                .put("pPhoneNumber", s.pickup.phone)
                .put("pAddress", s.pickup.address)
                .put("pLandmark", s.pickup.landmark)
                .put("plat", s.pickup.lat)
                .put("plng", s.pickup.lng)
                .put("dName", s.drop.name)
                .put("dPhoneNumber", s.drop.phone)
                .put("dAddress", s.drop.address)
                .put("dLandmark", s.drop.landmark)
                .put("dlat", s.drop.lat)
                .put("dlng", s.drop.lng);
    }

    /** SubOrder (api-catalog §3). */
    private static JSONObject subOrderRow(Req r, Store.SubOrder s) throws Exception {
        JSONArray logs = new JSONArray();
        for (double[] p : s.eventLogs) {
            logs.put(new JSONObject().put("lat", p[0]).put("lng", p[1]));
        }
        return new JSONObject()
                .put("Order_Number", s.number)
                .put("Order_Status", s.status)
                .put("Pickup_Information", place(s.pickup))
                .put("Drop_Information", place(s.drop))
                .put("Item_Information", new JSONObject()
                        .put("CategoryID", s.categoryId)
                        .put("ItemID", s.itemId)
                        .put("Item_Gross_Weight", String.valueOf(s.weight))
                        .put("Item_Name", s.itemName))
                .put("Event_Logs", logs)
                .put("Pickup_Items_Image_Data", r.imageData(s.pickupImageId))
                .put("Drop_Items_Image_Data", r.imageData(s.dropImageId))
                .put("Receiver_Signature_Image_Data", r.imageData(s.signatureImageId));
    }

    private static JSONObject place(Store.Stop p) throws Exception {
        return new JSONObject()
                .put("Name", p.name)
                .put("PhoneNumber", p.phone)
                .put("Address", p.address)
                .put("Landmark", p.landmark)
                .put("lat", p.lat)
                .put("lng", p.lng);
    }

    private static JSONArray ratingOptions(Store store, int level) throws Exception {
        JSONArray out = new JSONArray();
        for (Store.RatingOption o : store.ratingOptions(level)) {
            out.put(new JSONObject()
                    .put("created_at", Store.iso(o.createdAt))
                    .put("DriverRatingID", o.id)
                    .put("Rating_Question", o.question)
                    .put("RatingLevel", o.level));
        }
        return out;
    }
}
