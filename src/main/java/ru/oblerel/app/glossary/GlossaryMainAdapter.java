/*
 * Shows glossary words by name in a plain one-line list and supplies a fast-scroll section index.
 * setData sorts the words by name, builds one section label per word from its first letter and
 * appends the words, so the position-to-section and section-to-position maps are both identity.
 */
package ru.oblerel.app.glossary;

import android.content.Context;
import android.view.View;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import ru.renteno.app.mobileshop.views.ArrayAdapterWithHolder;

public class GlossaryMainAdapter extends ArrayAdapterWithHolder<AllWords.GlossaryRubric.Word> implements SectionIndexer {
    /**
     * One entry per item, not per distinct letter; for example, "Актив" and "Акция" give ["А",
     * "А"].
     */
    private String[] sections;

    @Override
    public int getResListItemId() {
        return android.R.layout.simple_list_item_1;
    }

    @Override
    public ViewHolder<AllWords.GlossaryRubric.Word> getNewViewHolder() {
        return new ViewHolder<AllWords.GlossaryRubric.Word>() {
            TextView title;

            @Override
            public void bindView(View convertView) {
                title = (TextView) convertView.findViewById(android.R.id.text1);
            }

            @Override
            public void attachItem(AllWords.GlossaryRubric.Word item, int position) {
                title.setText(item.getName());
            }
        };
    }

    public GlossaryMainAdapter(Context context) {
        super(context);
        mContext = context;
    }

    private Context mContext;

    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    public int getPositionForSection(int i) {
        // Identity because sections has exactly one entry per position.
        return i;
    }

    @Override
    public int getSectionForPosition(int i) {
        return i;
    }

    /**
     * Sorts the passed list in place and appends it with addAll, so callers clear the adapter
     * first to keep sections aligned with items. Every name must be non-null and non-empty for the
     * first-letter step.
     */
    public void setData(ArrayList<AllWords.GlossaryRubric.Word> data) {
        ArrayList<AllWords.GlossaryRubric.Word> tmpData = sortData(data);
        sections = new String[tmpData.size()];

        for (int i = 0; i < sections.length; i++) {
            sections[i] = tmpData.get(i).getName().substring(0, 1).toUpperCase();
        }

        addAll(tmpData);

    }

    private static ArrayList<AllWords.GlossaryRubric.Word> sortData(ArrayList<AllWords.GlossaryRubric.Word> data) {
        Collections.sort(data, new Comparator<AllWords.GlossaryRubric.Word>() {
            @Override
            public int compare(AllWords.GlossaryRubric.Word o1, AllWords.GlossaryRubric.Word o2) {
                // Sorts in case-sensitive code point order: "Banana" comes before "apple" because
                // 'B' is 66 and 'a' is 97. A null name counts as equal to anything.
                if (o1.getName()!=null&& o2.getName()!= null){
                    return o1.getName().compareTo(o2.getName());
                }else{
                    return 0;
                }
            }
        });
        return data;
    }

}
