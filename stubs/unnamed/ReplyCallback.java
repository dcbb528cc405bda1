/* Stand-in for the UI host's embedding. */
package unnamed;

public interface ReplyCallback {
    void handleReply(Object reply);
}
