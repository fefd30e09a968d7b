package ru.oblerel.app.youtube;

/**
 * Holds the key as a compile-time constant that callers read directly.
 */
public class DeveloperKey {
    // ToDo Enter Developer Key
    public static final String DEVELOPER_KEY = "YOUR_DEVELOPER_KEY";
}
