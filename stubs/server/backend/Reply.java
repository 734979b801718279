// Stands in for a backend answer with its own code (e.g. "90000", success with a changed amount to pay).
package backend;

/** Returned by a handler that needs a code other than "0"; otherwise a handler returns the data alone. */
public record Reply(String code, String msg, Object data) {
}
