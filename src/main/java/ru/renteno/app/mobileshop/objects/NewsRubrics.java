package ru.renteno.app.mobileshop.objects;

/**
 * Рубрика новостей: название, тип раздела и вес для сортировки (ответ news_rubrics и таблица
 * NewsRubricsTable).
 */
public class NewsRubrics {
    private String name;
    private String type;
    private int weight;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
