package th.co.welvolix.EventBus;

/**
 * Posted on the default EventBus to ask a subscriber to open a page. eventId names the page, e.g.
 * "EVENT_SHOW_ALL_CURRENCIES"; position, when set, tells which item the page is for.
 */
public class EventChangePage {

    public String eventId;
    public String position;

    public EventChangePage(String eventId) {
        this.eventId = eventId;
    }
}
