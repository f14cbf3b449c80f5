// Stands in for okhttp3.Response (x61): h = code, g = message, c(response, name) = header(name).
package unnamed;

import okhttp3.Response;

public final class x61 {
    public final Response response;
    public final int h;
    public final String g;

    public x61(Response response) {
        this.response = response;
        this.h = response.code();
        this.g = response.message();
    }

    public static String c(x61 response, String name) {
        return response.response.header(name);
    }
}
