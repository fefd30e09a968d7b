package ru.renteno.app.iqtest;

/*Класс хранит данные одной записи для активности, которая отображает наибольшие результаты приложения.*/
public class ObjectResuls implements Comparable<ObjectResuls>{
    public String name;
    public String career;
    public int iq;
    //Ресурс картинки, которую нужно установить к соответствующему элементу списка.
    public int imageRes;

    public ObjectResuls(String name, String career, int iq, int imageRes) {
        this.name = name;
        this.career = career;
        this.iq = iq;
        this.imageRes = imageRes;
    }

    @Override
    public int compareTo(ObjectResuls another) {
        // Sorts by iq in descending order, so the highest score comes first: 130 is placed before
        // 120.
        return iq < another.iq ? 1 : (iq == another.iq ? 0 : -1);
    }
}
