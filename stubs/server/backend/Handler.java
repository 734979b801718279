// Stands in for one backend endpoint: the code behind one path after /yejmerchant/.
package backend;

/** Answers one API call: returns the envelope's data (or a {@link Reply}), or throws {@link Failure}. */
@FunctionalInterface
public interface Handler {
	Object handle(Request req);
}
