// Stands in for the app's backend: a placeholder written for local runs and tests, not the real service.
package backend;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part 2's state and clockwork: price quotes and their routes, instant driver requests, slot
 * requests, applied offers and insurance, the schedule windows, and the trips of the Store's orders
 * as the Store's clock passes. Everything here runs holding the Store's monitor.
 *
 * <h2>A trip</h2>
 * From its start (instant: when the order is created; scheduled: its window's start) the order is
 * "trip initiated" (3) for {@link Tariff#TRIP_START_MINUTES}, then the driver drives from where he
 * was to each stop of the route in turn at {@link Tariff#AVERAGE_SPEED_KMH} and spends
 * {@link Tariff#STOP_MINUTES} at each: heading to the first pickup 4, at a pickup 5, heading to a
 * further pickup 6, heading to a drop 7, at a drop 8, all dropped 20. Leaving a pickup records the
 * package's pickup photo, leaving a drop its drop photo and the receiver's signature. Before its
 * start a scheduled order is 2 (its window confirmed) or 1 (its window was lost). {@link #catchUp()}
 * brings all this up to the Store's clock: every handler of part 2 calls it first, the Store calls
 * it when its clock is moved, and each PubNub subscribe long-poll calls it about once a second.
 */
final class Trips {
    /** Accepted instant requests are announced here. */
    static final String REQUEST_STATUS_CHANNEL = "Oct_Order_Request_Status";
    private static final DateTimeFormatter WINDOW_TIME = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH);
    private static final DateTimeFormatter WINDOW_DAY = DateTimeFormatter.ofPattern("uuuuMMdd");

    /** A price quote: the packages as the pricing call described them, and their route. */
    static final class Quote {
        String id;
        String userId;
        LocalDateTime createdAt;
        int subTripType;
        boolean bike;
        /** The packages, as sub-orders not yet numbered. */
        final List<Store.SubOrder> packages = new ArrayList<>();
        List<RouteStop> route;
        double routeKm;
        int routeMinutes;
        /** The dates offered for a scheduled trip. */
        final List<LocalDate> dates = new ArrayList<>();

        int totalKg() {
            int kg = 0;
            for (Store.SubOrder p : packages) {
                kg += p.weight;
            }
            return kg;
        }
    }

    /** One stop of a route: a pickup or a drop point with the packages handled there. */
    static final class RouteStop {
        final boolean pickup;
        final Store.Stop place;
        final double lat;
        final double lng;
        /** Indexes of the packages picked up (or dropped) here. */
        final List<Integer> packages = new ArrayList<>();
        /** From the previous stop (0 for the first). */
        double legKm;
        long legSeconds;

        RouteStop(boolean pickup, Store.Stop place) {
            this.pickup = pickup;
            this.place = place;
            this.lat = place.latValue();
            this.lng = place.lngValue();
        }
    }

    static final class DriverRequest {
        String id;
        String userId;
        String quoteId;
        String driverId;
        double price;
        LocalDateTime createdAt;
        LocalDateTime acceptAt;
        boolean accepted;
        boolean cancelled;
        boolean expired;
        /** An order was booked with it. */
        boolean used;

        boolean live() {
            return !cancelled && !expired && !used;
        }
    }

    static final class SlotRequest {
        String id;
        String userId;
        String quoteId;
        LocalDate date;
    }

    static final class UserDiscount {
        String id;
        String userId;
        String quoteId;
        String offerId;
    }

    static final class UserInsurance {
        String id;
        String userId;
        String quoteId;
        double declared;
        double premium;
    }

    /** A time window of a date and how full it is. */
    static final class Window {
        String id;
        LocalDate date;
        LocalDateTime start;
        LocalDateTime end;
        int orders;
        int kg;

        String startText() {
            return WINDOW_TIME.format(start);
        }

        String endText() {
            return WINDOW_TIME.format(end);
        }
    }

    /** How the customer pays: online or cash, split per package or not, with a schedule discount. */
    static final class Mode {
        final boolean online;
        final boolean split;
        final int pct;

        Mode(boolean online, boolean split, int pct) {
            this.online = online;
            this.split = split;
            this.pct = pct;
        }
    }

    /** The times of one order's trip. */
    static final class Timeline {
        final List<RouteStop> stops;
        /** [0] where the driver set off from, [k + 1] stop k. */
        final double[][] points;
        final long start;
        final long depart;
        final long[] arrive;
        final long[] leave;

        Timeline(List<RouteStop> stops, double startLat, double startLng, long start) {
            this.stops = stops;
            int n = stops.size();
            points = new double[n + 1][];
            points[0] = new double[]{startLat, startLng};
            for (int k = 0; k < n; k++) {
                points[k + 1] = new double[]{stops.get(k).lat, stops.get(k).lng};
            }
            this.start = start;
            depart = start + Tariff.TRIP_START_MINUTES * 60L;
            arrive = new long[n];
            leave = new long[n];
            long at = depart;
            for (int k = 0; k < n; k++) {
                arrive[k] = at + Tariff.travelSeconds(km(points[k], points[k + 1]));
                leave[k] = arrive[k] + Tariff.STOP_MINUTES * 60L;
                at = leave[k];
            }
        }

        long end() {
            return leave[leave.length - 1];
        }

        /** The stop the driver is at or heading to; -1 before he sets off, stops.size() when done. */
        int target(long t) {
            if (t < depart) {
                return -1;
            }
            for (int k = 0; k < leave.length; k++) {
                if (t < leave[k]) {
                    return k;
                }
            }
            return leave.length;
        }

        boolean at(long t, int k) {
            return k >= 0 && k < arrive.length && t >= arrive[k] && t < leave[k];
        }

        double[] position(long t) {
            if (t < depart) {
                return points[0];
            }
            for (int k = 0; k < arrive.length; k++) {
                long from = k == 0 ? depart : leave[k - 1];
                if (t < arrive[k]) {
                    double f = arrive[k] == from ? 1 : (double) (t - from) / (arrive[k] - from);
                    return new double[]{points[k][0] + (points[k + 1][0] - points[k][0]) * f,
                            points[k][1] + (points[k + 1][1] - points[k][1]) * f};
                }
                if (t < leave[k]) {
                    return points[k + 1];
                }
            }
            return points[points.length - 1];
        }

        /** The distance still to drive. */
        double remainingKm(long t) {
            int k = target(t);
            if (k >= stops.size()) {
                return 0;
            }
            double d = k < 0 ? km(points[0], points[1]) : at(t, k) ? 0 : km(position(t), points[k + 1]);
            for (int j = Math.max(k, 0) + 1; j < stops.size(); j++) {
                d += stops.get(j).legKm;
            }
            return d;
        }

        /** Events: 0 the start, 2k + 1 arriving at stop k, 2k + 2 leaving it. */
        int events() {
            return 1 + 2 * stops.size();
        }

        long eventTime(int i) {
            return i == 0 ? start : (i % 2 == 1 ? arrive[(i - 1) / 2] : leave[(i - 1) / 2]);
        }
    }

    /** How far one order's trip has been brought. */
    private static final class Run {
        double startLat;
        double startLng;
        int applied;
        double publishedLat = Double.NaN;
        double publishedLng = Double.NaN;
    }

    final Store store;
    final PubNubServer pubnub;
    final Map<String, Quote> quotes = new HashMap<>();
    final Map<String, DriverRequest> requests = new LinkedHashMap<>();
    final Map<String, SlotRequest> slotRequests = new HashMap<>();
    final Map<String, UserDiscount> discounts = new HashMap<>();
    final Map<String, UserInsurance> insurances = new HashMap<>();
    private final Map<String, Run> runs = new HashMap<>();

    Trips(Store store, PubNubServer pubnub) {
        this.store = store;
        this.pubnub = pubnub;
        store.onClockMoved(this::catchUp);
        pubnub.setTicker(this::catchUp);
    }

    // ---------------------------------------------------------------- time

    static long epoch(LocalDateTime t) {
        return t.toEpochSecond(ZoneOffset.UTC);
    }

    static LocalDateTime time(long epochSecond) {
        return LocalDateTime.ofEpochSecond(epochSecond, 0, ZoneOffset.UTC);
    }

    /** A JSON object of these keys and values. */
    static JSONObject obj(Object... keysAndValues) {
        try {
            JSONObject o = new JSONObject();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                o.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
            return o;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static double km(double[] a, double[] b) {
        return Store.distanceKm(a[0], a[1], b[0], b[1]);
    }

    // ---------------------------------------------------------------- quotes and routes

    /** The user's quote; unknown → msg 11; fresh and older than its validity → msg 97. */
    Quote quote(String id, Store.User u, boolean fresh) {
        Quote q = id == null ? null : quotes.get(id.trim());
        if (q == null || !q.userId.equals(u.id)) {
            throw new ApiError(Msg.QUOTE_NOT_FOUND);
        }
        if (fresh && !store.now().isBefore(q.createdAt.plusMinutes(Tariff.QUOTE_VALID_MINUTES))) {
            throw new ApiError(Msg.PRICES_CHANGED);
        }
        return q;
    }

    /**
     * The route of these packages: the first package's pickup, the other pickups nearest first,
     * then the drops nearest first. Packages sharing a point share its stop.
     */
    static List<RouteStop> route(List<Store.SubOrder> packages) {
        List<RouteStop> pickups = new ArrayList<>();
        List<RouteStop> drops = new ArrayList<>();
        for (int i = 0; i < packages.size(); i++) {
            stopFor(pickups, true, packages.get(i).pickup).packages.add(i);
            stopFor(drops, false, packages.get(i).drop).packages.add(i);
        }
        List<RouteStop> out = new ArrayList<>();
        out.add(pickups.remove(0));
        nearestFirst(out, pickups);
        nearestFirst(out, drops);
        for (int k = 1; k < out.size(); k++) {
            RouteStop s = out.get(k);
            s.legKm = Store.distanceKm(out.get(k - 1).lat, out.get(k - 1).lng, s.lat, s.lng);
            s.legSeconds = Tariff.travelSeconds(s.legKm);
        }
        return out;
    }

    private static RouteStop stopFor(List<RouteStop> stops, boolean pickup, Store.Stop place) {
        for (RouteStop s : stops) {
            if (Math.abs(s.lat - place.latValue()) < 1e-6 && Math.abs(s.lng - place.lngValue()) < 1e-6) {
                return s;
            }
        }
        RouteStop s = new RouteStop(pickup, place);
        stops.add(s);
        return s;
    }

    private static void nearestFirst(List<RouteStop> out, List<RouteStop> rest) {
        while (!rest.isEmpty()) {
            RouteStop last = out.get(out.size() - 1);
            RouteStop best = null;
            for (RouteStop s : rest) {
                if (best == null || Store.distanceKm(last.lat, last.lng, s.lat, s.lng)
                        < Store.distanceKm(last.lat, last.lng, best.lat, best.lng)) {
                    best = s;
                }
            }
            rest.remove(best);
            out.add(best);
        }
    }

    /** Where package i is picked up and dropped: its stop indexes in the route. */
    static int[] stopsOf(List<RouteStop> route, int i) {
        int[] out = new int[2];
        for (int k = 0; k < route.size(); k++) {
            if (route.get(k).packages.contains(i)) {
                out[route.get(k).pickup ? 0 : 1] = k;
            }
        }
        return out;
    }

    /** Driving plus stopping time of a route, minutes. */
    static int routeMinutes(List<RouteStop> route) {
        long s = 0;
        for (RouteStop r : route) {
            s += r.legSeconds + Tariff.STOP_MINUTES * 60L;
        }
        return (int) Math.ceil(s / 60.0);
    }

    /** 1-based: the order in which package i's own end (its drop, or its pickup on a many-pickup trip) is visited among the packages. */
    static int routeNumber(Quote q, int i) {
        int[] mine = stopsOf(q.route, i);
        int own = q.subTripType == 3 ? mine[0] : mine[1];
        int n = 1;
        for (int j = 0; j < q.packages.size(); j++) {
            int[] other = stopsOf(q.route, j);
            int o = q.subTripType == 3 ? other[0] : other[1];
            if (o < own || (o == own && j < i)) {
                n++;
            }
        }
        return n;
    }

    // ---------------------------------------------------------------- prices

    double nonSplitBase(Quote q) {
        double bands = 0;
        for (Store.SubOrder p : q.packages) {
            bands += Tariff.band(p.weight);
        }
        return Tariff.driverPrice(q.bike, q.routeKm, bands, q.route.size());
    }

    double splitBase(Quote q, int i) {
        Store.SubOrder p = q.packages.get(i);
        return Tariff.driverPrice(q.bike, p.distanceKm, Tariff.band(p.weight), 2);
    }

    int pct(Quote q, LocalDate date) {
        return Tariff.schedulePct(ChronoUnit.DAYS.between(q.createdAt.toLocalDate(), date));
    }

    /** The price of each package; they add up to {@link #total}. Offer and insurance are spread by the packages' split prices. */
    List<Tariff.Price> parts(Quote q, Mode m, double offer, double insurance) {
        int n = q.packages.size();
        double[] shares = new double[n];
        double sum = 0;
        for (int i = 0; i < n; i++) {
            shares[i] = splitBase(q, i);
            sum += shares[i];
        }
        for (int i = 0; i < n; i++) {
            shares[i] = sum > 0 ? shares[i] / sum : 1.0 / n;
        }
        List<Tariff.Price> out = new ArrayList<>();
        if (m.split) {
            double[] offers = allocate(offer, shares);
            double[] insured = allocate(insurance, shares);
            for (int i = 0; i < n; i++) {
                out.add(Tariff.price(splitBase(q, i), m.pct, offers[i], insured[i], m.online));
            }
        } else {
            Tariff.Price whole = Tariff.price(nonSplitBase(q), m.pct, offer, insurance, m.online);
            Tariff.Price rest = whole;
            for (int i = 0; i < n - 1; i++) {
                Tariff.Price p = whole.times(shares[i]);
                out.add(p);
                rest = rest.minus(p);
            }
            out.add(rest);
        }
        return out;
    }

    Tariff.Price total(Quote q, Mode m, double offer, double insurance) {
        Tariff.Price t = null;
        for (Tariff.Price p : parts(q, m, offer, insurance)) {
            t = t == null ? p : t.plus(p);
        }
        return t;
    }

    /** Rounded parts of an amount by these shares, the remainder on the last. */
    static double[] allocate(double amount, double[] shares) {
        double[] out = new double[shares.length];
        double left = amount;
        for (int i = 0; i < shares.length - 1; i++) {
            out[i] = Tariff.round2(amount * shares[i]);
            left -= out[i];
        }
        out[shares.length - 1] = Tariff.round2(left);
        return out;
    }

    /**
     * Whether a price the app picked from this quote (Customer_Selected_Price) is one of its prices,
     * with or without the operation amount, for that way of paying (Order_Type 2 online, 1 cash;
     * null either).
     */
    boolean offers(Quote q, double price, Integer orderType) {
        List<Integer> pcts = new ArrayList<>();
        pcts.add(0);
        for (LocalDate d : q.dates) {
            pcts.add(pct(q, d));
        }
        for (boolean online : new boolean[]{true, false}) {
            if (orderType != null && online != (orderType == 2)) {
                continue;
            }
            for (boolean split : online ? new boolean[]{false} : new boolean[]{false, true}) {
                for (int pct : pcts) {
                    Tariff.Price p = total(q, new Mode(online, split, pct), 0, 0);
                    if (Math.abs(p.total - price) < 0.015 || Math.abs(p.total - p.operation - price) < 0.015) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- schedule

    /** dd-MM-yyyy */
    static String day(LocalDate d) {
        return Store.DAY.format(d);
    }

    /** A date the app sends back: dd-MM-yyyy, from today to {@link Tariff#SCHEDULE_DAYS} days on; else msg 21. */
    LocalDate scheduleDate(String text) {
        LocalDate d;
        try {
            d = LocalDate.parse(text == null ? "" : text.trim(), Store.DAY);
        } catch (DateTimeParseException e) {
            throw new ApiError(Msg.INVALID_DATE);
        }
        LocalDate today = store.now().toLocalDate();
        if (d.isBefore(today) || d.isAfter(today.plusDays(Tariff.SCHEDULE_DAYS))) {
            throw new ApiError(Msg.INVALID_DATE);
        }
        return d;
    }

    /** The next {@link Tariff#SCHEDULE_DAYS} dates from today that still have a window far enough ahead. */
    List<LocalDate> scheduleDates() {
        LocalDateTime now = store.now();
        List<LocalDate> out = new ArrayList<>();
        for (LocalDate d = now.toLocalDate(); out.size() < Tariff.SCHEDULE_DAYS; d = d.plusDays(1)) {
            for (Window w : windows(d, null)) {
                if (!w.start.isBefore(now.plusMinutes(Tariff.WINDOW_LEAD_MINUTES))) {
                    out.add(d);
                    break;
                }
            }
        }
        return out;
    }

    /** The windows of a date with what other customers and the booked orders (but except) hold in them. */
    List<Window> windows(LocalDate date, Store.Order except) {
        List<Window> out = new ArrayList<>();
        int[] hours = Tariff.WINDOW_START_HOURS;
        for (int i = 0; i < hours.length; i++) {
            Window w = new Window();
            w.id = "WN" + WINDOW_DAY.format(date) + "-" + (i + 1);
            w.date = date;
            w.start = date.atTime(hours[i], 0);
            w.end = w.start.plusHours(Tariff.WINDOW_HOURS);
            w.orders = Tariff.backgroundOrders(date, i);
            w.kg = w.orders * Tariff.BACKGROUND_ORDER_KG;
            for (Store.Order o : store.orders()) {
                if (o != except && !o.cancelled() && !o.slotLost && o.serviceType == 2 && w.id.equals(o.windowId)) {
                    w.orders++;
                    w.kg += o.totalWeight();
                }
            }
            out.add(w);
        }
        return out;
    }

    Window window(LocalDate date, String windowId, Store.Order except) {
        for (Window w : windows(date, except)) {
            if (w.id.equals(windowId == null ? "" : windowId.trim())) {
                return w;
            }
        }
        return null;
    }

    /** Whether a load of kg can still be booked into the window. */
    boolean bookable(Window w, int kg) {
        return !w.start.isBefore(store.now().plusMinutes(Tariff.WINDOW_LEAD_MINUTES))
                && w.orders + 1 <= Tariff.WINDOW_MAX_ORDERS
                && w.kg + kg <= Tariff.WINDOW_CAPACITY_KG;
    }

    boolean anyBookable(LocalDate date, int kg) {
        for (Window w : windows(date, null)) {
            if (bookable(w, kg)) {
                return true;
            }
        }
        return false;
    }

    /** Puts a scheduled order in a window: confirmed (2) when it fits, else its slot is lost (1). */
    void book(Store.Order o, Window w) {
        o.windowId = w.id;
        o.scheduleDate = day(w.date);
        o.startAt = w.startText();
        o.endAt = w.endText();
        if (bookable(w, o.totalWeight())) {
            o.slotLost = false;
            o.tripStart = w.start;
            o.status = Store.ST_QUEUED;
            if (o.driverIds.isEmpty()) {
                Quote q = quotes.get(o.priceQuoteId);
                Store.Stop first = o.subOrders.get(0).pickup;
                Store.Driver d = nearestDriver(first.latValue(), first.lngValue(), q != null && q.bike,
                        o.totalWeight(), new HashSet<>(), 0);
                if (d != null) {
                    o.driverIds.add(d.id);
                }
            }
        } else {
            o.slotLost = true;
            o.tripStart = null;
            o.status = Store.ST_PLACED;
        }
        for (Store.SubOrder s : o.subOrders) {
            s.status = o.status;
        }
    }

    // ---------------------------------------------------------------- drivers and orders

    /**
     * The nearest driver whose vehicle suits the load (a bike, or a van or truck that takes it),
     * not among busy, within radiusKm (0: any distance); null if none.
     */
    Store.Driver nearestDriver(double lat, double lng, boolean bike, int kg, Set<String> busy, double radiusKm) {
        Store.Driver best = null;
        double bestKm = 0;
        for (Store.Driver d : store.drivers()) {
            boolean suits = bike ? d.twoWheeler : !d.twoWheeler && d.capacityKg >= kg;
            double km = Store.distanceKm(lat, lng, d.lat, d.lng);
            if (suits && !busy.contains(d.id) && (radiusKm <= 0 || km <= radiusKm) && (best == null || km < bestKm)) {
                best = d;
                bestKm = km;
            }
        }
        return best;
    }

    /** The drivers held by a live request or on a started trip (other than except's). */
    Set<String> busyDrivers(Store.Order except) {
        long t = epoch(store.now());
        Set<String> busy = new HashSet<>();
        for (DriverRequest q : requests.values()) {
            if (q.live()) {
                busy.add(q.driverId);
            }
        }
        for (Store.Order o : store.orders()) {
            if (o != except && !o.cancelled() && o.completedAt == null && o.tripStart != null && t >= epoch(o.tripStart)) {
                busy.addAll(o.driverIds);
            }
        }
        return busy;
    }

    /** Orders of the user not yet delivered or cancelled. */
    int openOrders(Store.User u) {
        int n = 0;
        for (Store.Order o : store.ordersOf(u.id)) {
            if (!o.cancelled() && o.completedAt == null) {
                n++;
            }
        }
        return n;
    }

    /** The timeline of a started order, or null (not started, no slot, or coordinates that do not parse). */
    Timeline timeline(Store.Order o) {
        Run run = runs.get(o.id);
        if (run == null || o.tripStart == null || o.subOrders.isEmpty()) {
            return null;
        }
        try {
            return new Timeline(route(o.subOrders), run.startLat, run.startLng, epoch(o.tripStart));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Marks where the order's driver sets off from (instant orders: when they are created). */
    void startRun(Store.Order o) {
        Run run = new Run();
        Store.Driver d = o.driverIds.isEmpty() ? null : store.driver(o.driverIds.get(0));
        Store.Stop first = o.subOrders.get(0).pickup;
        run.startLat = d != null ? d.lat : first.latValue();
        run.startLng = d != null ? d.lng : first.lngValue();
        runs.put(o.id, run);
    }

    /** Whether the order can still be cancelled: nothing picked up yet. */
    static boolean cancellable(Store.Order o) {
        if (o.cancelled() || o.completedAt != null) {
            return false;
        }
        for (Store.SubOrder s : o.subOrders) {
            if (s.status > Store.ST_REACHED_PICKUP) {
                return false;
            }
        }
        return true;
    }

    /** Whether a driver is on the way with it. */
    static boolean trackable(Store.Order o) {
        return !o.cancelled() && o.completedAt == null && !o.driverIds.isEmpty()
                && o.status >= Store.ST_TRIP_INITIATED && o.status < Store.ST_CANCELLED;
    }

    void cancel(Store.Order o, String reasonId, String comments) {
        o.status = Store.ST_CANCELLED;
        for (Store.SubOrder s : o.subOrders) {
            s.status = Store.ST_CANCELLED;
        }
        o.cancelReasonId = reasonId;
        o.cancelComments = comments;
        o.cancelledAt = store.now();
        store.notify(o.userId, "Order cancelled", "Your order " + o.number + " has been cancelled.");
        refreshDrivers();
    }

    // ---------------------------------------------------------------- the clock

    /** Brings requests, orders, drivers and the published positions up to the Store's clock. */
    void catchUp() {
        synchronized (store) {
            LocalDateTime now = store.now();
            for (DriverRequest q : requests.values()) {
                if (!q.live()) {
                    continue;
                }
                if (!q.accepted && !now.isBefore(q.acceptAt)) {
                    q.accepted = true;
                    pubnub.publish(REQUEST_STATUS_CHANNEL, obj("type", 1,
                            "InstantOrderRequestData", obj("InstantOrderRequestID", q.id)));
                }
                if (q.accepted && !now.isBefore(q.acceptAt.plusMinutes(Tariff.REQUEST_HOLD_MINUTES))) {
                    q.expired = true;
                }
            }
            long t = epoch(now);
            for (Store.Order o : store.orders()) {
                advance(o, t);
            }
            refreshDrivers();
            publishPositions(t);
        }
    }

    private void advance(Store.Order o, long t) {
        if (o.cancelled() || o.completedAt != null || o.subOrders.isEmpty()) {
            return;
        }
        if (o.tripStart == null || t < epoch(o.tripStart)) {
            o.status = o.tripStart == null ? Store.ST_PLACED : Store.ST_QUEUED;
            for (Store.SubOrder s : o.subOrders) {
                s.status = o.status;
            }
            return;
        }
        if (!runs.containsKey(o.id)) {
            if (o.serviceType == 2) {
                takeFreeDriver(o);
            }
            startRun(o);
        }
        Timeline tl = timeline(o);
        if (tl == null) {
            return;
        }
        Run run = runs.get(o.id);
        while (run.applied < tl.events() && tl.eventTime(run.applied) <= t) {
            apply(o, tl, run.applied);
            run.applied++;
        }
        o.status = mainStatus(tl, t);
        for (int i = 0; i < o.subOrders.size(); i++) {
            int[] at = stopsOf(tl.stops, i);
            o.subOrders.get(i).status = subStatus(tl, t, at[0], at[1]);
        }
        Store.Driver d = o.driverIds.isEmpty() ? null : store.driver(o.driverIds.get(0));
        if (d != null) {
            double[] p = tl.position(Math.min(t, tl.end()));
            d.lat = p[0];
            d.lng = p[1];
        }
    }

    /** What happens at event i: the driver's position goes into the logs of the packages still aboard or waiting; leaving a stop takes the photos; leaving the last completes the order. */
    private void apply(Store.Order o, Timeline tl, int i) {
        long et = tl.eventTime(i);
        double[] p = tl.position(et);
        for (int j = 0; j < o.subOrders.size(); j++) {
            if (et <= tl.leave[stopsOf(tl.stops, j)[1]]) {
                o.subOrders.get(j).eventLogs.add(new double[]{p[0], p[1]});
            }
        }
        if (i == 0 || i % 2 == 1) {
            return;
        }
        int k = (i - 1) / 2;
        RouteStop s = tl.stops.get(k);
        for (int j : s.packages) {
            Store.SubOrder sub = o.subOrders.get(j);
            if (s.pickup) {
                sub.pickupImageId = store.addImage("image/png", Store.png(300, 300, 0x8D6E63)).id;
            } else {
                sub.dropImageId = store.addImage("image/png", Store.png(300, 300, 0x6D8B74)).id;
                sub.signatureImageId = store.addImage("image/png", Store.png(300, 150, 0xECEFF1)).id;
            }
        }
        if (k == tl.stops.size() - 1) {
            o.completedAt = time(et);
            store.notify(o.userId, "Order delivered", "Your order " + o.number + " has been delivered.");
        }
    }

    static int mainStatus(Timeline tl, long t) {
        if (t < tl.start) {
            return Store.ST_QUEUED;
        }
        int k = tl.target(t);
        if (k < 0) {
            return Store.ST_TRIP_INITIATED;
        }
        if (k >= tl.stops.size()) {
            return Store.ST_COMPLETED;
        }
        RouteStop s = tl.stops.get(k);
        if (tl.at(t, k)) {
            return s.pickup ? Store.ST_REACHED_PICKUP : Store.ST_REACHED_DROP;
        }
        if (!s.pickup) {
            return Store.ST_DROP_STARTED;
        }
        return k > 0 ? Store.ST_PICKED : Store.ST_PICKUP_STARTED;
    }

    static int subStatus(Timeline tl, long t, int pickup, int drop) {
        if (t < tl.start) {
            return Store.ST_QUEUED;
        }
        if (t >= tl.leave[drop]) {
            return Store.ST_COMPLETED;
        }
        if (t >= tl.arrive[drop]) {
            return Store.ST_REACHED_DROP;
        }
        if (t >= tl.leave[pickup]) {
            return tl.target(t) == drop ? Store.ST_DROP_STARTED : Store.ST_PICKED;
        }
        if (t >= tl.arrive[pickup]) {
            return Store.ST_REACHED_PICKUP;
        }
        return tl.target(t) == pickup ? Store.ST_PICKUP_STARTED : Store.ST_TRIP_INITIATED;
    }

    /** Keeps each driver's available flag: free unless a live request holds him or he is on a started trip. */
    void refreshDrivers() {
        Set<String> busy = busyDrivers(null);
        for (Store.Driver d : store.drivers()) {
            d.available = !busy.contains(d.id);
        }
    }

    /** At a scheduled trip's start: when its driver is on another trip, the nearest free one that suits takes it. */
    private void takeFreeDriver(Store.Order o) {
        Set<String> busy = busyDrivers(o);
        if (!o.driverIds.isEmpty() && !busy.contains(o.driverIds.get(0))) {
            return;
        }
        Quote q = quotes.get(o.priceQuoteId);
        Store.Stop first = o.subOrders.get(0).pickup;
        Store.Driver d = nearestDriver(first.latValue(), first.lngValue(), q != null && q.bike, o.totalWeight(), busy, 0);
        if (d != null) {
            o.driverIds.clear();
            o.driverIds.add(d.id);
        }
    }

    /** While a driver moves with an order, his position goes to the customer's presence channel (when someone listens there). */
    private void publishPositions(long t) {
        for (Store.Order o : store.orders()) {
            if (!trackable(o) || o.tripStart == null || t < epoch(o.tripStart)) {
                continue;
            }
            Store.User u = store.userById(o.userId);
            Timeline tl = timeline(o);
            if (u == null || tl == null || !pubnub.hasSubscriber(u.presenceChannel())) {
                continue;
            }
            Run run = runs.get(o.id);
            double[] p = tl.position(t);
            if (p[0] != run.publishedLat || p[1] != run.publishedLng) {
                run.publishedLat = p[0];
                run.publishedLng = p[1];
                pubnub.publish(u.presenceChannel(), obj("DriverID", o.driverIds.get(0), "Latitude", p[0], "Longitude", p[1]));
            }
        }
    }
}
