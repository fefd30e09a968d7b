/*
 * Reads string and boolean values by id from the container that ContainerHolderSingleton holds,
 * and falls back to a default whenever any step of that lookup throws.
 */
package ru.oblerel.app.gtm;

public class GtmUtils {

    /**
     * Returns an empty string when the lookup throws, but passes through a null that the container
     * itself returns.
     */
    public static String getString(String id) {
        String string = "";
        try {
            string = ContainerHolderSingleton.getContainerHolder().getContainer().getString(id);
        } catch (Exception ignored)
        { }

        return string;
    }

    public static String getString(String id, String defaultString) {
        String string = defaultString;
        try
        { string = ContainerHolderSingleton.getContainerHolder().getContainer()
                .getString(id); }
        catch (Exception ignored)
        { }

        return string;
    }

    public static boolean getBoolean(String id, boolean defaultBool) {
        boolean bool = defaultBool;

        try
        { bool = ContainerHolderSingleton.getContainerHolder().getContainer().getBoolean(id); }
        catch (Exception ignored)
        { }

        return bool;
    }

}
