package app.directions;

/**
 * A route's duration: the text the service shows (e.g. "5 mins") and the value in seconds.
 */
public class Duration {
    public String text;
    public int value;

    public Duration(String text, int value) {
        this.text = text;
        this.value = value;
    }
}
