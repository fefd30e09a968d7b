/*
 * Supplies the data for an IQ test: a bank of questions, a function that turns graded questions
 * into a score, and a list of reference entries. getIqObjects builds the question bank as ObjectIq
 * instances, each holding a prompt, its content (text or drawable resources), the expected answer
 * string and an answer type. The same array can later be passed to getIqResult, which reads only
 * isCorrect from each item, so the score reflects whatever those items report at the moment of the
 * call. getListResults returns the reference entries as ObjectResuls in a resizable list. No state
 * is kept between calls, and each builder method creates its objects anew.
 */
package ru.renteno.app.iqtest;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Declared final so it cannot be subclassed; with the private constructor below, it serves only as
 * a holder of static methods.
 */
public final class Data {
    /**
     * Private so no instance can be created; every member is reached statically through the class
     * name.
     */
    private Data(){

    }

    /**
     * Counts the items whose isCorrect returns true and maps that count to an integer score with a
     * two-piece linear formula. From 0 to 6 correct, the score climbs from 70 to 90; each further
     * correct answer adds about 2.69 (35/13) points. Only the count matters, not the order of the
     * items. An empty array scores 70. A null array, or a null element, throws
     * NullPointerException inside the loop before any score is produced.
     */
    public static int getIqResult(ObjectIq[] iqObjects){
        // Starts at 0, so an empty array falls into the lower branch and yields exactly 70.
        int rightAnswers=0;
        int iqResult;
        boolean answer;

        // Debug logging only; neither the tag nor the messages affect the returned value.
        Log.d("Oblerel", "getIqResult:");
        // Each item is asked once through isCorrect, and only a true result increments the
        // counter.
        for (ObjectIq objectIq:iqObjects){
            answer=objectIq.isCorrect();
            if(answer){
                rightAnswers++;
            }
        }
        // Logs the raw count before scaling, which lets the mapping below be checked against a
        // known number of correct answers.
        Log.d("Oblerel", "RightAnswers: "+rightAnswers);
        // Up to 6 right answers the score grows from 70 to 90, beyond that with a steeper slope
        if (rightAnswers<7){
            // The division is done in float and the int cast truncates toward zero. For example, 3
            // correct gives 70 + 60/6 = 80, and 5 correct gives 70 + 100/6 = 86.67, cast to 86. At
            // 6 correct the result is exactly 90, so the two branches meet at 90.
            iqResult=(int)(70+(20.000f*(float)rightAnswers)/6);
        }else{
            // Each correct answer past the sixth adds 2.6923076923077, again truncated by the
            // cast. For example, 7 correct gives 92.69, cast to 92, and 19 correct gives 13 ×
            // 2.6923… + 90 ≈ 125.0000000000001, cast to 125. With all 120 questions from
            // getIqObjects correct, the value is 114 × 2.6923… + 90 ≈ 396.9, cast to 396.
            iqResult=(int)((rightAnswers-6)*2.6923076923077+90);
        }
        // Since the count can never be negative, the returned score is never below 70.
        return iqResult;
    }

    /**
     * Builds a new array of 120 questions on every call, so each caller gets its own ObjectIq
     * instances and nothing an instance holds is shared between calls. Entries use three
     * constructor shapes: a prompt, a body string, the answer and TEXT; a prompt, one drawable,
     * the answer and TEXT; or a prompt, two drawables, the answer and BUTTONS_4 or BUTTONS_6.
     */
    public static ObjectIq[] getIqObjects(){
        // The entries form three blocks of forty: the a_ drawables, then general2_, then
        // general3_. The numeric suffix of each drawable matches the entry's position within its
        // block; for example, a_13 is the 13th entry and general2_3 the 43rd. In BUTTONS_4 entries
        // the answer is one of 1 to 4, and in BUTTONS_6 entries one of 1 to 6, within the count of
        // choices the type names. TEXT answers are plain strings, some containing ',' or '&', and
        // are passed unchanged for ObjectIq to compare. Body strings use \n to spread a puzzle
        // over several lines.
        ObjectIq[] iqObjects = {
                new ObjectIq("Выберите нужную фигуру из четырех пронумерованных",R.drawable.a_1,R.drawable.b_1,"4", ObjectIq.TypeAnswer.BUTTONS_4),
                new ObjectIq("Вставьте слово, которое служило бы окончанием первого слова и началом второго","ОБЫ ( . . . ) КА","ЧАЙ&ЧАИ", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Решите анаграммы и исключите лишнее слово","ААЛТЕРК\nКОЖАЛ\nДМОНЧЕА\nШКААЧ","ЧЕМОДАН", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Вставьте недостающее число",R.drawable.a_4,"11", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Вставьте пропущенное слово","БАГОР (РОСА) ТЕСАК\nГАРАЖ ( . . . . ) ТАБАК","ЖАБА", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Вставьте пропущенное число","196  (25)  324\n325  (  )  137","21", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Продолжите ряд чисел","18  10  6  4  ?","3", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Решите анаграммы и исключите лишнее слово","НИАВД\nСЕОТТ\nСЛОТ\nЛЕКСОР","ТЕСТО", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Выберите нужную фигуру из пронумерованных",R.drawable.a_9,R.drawable.b_9,"6", ObjectIq.TypeAnswer.BUTTONS_6),
                new ObjectIq("Выберите нужную фигуру из шести пронумерованных",R.drawable.a_10,R.drawable.b_10,"5", ObjectIq.TypeAnswer.BUTTONS_6),
                new ObjectIq("Вставьте недостающую букву","Щ  Ц  Т  П  Л  ?","И", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Вставьте слово, которое служило бы окончанием первого слова и началом второго","ME ( . . . ) ОЛАД","ШОК", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Вставьте пропущенное число",R.drawable.a_13,"54", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Вставьте недостающее число","4  9  20\n8  5  14\n10  3  ?","11", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Вставьте недостающее число","16  (27)  43\n29  (   )  56","27", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Вставьте недостающие буквы",R.drawable.a_16,"М,И&И,М", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Выберите нужную фигуру из шести пронумерованных",R.drawable.a_17,R.drawable.b_17,"2", ObjectIq.TypeAnswer.BUTTONS_6),
                new ObjectIq("Выберите нужную фигуру из пронумерованных",R.drawable.a_18,R.drawable.b_18,"2", ObjectIq.TypeAnswer.BUTTONS_6),
                new ObjectIq("Вставьте пропущенное число","6  11  ?  27","18", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Вставьте пропущенное число","12  (56)  16\n17  (  )  21","76", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Вставьте пропущенное слово","ФЛЯГА (АЛЬТ) ЖЕСТЬ\nКОСЯК ( . . . . ) МИРАЖ","КОЖА", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Вставьте слово, которое служило бы окончанием первого слова и началом второго","ПРИК ( . . . ) ЬЯ","ЛАД", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Решите анаграммы и исключите лишнее слово","ЖААРБ\nТЯХА\nНУССК\nКОДАЛ","СКУНС", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Вставьте слово, которое означало бы то же, что и слова, стоящие вне скобок","РУКА ( . . . . . ) ГРОЗДЬ","КИСТЬ", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Вставьте пропущенную букву","А  Г  Ж\nГ  З  Л\nЗ  М  ?","С", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Вставьте пропущенные буквы",R.drawable.a_26,"Е,Е", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Выберите нужную фигуру из шести пронумерованных",R.drawable.a_27,R.drawable.b_27,"2", ObjectIq.TypeAnswer.BUTTONS_6),
                new ObjectIq("Выберите нужную фигуру из пронумерованных",R.drawable.a_28,R.drawable.b_28,"1", ObjectIq.TypeAnswer.BUTTONS_6),
                new ObjectIq("Вставьте нужную фигуру из шести пронумерованных",R.drawable.a_29,R.drawable.b_29,"1", ObjectIq.TypeAnswer.BUTTONS_6),
                new ObjectIq("Вставьте пропущенное слово","КНИГА (АИСТ) САЛАТ\nПОРОГ ( . . . . ) ОМЛЕТ","ГРОТ", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Вставьте слово, которое означало бы то же, что и слова, стоящие вне скобок","КАРТОЧНАЯ ИГРА ( . . . . ) СТЕРЖЕНЬ С РЕЗЬБОЙ","ВИНТ", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Вставьте пропущенное число","1 8 27 ?","64", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Вставьте пропущенное слово","ЛОТОК (КЛАД) ЛОДКА\nОЛИМП ( . . . . ) КАТЕР","ПОРТ", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Решите анаграммы и исключите лишнее слово","АТСЕН\nТИВОНКР\nРАКЫШ\nКООН","ВТОРНИК", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Вставьте пропущенную букву и пропущенное число",R.drawable.a_35,"Ж,7&7,Ж", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Вставьте слово, которое означало бы то же, что и слова, стоящие вне скобок","ЗАЛИВ ( . . . . ) ЧАСТЬ ЛИЦА","ГУБА", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Вставьте пропущенное слово","ПИРОГ (ПОЛЕ) СЛЕЗА\nРЫНОК ( . . . . ) ОСАДА","РОСА", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Выберите нужную фигуру из шести пронумерованных",R.drawable.a_38,R.drawable.b_38,"1", ObjectIq.TypeAnswer.BUTTONS_6),
                new ObjectIq("Выберите нужную фигуру из шести пронумерованных",R.drawable.a_39,R.drawable.b_39,"6", ObjectIq.TypeAnswer.BUTTONS_6),
                new ObjectIq("Выберите нужную фигуру из четырех пронумерованных",R.drawable.a_40,R.drawable.b_40,"1", ObjectIq.TypeAnswer.BUTTONS_4),
                new ObjectIq("Выберите нужную фигуру из четырех пронумерованных",R.drawable.general2_1,R.drawable.general2_1b,"4", ObjectIq.TypeAnswer.BUTTONS_4),
                new ObjectIq("Вставьте слово, которое было бы окончанием первого слова и началом второго","АПО (....) Б","СТОЛ", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Вставьте недостающее число",R.drawable.general2_3,"10", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Выберите нужную фигурку из шести пронумерованных",R.drawable.general2_4,R.drawable.general2_4b,"2", ObjectIq.TypeAnswer.BUTTONS_6),
                new ObjectIq("Исключите лишнее слово","АЛСТЬ\nЕДМЬ\nАНОРБЗ\nИЯРИНО","ИРОНИЯ", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Вставьте пропущенное слово","ПАРК (КРАБ) ПОЛБА\nТОРТ (....) МЕТЛА","ТРАЛ", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Вставьте пропущенное число","143 (56) 255\n218 (  ) 114","52", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Вставьте пропущенное число","6  10  18  34  ?","66", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Исключите лишнее слово","ЫЙБЛЕ\nЙОВУБЛ\nИИЙНС\nЫЛАЙ","БУЙВОЛ", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Вставьте пропущенное число",R.drawable.general2_10,"44", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Выберите нужную фигурку из шести пронумерованных",R.drawable.general2_11,R.drawable.general2_11b,"1", ObjectIq.TypeAnswer.BUTTONS_6),
                new ObjectIq("Вставьте пропущенную букву","С У П С Н П ?","Л", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Вставьте слово, которое было бы окончанием первого слова и началом второго","КЕС (...) ЕТ","СОН", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Выберите нужную фигурку из шести пронумерованных",R.drawable.general2_14,R.drawable.general2_14b,"6", ObjectIq.TypeAnswer.BUTTONS_6),
                new ObjectIq("Вставьте пропущенное число","148 (110) 368\n243 (  ) 397","77", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Вставьте пропущенное число","18 25 4\n16 20 3\n6 15 ?","3", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Вставьте недостающие буквы",R.drawable.general2_17,"С,О", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Вставьте слово, которое было бы окончанием первого слова и началом второго","АМ (...) АН","БАР", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Вставьте пропущенное число","437 (410) 642\n541 (  ) 783","484", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Вставьте пропущенное слово","ПАРУС (САЖА) САРЖА \nАНОНС (....) ОГРЕХ","СНЕГ", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Вставьте пропущенное число","0  3  8  15  ?","24", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Исключите лишнее слово","САИВЛ\nРЕОХ\nШПАУК\nШРАУГ","ПУШКА", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Вставьте слово, которое означало бы то же самое, что и слова стоящие вне скобок","ЛЕС (...) ХИМИЧЕСКИЙ ЭЛЕМЕНТ","БОР", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Выберите нужную фигуру из шести пронумерованных",R.drawable.general2_24,R.drawable.general2_24b,"5", ObjectIq.TypeAnswer.BUTTONS_6),
                new ObjectIq("Вставьте пропущенное слово","ВОСК (СОХА) ФРАХТ\nСКОТ (....) ФРОНТ","ОКНО", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Вставьте недостающее число","1  8  16  25  ?","35", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Выберите нужную фигуру из шести пронумерованных",R.drawable.general2_27,R.drawable.general2_27b,"6", ObjectIq.TypeAnswer.BUTTONS_6),
                new ObjectIq("Вставьте слово, которое означало бы то же самое, что и слова, стоящие вне скобок","СКАМЬЯ (.....) МАГАЗИН","ЛАВКА", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Вставьте недостающую букву","Б Д З\nД Й О\nЙ Р ?","Ч", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Выберите нужную фигуру из шести пронумерованных",R.drawable.general2_30,R.drawable.general2_30b,"4", ObjectIq.TypeAnswer.BUTTONS_6),
                new ObjectIq("Выберите нужную фигуру из шести пронумерованных",R.drawable.general2_31,R.drawable.general2_31b,"4", ObjectIq.TypeAnswer.BUTTONS_6),
                new ObjectIq("Вставьте пропущенные буквы",R.drawable.general2_32,"О,Н", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Вставьте пропущенное слово","КАНВА (ВНУК) УЛИКА\nХОЛСТ (....) ОЛЕНЬ","СЛОН", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Исключите лишнее слово","СНИРУКО\nЕДУЛЖК\nМНИСКО\nРТАНИКА","ЖЕЛУДОК", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Вставьте пропущенные буквы",R.drawable.general2_35,"Т,Х", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Вставьте слово, которое означало бы то же самое, что и слова, стоящие вне скобок","КАБИНА (.....) СЕЧА","РУБКА", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Выберите нужную фигуру из шести пронумерованных",R.drawable.general2_37,R.drawable.general2_37b,"6", ObjectIq.TypeAnswer.BUTTONS_6),
                new ObjectIq("Вставьте пропущенное число","42 (44) 38\n23 (  ) 28","55", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Выберите нужную фигуру из шести пронумерованных",R.drawable.general2_39,R.drawable.general2_39b,"6", ObjectIq.TypeAnswer.BUTTONS_6),
                new ObjectIq("Вставьте пропущенное слово","ГАММА (ГИМН) ДИВАН\nПЕРЕЦ (....) КЛОУН","ПЛЕН", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Выберите фигуру из четырех пронумерованных",R.drawable.general3_1,R.drawable.general3_1b,"4", ObjectIq.TypeAnswer.BUTTONS_4),
                new ObjectIq("Исключите лишнее слово","УАКЩ\nСЬДЕЛЬ\nТЯРПИЛЬЕ\nУЛААК","ПРИЯТЕЛЬ", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Вставьте слово, которое служило бы окончанием первого слова и началом второго","ПО (...) АРЬ","ТОК", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Вставьте недостающее число",R.drawable.general3_4,"6", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Вставьте пропущенное слово","АРГОН (РОЗА) ГРОЗА\nАТЛЕТ (....) НОРМА","ТЕМА", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Вставьте пропущенное число","651 (331) 342\n449 (   ) 523","324", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Вставьте пропущенное число","8  12  24  60  ?","168", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Вставьте пропущенную букву","А  Д  Й  П  ?","Ц", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Вставьте пропущенное число",R.drawable.general3_9,"6", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Выберите нужную фигуру из шести пронумерованных",R.drawable.general3_10,R.drawable.general3_10b,"5", ObjectIq.TypeAnswer.BUTTONS_6),
                new ObjectIq("Выберите нужную фигуру из шести пронумерованных",R.drawable.general3_11,R.drawable.general3_11b,"5", ObjectIq.TypeAnswer.BUTTONS_6),
                new ObjectIq("Вставьте слово, которое служило бы окончанием первого слова и началом второго","БЕГЕ (...) ОР","МОТ", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Исключите лишнее слово","АБРИКОС\nБАГОР\nВЕДРО\nЛЮБОВЬ\nГОРДОСТЬ","ЛЮБОВЬ", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Вставьте пропущенное число","96 (16) 12\n88 (  ) 11","16", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Вставьте недостающие буквы",R.drawable.general3_15,"Р,Б", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Вставьте пропущенное число","2  10  4\n3  17  5\n3   ?  4","14", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Вставьте слово, которое служило бы окончанием первого слова и началом второго","ПИ (...) ОК","ЛОТ", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Вставьте пропущенное число","98 (54) 64\n81 (  ) 36","36", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Выберите нужную фигуру из шести пронумерованных",R.drawable.general3_19,R.drawable.general3_19b,"1", ObjectIq.TypeAnswer.BUTTONS_6),
                new ObjectIq("Вставьте пропущенное слово","ПЛАТО (ТАНК) ОКУНЬ\nВЕРБА (....) АТЛАС","БРАТ", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Выберите нужную фигуру из шести пронумерованных",R.drawable.general3_21,R.drawable.general3_21b,"3", ObjectIq.TypeAnswer.BUTTONS_6),
                new ObjectIq("Исключите лишнее слово","ГАСПО\nКМААБШ\nОЛААКШ\nОТЛААКШ","КАШАЛОТ", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Выберите нужную фигуру из шести пронумерованных",R.drawable.general3_23,R.drawable.general3_23b,"3", ObjectIq.TypeAnswer.BUTTONS_6),
                new ObjectIq("Вставьте слово, которое означало бы то же, что и два слова, стоящие вне скобок","ШАЛОСТЬ (.......) БОЛЕЗНЬ","ПРОКАЗА", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Вставьте пропущенную букву","Б  Д  З\nВ  Ж  К\nГ  И  ?","Н", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Выберите нужную фигуру из шести пронумерованных",R.drawable.general3_26,R.drawable.general3_26b,"5", ObjectIq.TypeAnswer.BUTTONS_6),
                new ObjectIq("Вставьте пропущенное число","2  8  5  6  8  ?  11","4", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Вставьте пропущенное слово","ТОРГ (ГРАЧ) ЧАЙКА\nГОРБ (....) СУДАК","БРУС", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Выберите нужную фигуру из шести пронумерованных",R.drawable.general3_29,R.drawable.general3_29b,"3", ObjectIq.TypeAnswer.BUTTONS_6),
                new ObjectIq("Вставьте недостающие буквы",R.drawable.general3_30,"К,А", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Вставьте слово, которое означало бы то же, самое, что и слова, стоящие вне скобок","СОБАКА (.....) ПРЕЙСКУРАНТ","ТАКСА", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Вставьте пропущенное число","82  97  114  133  ?","154", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Вставьте пропущенное слово","ПЛАН (РАНГ) МОРГ\nСЕНО (....) СПАД","АНОД", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Исключите лишнее слово","ААННБ\nЛЯКООБ\nОМНЛИ\nИНААМШ","МАШИНА", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Вставьте пропущенную букву и пропущенное число",R.drawable.general3_35,"К,11", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Выберите нужную фигуру из шести пронумерованных",R.drawable.general3_36,R.drawable.general3_36b,"1", ObjectIq.TypeAnswer.BUTTONS_6),
                new ObjectIq("Вставьте слово, которое означало бы то же, что и слова, стоящие вне скобок","ГРИМАСА (....) СНАРЯД","МИНА", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Вставьте недостающие число","16 (93) 15\n14 (  ) 12","78", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Вставьте пропущенное слово","КОРА (КОЗА) АЗОТ\nКЛЕН (....) ПИЛА","КЛИН", ObjectIq.TypeAnswer.TEXT),
                new ObjectIq("Выберите нужную фигуру из шести пронумерованных",R.drawable.general3_40,R.drawable.general3_40b,"1", ObjectIq.TypeAnswer.BUTTONS_6)};
        // The freshly created array is returned directly, so the caller owns it and may change its
        // items without affecting later calls.
        return  iqObjects;
    }

    /**
     * Creates a new list of reference entries on each call, so a caller may add, remove or reorder
     * entries without changing what the next call returns.
     */
    public static List<ObjectResuls> getListResults(){
        // There are nine entries, each holding a name, a caption, an integer between 128 and 190
        // and a photo drawable. The integers all fall within the range getIqResult can return (70
        // and above). They are not listed in numeric order (160 comes before 190), so a caller
        // that needs them ranked has to sort the list itself.
        ObjectResuls[] objectResults={  new ObjectResuls("Альберт Эйнштейн","Физик. США",160, R.drawable.photo_01),
                                        new ObjectResuls("Исаак Ньютон","Ученый. Англия", 190, R.drawable.photo_02),
                                        new ObjectResuls("Микеланджело Буонаротти", "Поэт, архитектор. Италия", 180, R.drawable.photo_03),
                                        new ObjectResuls("Джессика Альба", "Актриса. США", 151, R.drawable.photo_04),
                                        new ObjectResuls("Роман Абрамович", "Олигарх. Россия", 150, R.drawable.photo_05),
                                        new ObjectResuls("Наполеон Бонапарт", "Император. Франция", 145, R.drawable.photo_06),
                                        new ObjectResuls("Мадонна", "Певица. США", 140, R.drawable.photo_07),
                                        new ObjectResuls("Арнольд Шварценеггер", "Актер, политик. Австрия", 135, R.drawable.photo_08),
                                        new ObjectResuls("Сергей Шнуров", "Певец. Россия", 128, R.drawable.photo_09)
        };

        // Arrays.asList gives a fixed-size view backed by the array. Copying that view into an
        // ArrayList makes the returned list resizable, so add and remove work on it, and it no
        // longer writes through to objectResults.
        return new ArrayList<>(Arrays.asList(objectResults));
    }
}
