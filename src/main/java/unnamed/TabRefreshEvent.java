package unnamed;

/** The material tabs are to be reloaded. */
public class TabRefreshEvent {
}
