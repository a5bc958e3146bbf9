package jp.privilin.decoproject;

/**
 * EventBus event posted by the drag-and-drop screen when a stamp, template or text was added; the
 * paint screen hides its top banner on it. The flag carries nothing the receiver reads.
 */
public class EventHandler {
    public EventHandler(boolean added) {
    }
}
