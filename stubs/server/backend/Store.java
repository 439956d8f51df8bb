// Stands in for the app's backend: a placeholder written for local runs and tests, not the real service.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * The stand-in's in-memory state and its seed data. Every method is synchronized on the Store;
 * route handlers already run holding that monitor (see {@link BackendServer}), and code on other
 * threads (timers, long-polls) must take {@code synchronized (store)} around its reads and changes
 * of the objects below, whose fields are public and mutable.
 */
public class Store {
    /** "yyyy-MM-ddTHH:mm:ss", the timestamps the app splits on "T". */
    public static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("uuuu-MM-dd'T'HH:mm:ss");
    /** "dd-MM-yyyy", the dates the app sends (DOB, analytics ranges). */
    public static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-uuuu").withResolverStyle(ResolverStyle.STRICT);

    // Main_Order_Status / Order_Status values (api-catalog §1.7).
    public static final int ST_PLACED = 1;
    public static final int ST_QUEUED = 2;
    public static final int ST_TRIP_INITIATED = 3;
    public static final int ST_PICKUP_STARTED = 4;
    public static final int ST_REACHED_PICKUP = 5;
    public static final int ST_PICKED = 6;
    public static final int ST_DROP_STARTED = 7;
    public static final int ST_REACHED_DROP = 8;
    public static final int ST_UNLOADED = 9;
    public static final int ST_REINITIATED = 10;
    public static final int ST_CANCELLED = 15;
    public static final int ST_CANCELLED_NO_PICKUP = 16;
    public static final int ST_COMPLETED = 20;

    // What login hands the app.
    public String pubnubPublishKey = "pub-stand-in";
    public String pubnubSubscribeKey = "sub-stand-in";
    public int instantDriverAcceptanceSeconds = 5;
    public int mainOrderRetryWindowSlotSeconds = 5;
    public int maximumWeight = Tariff.MAXIMUM_WEIGHT;
    /** Seconds after an instant driver request until its driver accepts (on the Store's clock). */
    public int driverAcceptSeconds = 2;
    /** The Payment_Type values the convenience fee is set up for; a summary or booking with another answers msg 125. */
    public final Set<Integer> convenienceFeePaymentTypes = new HashSet<>(Arrays.asList(1, 2, 3));

    // ---------------------------------------------------------------- model

    public static class User {
        public final String id;
        public final String phone;
        public final String apiKey;
        public final LocalDateTime createdAt;
        public String name = "";
        public String email = "";
        /** 1 male, 2 female, 0 not given. */
        public int gender;
        public LocalDate dob;
        /** Profile image, or null. */
        public String imageId;
        public boolean basicInfo;
        public boolean purposeAvailable;
        /** 1 business, 2 individual, 3 both, 0 not given. */
        public int purposeType;
        public String purposeName = "";
        /** Whether referral information was submitted, and by whom the user was referred. */
        public boolean referralSubmitted;
        public String referrerUserId;

        User(String id, String phone, String apiKey, LocalDateTime createdAt) {
            this.id = id;
            this.phone = phone;
            this.apiKey = apiKey;
            this.createdAt = createdAt;
        }

        public String presenceChannel() {
            return "Oct_Presence_" + id;
        }

        public String listenerChannel() {
            return "Oct_Listener_" + id;
        }

        /** Whether the user's orders count as business ones (purpose business or both). */
        public boolean business() {
            return purposeType == 1 || purposeType == 3;
        }
    }

    public static class Session {
        public final String id;
        public final String userId;
        public final String deviceId;
        public final LocalDateTime createdAt;

        Session(String id, String userId, String deviceId, LocalDateTime createdAt) {
            this.id = id;
            this.userId = userId;
            this.deviceId = deviceId;
            this.createdAt = createdAt;
        }
    }

    public static class Image {
        public final String id;
        public final String contentType;
        public final byte[] data;

        Image(String id, String contentType, byte[] data) {
            this.id = id;
            this.contentType = contentType;
            this.data = data;
        }
    }

    public static class Contact {
        public final String id;
        public final String userId;
        public String name;
        /** The last 10 digits of the number. */
        public final String phone;
        public final List<Address> addresses = new ArrayList<>();

        Contact(String id, String userId, String name, String phone) {
            this.id = id;
            this.userId = userId;
            this.name = name;
            this.phone = phone;
        }
    }

    public static class Address {
        public final String id;
        /** 1 pickup, 2 drop, 0 either. */
        public final int type;
        public final String address;
        public final String landmark;
        public final String flat;
        public final String lat;
        public final String lng;

        Address(String id, int type, String address, String landmark, String flat, String lat, String lng) {
            this.id = id;
            this.type = type;
            this.address = address;
            this.landmark = landmark;
            this.flat = flat;
            this.lat = lat;
            this.lng = lng;
        }
    }

    /** A discount offer. */
    public static class Offer {
        public final String id;
        public final String code;
        public final int percentage;
        /** Cap on the discount in rupees (0: none). */
        public double maxDiscount;
        public LocalDateTime endDate;
        public boolean status = true;
        /** Shown in the special offers tab, with its banner image. */
        public boolean special;
        public String imageId;
        /** Needs the user's date of birth (msg 130 without it). */
        public boolean needsDob;
        /** 0 any, 1 instant only, 2 scheduled only. */
        public int serviceType;
        /** Area the offer is valid in (radiusKm 0: everywhere). */
        public double areaLat;
        public double areaLng;
        public double radiusKm;

        Offer(String id, String code, int percentage) {
            this.id = id;
            this.code = code;
            this.percentage = percentage;
        }

        public boolean expired(LocalDateTime now) {
            return !status || endDate.isBefore(now);
        }

        public boolean coversPoint(double lat, double lng) {
            return radiusKm <= 0 || distanceKm(areaLat, areaLng, lat, lng) <= radiusKm;
        }
    }

    public static class Notification {
        public final String id;
        public final String userId;
        public final String title;
        public final String body;
        public final LocalDateTime createdAt;

        Notification(String id, String userId, String title, String body, LocalDateTime createdAt) {
            this.id = id;
            this.userId = userId;
            this.title = title;
            this.body = body;
            this.createdAt = createdAt;
        }
    }

    public static class HelpPost {
        public final String id;
        public final String title;
        /** Short text shown in the list. */
        public final String information;
        /** HTML shown on the detail page. */
        public final String description;
        public final LocalDateTime createdAt;
        public boolean status = true;

        HelpPost(String id, String title, String information, String description, LocalDateTime createdAt) {
            this.id = id;
            this.title = title;
            this.information = information;
            this.description = description;
            this.createdAt = createdAt;
        }
    }

    public static class Category {
        public final String id;
        public final String name;
        public final List<Item> items = new ArrayList<>();

        Category(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public static class Item {
        public final String id;
        public final String categoryId;
        public final String name;
        public final String description;
        /** 1 box, 2 envelope, 3 bag. */
        public final int containerType;
        /** Typical weight, kg. */
        public final int weight;

        Item(String id, String categoryId, String name, String description, int containerType, int weight) {
            this.id = id;
            this.categoryId = categoryId;
            this.name = name;
            this.description = description;
            this.containerType = containerType;
            this.weight = weight;
        }
    }

    /** A gazetteer entry. */
    public static class Place {
        public final String name;
        /** Full address; starts with the name. */
        public final String address;
        public final double lat;
        public final double lng;

        Place(String name, String address, double lat, double lng) {
            this.name = name;
            this.address = address;
            this.lat = lat;
            this.lng = lng;
        }
    }

    public static class Driver {
        public final String id;
        public final String name;
        public final String phone;
        /** The seed has none (""). */
        public String email = "";
        public final String vehicleName;
        public final String vehicleNumber;
        public final boolean twoWheeler;
        /** Load the vehicle takes, kg. */
        public final int capacityKg;
        public String imageId;
        public double lat;
        public double lng;
        /** Free to take a request (part 2 sets it false while a driver is on an order). */
        public boolean available = true;

        Driver(String id, String name, String phone, String vehicleName, String vehicleNumber, boolean twoWheeler,
               int capacityKg, double lat, double lng) {
            this.id = id;
            this.name = name;
            this.phone = phone;
            this.vehicleName = vehicleName;
            this.vehicleNumber = vehicleNumber;
            this.twoWheeler = twoWheeler;
            this.capacityKg = capacityKg;
            this.lat = lat;
            this.lng = lng;
        }
    }

    public static class CancelReason {
        public final String id;
        public final String title;
        public final String description;

        CancelReason(String id, String title, String description) {
            this.id = id;
            this.title = title;
            this.description = description;
        }
    }

    public static class RatingOption {
        public final String id;
        public final String question;
        /** 1 positive, 2 negative. */
        public final int level;
        public final LocalDateTime createdAt;

        RatingOption(String id, String question, int level, LocalDateTime createdAt) {
            this.id = id;
            this.question = question;
            this.level = level;
            this.createdAt = createdAt;
        }
    }

    /** A pickup or drop point of a sub-order, as the app sent it (lat/lng kept as sent). */
    public static class Stop {
        public String name = "";
        public String phone = "";
        public String address = "";
        public String landmark = "";
        public String lat = "0";
        public String lng = "0";

        public double latValue() {
            return Double.parseDouble(lat);
        }

        public double lngValue() {
            return Double.parseDouble(lng);
        }
    }

    /** One package of a main order: one pickup to one drop (api-catalog §3 SubOrder). */
    public static class SubOrder {
        /** e.g. "OCT-1001-1". */
        public String number;
        public int status = ST_PLACED;
        public Stop pickup = new Stop();
        public Stop drop = new Stop();
        public String categoryId = "";
        public String itemId = "";
        public String itemName = "";
        /** Package weight, kg (sent back as an integer string). */
        public int weight;
        /** Package photo from Upload_Image, or null. */
        public String imageId;
        public double distanceKm;
        public double price;
        public double operationAmount;
        public double discountAmount;
        public String driverId;
        /** Driver positions so far, {lat, lng}. */
        public List<double[]> eventLogs = new ArrayList<>();
        public String pickupImageId;
        public String dropImageId;
        public String signatureImageId;
    }

    /** What the customer gave one driver of an order. */
    public static class DriverRating {
        public final String driverId;
        public final double points;
        public final String remarks;
        public final List<String> optionIds;

        public DriverRating(String driverId, double points, String remarks, List<String> optionIds) {
            this.driverId = driverId;
            this.points = points;
            this.remarks = remarks;
            this.optionIds = optionIds;
        }
    }

    /** A main order (api-catalog §3 MainOrderRow) with its sub-orders. */
    public static class Order {
        public String id;
        /** e.g. "OCT-1001". */
        public String number;
        /** The customer who placed it (the sender). */
        public String userId;
        public int status = ST_PLACED;
        /** 1 instant, 2 scheduled. */
        public int serviceType;
        /** 1 SPSD, 2 SPMD, 3 MPSD. */
        public int subTripType;
        /** 1 cash, 2 online, 3 monthly invoice. */
        public int orderType;
        /** 1 cash at pickup, 2 cash at drop. */
        public int collectionType;
        public int paymentType;
        public boolean paid;
        /** The payment id sent with the booking (RazorPayID); null or "" for none. */
        public String paymentId;
        /** Counted as business (else individual) in the analytics; set from the user's purpose. */
        public boolean business;
        public String priceQuoteId;
        public String instantOrderRequestId;
        public String userSlotRequestId;
        public String windowId;
        public String scheduleDate;
        public String startAt;
        public String endAt;
        public String discountId;
        public String userDiscountId;
        public String userInsuranceId;
        public double totalDistanceKm;
        public double totalPrice;
        public double discountAmount;
        public double insuranceAmount;
        public int durationMinutes;
        public LocalDateTime createdAt;
        public LocalDateTime placedAt;
        public final List<SubOrder> subOrders = new ArrayList<>();
        public final List<String> driverIds = new ArrayList<>();
        public boolean rated;
        public String cancelReasonId;
        public String cancelComments;
        /** When the driver sets off (instant: at creation; scheduled: its window's start); null while it has no slot. */
        public LocalDateTime tripStart;
        /** A scheduled order whose chosen window could not be confirmed; it waits for a new slot. */
        public boolean slotLost;
        public LocalDateTime completedAt;
        public LocalDateTime cancelledAt;
        public final List<DriverRating> ratings = new ArrayList<>();

        public int totalWeight() {
            int w = 0;
            for (SubOrder s : subOrders) {
                w += s.weight;
            }
            return w;
        }

        public boolean cancelled() {
            return status == ST_CANCELLED || status == ST_CANCELLED_NO_PICKUP;
        }
    }

    // ---------------------------------------------------------------- state

    private long nextId = 1000;
    private int nextOrderNumber = 1001;
    private final Map<String, User> usersById = new LinkedHashMap<>();
    private final Map<String, User> usersByPhone = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final Map<String, Image> images = new LinkedHashMap<>();
    private final Map<String, Contact> contacts = new LinkedHashMap<>();
    private final Map<String, Offer> offers = new LinkedHashMap<>();
    private final List<Notification> notifications = new ArrayList<>();
    private final Map<String, HelpPost> helpPosts = new LinkedHashMap<>();
    private final Map<String, Category> categories = new LinkedHashMap<>();
    private final List<Place> places = new ArrayList<>();
    private final Map<String, Driver> drivers = new LinkedHashMap<>();
    private final List<CancelReason> cancelReasons = new ArrayList<>();
    private final List<RatingOption> ratingOptions = new ArrayList<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();

    public Store() {
        seed();
    }

    /** How far the clock has been moved ahead of the real time. */
    private volatile long clockOffsetSeconds;
    private final List<Runnable> clockListeners = new ArrayList<>();

    /** The Store's clock: the real time plus what {@link #advanceSeconds} added. */
    public LocalDateTime now() {
        return LocalDateTime.now().plusSeconds(clockOffsetSeconds).truncatedTo(ChronoUnit.SECONDS);
    }

    /** Moves the clock forward (tests use this instead of sleeping); what depends on it catches up at once. */
    public void advanceSeconds(long seconds) {
        if (seconds < 0) {
            throw new IllegalArgumentException("the clock only moves forward");
        }
        List<Runnable> listeners;
        synchronized (this) {
            clockOffsetSeconds += seconds;
            listeners = new ArrayList<>(clockListeners);
        }
        for (Runnable l : listeners) {
            l.run();
        }
    }

    public void advanceMinutes(int minutes) {
        advanceSeconds(minutes * 60L);
    }

    /** Runs after every {@link #advanceSeconds}. */
    public synchronized void onClockMoved(Runnable listener) {
        clockListeners.add(listener);
    }

    /** A fresh id: prefix + a number unique in this Store. */
    public synchronized String newId(String prefix) {
        return prefix + (++nextId);
    }

    public static String iso(LocalDateTime t) {
        return t == null ? "" : ISO.format(t);
    }

    /** Digits only; the last 10 of them when there are more (country code, leading 0). */
    public static String phoneKey(String raw) {
        String d = raw == null ? "" : raw.replaceAll("[^0-9]", "");
        return d.length() > 10 ? d.substring(d.length() - 10) : d;
    }

    /** Great-circle distance, km. */
    public static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371.0;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    // ---------------------------------------------------------------- users and sessions

    public synchronized User userById(String id) {
        return id == null ? null : usersById.get(id);
    }

    /** By any form of the number (see {@link #phoneKey}). */
    public synchronized User userByPhone(String phone) {
        return usersByPhone.get(phoneKey(phone));
    }

    /** Finds the user of this 10-digit number or signs one up (with a welcome notification). */
    public synchronized User findOrCreateUser(String phone) {
        User u = usersByPhone.get(phone);
        if (u == null) {
            u = new User(newId("U"), phone, UUID.randomUUID().toString().replace("-", ""), now());
            usersById.put(u.id, u);
            usersByPhone.put(phone, u);
            notify(u.id, "Welcome to Octopus",
                    "Thanks for signing up. Book a pickup now, or schedule one for later, and follow your parcel till it is delivered.");
        }
        return u;
    }

    /** The users who joined with this user's referral, oldest first. */
    public synchronized List<User> referralsOf(String userId) {
        List<User> out = new ArrayList<>();
        for (User u : usersById.values()) {
            if (userId.equals(u.referrerUserId)) {
                out.add(u);
            }
        }
        return out;
    }

    /** Opens a session; an older session of the same user on the same device ends. */
    public synchronized Session openSession(User u, String deviceId) {
        sessions.values().removeIf(s -> s.userId.equals(u.id) && s.deviceId.equals(deviceId));
        Session s = new Session(UUID.randomUUID().toString(), u.id, deviceId, now());
        sessions.put(s.id, s);
        return s;
    }

    public synchronized void endSession(String sessionId) {
        sessions.remove(sessionId);
    }

    /** ApiKey, USERID and SessionID must make a live session: unknown ApiKey → msg 5, else msg 6. */
    public synchronized User auth3(Form f) {
        User u = authKey(f);
        Session s = sessions.get(f.get("SessionID", ""));
        if (s == null || !u.id.equals(f.get("USERID")) || !s.userId.equals(u.id)) {
            throw new ApiError(Msg.SESSION_EXPIRED);
        }
        return u;
    }

    /** ApiKey only (the calls that send nothing else): unknown → msg 5. */
    public synchronized User authKey(Form f) {
        String key = f.get("ApiKey", "");
        for (User u : usersById.values()) {
            if (u.apiKey.equals(key)) {
                return u;
            }
        }
        throw new ApiError(Msg.UNKNOWN_API_KEY);
    }

    // ---------------------------------------------------------------- images

    public synchronized Image addImage(String contentType, byte[] data) {
        Image im = new Image(newId("IMG"), contentType, data);
        images.put(im.id, im);
        return im;
    }

    public synchronized Image image(String id) {
        return id == null ? null : images.get(id);
    }

    // ---------------------------------------------------------------- contacts

    /** The user's contact with this number (any form), or null. */
    public synchronized Contact contactByPhone(String userId, String phone) {
        String key = phoneKey(phone);
        for (Contact c : contacts.values()) {
            if (c.userId.equals(userId) && c.phone.equals(key)) {
                return c;
            }
        }
        return null;
    }

    public synchronized Contact addContact(String userId, String name, String phone) {
        Contact c = new Contact(newId("CT"), userId, name, phoneKey(phone));
        contacts.put(c.id, c);
        return c;
    }

    /** The contact if it is the user's, else null. */
    public synchronized Contact contact(String userId, String contactId) {
        Contact c = contactId == null ? null : contacts.get(contactId);
        return c != null && c.userId.equals(userId) ? c : null;
    }

    public synchronized List<Contact> contactsOf(String userId) {
        List<Contact> out = new ArrayList<>();
        for (Contact c : contacts.values()) {
            if (c.userId.equals(userId)) {
                out.add(c);
            }
        }
        return out;
    }

    /** Adds the address to the contact, or returns the one it already has with the same type and text. */
    public synchronized Address addAddress(Contact c, int type, String address, String landmark, String flat, String lat, String lng) {
        for (Address a : c.addresses) {
            if (a.type == type && a.address.equals(address) && a.lat.equals(lat) && a.lng.equals(lng)) {
                return a;
            }
        }
        Address a = new Address(newId("AD"), type, address, landmark, flat, lat, lng);
        c.addresses.add(a);
        return a;
    }

    // ---------------------------------------------------------------- offers, notifications, help

    public synchronized List<Offer> offers() {
        return new ArrayList<>(offers.values());
    }

    public synchronized Offer offer(String id) {
        return id == null ? null : offers.get(id);
    }

    /** Case-insensitive; null if none. */
    public synchronized Offer offerByCode(String code) {
        for (Offer o : offers.values()) {
            if (o.code.equalsIgnoreCase(code == null ? "" : code.trim())) {
                return o;
            }
        }
        return null;
    }

    public synchronized Notification notify(String userId, String title, String body) {
        Notification n = new Notification(newId("N"), userId, title, body, now());
        notifications.add(n);
        return n;
    }

    /** Newest first. */
    public synchronized List<Notification> notificationsOf(String userId) {
        List<Notification> out = new ArrayList<>();
        for (int i = notifications.size() - 1; i >= 0; i--) {
            if (notifications.get(i).userId.equals(userId)) {
                out.add(notifications.get(i));
            }
        }
        return out;
    }

    /** Removes all of the user's notifications. */
    public synchronized void clearNotifications(String userId) {
        notifications.removeIf(n -> n.userId.equals(userId));
    }

    public synchronized List<HelpPost> helpPosts() {
        return new ArrayList<>(helpPosts.values());
    }

    public synchronized HelpPost helpPost(String id) {
        return id == null ? null : helpPosts.get(id);
    }

    // ---------------------------------------------------------------- categories, places, drivers

    public synchronized List<Category> categories() {
        return new ArrayList<>(categories.values());
    }

    public synchronized Category category(String id) {
        return id == null ? null : categories.get(id);
    }

    public synchronized Item item(String id) {
        for (Category c : categories.values()) {
            for (Item i : c.items) {
                if (i.id.equals(id)) {
                    return i;
                }
            }
        }
        return null;
    }

    public synchronized List<Place> places() {
        return new ArrayList<>(places);
    }

    /** Places whose name or address contains the text (case-insensitive); none for blank text. */
    public synchronized List<Place> searchPlaces(String text) {
        String t = text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
        List<Place> out = new ArrayList<>();
        if (t.isEmpty()) {
            return out;
        }
        for (Place p : places) {
            if (p.name.toLowerCase(Locale.ROOT).contains(t) || p.address.toLowerCase(Locale.ROOT).contains(t)) {
                out.add(p);
            }
        }
        return out;
    }

    /**
     * The place a typed address means, or null: the first place matching the whole text, else one
     * whose name the text contains ("12 MG Road, near the metro"), else one matching a comma-separated
     * piece of at least 3 characters (a locality, a pincode).
     */
    public synchronized Place locate(String address) {
        List<Place> whole = searchPlaces(address);
        if (!whole.isEmpty()) {
            return whole.get(0);
        }
        String t = address == null ? "" : address.toLowerCase(Locale.ROOT);
        for (Place p : places) {
            if (t.contains(p.name.toLowerCase(Locale.ROOT))) {
                return p;
            }
        }
        for (String piece : t.split(",")) {
            if (piece.trim().length() >= 3) {
                List<Place> hits = searchPlaces(piece);
                if (!hits.isEmpty()) {
                    return hits.get(0);
                }
            }
        }
        return null;
    }

    public synchronized List<Driver> drivers() {
        return new ArrayList<>(drivers.values());
    }

    public synchronized Driver driver(String id) {
        return id == null ? null : drivers.get(id);
    }

    public synchronized List<CancelReason> cancelReasons() {
        return new ArrayList<>(cancelReasons);
    }

    /** 1 positive, 2 negative. */
    public synchronized List<RatingOption> ratingOptions(int level) {
        List<RatingOption> out = new ArrayList<>();
        for (RatingOption o : ratingOptions) {
            if (o.level == level) {
                out.add(o);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- orders

    /** Stores the order, giving it an id, a number ("OCT-1001"), sub-order numbers and times where missing. */
    public synchronized Order addOrder(Order o) {
        if (o.id == null) {
            o.id = newId("MO");
        }
        if (o.number == null) {
            o.number = "OCT-" + (nextOrderNumber++);
        }
        for (int i = 0; i < o.subOrders.size(); i++) {
            if (o.subOrders.get(i).number == null) {
                o.subOrders.get(i).number = o.number + "-" + (i + 1);
            }
        }
        if (o.createdAt == null) {
            o.createdAt = now();
        }
        if (o.placedAt == null) {
            o.placedAt = o.createdAt;
        }
        orders.put(o.id, o);
        return o;
    }

    public synchronized Order order(String id) {
        return id == null ? null : orders.get(id);
    }

    /** All orders, oldest first. */
    public synchronized List<Order> orders() {
        return new ArrayList<>(orders.values());
    }

    /** The orders the user placed, newest first. */
    public synchronized List<Order> ordersOf(String userId) {
        List<Order> out = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.userId.equals(userId)) {
                out.add(0, o);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- seed

    private void seed() {
        LocalDateTime now = now();

        addOffer("FIRST50", 50, 100, now.plusDays(30), true, 0x2E7D32, false, 0, 0, 0, 0);
        addOffer("WEEKEND20", 20, 60, now.plusDays(14), true, 0x1565C0, false, 0, 0, 0, 0);
        addOffer("BDAY25", 25, 75, now.plusDays(60), true, 0xAD1457, true, 0, 0, 0, 0);
        addOffer("PLAN10", 10, 40, now.plusDays(45), false, 0, false, 2, 0, 0, 0);
        addOffer("CITY15", 15, 50, now.plusDays(30), false, 0, false, 0, 12.9716, 77.5946, 40);
        addOffer("OLD30", 30, 80, now.minusDays(3), true, 0x6D4C41, false, 0, 0, 0, 0);

        addHelp("How do I book a pickup?",
                "Choose what you send, where from and where to, then get a price.",
                "<p>On the home tab pick <b>Send</b>, choose the material type and weight, the pickup and the drop "
                        + "contacts with their addresses, then tap <b>Get pricing</b>. Choose <b>Pickup now</b> or "
                        + "<b>Schedule</b> and book.</p>", now.minusDays(40));
        addHelp("How is the price worked out?",
                "By distance, weight and when you want the pickup.",
                "<p>The price depends on the road distance between the pickup and the drop, the weight of the "
                        + "package and whether it goes now or in a scheduled slot. Offers and insurance show on the "
                        + "summary before you book.</p>", now.minusDays(35));
        addHelp("Can I schedule a pickup for later?",
                "Yes, pick a date and a time slot.",
                "<p>Choose <b>Schedule</b> after getting the price, pick one of the dates offered and a free time "
                        + "slot. If the slot fills up before the order is confirmed you are asked to pick another "
                        + "one.</p>", now.minusDays(30));
        addHelp("How do I cancel an order?",
                "Open the order and tap Cancel.",
                "<p>Open the order from your bookings and tap <b>Cancel order</b>, then choose a reason. Orders "
                        + "that have already been picked up can no longer be cancelled.</p>", now.minusDays(25));
        addHelp("Which items can I send?",
                "Documents, parcels and household goods up to the weight limit.",
                "<p>You can send documents, books, clothes, electronics, packed food and household goods. Do not "
                        + "send cash, jewellery, liquids that can leak or anything that is not allowed by law.</p>",
                now.minusDays(20));
        addHelp("How do I pay?",
                "Online, or cash at pickup or at drop.",
                "<p>Pay online when you book, or choose cash at pickup or cash at drop. The driver collects cash "
                        + "payments and gives you a receipt.</p>", now.minusDays(15));

        Category c = addCategory("Documents");
        addItem(c, "Papers and files", "Letters, files and printed papers", 2, 1);
        addItem(c, "Certificates", "Certificates and other valuable papers", 2, 1);
        c = addCategory("Books");
        addItem(c, "Text books", "School and college books", 1, 5);
        addItem(c, "Novels", "Story books and magazines", 1, 3);
        c = addCategory("Electronics");
        addItem(c, "Mobile phone", "Phones and their accessories", 1, 1);
        addItem(c, "Laptop", "Laptops and tablets", 1, 3);
        addItem(c, "Television", "Televisions and monitors", 1, 15);
        c = addCategory("Clothes");
        addItem(c, "Garments", "Clothes and linen", 3, 5);
        addItem(c, "Shoes", "Shoes and sandals", 1, 2);
        c = addCategory("Food");
        addItem(c, "Packed food", "Sealed food packets", 1, 5);
        addItem(c, "Sweets box", "Boxes of sweets", 1, 2);
        c = addCategory("Household");
        addItem(c, "Kitchen items", "Vessels and small appliances", 1, 10);
        addItem(c, "Small furniture", "Chairs, stools and small tables", 1, 20);

        addPlace("MG Road", "MG Road, Shanthala Nagar, Bengaluru, Karnataka 560001", 12.9756, 77.6066);
        addPlace("Majestic", "Majestic, Kempegowda Bus Station, Gandhi Nagar, Bengaluru, Karnataka 560009", 12.9767, 77.5713);
        addPlace("Koramangala", "Koramangala 5th Block, Bengaluru, Karnataka 560095", 12.9352, 77.6245);
        addPlace("Indiranagar", "Indiranagar 100 Feet Road, Bengaluru, Karnataka 560038", 12.9784, 77.6408);
        addPlace("Jayanagar", "Jayanagar 4th Block, Bengaluru, Karnataka 560011", 12.9299, 77.5826);
        addPlace("Malleshwaram", "Malleshwaram 8th Cross, Bengaluru, Karnataka 560003", 13.0031, 77.5643);
        addPlace("Whitefield", "Whitefield Main Road, Bengaluru, Karnataka 560066", 12.9698, 77.7500);
        addPlace("Electronic City", "Electronic City Phase 1, Bengaluru, Karnataka 560100", 12.8452, 77.6602);
        addPlace("HSR Layout", "HSR Layout Sector 2, Bengaluru, Karnataka 560102", 12.9121, 77.6446);
        addPlace("Hebbal", "Hebbal, Bellary Road, Bengaluru, Karnataka 560024", 13.0358, 77.5970);
        addPlace("Yelahanka", "Yelahanka New Town, Bengaluru, Karnataka 560064", 13.1007, 77.5963);
        addPlace("Marathahalli", "Marathahalli Bridge, Outer Ring Road, Bengaluru, Karnataka 560037", 12.9569, 77.7011);
        addPlace("BTM Layout", "BTM Layout 2nd Stage, Bengaluru, Karnataka 560076", 12.9166, 77.6101);
        addPlace("Banashankari", "Banashankari 2nd Stage, Bengaluru, Karnataka 560070", 12.9255, 77.5468);

        addDriver("Ravi Kumar", "9000000101", "Bike", "KA01AB1234", true, 20, 12.9740, 77.6050, 0x455A64);
        addDriver("Suresh Gowda", "9000000102", "Bike", "KA05CD2345", true, 20, 12.9340, 77.6200, 0x5D4037);
        addDriver("Manjunath", "9000000103", "Mini truck", "KA03EF3456", false, Tariff.MAX_PACKAGE_KG, 12.9780, 77.5720, 0x37474F);
        addDriver("Imran Khan", "9000000104", "Van", "KA51GH4567", false, 250, 12.9700, 77.7450, 0x4E342E);
        addDriver("Prakash", "9000000105", "Bike", "KA04JK5678", true, 20, 13.0020, 77.5660, 0x263238);
        addDriver("Naveen", "9000000106", "Mini truck", "KA02LM6789", false, Tariff.MAX_PACKAGE_KG, 12.8470, 77.6580, 0x3E2723);

        cancelReasons.add(new CancelReason(newId("CR"), "Changed my mind", "I do not want to send this anymore"));
        cancelReasons.add(new CancelReason(newId("CR"), "Booked by mistake", "The order was placed by mistake"));
        cancelReasons.add(new CancelReason(newId("CR"), "Pickup time does not suit me", "I will not be available at the pickup time"));
        cancelReasons.add(new CancelReason(newId("CR"), "Found another way to send", "The package is going another way"));
        cancelReasons.add(new CancelReason(newId("CR"), "Driver is taking too long", "The driver has not reached the pickup yet"));

        for (String q : new String[]{"Polite", "On time", "Handled with care", "Good communication"}) {
            ratingOptions.add(new RatingOption(newId("RO"), q, 1, now.minusDays(60)));
        }
        for (String q : new String[]{"Late", "Rude", "Package damaged", "Did not call"}) {
            ratingOptions.add(new RatingOption(newId("RO"), q, 2, now.minusDays(60)));
        }
    }

    private void addOffer(String code, int pct, double cap, LocalDateTime end, boolean special, int bannerRgb,
                          boolean needsDob, int serviceType, double lat, double lng, double radiusKm) {
        Offer o = new Offer(newId("DC"), code, pct);
        o.maxDiscount = cap;
        o.endDate = end.withHour(23).withMinute(59).withSecond(59);
        o.special = special;
        o.needsDob = needsDob;
        o.serviceType = serviceType;
        o.areaLat = lat;
        o.areaLng = lng;
        o.radiusKm = radiusKm;
        if (special) {
            o.imageId = addImage("image/png", png(550, 250, bannerRgb)).id;
        }
        offers.put(o.id, o);
    }

    private void addHelp(String title, String information, String html, LocalDateTime at) {
        HelpPost p = new HelpPost(newId("HP"), title, information, html, at);
        helpPosts.put(p.id, p);
    }

    private Category addCategory(String name) {
        Category c = new Category(newId("CA"), name);
        categories.put(c.id, c);
        return c;
    }

    private void addItem(Category c, String name, String description, int containerType, int weight) {
        c.items.add(new Item(newId("IT"), c.id, name, description, containerType, weight));
    }

    private void addPlace(String name, String address, double lat, double lng) {
        places.add(new Place(name, address, lat, lng));
    }

    private void addDriver(String name, String phone, String vehicle, String number, boolean twoWheeler, int capacity,
                           double lat, double lng, int photoRgb) {
        Driver d = new Driver(newId("DR"), name, phone, vehicle, number, twoWheeler, capacity, lat, lng);
        d.imageId = addImage("image/png", png(200, 200, photoRgb)).id;
        drivers.put(d.id, d);
    }

    /** A plain one-colour PNG (seed banners and driver photos). */
    static byte[] png(int w, int h, int rgb) {
        try {
            byte[] raw = new byte[h * (1 + 3 * w)];
            for (int y = 0, i = 0; y < h; y++) {
                raw[i++] = 0; // filter: none
                for (int x = 0; x < w; x++) {
                    raw[i++] = (byte) (rgb >> 16);
                    raw[i++] = (byte) (rgb >> 8);
                    raw[i++] = (byte) rgb;
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw);
            deflater.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            while (!deflater.finished()) {
                z.write(buf, 0, deflater.deflate(buf));
            }
            deflater.end();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(w);
            d.writeInt(h);
            d.write(new byte[]{8, 2, 0, 0, 0}); // 8-bit RGB
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
