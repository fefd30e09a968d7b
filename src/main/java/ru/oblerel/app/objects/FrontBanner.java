package ru.oblerel.app.objects;

/**
 * Gson-filled banner; the field names match the JSON keys, so they must not be renamed.
 */
public class FrontBanner {
    private String landscape;
    private String portrait;
    private String link_transition;

    public String getLandscape() {
        return landscape;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getLink_transition() {
        return link_transition;
    }
}
