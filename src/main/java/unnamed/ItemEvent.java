package unnamed;

/** An event about an editor item that a presenter may consume (BasePresenter.consumeEvent). */
public class ItemEvent {
}
