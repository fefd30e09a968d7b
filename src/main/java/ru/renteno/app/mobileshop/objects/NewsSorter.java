/*
 * Sorts NewsRubrics ascending by weight. For example, weights 3 and 5 give -1, so weight 3 comes
 * first; equal weights give 0.
 */
package ru.renteno.app.mobileshop.objects;

import java.util.Comparator;

/**
 * Класс, используемый для сортировки новостей
 */

public class NewsSorter implements Comparator<NewsRubrics> {
    @Override
    public int compare(NewsRubrics lhs, NewsRubrics another) {
        int returnVal = 0;

        if(lhs.getWeight() < another.getWeight()){
            returnVal = -1;
        }else if(lhs.getWeight() > another.getWeight()){
            returnVal = 1;
        }else if(lhs.getWeight() == another.getWeight()){
            returnVal = 0;
        }
        return returnVal;
    }
}
