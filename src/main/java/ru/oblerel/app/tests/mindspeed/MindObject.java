/*
 * Holds a fixed list of 40 fill-in-the-blank words and scores how many of them are fully right. In
 * each word some letters are shown and others must be typed. The constructor builds the list once.
 * Callers fetch a Word by index, read its live list of letters, and write typed text into the
 * editable ones with setInputLetter. Later they call getCorrectCount, which walks every word and
 * asks each letter whether it matches. All answer state lives in the Letter objects, so every view
 * given the same MindObject sees and changes the same answers.
 */
package ru.oblerel.app.tests.mindspeed;

import java.util.ArrayList;

public class MindObject {
    /**
     * Insertion order is page order: index 0 is the first word built below, and getSize reports 40
     * once the constructor ends.
     */
    private ArrayList<Word> data = new ArrayList<>();

    public MindObject() {
        // Each entry lists its letters left to right. True marks a blank the user must fill, and
        // false marks a letter shown as given. The first ten words have one blank at position 1,
        // counting from zero; for example, this word has four letters and only the second is
        // editable.
        data.add(new Word()
                .addLetter("П", false)
                .addLetter("Е", true)
                .addLetter("Р", false)
                .addLetter("О", false));

        data.add(new Word()
                .addLetter("Г", false)
                .addLetter("О", true)
                .addLetter("Р", false)
                .addLetter("А", false));

        data.add(new Word()
                .addLetter("П", false)
                .addLetter("О", true)
                .addLetter("Л", false)
                .addLetter("Е", false));

        data.add(new Word()
                .addLetter("К", false)
                .addLetter("О", true)
                .addLetter("С", false)
                .addLetter("А", false));

        data.add(new Word()
                .addLetter("Т", false)
                .addLetter("Е", true)
                .addLetter("Л", false)
                .addLetter("О", false));

        data.add(new Word()
                .addLetter("П", false)
                .addLetter("У", true)
                .addLetter("Л", false)
                .addLetter("Я", false));

        data.add(new Word()
                .addLetter("В", false)
                .addLetter("Е", true)
                .addLetter("Р", false)
                .addLetter("А", false));

        data.add(new Word()
                .addLetter("С", false)
                .addLetter("А", true)
                .addLetter("Ж", false)
                .addLetter("А", false));

        data.add(new Word()
                .addLetter("Д", false)
                .addLetter("У", true)
                .addLetter("Ш", false)
                .addLetter("А", false));

        data.add(new Word()
                .addLetter("Р", false)
                .addLetter("Е", true)
                .addLetter("К", false)
                .addLetter("А", false));

        // From here, twenty words carry two blanks, at positions 1 and 3 counting from zero. Such
        // a word scores only when both blanks match.
        data.add(new Word()
                .addLetter("П", false)
                .addLetter("О", true)
                .addLetter("Л", false)
                .addLetter("К", true)
                .addLetter("А", false));

        data.add(new Word()
                .addLetter("О", false)
                .addLetter("Б", true)
                .addLetter("Р", false)
                .addLetter("У", true)
                .addLetter("Ч", false));

        data.add(new Word()
                .addLetter("К", false)
                .addLetter("А", true)
                .addLetter("Р", false)
                .addLetter("Т", true)
                .addLetter("О", false)
                .addLetter("Н", false));

        data.add(new Word()
                .addLetter("З", false)
                .addLetter("Е", true)
                .addLetter("Р", false)
                .addLetter("Н", true)
                .addLetter("О", false));

        data.add(new Word()
                .addLetter("В", false)
                .addLetter("О", true)
                .addLetter("С", false)
                .addLetter("Т", true)
                .addLetter("О", false)
                .addLetter("К", false));

        data.add(new Word()
                .addLetter("С", false)
                .addLetter("У", true)
                .addLetter("Г", false)
                .addLetter("Р", true)
                .addLetter("О", false)
                .addLetter("Б", false));

        data.add(new Word()
                .addLetter("У", false)
                .addLetter("С", true)
                .addLetter("Т", false)
                .addLetter("А", true)
                .addLetter("В", false));

        data.add(new Word()
                .addLetter("П", false)
                .addLetter("И", true)
                .addLetter("Д", false)
                .addLetter("Ж", true)
                .addLetter("А", false)
                .addLetter("К", false));

        data.add(new Word()
                .addLetter("Б", false)
                .addLetter("И", true)
                .addLetter("Р", false)
                .addLetter("Ж", true)
                .addLetter("А", false));

        data.add(new Word()
                .addLetter("Б", false)
                .addLetter("У", true)
                .addLetter("Л", false)
                .addLetter("Ь", true)
                .addLetter("О", false)
                .addLetter("Н", false));

        data.add(new Word()
                .addLetter("З", false)
                .addLetter("В", true)
                .addLetter("О", false)
                .addLetter("Н", true)
                .addLetter("О", false)
                .addLetter("К", false));

        data.add(new Word()
                .addLetter("К", false)
                .addLetter("Н", true)
                .addLetter("И", false)
                .addLetter("Г", true)
                .addLetter("А", false));

        data.add(new Word()
                .addLetter("С", false)
                .addLetter("В", true)
                .addLetter("Е", false)
                .addLetter("Р", true)
                .addLetter("Л", false)
                .addLetter("О", false));

        data.add(new Word()
                .addLetter("К", false)
                .addLetter("Р", true)
                .addLetter("Ы", false)
                .addLetter("Ш", true)
                .addLetter("А", false));

        data.add(new Word()
                .addLetter("Т", false)
                .addLetter("Р", true)
                .addLetter("А", false)
                .addLetter("В", true)
                .addLetter("А", false));

        data.add(new Word()
                .addLetter("К", false)
                .addLetter("Р", true)
                .addLetter("У", false)
                .addLetter("Ж", true)
                .addLetter("К", false)
                .addLetter("А", false));

        data.add(new Word()
                .addLetter("С", false)
                .addLetter("В", true)
                .addLetter("А", false)
                .addLetter("Р", true)
                .addLetter("К", false)
                .addLetter("А", false));

        data.add(new Word()
                .addLetter("Т", false)
                .addLetter("Р", true)
                .addLetter("У", false)
                .addLetter("Б", true)
                .addLetter("А", false));

        data.add(new Word()
                .addLetter("С", false)
                .addLetter("Л", true)
                .addLetter("А", false)
                .addLetter("В", true)
                .addLetter("А", false));

        data.add(new Word()
                .addLetter("П", false)
                .addLetter("Ч", true)
                .addLetter("Е", false)
                .addLetter("Л", true)
                .addLetter("А", false));

        // The last ten words carry three blanks, at positions 1, 3 and 5 counting from zero. Over
        // the whole list that makes 10×1 + 20×2 + 10×3 = 80 blanks.
        data.add(new Word()
                .addLetter("С", false)
                .addLetter("В", true)
                .addLetter("Я", false)
                .addLetter("Т", true)
                .addLetter("О", false)
                .addLetter("С", true)
                .addLetter("Т", false)
                .addLetter("Ь", false));

        data.add(new Word()
                .addLetter("К", false)
                .addLetter("У", true)
                .addLetter("С", false)
                .addLetter("Т", true)
                .addLetter("А", false)
                .addLetter("Р", true)
                .addLetter("Н", false)
                .addLetter("И", false)
                .addLetter("К", false));

        data.add(new Word()
                .addLetter("У", false)
                .addLetter("Ч", true)
                .addLetter("И", false)
                .addLetter("Т", true)
                .addLetter("Е", false)
                .addLetter("Л", true)
                .addLetter("Ь", false));

        data.add(new Word()
                .addLetter("А", false)
                .addLetter("П", true)
                .addLetter("Е", false)
                .addLetter("Л", true)
                .addLetter("Ь", false)
                .addLetter("С", true)
                .addLetter("И", false)
                .addLetter("Н", false));

        data.add(new Word()
                .addLetter("С", false)
                .addLetter("Т", true)
                .addLetter("А", false)
                .addLetter("Н", true)
                .addLetter("Ц", false)
                .addLetter("И", true)
                .addLetter("Я", false));

        data.add(new Word()
                .addLetter("Ч", false)
                .addLetter("Е", true)
                .addLetter("Р", false)
                .addLetter("Н", true)
                .addLetter("И", false)
                .addLetter("Л", true)
                .addLetter("А", false));

        data.add(new Word()
                .addLetter("К", false)
                .addLetter("А", true)
                .addLetter("П", false)
                .addLetter("У", true)
                .addLetter("С", false)
                .addLetter("Т", true)
                .addLetter("А", false));

        data.add(new Word()
                .addLetter("Т", false)
                .addLetter("Р", true)
                .addLetter("У", false)
                .addLetter("С", true)
                .addLetter("О", false)
                .addLetter("С", true)
                .addLetter("Т", false)
                .addLetter("Ь", false));

        data.add(new Word()
                .addLetter("С", false)
                .addLetter("Л", true)
                .addLetter("Е", false)
                .addLetter("П", true)
                .addLetter("О", false)
                .addLetter("Т", true)
                .addLetter("А", false));

        data.add(new Word()
                .addLetter("К", false)
                .addLetter("О", true)
                .addLetter("Н", false)
                .addLetter("Т", true)
                .addLetter("О", false)
                .addLetter("Р", true)
                .addLetter("А", false));
    }

    /**
     * Zero-based lookup. The list throws IndexOutOfBoundsException for a position below 0 or at or
     * above getSize, so callers must stay within the page count.
     */
    Word getWord(int position) {
        return data.get(position);
    }

    int getSize() {
        return data.size();
    }

    /**
     * Counts whole words, not letters: a word with one wrong blank adds nothing. The result runs
     * from 0 to getSize. With no input at all it is 0, because every word here has at least one
     * blank and unset blanks fail.
     */
    int getCorrectCount() {
        int count = 0;
        for (Word word : data) {
            if (word.isCorrectWord()) {
                count++;
            }
        }
        return count;
    }


    /**
     * A non-static inner class, so each Word belongs to its enclosing MindObject. Letters keep the
     * order in which addLetter is called.
     */
    class Word {
        private ArrayList<Letter> word = new ArrayList<>();

        /**
         * Appends the letter and returns this, so a word can be built in one chained expression.
         */
        Word addLetter(String correctLetter, boolean isEditable) {
            word.add(new Letter(correctLetter, isEditable));
            return this;
        }

        /**
         * Returns the live list rather than a copy, so callers reach the same Letter objects that
         * scoring reads.
         */
        public ArrayList<Letter> getLetters() {
            return word;
        }

        /**
         * Stops at the first failing letter. Letters that are not editable always pass, so a word
         * with no blanks would count as correct.
         */
        boolean isCorrectWord() {

            for (Letter l : word) {
                if (!l.isCorrect()) {
                    return false;
                }
            }
            return true;
        }

        /**
         * One position of a word: the expected letter, whether the user may change it, and the
         * last text typed for it. The typed text stays null until setInputLetter is called.
         */
        public class Letter {
            private String inputLetter;
            private String correctLetter;
            private boolean isEditable;

            public Letter(String correctLetter, boolean isEditable) {
                this.correctLetter = correctLetter;
                this.isEditable = isEditable;
            }

            /**
             * Fixed letters always pass. For a blank, equalsIgnoreCase returns false for null, so
             * an untouched blank fails. Case is ignored, so a lower-case "е" typed for an expected
             * "Е" passes, while an empty string or two characters fail.
             */
            boolean isCorrect() {
                return isEditable ? correctLetter.equalsIgnoreCase(inputLetter) : true;
            }

            public boolean isEditable() {
                return isEditable;
            }

            public String getInputLetter() {
                return inputLetter;
            }

            public String getCorrectLetter() {
                return correctLetter;
            }

            /**
             * Stores the text exactly as given, with no trimming or length check; all comparison
             * happens later in isCorrect.
             */
            public void setInputLetter(String inputLetter) {
                this.inputLetter = inputLetter;
            }
        }
    }
}
