package unnamed;

/** A click that asks for attention elsewhere (an ad click, a permission request). */
public class ClickEvent {
}
