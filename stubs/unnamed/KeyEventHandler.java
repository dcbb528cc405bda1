/* Stand-in for the UI host's embedding. */
package unnamed;

public interface KeyEventHandler {
    void onHandled(boolean handled);
}
