package unnamed;

/**
 * Posted on the EventBus when a purchase made from the denoise flow has started noise processing
 * of the pending file (ProDetailActivity, ProWeeklyActivity); the image editor listens for it.
 */
public class ResultEvent {
}
