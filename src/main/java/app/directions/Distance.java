package app.directions;

/**
 * A route's distance: the text the service shows (e.g. "1.2 km") and the value in metres.
 */
public class Distance {
    public String text;
    public int value;

    public Distance(String text, int value) {
        this.text = text;
        this.value = value;
    }
}
