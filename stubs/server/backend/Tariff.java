// Stands in for the app's backend: a placeholder written for local runs and tests, not the real service.
package backend;

import java.time.LocalDate;
import java.util.Locale;

/**
 * Every number the orders are priced, timed and scheduled by, in one place (amounts in rupees).
 *
 * <h2>Price of a trip</h2>
 * <ul>
 * <li>Vehicle: a bike when the customer says the parcel fits one (Whether_2_Wheeler_Pickup) and the
 * whole load is below {@link #BIKE_MAX_KG} kg, else a van.</li>
 * <li>Driver price = vehicle base + per km × max(1 km, distance) + the weight band of each package
 * + {@link #EXTRA_STOP} for each stop beyond two. The whole route priced at once is the
 * "non split" price; each package priced alone on its own pickup→drop distance is its "split"
 * price (cash collected from each receiver/sender on the "many" side).</li>
 * <li>A scheduled date takes {@link #SCHEDULE_DISCOUNT_PCT}% off, and {@link #SCHEDULE_DISCOUNT_PER_DAY_PCT}%
 * more for each day further ahead.</li>
 * <li>Then: operation = 10% of the driver price; GST = 18% and (online only) convenience fee = 2%
 * of (driver price − offer discount + operation); final = driver price − offer + operation + GST
 * + convenience + insurance.</li>
 * </ul>
 * Distances are great-circle (haversine); durations take {@link #AVERAGE_SPEED_KMH} km/h plus
 * {@link #STOP_MINUTES} minutes at each stop.
 */
final class Tariff {
    private Tariff() {
    }

    // ---------------------------------------------------------------- vehicles and prices

    static final int BIKE_MAX_KG = 20;
    static final double BIKE_BASE = 30;
    static final double BIKE_PER_KM = 7;
    static final double VAN_BASE = 60;
    static final double VAN_PER_KM = 12;
    static final double MIN_KM = 1;
    /** Weight bands of a package: from BAND_FROM_KG[i] kg on, BAND_SURCHARGE[i] is added. */
    static final int[] BAND_FROM_KG = {0, 5, 20, 50};
    static final double[] BAND_SURCHARGE = {0, 20, 50, 90};
    static final double EXTRA_STOP = 15;
    /** Login's Maximum_Weight: the size of the app's weight rulers (the code's own example, 1000 kg). */
    static final int MAXIMUM_WEIGHT = 1000;
    /** The heaviest package: the last mark of the rulers (the multiple-package dialog has 50 past the maximum). */
    static final int MAX_PACKAGE_KG = MAXIMUM_WEIGHT + 49;
    static final int MAX_PACKAGES = 10;
    static final double OPERATION_RATE = 0.10;
    static final double GST_RATE = 0.18;
    static final double CONVENIENCE_RATE = 0.02;

    // ---------------------------------------------------------------- schedule

    /** How many dates a quote offers, from today (today only while one of its windows is still ahead). */
    static final int SCHEDULE_DAYS = 4;
    static final int SCHEDULE_DISCOUNT_PCT = 10;
    static final int SCHEDULE_DISCOUNT_PER_DAY_PCT = 5;
    /** The windows of a day: two hours from each of these hours. */
    static final int[] WINDOW_START_HOURS = {9, 11, 13, 15, 17, 19};
    static final int WINDOW_HOURS = 2;
    /** A window can be booked until this long before it starts. */
    static final int WINDOW_LEAD_MINUTES = 60;
    static final int WINDOW_MAX_ORDERS = 6;
    /** Weight of each order other customers have booked in a window. */
    static final int BACKGROUND_ORDER_KG = 10;
    /** A window takes the heaviest package besides the other customers' orders. */
    static final int WINDOW_CAPACITY_KG = MAX_PACKAGE_KG + WINDOW_MAX_ORDERS * BACKGROUND_ORDER_KG;

    // ---------------------------------------------------------------- trips and requests

    static final double AVERAGE_SPEED_KMH = 20;
    /** A trip is "initiated" this long before the driver sets off. */
    static final int TRIP_START_MINUTES = 1;
    /** Time at each pickup or drop (reached → loaded / unloaded). */
    static final int STOP_MINUTES = 3;
    /** An instant request goes to the nearest free driver within this distance of the first pickup. */
    static final double DRIVER_RADIUS_KM = 10;
    /** A quote's prices hold this long; later calls by it answer msg 97. */
    static final int QUOTE_VALID_MINUTES = 30;
    /** An accepted driver waits this long for the order to be booked. */
    static final int REQUEST_HOLD_MINUTES = 10;
    /** No new instant request while the user has this many orders not yet delivered. */
    static final int MAX_OPEN_ORDERS = 5;

    // ---------------------------------------------------------------- offers and insurance

    /** An offer applies to orders whose price before the offer is at least this. */
    static final double OFFER_MINIMUM_ORDER = 75;
    static final String INSURANCE_ID = "INS-STANDARD";
    static final double INSURANCE_RATE = 0.01;
    static final double INSURANCE_MIN_PREMIUM = 10;
    /** Declared values outside this range are not insured (msg 19). */
    static final double INSURANCE_MIN_VALUE = 100;
    static final double INSURANCE_MAX_VALUE = 50000;

    // ---------------------------------------------------------------- rules

    static boolean bike(boolean asked, int totalKg) {
        return asked && totalKg < BIKE_MAX_KG;
    }

    static double band(int kg) {
        double s = 0;
        for (int i = 0; i < BAND_FROM_KG.length; i++) {
            if (kg >= BAND_FROM_KG[i]) {
                s = BAND_SURCHARGE[i];
            }
        }
        return s;
    }

    /** The driver price before any discount. */
    static double driverPrice(boolean bike, double km, double bands, int stops) {
        double base = bike ? BIKE_BASE : VAN_BASE;
        double perKm = bike ? BIKE_PER_KM : VAN_PER_KM;
        return round2(base + perKm * Math.max(MIN_KM, km) + bands + EXTRA_STOP * Math.max(0, stops - 2));
    }

    /** The schedule discount of a date this many days after the quote's day. */
    static int schedulePct(long daysAhead) {
        long d = Math.max(0, Math.min(SCHEDULE_DAYS, daysAhead));
        return (int) (SCHEDULE_DISCOUNT_PCT + SCHEDULE_DISCOUNT_PER_DAY_PCT * d);
    }

    /**
     * The orders other customers hold in window w of a date: the window numbered dayOfMonth mod
     * (windows a day) is full; the others hold (dayOfMonth + 2w) mod 4.
     */
    static int backgroundOrders(LocalDate date, int w) {
        int day = date.getDayOfMonth();
        return w == day % WINDOW_START_HOURS.length ? WINDOW_MAX_ORDERS : (day + 2 * w) % 4;
    }

    static long travelSeconds(double km) {
        return Math.round(km / AVERAGE_SPEED_KMH * 3600);
    }

    static double insurancePremium(double declared) {
        return round2(Math.max(INSURANCE_MIN_PREMIUM, declared * INSURANCE_RATE));
    }

    /** The offer's discount on this driver price: its percentage, capped. */
    static double offerDiscount(Store.Offer o, double net) {
        double d = net * o.percentage / 100.0;
        if (o.maxDiscount > 0) {
            d = Math.min(d, o.maxDiscount);
        }
        return round2(Math.min(d, net));
    }

    /** The price of a driver price with a schedule discount, an offer discount and insurance. */
    static Price price(double base, int pct, double offer, double insurance, boolean online) {
        double net = round2(base * (100 - pct) / 100.0);
        double off = round2(Math.min(offer, net));
        double operation = round2(net * OPERATION_RATE);
        double taxable = net - off + operation;
        double gst = round2(taxable * GST_RATE);
        double convenience = online ? round2(taxable * CONVENIENCE_RATE) : 0;
        return new Price(base, pct, net, off, operation, gst, convenience, round2(insurance),
                round2(taxable + gst + convenience + insurance));
    }

    /** One price and its parts. */
    static final class Price {
        /** Driver price before the schedule discount (Base_Price). */
        final double base;
        /** Schedule discount (Discount_Percentage). */
        final int pct;
        /** Driver price (Final_Driver_Delivery_Price). */
        final double net;
        /** Offer discount (Discount_Offer_Amount). */
        final double offer;
        final double operation;
        final double gst;
        final double convenience;
        final double insurance;
        /** What the customer pays (Final_Delivery_Price). */
        final double total;

        Price(double base, int pct, double net, double offer, double operation, double gst, double convenience,
              double insurance, double total) {
            this.base = base;
            this.pct = pct;
            this.net = net;
            this.offer = offer;
            this.operation = operation;
            this.gst = gst;
            this.convenience = convenience;
            this.insurance = insurance;
            this.total = total;
        }

        Price plus(Price o) {
            return new Price(round2(base + o.base), pct, round2(net + o.net), round2(offer + o.offer),
                    round2(operation + o.operation), round2(gst + o.gst), round2(convenience + o.convenience),
                    round2(insurance + o.insurance), round2(total + o.total));
        }

        Price minus(Price o) {
            return new Price(round2(base - o.base), pct, round2(net - o.net), round2(offer - o.offer),
                    round2(operation - o.operation), round2(gst - o.gst), round2(convenience - o.convenience),
                    round2(insurance - o.insurance), round2(total - o.total));
        }

        Price times(double f) {
            return new Price(round2(base * f), pct, round2(net * f), round2(offer * f), round2(operation * f),
                    round2(gst * f), round2(convenience * f), round2(insurance * f), round2(total * f));
        }
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** "250.00" */
    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }
}
