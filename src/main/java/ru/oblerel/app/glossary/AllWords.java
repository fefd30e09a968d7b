/*
 * Holds the whole glossary as a list of rubrics, each with its own words, and builds a combined
 * word list across them. Words are identified by tid alone: equals compares only tid, and
 * getAllWord relies on that to drop repeats, so a term filed under several rubrics appears once.
 */
package ru.oblerel.app.glossary;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import ru.oblerel.app.data.Post;

class AllWords {
    long date;
    ArrayList<GlossaryRubric> rubrics = new ArrayList<>();

    /**
     * Walks the rubrics in order and keeps each word's first occurrence; if tid 5 is in rubrics A
     * and B, it stays at its position from A. contains scans the whole list, so the cost grows
     * with the square of the word count.
     */
    public ArrayList<GlossaryRubric.Word> getAllWord() {
        ArrayList<GlossaryRubric.Word> list = new ArrayList<>();
        for (GlossaryRubric rubric : rubrics) {
            for (GlossaryRubric.Word word : rubric.getWords()) {
                if (!list.contains(word))
                    list.add(word);
            }
        }
        return list;
    }

    public static class GlossaryRubric {
        private int id;
        private String name;
        private ArrayList<Word> words = new ArrayList<>();

        /**
         * Used for locally created entries, such as the all-terms item, which start with an empty
         * word list.
         */
        public GlossaryRubric(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public ArrayList<Word> getWords() {
            return words;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public class Word {
            private String definition;
            @SerializedName("img_top_url")
            private String topImage;
            @SerializedName("img_bottom_url")
            private String bottomImage;
            private String name;
            private int tid;
            private ArrayList<Post> news = new ArrayList<>();

            public String getDefinition() {
                return definition;
            }

            public ArrayList<Post> getNews() {
                return news;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getTid() {
                return tid;
            }

            public String getName() {
                return name;
            }

            public String getTopImage() {
                return topImage;
            }

            public String getBottomImage() {
                return bottomImage;
            }

            /**
             * Equal only to another Word with the same tid; name, definition and images are
             * ignored.
             */
            @Override
            public boolean equals(Object o) {
                boolean result = false;
                if ((o != null) && (o instanceof Word)) {
                    result = tid == ((Word) o).getTid();
                }
                return result;
            }
        }
    }


}
