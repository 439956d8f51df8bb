// Stands in for the app's backend: a placeholder written for local runs and tests, not the real service.
package backend;

/**
 * Thrown by a handler to answer {"success":false,"extras":{"msg":msg}} (HTTP 200). The codes are in
 * {@link Msg}.
 */
public class ApiError extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public final int msg;

    public ApiError(int msg) {
        super("msg " + msg);
        this.msg = msg;
    }
}
