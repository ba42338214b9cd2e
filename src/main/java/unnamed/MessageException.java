/*
 * A ProcessingException carrying only a message.
 */
package unnamed;

public class MessageException extends ProcessingException {
   public MessageException(String message) {
      super(message);
   }
}
