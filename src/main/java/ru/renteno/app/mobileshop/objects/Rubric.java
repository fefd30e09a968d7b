/*
 * A rubric with its id, name, view, weight and products.
 */
package ru.renteno.app.mobileshop.objects;

import java.util.ArrayList;
import java.util.List;

public class Rubric {
    public int tid;
    public String name;
    public int view;
    public int weight;
    public List<Goods> products = new ArrayList<Goods>();

    /**
     * Gives the name, or null if none is set.
     */
    @Override
    public String toString() {
        return name;
    }
}
