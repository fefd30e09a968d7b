/*
 * Capitalises the first letter of every string and sorts the list in place before ArrayAdapter
 * receives it, then takes each item's uppercased first letter as its section.
 */
package ru.oblerel.app.glossary;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;

import java.util.Collections;
import java.util.List;

import ru.oblerel.app.utils.MyLog;

/**
 * Адаптер для ListView, поддерживающий разбиение на разделы по начальной букве.
 */
public class AlphabeticalAdapter extends ArrayAdapter<String>
        implements SectionIndexer {
    private String[] sections;
    MyLog L = new MyLog("GLossaryTest");

    /**
     * Sections are built after sortData has rewritten data, so sections[i] is the first letter of
     * item i. There is one section per item, duplicates included, which is why both position
     * mappings are the identity. Every string must be non-empty, because substring(0, 1) throws on
     * an empty one.
     */
    public AlphabeticalAdapter(Context c, int resource, List<String> data) {
        super(c, resource, sortData(data));
        this.sections = new String[data.size()];
        for (int i = 0; i < sections.length; i++) {
            sections[i] = data.get(i).substring(0, 1).toUpperCase();
        }
    }

    /**
     * Changes the caller's list and returns that same list. Collections.sort uses case-sensitive
     * natural String order, applied after the first letters have been capitalised.
     */
    private static List<String> sortData(List<String> data) {
        for (int i = 0; i < data.size(); i++) {
            String upperWord = data.get(i).substring(0, 1).toUpperCase()
                    + data.get(i).substring(1);
            data.set(i, upperWord);

        }
        Collections.sort(data);
        return data;
    }


    @Override
    public int getPositionForSection(int section) {
        return section;

    }

    @Override
    public int getSectionForPosition(int position) {
        return position;
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

}
