/*
 * One paid call of the stand-in's state (Calls): who called whom, voice (1) or video (2), the
 * callee's price per minute when it rang, how it went and what the caller paid.
 */
package standin;

public final class CallRecord {
    public final String id;
    public final String callerId;
    public final String calleeId;
    public final int type;
    public final int pricePerMinute;
    public final long ringingAt;
    /** ringing, answered (caught, not started yet), connected, then ended, rejected, cancelled or missed. */
    public String status = "ringing";
    public long connectedAt;
    /** When the caller's last paid minute began; the next is due a minute later. */
    public long paidAt;
    public int paidMinutes;
    public int coinsPaid;
    public String endedBy;
    /** How a side rated the call afterwards (rate.php): 1, 0 or -1; null until rated. */
    public Integer rating;
    /** The media token each side holds (the channel is the call id). */
    public String callerToken;
    public String calleeToken;

    CallRecord(String id, String callerId, String calleeId, int type, int pricePerMinute, long ringingAt) {
        this.id = id;
        this.callerId = callerId;
        this.calleeId = calleeId;
        this.type = type;
        this.pricePerMinute = pricePerMinute;
        this.ringingAt = ringingAt;
    }

    public boolean live() {
        return status.equals("ringing") || status.equals("answered") || status.equals("connected");
    }
}
