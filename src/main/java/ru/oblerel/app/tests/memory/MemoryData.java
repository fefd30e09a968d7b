/*
 * Holds the twelve numbers shown in the memory test and maps a stored percentage string to a
 * rating label.
 */
package ru.oblerel.app.tests.memory;

public final class MemoryData {
    /**максимальное значение числа для генерации*/
    static final int Max=99;
    /**минимальное значение числа для генерации*/
    static final int Min=10;

    private static String[] items = new String[12];

    private static final String[] DESCRIPTIONS = {"НИЗКИЙ",//от 0 до 34
            "СРЕДНИЙ(нормальный)",//от 34 до 67
            "ВЫСОКИЙ"};// от 67 и выше


    public static void generateItems(){
        for (int i=0;i<items.length;i++){
            // Math.random() is in [0, 1), so the value lies in [10, 100) and the cast truncates it
            // to 10..99.
            items[i] = String.valueOf((int) (((Math.random())*90) + 10));
        }
    }

    public static String[] getItems(){
        return items;
    }

	/* Данные для результата */

    public static String getDescription(String result) {
        // Null or unparsable input stays -1 and yields the error label; for example "50" falls in
        // 35..67 and gives the middle label.
        int score = -1;
        if (result != null) {
            try {
                score = Integer.valueOf(result);
            } catch (Exception e) {
                score = -1;
            }
        }

        if (score == -1 )        return "Ошибка";
        if (score >= 0 && score <= 34)  return DESCRIPTIONS[0];
        if (score >34 && score <= 67) return DESCRIPTIONS[1];
        return DESCRIPTIONS[2];
    }

}
