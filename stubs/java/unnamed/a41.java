// Stands in for okhttp's RealWebSocket.Close (a41): a queued close frame, a = code, b = reason.
package unnamed;

public final class a41 {
    public final int a;
    public final dh b;

    public a41(int code, dh reason) {
        this.a = code;
        this.b = reason;
    }
}
