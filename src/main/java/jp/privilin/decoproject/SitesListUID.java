package jp.privilin.decoproject;

import java.util.ArrayList;
import java.util.List;

/**
 * The stamps of one download list, as two lists read by the same index: names and image paths.
 */
public class SitesListUID {
    private final List<String> name = new ArrayList<String>();
    private final List<String> path = new ArrayList<String>();

    public List<String> getName() {
        return name;
    }

    public List<String> getPath() {
        return path;
    }
}
