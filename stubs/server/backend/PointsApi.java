// Stands in for the app's backend: a placeholder written for local runs and tests, not the real service.
package backend;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Octopus points: List_All_Octopus_Points_Transactions. Points are not stored; they follow from
 * what the Store holds, by the rule of {@link #transactions}: each delivered order earns one point
 * for every full {@link #RUPEES_PER_POINT} of its price, and each user who joined with the user's
 * referral earns {@link #REFERRAL_POINTS}. Nothing spends points yet, so every transaction is a
 * credit (Transaction_Type 1; 2 would be a debit).
 */
final class PointsApi {
    static final int RUPEES_PER_POINT = 10;
    static final int REFERRAL_POINTS = 50;

    private PointsApi() {
    }

    static void install(BackendServer server, Trips trips) {
        Store store = server.store();

        // skip, limit: the balance and the user's transactions, newest first.
        server.route("List_All_Octopus_Points_Transactions", r -> {
            Store.User u = store.auth3(r);
            trips.catchUp();
            List<Transaction> all = transactions(store, u);
            int total = 0;
            for (Transaction t : all) {
                total += t.type == 1 ? t.points : -t.points;
            }
            JSONArray data = new JSONArray();
            for (Transaction t : InfoApi.page(r, all)) {
                data.put(new JSONObject()
                        .put("created_at", Store.iso(t.at))
                        .put("Description", t.description)
                        .put("Points", t.points)
                        .put("Transaction_Type", t.type));
            }
            return new JSONObject().put("Total_Points", String.valueOf(total)).put("Data", data);
        });
    }

    /** The user's points transactions, newest first. */
    static List<Transaction> transactions(Store store, Store.User u) {
        List<Transaction> out = new ArrayList<>();
        for (Store.Order o : store.ordersOf(u.id)) {
            int points = (int) (o.totalPrice / RUPEES_PER_POINT);
            if (o.completedAt != null && !o.cancelled() && points > 0) {
                out.add(new Transaction(o.completedAt, "Order " + o.number + " delivered", points, 1));
            }
        }
        for (Store.User joined : store.referralsOf(u.id)) {
            out.add(new Transaction(joined.createdAt, "Referral: " + joined.phone + " joined", REFERRAL_POINTS, 1));
        }
        out.sort(Comparator.comparing((Transaction t) -> t.at).reversed());
        return out;
    }

    static final class Transaction {
        final LocalDateTime at;
        final String description;
        final int points;
        /** 1 credit, 2 debit. */
        final int type;

        Transaction(LocalDateTime at, String description, int points, int type) {
            this.at = at;
            this.description = description;
            this.points = points;
            this.type = type;
        }
    }
}
