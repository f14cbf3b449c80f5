// Stands in for okhttp's RealWebSocket.Message (b41): a queued text message.
package unnamed;

public final class b41 {
    public final dh a;

    public b41(dh data) {
        this.a = data;
    }
}
