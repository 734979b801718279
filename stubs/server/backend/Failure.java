// Stands in for the backend's business errors: answered as code "1" with the text in msg.
package backend;

public class Failure extends RuntimeException {
	public Failure(String msg) {
		super(msg);
	}
}
