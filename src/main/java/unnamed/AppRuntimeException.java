package unnamed;

public class AppRuntimeException extends RuntimeException {

	/**
	 * Wrap a message in this RuntimeException.
	 * 
	 * @param message Message to wrap.
	 */
	public AppRuntimeException(String message) {
        super(message);
    }

}
